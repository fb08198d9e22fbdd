/*
 * Builds one cell of the live-preview grid and keeps its status widgets in step with shared
 * playback and recording state. Once the layout is inflated, setDeviceInfo stores the video index
 * and picks a state code from Utils.playState. setState then shows or hides the centre icon,
 * progress bar and background. In the empty state the centre icon becomes clickable, and a click
 * reports the cell's UI index and video index to WindowInterface. updateRecordingIcon reads
 * Utils.localRecordState for this cell and posts a message to mHandler, which toggles the
 * recording icon.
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

public class LivePreviewItemContainer extends LinearLayout implements
		View.OnClickListener
{

	/**
	 * Callback to the owning screen. It is fired from onClick only when the empty-state centre
	 * icon is tapped, and it receives this cell's UI index and the last video index it was given.
	 */
	public interface WindowInterface
	{

		public void onAddVideoSource(int uiIndex, int videoIndex);

	}

	private WindowInterface mWindowInterface;

	/**
	 * State codes that setState interprets; setDeviceInfo reads one of them out of
	 * Utils.playState. Any value outside 0 to 7 reaches the default branch and leaves the widgets
	 * unchanged.
	 */
	public final static int STATE_EMPTY = 0;

	/* 正在连接 */
	public final static int STATE_LOADING = 1;

	/* 正在播放 */
	public final static int STATE_PLAYING = 2;

	/* 视频暂停---预留 */
	public final static int STATE_PAUSE = 3;

	/* 连接设备失败 */
	public final static int STATE_FAIL = 4;

	/* 播放通道没有数据 */
	public final static int STATE_NO_DATA = 5;

	// cpu性能不足
	public final static int STATE_CPU_PERFORMANCE_DEFICIENCY = 6;

	// 超过设备最大的窗口,我们的设备最大窗口是16
	public final static int STATE_PLAY_INDEX_TOO_BIG = 7;
	
	/**
	 * Message codes for mHandler: OFF hides the recording icon and ON shows it.
	 */
	public final static int MSG_RECORDING_OFF = 0;
	public final static int MSG_RECORDING_ON = 1;


	
	public ProgressBar mProgressBar;
	public ImageView mIvWindowCenter;
	private FrameLayout mViewLivePreviewItem;
	public TextView mTvStateInfo;
	public ImageView mIvWindowBackground;

	
	/* 实时预览窗口的初始化的标识,都设置0 */
	private int mUIIndex; 
	/**
	 * The last index passed to setDeviceInfo, which is handed back to the callback on an
	 * add-source click.
	 */
	private int mVideoIndex; 
	private ImageView mIvRecord;
	
	/**
	 * Handler() binds to the looper of the thread that constructs this view. updateRecordingIcon
	 * can be called from another thread, and the visibility change still runs on this handler's
	 * thread.
	 */
	public Handler mHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            switch(msg.what)
            {
                case MSG_RECORDING_OFF:
                	mIvRecord.setVisibility(View.INVISIBLE);
                    break;
                case MSG_RECORDING_ON:
                	mIvRecord.setVisibility(View.VISIBLE);
                    break;
                default:
                    break;
            }
        };
    };
	
	public LivePreviewItemContainer(Context context)
	{
		super(context);
		mContext = context;
	}

	public LivePreviewItemContainer(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		mContext = context;
	}

	private Context mContext;


	/**
	 * Position of this cell. It indexes Utils.localRecordState in updateRecordingIcon and is
	 * reported on click, so set it before either of those is used.
	 */
	public void setUIIndex(int uiIndex)
	{
		mUIIndex = uiIndex;
	}



	public void setWindowInterface(WindowInterface windowInterface)
	{
		this.mWindowInterface = windowInterface;
	}
	
	/**设置窗口中的数据信息以及信息提示*/
	public void setDeviceInfo(int videoIndex, int channelWorkMode)
	{
		mVideoIndex = videoIndex;
		// Mode 1 wraps the index at 16 and any other mode wraps it at the window count. For
		// example, videoIndex 6 in mode 4 reads playState[2], and videoIndex 17 in mode 1 reads
		// playState[1]. A mode of 0 throws ArithmeticException, and a negative index gives a
		// negative slot.
		if (channelWorkMode == 1)
		{
			/*单画面模式(全屏)*/
			setState(Utils.playState[videoIndex%16]);
		}
		else
		{
			/*非单画面例如四画面、画中画...*/
			setState(Utils.playState[videoIndex%channelWorkMode]);
		}
		
	}

	@Override
	protected void onFinishInflate()
	{
		//这些组件必须放在onFinishInflate()方法中进行实例化，否则得到的是null
        super.onFinishInflate();
        // These lookups need the inflated children, so setDeviceInfo, setSelected and
        // updateRecordingIcon must only be called after inflation has finished.
        mProgressBar=(ProgressBar) findViewById(R.id.window_progressbar);
     	mIvWindowCenter=(ImageView) findViewById(R.id.window_iv_center);
     	mViewLivePreviewItem=(FrameLayout) findViewById(R.id.fl_livepreview_item);
     	mTvStateInfo=(TextView) findViewById(R.id.window_preview_text_state_info);
     	mIvWindowBackground=(ImageView) findViewById(R.id.window_preview_icon);
     	mIvRecord=(ImageView) findViewById(R.id.window_iv_record);
    }
	
	
	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh)
	{
		super.onSizeChanged(w, h, oldw, oldh);
		
		
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Super measures the children first. The cell then takes the full size offered by the spec
		// whatever its mode, so an AT_MOST 300 width gives 300 even when the content is smaller.
		int width = View.MeasureSpec.getSize(widthMeasureSpec);
		int height = View.MeasureSpec.getSize(heightMeasureSpec);
		setMeasuredDimension(width, height);
	}
	
	/**
	 * Only recolours the frame and the state text. Super is not called, so the selected flag that
	 * View keeps is not changed here.
	 */
	@Override
	public void setSelected(boolean flag) {
		if (flag) {
			mViewLivePreviewItem.setBackgroundColor(mContext.getResources().getColor(R.color.live_window_select));
			mTvStateInfo.setBackgroundColor(mContext.getResources().getColor(R.color.live_window_select_text));
		}else {
			mViewLivePreviewItem.setBackgroundColor(mContext.getResources().getColor(R.color.live_window_normal));
			mTvStateInfo.setBackgroundColor(mContext.getResources().getColor(R.color.live_window_normal_text));
		}
	}
	
	private void setState(int state)
	{


		switch (state)
		{
			// Only this branch sets images and text and attaches the click listener. The other
			// branches change visibility only, so the text and images set earlier remain.
			case STATE_EMPTY:
				//空窗口,显示添加视频源的按钮
				mIvWindowCenter.setImageResource(R.drawable.window_add_video_source);
				mIvWindowCenter.setVisibility(View.VISIBLE);
				mIvWindowCenter.bringToFront();
				mIvWindowCenter.setOnClickListener(this);
				mProgressBar.setVisibility(View.INVISIBLE);
				mTvStateInfo.setText(getResources()
						.getString(R.string.menu_liveview));
				mIvWindowBackground.setImageResource(R.drawable.none);
				mIvWindowBackground.setVisibility(View.VISIBLE);
				break;
			case STATE_FAIL:
				//设备连接错误提示
				mIvWindowCenter.setVisibility(View.INVISIBLE);
				mProgressBar.setVisibility(View.INVISIBLE);
				mIvWindowBackground.setVisibility(View.INVISIBLE);
				break;
			// Loading and pause leave the background image's visibility as it was.
			case STATE_LOADING:
				//正在连接视频信息,显示动画
				mIvWindowCenter.setVisibility(View.INVISIBLE);
				mProgressBar.setVisibility(View.VISIBLE);
				mProgressBar.bringToFront();
				break;
			case STATE_CPU_PERFORMANCE_DEFICIENCY:
				//cpu性能不足
				mIvWindowCenter.setVisibility(View.INVISIBLE);
				mProgressBar.setVisibility(View.INVISIBLE);
				mIvWindowBackground.setVisibility(View.INVISIBLE);
				break;
			case STATE_NO_DATA:
				//区域后段没有数据
				mIvWindowCenter.setVisibility(View.INVISIBLE);
				mProgressBar.setVisibility(View.INVISIBLE);
				mIvWindowBackground.setVisibility(View.VISIBLE);
				break;
			case STATE_PAUSE:
				//暂停-不显示提示,隐藏动画效果
				mIvWindowCenter.setVisibility(View.INVISIBLE);
				mProgressBar.setVisibility(View.INVISIBLE);
				break;
			case STATE_PLAY_INDEX_TOO_BIG:
				//超过设备最大的窗口
				mIvWindowCenter.setVisibility(View.INVISIBLE);
				mProgressBar.setVisibility(View.INVISIBLE);
				mIvWindowBackground.setVisibility(View.INVISIBLE);
				break;
			case STATE_PLAYING:
				//连接成功,显示播放效果
				mIvWindowCenter.setVisibility(View.INVISIBLE);
				mProgressBar.setVisibility(View.INVISIBLE);
				mIvWindowBackground.setVisibility(View.INVISIBLE);
				break;

			default:
				break;
		}
	}
	
	public void updateRecordingIcon() {
		// Values other than 0 or 1 send no message, so the icon keeps its last visibility.
		if (Utils.localRecordState[mUIIndex] == 1) {
			mHandler.sendEmptyMessage(MSG_RECORDING_ON);
		}else if (Utils.localRecordState[mUIIndex] == 0) {
			mHandler.sendEmptyMessage(MSG_RECORDING_OFF);
		} 
	}


	@Override
	public void onClick(View view)
	{
		switch (view.getId())
		{
			case R.id.window_iv_center:
				// mWindowInterface must be set before the empty-state icon is tapped; otherwise
				// this call throws NullPointerException.
				mWindowInterface.onAddVideoSource(mUIIndex, mVideoIndex);
				break;
	
			default:
				break;
		}
	}
	
}
