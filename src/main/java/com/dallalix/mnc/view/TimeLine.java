/*
 * Draws a horizontally scrolling playback timeline covering two days: hour labels and tick lines
 * at the top, a two-tone divider band, and filled bars for recorded intervals below it.
 * setShowWidth must run first, because onMeasure, drawTimeLine and drawTimeArea all place things
 * using mWidth divided by mParentSizeTime, which is pixels per hour. onDraw paints the scale and,
 * when the activity holds any record data, drawRecordArea decides which day's recordings fill the
 * first and second day slots and draws each bar through drawTimeArea. Drawing reads state from
 * MainActivity, its playback fragment and the shared TimeLineContainer instance, and it may scroll
 * that container.
 */
package com.dallalix.mnc.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.dallalix.mnc.entity.PlayBackTimeLineData;
import com.dallalix.mnc.main.MainActivity;
import com.dallalix.mnc.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;

public class TimeLine extends View {
	/**
	 * Pixel width that, divided by mParentSizeTime, gives pixels per hour; stays 0 until
	 * setShowWidth runs, and onMeasure then falls back to default measuring.
	 */
	private int mWidth = 0;
	/**
	 * Full two-day width in pixels; the divider bands are drawn this wide.
	 */
	private int mLogicalWidth;
	/**
	 * Measured view height; the ticks, bands and bars are placed at fractions and offsets of it.
	 */
	private int mHeight = 0;
	private int mMaxTime;
	private int mParentSizeTime;
	private int mTimeLineHeight;
	private int mColorHeight = 40;//内容高度
	private HashMap<Integer, ArrayList<PlayBackTimeLineData>> mRecordTimeHashMap;
	private Paint mPaint;
	/**
	 * Static, so all TimeLine instances share one timestamp for the 600 ms auto-scroll check in
	 * drawTimeLine.
	 */
	private static long lastDrawTime = 0;

	public TimeLine(Context context) {
		super(context);
		init(context);
	}

	public TimeLine(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private MainActivity mainActivity;

	private void init(Context ctx) {
		// The context must be a MainActivity, or this cast throws ClassCastException.
		mainActivity = (MainActivity) ctx;
		mPaint = new Paint();
	}

	/**
	 * parentSizeTime must be non-zero, or the integer division below throws. Example: width 1000
	 * and parentSizeTime 4 give 250 px per hour, so the logical width is 1000*48/4 = 12000.
	 */
	public void setShowWidth(int width,int parentSizeTime) {
		mWidth = width;
		mParentSizeTime = parentSizeTime;
		mMaxTime = 24 * 2;
		mLogicalWidth = mWidth * mMaxTime / mParentSizeTime;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		//绘制时间轴刻度，录像区域
		drawTimeLine(canvas);
		if(!mainActivity.mPlayBackTimeLineData.isEmpty()){
			drawRecordArea(canvas);
		}
	}

	public int getFontHeight(float fontSize) {
		mPaint.setTextSize(fontSize);
		Paint.FontMetrics fm = mPaint.getFontMetrics();
		// Full glyph height from ascent to descent, rounded up, plus 2 px of padding; it sets the
		// baseline of the hour labels.
		return (int) Math.ceil(fm.descent - fm.ascent) + 2;
	}

	public  int sp2px( float sp)  {
		final float scale = mainActivity.getResources().getDisplayMetrics().scaledDensity;
		// Adding 0.5 before truncating rounds to the nearest pixel, e.g. 12 sp at a scaled density
		// of 1.5 gives 18.5, so 18 px.
		return (int)  (sp * scale + 0.5f );
	}

	public int getTimeHeight() {
		int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		// Both specs are UNSPECIFIED, so the date view may measure to its natural size; the value
		// returned is its current laid-out height, and the labels are pushed down by it.
		TimeLineContainer.mTimeLineContainer.tvDate.measure(w, h);
		return TimeLineContainer.mTimeLineContainer.tvDate.getHeight();
	}

	private void drawTimeLine(Canvas canvas) {
		int frontSize = sp2px(12);
		mPaint.setColor(Color.WHITE);
		mPaint.setTextSize(frontSize);
		int textHeight = getFontHeight(frontSize);
		int margin = getTimeHeight();
		// 49 ticks cover hours 0 through 48, and i%24 starts the labels again at 0:00 for the
		// second day.
		for (int i = 0; i <= 24*2; i++) {
			String text = i%24 + ":00";
			float len = mPaint.measureText(text);
			// Subtracting half the text width centres each label on its tick.
			canvas.drawText(text, (float)i*mWidth/mParentSizeTime - len / 2, textHeight+margin, mPaint);
			// The tick starts 2 px below the label baseline and stops at 60% of the view height,
			// where the divider bands begin.
			canvas.drawLine(i*((float)mWidth/mParentSizeTime), textHeight+margin+2, i*((float)mWidth/mParentSizeTime), (float) (mHeight * 0.6), mPaint);
		}
		
		// Two 4 px bands in different shades run from 60% of the height, and the record bars start
		// 8 px below that.
		mPaint.setColor(Color.argb(255, 16, 19, 23));
		canvas.drawRect(0, (float) (mHeight * 0.6), mLogicalWidth,(float) (mHeight * 0.6 + 4d), mPaint);
		mPaint.setColor(Color.argb(255, 52, 58, 67));
		canvas.drawRect(0, (float)(mHeight * 0.6 + 4d), mLogicalWidth,(float)(mHeight * 0.6 + 8d), mPaint);

		// After an orientation change the flag is cleared and only the timestamp is reset, so the
		// next redraw does not jump the scroll position.
		if(mainActivity.mPlayBackFragment.bScreenOrientationChanged){
			mainActivity.mPlayBackFragment.bScreenOrientationChanged  = false;
			lastDrawTime = System.currentTimeMillis();
		}else{
			long timeDiff = System.currentTimeMillis()-lastDrawTime;
			lastDrawTime = System.currentTimeMillis();
			// A redraw that comes 600 ms or more after the previous one scrolls the container to
			// 3.5*mWidth. Redraws closer together leave the scroll position alone.
			if(timeDiff>=600){
				TimeLineContainer.mTimeLineContainer.scrollTo((int)(3.5*mWidth),0);
			}
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// mTimeLineHeight gets the fixed content height here; nothing else in this class reads it.
		mTimeLineHeight = mColorHeight;
		mHeight = MeasureSpec.getSize(heightMeasureSpec);

		int maxTime = 24*2;
		// The float division keeps fractional pixels per hour before truncating; with 1000 and 4
		// this gives 250*48 = 12000.
		int logicalLength = (int)((float)mWidth / mParentSizeTime * maxTime);
		if(mWidth == 0){
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}else{
			setMeasuredDimension(logicalLength, mHeight);
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		// The layout pass is skipped while the right edge is still 0.
		if(right != 0){
			super.onLayout(changed, left, top, right, bottom);
		}
	}

	public void drawRecordArea(Canvas canvas) {
		mPaint.setStyle(Paint.Style.FILL);
		// The three date values are the keys into the activity's map of record lists; a missing
		// key gives a null list.
		int currentSelectDate = mainActivity.mPlayBackFragment.getCurrentSelectDate();
		int preSelectDate = mainActivity.mPlayBackFragment.getPreSelectDate();
		int nextSelectDate = mainActivity.mPlayBackFragment.getNextSelectDate();
		ArrayList<PlayBackTimeLineData> currentRecordlist =  mainActivity.mPlayBackTimeLineData.get(currentSelectDate);
		ArrayList<PlayBackTimeLineData> preRecordlist =  mainActivity.mPlayBackTimeLineData.get(preSelectDate);
		ArrayList<PlayBackTimeLineData> nextRecordlist =  mainActivity.mPlayBackTimeLineData.get(nextSelectDate);
		Log.v("vsmc","currentTimeInDayIndex="+TimeLineContainer.mTimeLineContainer.getCurrentTimeInDayIndex());
		Log.v("vsme","draw-- currentTimeInDayIndex="+TimeLineContainer.mTimeLineContainer.getCurrentTimeInDayIndex());

		// Every branch makes the same slot assignment: with day index 1 the current date fills
		// slot 1 and the next date fills slot 2, and with index 2 the previous date fills slot 1
		// and the current date fills slot 2. Any other index draws nothing.
		if(Utils.isLeftMoveOneDay) {
			if (TimeLineContainer.mTimeLineContainer.getCurrentTimeInDayIndex() == 1) {
				if(currentRecordlist!=null) {
					mPaint.setColor(Color.parseColor("#FF2bb2ff"));
					for (int i = 0; i < currentRecordlist.size(); i++) {
						drawTimeArea(1, currentRecordlist.get(i).getStartTime(), currentRecordlist.get(i).getEndTime(), canvas, mPaint);
					}
				}else{
					// A date with no list gets a transparent full-day rectangle, 0 to 86400 s, so
					// nothing shows in that slot.
					mPaint.setColor(Color.TRANSPARENT);
					drawTimeArea(1,0,24 * 60 * 60,canvas,mPaint);
				}

				if(nextRecordlist!=null){
					mPaint.setColor(Color.parseColor("#FF2bb2ff"));
					for(int i=0;i<nextRecordlist.size();i++) {
						drawTimeArea(2,nextRecordlist.get(i).getStartTime(),nextRecordlist.get(i).getEndTime(),canvas,mPaint);
					}
				}else{
					mPaint.setColor(Color.TRANSPARENT);
					drawTimeArea(2,0,24 * 60 * 60,canvas,mPaint);
				}

			} else if (TimeLineContainer.mTimeLineContainer.getCurrentTimeInDayIndex() == 2) {
				if(preRecordlist!=null){
					mPaint.setColor(Color.parseColor("#FF2bb2ff"));
					for(int i=0;i<preRecordlist.size();i++) {
						drawTimeArea(1,preRecordlist.get(i).getStartTime(),preRecordlist.get(i).getEndTime(),canvas,mPaint);
					}
				}else{
					mPaint.setColor(Color.TRANSPARENT);
					drawTimeArea(1,0,24 * 60 * 60,canvas,mPaint);
				}

				if(currentRecordlist!=null) {
					mPaint.setColor(Color.parseColor("#FF2bb2ff"));
					for (int i = 0; i < currentRecordlist.size(); i++) {
						drawTimeArea(2, currentRecordlist.get(i).getStartTime(), currentRecordlist.get(i).getEndTime(), canvas, mPaint);
					}
				}else{
					mPaint.setColor(Color.TRANSPARENT);
					drawTimeArea(1,0,24 * 60 * 60,canvas,mPaint);
				}
			}
		}else if(Utils.isRightMoveOneDay){
			if (TimeLineContainer.mTimeLineContainer.getCurrentTimeInDayIndex() == 1) {
				if (currentRecordlist != null) {
					mPaint.setColor(Color.parseColor("#FF2bb2ff"));
					for (int i = 0; i < currentRecordlist.size(); i++) {
						drawTimeArea(1, currentRecordlist.get(i).getStartTime(), currentRecordlist.get(i).getEndTime(), canvas, mPaint);
					}
				} else {
					mPaint.setColor(Color.TRANSPARENT);
					drawTimeArea(1, 0, 24 * 60 * 60, canvas, mPaint);
				}

				if (nextRecordlist != null) {
					mPaint.setColor(Color.parseColor("#FF2bb2ff"));
					for (int i = 0; i < nextRecordlist.size(); i++) {
						drawTimeArea(2, nextRecordlist.get(i).getStartTime(), nextRecordlist.get(i).getEndTime(), canvas, mPaint);
					}
				} else {
					mPaint.setColor(Color.TRANSPARENT);
					drawTimeArea(2, 0, 24 * 60 * 60, canvas, mPaint);
				}


			} else if (TimeLineContainer.mTimeLineContainer.getCurrentTimeInDayIndex() == 2) {
				if (currentRecordlist != null) {
					mPaint.setColor(Color.parseColor("#FF2bb2ff"));
					for (int i = 0; i < currentRecordlist.size(); i++) {
						drawTimeArea(2, currentRecordlist.get(i).getStartTime(), currentRecordlist.get(i).getEndTime(), canvas, mPaint);
					}
				} else {
					mPaint.setColor(Color.TRANSPARENT);
					drawTimeArea(1, 0, 24 * 60 * 60, canvas, mPaint);
				}

				if (preRecordlist != null) {
					mPaint.setColor(Color.parseColor("#FF2bb2ff"));
					for (int i = 0; i < preRecordlist.size(); i++) {
						drawTimeArea(1, preRecordlist.get(i).getStartTime(), preRecordlist.get(i).getEndTime(), canvas, mPaint);
					}
				} else {
					mPaint.setColor(Color.TRANSPARENT);
					drawTimeArea(1, 0, 24 * 60 * 60, canvas, mPaint);
				}
			}
		}else {
			if (TimeLineContainer.mTimeLineContainer.getCurrentTimeInDayIndex() == 1) {
				if(currentRecordlist!=null) {
					mPaint.setColor(Color.parseColor("#FF2bb2ff"));
					for (int i = 0; i < currentRecordlist.size(); i++) {
						drawTimeArea(1, currentRecordlist.get(i).getStartTime(), currentRecordlist.get(i).getEndTime(), canvas, mPaint);
					}
				}else{
					mPaint.setColor(Color.TRANSPARENT);
					drawTimeArea(1,0,24 * 60 * 60,canvas,mPaint);
				}

				if(nextRecordlist!=null){
					mPaint.setColor(Color.parseColor("#FF2bb2ff"));
					for(int i=0;i<nextRecordlist.size();i++) {
						drawTimeArea(2,nextRecordlist.get(i).getStartTime(),nextRecordlist.get(i).getEndTime(),canvas,mPaint);
					}
				}else{
					mPaint.setColor(Color.TRANSPARENT);
					drawTimeArea(1,0,24 * 60 * 60,canvas,mPaint);
				}

			} else if (TimeLineContainer.mTimeLineContainer.getCurrentTimeInDayIndex() == 2) {

				if (preRecordlist != null) {
					mPaint.setColor(Color.parseColor("#FF2bb2ff"));
					for (int i = 0; i < preRecordlist.size(); i++) {
						drawTimeArea(1, preRecordlist.get(i).getStartTime(), preRecordlist.get(i).getEndTime(), canvas, mPaint);
					}
				} else {
					mPaint.setColor(Color.TRANSPARENT);
					drawTimeArea(1, 0, 24 * 60 * 60, canvas, mPaint);
				}

				if (currentRecordlist != null) {
					mPaint.setColor(Color.parseColor("#FF2bb2ff"));
					for (int i = 0; i < currentRecordlist.size(); i++) {
						drawTimeArea(2, currentRecordlist.get(i).getStartTime(), currentRecordlist.get(i).getEndTime(), canvas, mPaint);
					}
				} else {
					mPaint.setColor(Color.TRANSPARENT);
					drawTimeArea(1, 0, 24 * 60 * 60, canvas, mPaint);
				}
			}
		}
	}

	/**
	 * 计算出绘制录像段的起始位置，然后绘制
	 */
	public void drawTimeArea(int dayIndex,int starttime,int endtime,Canvas canvas,Paint p){

		// Times are seconds from midnight. Example with mWidth 1000 and mParentSizeTime 4: oneDay
		// is 6000 px, so a 3600 to 7200 s record maps to x 250 to 500.
		int  startPos = mWidth/2;
		float oneDay = (float)mWidth/mParentSizeTime*24;
		float startX = (starttime / (24.0f * 60 * 60))*oneDay;
		float endX = ((endtime) / (24.0f * 60 * 60))*oneDay;
		// A record shorter than one pixel is widened to 1 px so it stays visible.
		if((endX-startX) < 1){
			endX+=1;
		}

		if(dayIndex==1){
			// Slot 1 starts at x = 1. Bars fill from 8 px below the divider bands down to the
			// bottom of the view.
			canvas.drawRect(startX+1, (float) (mHeight * 0.6 + 8d), endX+1, mHeight, p);
		}
		if(dayIndex==2){
			// Slot 2 is shifted by 3.5*mWidth plus half of mWidth plus 1; with mWidth 1000 that is
			// 4001, so 3600 s lands at 4251. Other dayIndex values draw nothing.
			canvas.drawRect((float)(3.5*mWidth)+startPos+1+startX, (float) (mHeight * 0.6 + 8d), (float)(3.5*mWidth)+endX+startPos+1, mHeight, p);
		}


	}


}
