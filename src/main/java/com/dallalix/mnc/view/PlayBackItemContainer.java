/*
 * Builds one cell of the playback grid in the same way as the live-preview cell, but it looks up
 * its widgets under playback ids. updateRecordingIcon reads one shared flag,
 * Utils.localPlayBackRecordState, and posts to mHandler, which shows or hides the recording icon
 * on the handler's thread. setState maps a state code onto the visibility of the centre icon,
 * progress bar and background. There are no codes here for low CPU or too many windows.
 */
package com.dallalix.mnc.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dallalix.mnc.main.R;
import com.dallalix.mnc.utils.Utils;

/**回放窗口
 */
public class PlayBackItemContainer extends LinearLayout implements
		View.OnClickListener
{

	public interface WindowInterfacePlayBack
	{

		public void onAddPlayBackVideoSource(int uiIndex, int videoIndex);

	}
	
	private WindowInterfacePlayBack mWindowInterfacePlayBack;
	/**
	 * State codes used by setState. They match the first six values of the live cell, and any
	 * other value changes nothing.
	 */
	public final static int STATE_EMPTY = 0;
	public final static int STATE_LOADING = 1;
	public final static int STATE_PLAYING = 2;
	public final static int STATE_PAUSE = 3;
	public final static int STATE_FAIL = 4;
	public final static int STATE_NO_DATA = 5;
	public final static int MSG_RECORDING_OFF = 0;
	public final static int MSG_RECORDING_ON = 1;
	public ProgressBar mProgressBarPlayBack;
	public ImageView mIvWindowCenterPlayBack;
	private FrameLayout mViewPlayBackItem;
	public TextView mTvStateInfoPlayBack;
	public ImageView mIvWindowBackgroundPlayBack;
	private int mUIIndex; 
	private int mVideoIndex; 
	private ImageView mIvRecordPlayBack;
	
	/**
	 * The no-argument Handler uses the looper of the thread that constructs the view. Posting from
	 * updateRecordingIcon therefore moves the visibility change onto that thread.
	 */
	public Handler mHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            switch(msg.what)
            {
                case MSG_RECORDING_OFF:
                	mIvRecordPlayBack.setVisibility(View.INVISIBLE);
                    break;
                case MSG_RECORDING_ON:
                	mIvRecordPlayBack.setVisibility(View.VISIBLE);
                    break;
                default:
                    break;
            }
        };
    };
	



	public PlayBackItemContainer(Context context)
	{
		super(context);
		mContext = context;
	}

	public PlayBackItemContainer(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		mContext = context;
	}

	private Context mContext;





	public void setWindowInterfacePlayBack(WindowInterfacePlayBack windowInterfacePlayBack)
	{
		this.mWindowInterfacePlayBack = windowInterfacePlayBack;
	}
	
	public void setDeviceInfo(int playBackState)
	{

	}

	@Override
	protected void onFinishInflate()
	{
		//这些组件必须放在onFinishInflate()方法中进行实例化，否则得到的是null
        super.onFinishInflate();
        // The ids differ from the live cell's ids. The fields stay null until this runs, so every
        // method that uses them depends on inflation having finished.
        mProgressBarPlayBack=(ProgressBar) findViewById(R.id.window_playback_progressbar);
     	mIvWindowCenterPlayBack=(ImageView) findViewById(R.id.window_playback_iv_center);
     	mViewPlayBackItem=(FrameLayout) findViewById(R.id.fl_playback_item);
     	mTvStateInfoPlayBack=(TextView) findViewById(R.id.window_playback_text_state_info);
     	mIvWindowBackgroundPlayBack=(ImageView) findViewById(R.id.window_playback_icon);
     	mIvRecordPlayBack=(ImageView) findViewById(R.id.window_playback_iv_record);
    }
	
	
	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh)
	{
		super.onSizeChanged(w, h, oldw, oldh);
		
		
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		// Super measures the children first. The cell then fills the full spec size whatever the
		// measure mode.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int width = View.MeasureSpec.getSize(widthMeasureSpec);
		int height = View.MeasureSpec.getSize(heightMeasureSpec);
		setMeasuredDimension(width, height);
	}
	
	private void setState(int state)
	{


		switch (state)
		{
			// Reuses the live cell's add-source image and menu_liveview text. This view is the
			// click listener.
			case STATE_EMPTY:
				mIvWindowCenterPlayBack.setImageResource(R.drawable.window_add_video_source);
				mIvWindowCenterPlayBack.setVisibility(View.VISIBLE);
				mIvWindowCenterPlayBack.bringToFront();
				mIvWindowCenterPlayBack.setOnClickListener(this);
				mProgressBarPlayBack.setVisibility(View.INVISIBLE);
				mTvStateInfoPlayBack.setText(getResources()
						.getString(R.string.menu_liveview));
				mIvWindowBackgroundPlayBack.setImageResource(R.drawable.none);
				mIvWindowBackgroundPlayBack.setVisibility(View.VISIBLE);
				break;
			case STATE_FAIL:
				mIvWindowCenterPlayBack.setVisibility(View.INVISIBLE);
				mProgressBarPlayBack.setVisibility(View.INVISIBLE);
				mIvWindowBackgroundPlayBack.setVisibility(View.INVISIBLE);
				break;
			// Loading and pause leave the background image's visibility as it was.
			case STATE_LOADING:
				mIvWindowCenterPlayBack.setVisibility(View.INVISIBLE);
				mProgressBarPlayBack.setVisibility(View.VISIBLE);
				mProgressBarPlayBack.bringToFront();
				break;
			case STATE_NO_DATA:
				mIvWindowCenterPlayBack.setVisibility(View.INVISIBLE);
				mProgressBarPlayBack.setVisibility(View.INVISIBLE);
				mIvWindowBackgroundPlayBack.setVisibility(View.VISIBLE);
				break;
			case STATE_PAUSE:
				mIvWindowCenterPlayBack.setVisibility(View.INVISIBLE);
				mProgressBarPlayBack.setVisibility(View.INVISIBLE);
				break;
			case STATE_PLAYING:
				mIvWindowCenterPlayBack.setVisibility(View.INVISIBLE);
				mProgressBarPlayBack.setVisibility(View.INVISIBLE);
				mIvWindowBackgroundPlayBack.setVisibility(View.INVISIBLE);
				break;

			default:
				break;
		}
	}
	
	public void updateRecordingIcon() {
		// One flag covers every playback cell, unlike the live cell's per-index array. Values
		// other than 0 or 1 post nothing, so the icon keeps its last state.
		if (Utils.localPlayBackRecordState == 1) {
			mHandler.sendEmptyMessage(MSG_RECORDING_ON);
		}else if (Utils.localPlayBackRecordState == 0) {
			mHandler.sendEmptyMessage(MSG_RECORDING_OFF);
		} 
	}


	@Override
	public void onClick(View view)
	{
		switch (view.getId())
		{
			default:
				break;
		}
	}
	
}
