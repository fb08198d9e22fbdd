/*
 * Shows a horizontally scrolling 48-hour playback timeline and keeps a time readout, a date label
 * and the playback fragment's date and hour in step with the scroll. Scroll changes, touch lifts
 * and cursor-set calls post messages to one Handler. The Handler turns scroll pixels into seconds,
 * and seconds back into scroll pixels, using the width-derived scale set in onLayout. When the
 * scroll nears either end it jumps four widths the other way and records the cursor's half of the
 * strip in currentTimeInDayIndex and the Utils move-one-day flags. onLayout must run before
 * scrolling or cursor setting, since the scale fields start at zero.
 */
package com.dallalix.mnc.view;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.TextView;

import com.dallalix.mnc.main.MainActivity;
import com.dallalix.mnc.main.R;
import com.dallalix.mnc.ui.PlayBackFragment;
import com.dallalix.mnc.utils.Utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class TimeLineContainer extends HorizontalScrollView {

	public static TimeLineContainer mTimeLineContainer;
	/**
	 * Visible width in pixels; it is static, so every instance shares the latest laid-out value.
	 */
	private static int mTCWidth;
	/**
	 * Seconds per pixel: with mParentSizeTime of 6 and a 1080-pixel width this is 21600 / 1080 =
	 * 20.
	 */
	private static float mTimePerPix;
	/**
	 * Cursor time in seconds from the timeline's left edge; it can exceed 86400 because the strip
	 * spans 48 hours.
	 */
	public static int mCurrentTime;
	/**
	 * Hours shown across one visible width.
	 */
	private int mParentSizeTime = 6;
	private boolean mHasUpdateLayout = false;
	public boolean mIsDown = true;
	/**
	 * Set on finger lift so that the next MSG_FULL_STOP reports through the callback once.
	 */
	private boolean mNeedSendUpMSG = false;
	private int mLastHour = 0;
	private static int LAST_DAY = 0;
	private static int NEXT_DAY = 1;
	/**
	 * Holds 1 or 2 depending on where the cursor sits in the strip; updateRecordCursorPostion uses
	 * it to pick the scroll offset.
	 */
	public int currentTimeInDayIndex = 2;
	private final int MSG_UPDATE_TIME = 0;
	private final int MSG_SET_POS = 1;
	private final int MSG_FULL_STOP = 2;
	private final int MSG_UPDATE_RECORD_POS = 3;
	private Context mContext;
	private MainActivity mainActivity;
	/**
	 * Passed to overScrollBy in place of the platform limit; its value of 0 keeps horizontal
	 * overscroll off.
	 */
	private int mMaxXOverscrollDistance;
	private TimeLineContainerCallBack mTccb;
	public TextView tvDate;
	public TextView tvTime;

	public interface TimeLineContainerCallBack {
		public void timeLineActionUp(int currentYear, int currentMonth,
				int currentDay);
	}

	/**
	 * Created without a Looper, so it runs messages on the thread that builds the view; each
	 * sender removes pending messages of its kind, so only the newest one of each kind runs.
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_UPDATE_TIME:
				updateTime(msg.arg1);
				break;
			case MSG_SET_POS:
				mCurrentTime = msg.arg1;
				// Integer division splits the seconds; -3661 gives hour -1, minute -1 and second
				// -1, which scrollTimeLineBySet turns into the 3.5-width offset.
				int hour = mCurrentTime / 3600;
				int min = (mCurrentTime - hour * 3600) / 60;
				int sec = mCurrentTime - hour * 3600 - min * 60;
				scrollTimeLineBySet(hour, min, sec);
				break;
			case MSG_FULL_STOP:
				int year = mainActivity.mPlayBackFragment.mCurrentYear;
				int month = mainActivity.mPlayBackFragment.mCurrentMonth;
				int day = mainActivity.mPlayBackFragment.mCurrentDay;
				tvDate.setText(year + "/" + formatTime(month) + "/"
						+ formatTime(day));

				// The flag is set only by a lift, so the callback fires once per lift; setCallBack
				// must have been called before the first lift.
				if (mNeedSendUpMSG) {
					mTccb.timeLineActionUp(year, month, day);
					mNeedSendUpMSG = false;
				}
				break;
			case MSG_UPDATE_RECORD_POS:
				mCurrentTime = msg.arg1;
				int h = mCurrentTime / 3600;
				int m = (mCurrentTime - h * 3600) / 60;
				int s = mCurrentTime - h * 3600 - m * 60;
				updateRecordCursorPostion(h, m, s);
				break;
			default:
				break;
			}
		}

	};

	public TimeLineContainer(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		// The context must be a MainActivity, because the handler and updateTime read its
		// mPlayBackFragment.
		mainActivity = (MainActivity) mContext;
		initBounceDistance();
	}

	public TimeLineContainer(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		mainActivity = (MainActivity) mContext;
		initBounceDistance();
	}

	public TimeLineContainer(Context context) {
		super(context);
		mContext = context;
		mainActivity = (MainActivity) mContext;
		initBounceDistance();
	}

	public void setCallBack(TimeLineContainerCallBack tccb) {
		mTccb = tccb;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			mIsDown = true;
			break;
		// Each lift restarts a 100 ms wait, and onScrollChanged keeps restarting it while a fling
		// moves the view, so MSG_FULL_STOP arrives only after scrolling settles.
		case MotionEvent.ACTION_UP:
			mIsDown = false;
			handler.removeMessages(MSG_FULL_STOP);
			mNeedSendUpMSG = true;
			handler.sendEmptyMessageDelayed(MSG_FULL_STOP, 100);
			break;
		}
		return super.onTouchEvent(ev);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// The parent must be a FrameLayout holding the date and time labels; they are looked up
		// again on every layout.
		tvDate = (TextView) ((FrameLayout) this.getParent())
				.findViewById(R.id.currentDate);
		tvTime = (TextView) ((FrameLayout) this.getParent())
				.findViewById(R.id.currentTime);

		currentTimeInDayIndex = getCurrentTimeInDayIndex();
		if (!mHasUpdateLayout || changed) {
			View v = this.getChildAt(0);
			mTCWidth = right - left;
			int maxTime = 48;
			// Eight visible widths hold 48 hours: 1080 / 6 * 48 = 8640 pixels.
			int logicalLength = (int) (((float) mTCWidth) / mParentSizeTime * maxTime);
			TimeLine tl = (TimeLine) findViewById(R.id.timeline);
			FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) tl
					.getLayoutParams();
			if (lp.width != logicalLength) {
				lp.width = logicalLength;
				v.layout(0, 0, logicalLength, bottom);
				tl.setLayoutParams(lp);
				v.invalidate();
				tl.setShowWidth(mTCWidth, mParentSizeTime);
			}

			mTimePerPix = ((float) (mParentSizeTime) * 60 * 60) / mTCWidth;
			mHasUpdateLayout = true;
			// findViewById also matches this view's own id, so this stores the container when it
			// carries timeline_container.
			mTimeLineContainer = (TimeLineContainer) this
					.findViewById(R.id.timeline_container);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
	}

	public void setCursorPosition(int time, int delaytime) {
		mCurrentTime = time;
		Message msg = handler.obtainMessage(MSG_SET_POS, time, 0);
		// Removing any pending set means only the latest requested time is scrolled to.
		handler.removeMessages(MSG_SET_POS);
		handler.sendMessageDelayed(msg, delaytime);
	}

	public float getCursorPosition() {
		return mCurrentTime;
	}

	public void setRecordCursorPosition(int time, int delaytime) {
		mCurrentTime = time;
		Message msg = handler.obtainMessage(MSG_UPDATE_RECORD_POS, time, 0);
		handler.removeMessages(MSG_UPDATE_RECORD_POS);
		handler.sendMessageDelayed(msg, delaytime);
	}

	@Override
	public void fling(int velocityX) {
		// Flings travel at an eighth of the normal speed.
		super.fling(velocityX / 8);
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		long current = System.currentTimeMillis();
		// ignore scroll changes shortly after an orientation change
		if (current - PlayBackFragment.mLastOrientationChangeTime > 600) {
			// Removing the pending message first collapses a burst of scroll events into one
			// updateTime call with the newest offset.
			Message msg = handler.obtainMessage(MSG_UPDATE_TIME, l, 0);
			handler.removeMessages(MSG_UPDATE_TIME);
			handler.sendMessageDelayed(msg, 1);
			// After a lift, every scroll step pushes MSG_FULL_STOP back by another 100 ms.
			if (!mIsDown) {
				handler.removeMessages(MSG_FULL_STOP);
				handler.sendEmptyMessageDelayed(MSG_FULL_STOP, 100);
			}
		}
	}

	private static String formatTime(int time) {
		// Pads one-digit values: 7 gives "07", while 12 stays "12".
		return time > 9 ?  time + "" : 0 + "" + time;
	}

	private void updateTime(int shiftX) {
		int pos = shiftX;
		// Within one screen width of the left end, the view jumps four widths (24 hours) right and
		// posts the cursor three hours later; near the right end it jumps four widths back
		// instead.
		if (shiftX <= Utils.getScreenWidth()) {
			mTimeLineContainer.scrollBy(mTCWidth * 4, 0);
			setCurrentTimeInDayIndex(2);
			Utils.setRightMoveOneDay(false);
			Utils.setLeftMoveOneDay(true);
			mainActivity.mPlayBackFragment.mTimeLine.invalidate();
			setCursorPosition((int) getCursorPosition() + 3 * 60 * 60, 20);

		} else if (shiftX >= Utils.getScreenWidth() * 6) {
			mTimeLineContainer.scrollBy(mTCWidth * (-4), 0);
			setCurrentTimeInDayIndex(1);
			Utils.setLeftMoveOneDay(false);
			Utils.setRightMoveOneDay(true);
			mainActivity.mPlayBackFragment.mTimeLine.invalidate();

			if ((int) getCursorPosition() > 12960) {
				setCursorPosition((int) getCursorPosition() - 21 * 60 * 60, 20);
			}

		}
		// Example at 20 s per pixel: offset 5000 gives 100000 s, which splits into 27 h 46 min 40
		// s and shows as 06:46:40 after the three-hour shift modulo 24.
		mCurrentTime = (int) (pos * mTimePerPix);
		int hour = mCurrentTime / 3600;
		int min = (mCurrentTime - hour * 3600) / 60;
		int second = mCurrentTime - hour * 3600 - min * 60;
		String sHour = formatTime((hour + 3) % 24);
		String sMin = formatTime(min);
		String sSecond = formatTime(second);
		TextView tvCurrentTime = (TextView) ((FrameLayout) this.getParent())
				.findViewById(R.id.currentTime);
		tvCurrentTime.setText(sHour + ":" + sMin + ":" + sSecond);
		// The shifted hour is the one used by the midnight check and stored in the fragment's
		// mCurrentHour.
		hour = (hour + 3) % 24;
		// crossing midnight while sliding changes the displayed date
		if (((mLastHour == 22) || (mLastHour == 23))
				&& (((hour == 0) || (hour == 1)))) {
			changeDateBySlide(NEXT_DAY);
			setCurrentTimeInDayIndex(2);
		} else if (((mLastHour == 0) || (mLastHour == 1))
				&& ((hour == 22) || (hour == 23))) {
			changeDateBySlide(LAST_DAY);
			setCurrentTimeInDayIndex(1);
		}
		// Stored shifted, so the next call compares like with like.
		mLastHour = hour;
		mainActivity.mPlayBackFragment.mCurrentHour = hour;
		mainActivity.mPlayBackFragment.mCurrentMin = min;

		int cursorPosition = (int) getCursorPosition();
		// Only when neither day-jump flag is set does the index follow the cursor seconds: between
		// 6 and 21 hours gives 1, between 21 and 45 hours gives 2, and exactly 21 hours leaves it
		// unchanged.
		if (!Utils.isLeftMoveOneDay() && !Utils.isRightMoveOneDay()) {
			if (cursorPosition > 6 * 60 * 60 && cursorPosition < 21 * 60 * 60) {
				setCurrentTimeInDayIndex(1);
			}
			if (cursorPosition > 21 * 60 * 60 && cursorPosition < 45 * 60 * 60) {
				setCurrentTimeInDayIndex(2);
			}
		}
	}

	private String formatDataTime(String d) {
		// Pads month and day to two digits so that the joined string matches yyyyMMdd.
		return d.length() < 2 ? "0" + d : d;
	}

	private void changeDateBySlide(int changeMode) {

		String year = formatDataTime(Integer
				.toString(mainActivity.mPlayBackFragment.mCurrentYear));
		String month = formatDataTime(Integer
				.toString(mainActivity.mPlayBackFragment.mCurrentMonth));
		String day = formatDataTime(Integer
				.toString(mainActivity.mPlayBackFragment.mCurrentDay));
		String strDate = year + month + day;
		SimpleDateFormat df = new SimpleDateFormat("yyyyMMdd");
		Date nowDate = null;
		try {
			nowDate = df.parse(strDate);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		if (nowDate != null) {
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(nowDate);
			if (changeMode == LAST_DAY) {
				// Step one calendar day from the parsed date, so a 23- or 25-hour day still gives the
				// day before or after. If parsing fails, the date is left unchanged.
				calendar.add(Calendar.DATE, -1);
			} else {
				calendar.add(Calendar.DATE, 1);
			}
			// Calendar rolls over month and year ends, and the result is split back at the fixed
			// yyyyMMdd positions.
			Date newDate = calendar.getTime();
			String dateAfterChange = df.format(newDate);
			String sYear = dateAfterChange.substring(0, 4);
			String sMonth = dateAfterChange.substring(4, 6);
			String sDay = dateAfterChange.substring(6, 8);
			String dateText = sYear + "/" + sMonth + "/" + sDay;
			tvDate.setText(dateText);

			// Writes the new date back, so later MSG_FULL_STOP messages and slides start from it.
			mainActivity.mPlayBackFragment.mCurrentYear = Integer
					.parseInt(sYear);
			mainActivity.mPlayBackFragment.mCurrentMonth = Integer
					.parseInt(sMonth);
			mainActivity.mPlayBackFragment.mCurrentDay = Integer.parseInt(sDay);
		}

	}

	public void scrollTimeLineBySet(int hour, int minute, int sec) {
		mCurrentTime = hour * 60 * 60 + minute * 60 + sec;
		mLastHour = hour; // a set time is no slide over midnight
		// Rounds up to whole pixels: 3610 s at 20 s per pixel gives 180.5, which scrolls as 181.
		int pos = (int) Math.ceil((double) mCurrentTime / mTimePerPix);
		// At width 1080, 01:00:00 scrolls to 3780 + 180 = 3960, and 13:00:00 scrolls to 2340 - 540
		// = 1800.
		if (hour >= 0 && hour < 12) {
			scrollTo((int) (mTCWidth * 3.5) + pos, 0);
		} else if (hour >= 12 && hour <= 23) {
			scrollTo(pos - (int) (0.5 * mTCWidth), 0);
		}
		// When hour and minute are both -1, neither branch above runs, and the view goes to the
		// 3.5-width offset.
		if (hour == -1 && minute == -1) {
			scrollTo((int) (mTCWidth * 3.5), 0);
		}

	}

	public void updateRecordCursorPostion(int hour, int minute, int sec) {
		mCurrentTime = hour * 60 * 60 + minute * 60 + sec;
		int pos = (int) Math.ceil((double) mCurrentTime / mTimePerPix);
		// The offset comes from the stored index rather than the hour, so the time lands in the
		// half that updateTime last chose.
		if (currentTimeInDayIndex == 1) {
			scrollTo(pos - (int) (0.5 * mTCWidth), 0);
		} else {
			scrollTo((int) (mTCWidth * 3.5) + pos, 0);
		}
		if (hour == -1 && minute == -1) {
			scrollTo((int) (mTCWidth * 3.5), 0);
		}
	}

	private void initBounceDistance() {

		mContext.getResources().getDisplayMetrics();
		mMaxXOverscrollDistance = 0;
	}

	private static final int MAX_X_OVERSCROLL_DISTANCE = 200;

	@Override
	protected boolean overScrollBy(int deltaX, int deltaY, int scrollX,
			int scrollY, int scrollRangeX, int scrollRangeY,
			int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {
		// Swaps in mMaxXOverscrollDistance as the horizontal overscroll limit and passes the
		// vertical limit through unchanged.
		return super.overScrollBy(deltaX, deltaY, scrollX, scrollY,
				scrollRangeX, scrollRangeY, mMaxXOverscrollDistance,
				maxOverScrollY, isTouchEvent);
	}

	/**
	 * Writes a date in year/MM/DD form into the given label.
	 */
	public void initDate(TextView tv, int year, int month, int day) {
		tv.setText(year + "/" + formatTime(month) + "/" + formatTime(day));
	}

	/**
	 * Unlike updateTime, this shows the hour as given, without the three-hour shift.
	 */
	public void changeRecordDateAndTime(int year, int month, int day, int hour,
			int min, int sec) {
		tvDate.setText(year + "/" + formatTime(month) + "/" + formatTime(day));
		tvTime.setText(formatTime(hour) + ":" + formatTime(min) + ":"
				+ formatTime(sec));
	}

	public int getCurrentTimeInDayIndex() {
		return currentTimeInDayIndex;
	}

	public void setCurrentTimeInDayIndex(int currentTimeInDayIndex) {
		this.currentTimeInDayIndex = currentTimeInDayIndex;
	}
}
