/*
 * Shows a bottom popup with a date picker and a 24-hour time picker. The pickers are preset from
 * the text of a supplied TextView in the layout "yyyy-MM-dd HH:mm". Tapping OK formats the picked
 * values back into that TextView in the same layout and closes the popup. The TextView is both the
 * input and the output, so its text must already follow that layout before the popup is built.
 */
package com.dallalix.mnc.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.DatePicker;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.TimePicker;

import com.dallalix.mnc.main.R;

import java.text.DecimalFormat;

/**
 * 循环滚动选择日期的popwindow
 * 
 */
public class PlayBackSelectDatePopwindow extends PopupWindow
{
	private DatePicker mDatePicker; // 日期选择控件

	private TimePicker mTimePicker; // 时间选择控件

	private TextView mTvStartTime;

	/**
	 * Unlike the constructor taking a TextView, these constructors set no content, pickers or
	 * target view. setDate and the OK listener need that constructor.
	 */
	public PlayBackSelectDatePopwindow(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes)
	{

		super(context, attrs, defStyleAttr, defStyleRes);

	}

	public PlayBackSelectDatePopwindow(Context context, AttributeSet attrs, int defStyle)
	{

		super(context, attrs, defStyle);

	}

	public PlayBackSelectDatePopwindow(Context context, AttributeSet attrs)
	{

		super(context, attrs);

	}

	public PlayBackSelectDatePopwindow(Context context)
	{

		super(context);

	}

	public PlayBackSelectDatePopwindow(Context context, TextView starttimeTextView)
	{
		super(context);

		// Stored before initView runs, because initView reads this text to preset the pickers.
		mTvStartTime = starttimeTextView;
		initView(context);
	}

	private void initView(Context context)
	{

		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		View selectDateView = inflater.inflate(
				R.layout.playback_wheel_popwindow, null);

		// 设置SelectPicPopupWindow的View
		this.setContentView(selectDateView);
		// 设置SelectPicPopupWindow弹出窗体的宽

		this.setWidth(LayoutParams.MATCH_PARENT);
		// 设置SelectPicPopupWindow弹出窗体的高
		this.setHeight(LayoutParams.WRAP_CONTENT);
		// 设置SelectPicPopupWindow弹出窗体可点击
		this.setFocusable(true);
		// 设置SelectPicPopupWindow弹出窗体动画效果
		this.setAnimationStyle(R.style.AnimBottom);
		// 实例化一个ColorDrawable颜色为半透明
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		// 设置SelectPicPopupWindow弹出窗体的背景
		this.setBackgroundDrawable(dw);
		// 拦截弹出窗体上的触摸事件
		selectDateView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				return true;
			}
		});

		mDatePicker = (DatePicker) selectDateView.findViewById(R.id.datePicker_playback);
		mTimePicker = (TimePicker) selectDateView.findViewById(R.id.timePicker_playback);

		mTimePicker.setIs24HourView(true);

		TextView tvOk = (TextView) selectDateView
				.findViewById(R.id.tv_playback_popwindow_ok);

		tvOk.setOnClickListener(buttonlistener);
		
		//得到开始时刻的时间值
		String strTime = mTvStartTime.getText().toString().trim();
		int year = Integer.parseInt(strTime.subSequence(0, 4).toString());
		int month = Integer.parseInt(strTime.subSequence(5, 7).toString());
		int day = Integer.parseInt(strTime.subSequence(8, 10).toString());
		int hour = Integer.parseInt(strTime.subSequence(11, 13).toString());
		int min = Integer.parseInt(strTime.subSequence(14, 16).toString());
		// DatePicker counts months from 0, so a month text of "03" becomes 2 here.
		setDate(year, month - 1, day, hour, min);

	}

	/**
	 * 格式化时间
	 * 
	 * @param year
	 * @param month 从0开始的月份
	 * @param day
	 * @param hour
	 * @param minute
	 * @return yyyy-MM-dd HH:mm 格式的时间
	 */
	public String getFormatTime(int year, int month, int day, int hour,
			int minute)
	{
		// The pattern "00" pads to two digits, so month 0 becomes "01" and minute 5 becomes "05".
		// The year is appended without formatting.
		String parten = "00";
		DecimalFormat decimal = new DecimalFormat(parten);// 格式化设置
		return year+"-"+(decimal.format(month + 1)) + "-"
				+ decimal.format(day)+" " + decimal.format(hour) + ":"
				+decimal.format(minute);
	}

	/**
	 * 选中确定时刻
	 */
	private View.OnClickListener buttonlistener = new View.OnClickListener()
	{

		@Override
		public void onClick(View v)
		{

			switch (v.getId())

			{
				// 如果是确定按钮，则返回选中的日期
				case R.id.tv_playback_popwindow_ok:
					
					// getMonth is zero-based and getFormatTime adds 1. The Integer hour and minute
					// are unboxed.
					mTvStartTime.setText(getFormatTime(mDatePicker.getYear(),
							mDatePicker.getMonth(), mDatePicker.getDayOfMonth(),
							mTimePicker.getCurrentHour(),
							mTimePicker.getCurrentMinute()));
					dismiss();
					break;
			

				default:

					break;

			}

		}

	};
	/**
	 * month is zero-based. The pickers exist only after initView, so this needs the TextView
	 * constructor.
	 */
	public void setDate(int year, int month, int day, int hour, int min) {
		mDatePicker.updateDate(year, month, day);
		mTimePicker.setCurrentHour(hour);
		mTimePicker.setCurrentMinute(min);
	}
}
