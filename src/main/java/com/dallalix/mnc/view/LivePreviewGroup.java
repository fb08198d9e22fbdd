package com.dallalix.mnc.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Holds the 16 live windows as its children, in window order, and lays them out as a split of
 * 1, 4, 9 or 16 windows. The windows past one split's count lie on further screens to the right,
 * one group width each; the group shows the screen set by setToScreen. With 1 window, screen i
 * is window i.
 */
public class LivePreviewGroup extends ViewGroup {

	private int mChannelWorkMode = 4;
	private int mCurScreen = 0;

	public LivePreviewGroup(Context context) {
		super(context);
	}

	public LivePreviewGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * The number of windows on one screen: 1, 4, 9 or 16.
	 */
	public void setChannelWorkMode(int channelWorkMode) {
		mChannelWorkMode = channelWorkMode;
		requestLayout();
	}

	public void setToScreen(int screen) {
		mCurScreen = screen;
		scrollTo(mCurScreen * getWidth(), 0);
		requestLayout();
	}

	/**
	 * Keeps the current screen in view after the group's width changed to the given width.
	 */
	public void adjustCurrentScreen(int width) {
		scrollTo(mCurScreen * width, 0);
		requestLayout();
	}

	private int getColumns() {
		return Math.max(1, (int) Math.sqrt(mChannelWorkMode));
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		int columns = getColumns();
		int childWidthSpec = MeasureSpec.makeMeasureSpec(width / columns, MeasureSpec.EXACTLY);
		int childHeightSpec = MeasureSpec.makeMeasureSpec(height / columns, MeasureSpec.EXACTLY);
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() != View.GONE) {
				child.measure(childWidthSpec, childHeightSpec);
			}
		}
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l;
		int columns = getColumns();
		int cellWidth = width / columns;
		int cellHeight = (b - t) / columns;
		int perScreen = columns * columns;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == View.GONE) {
				continue;
			}
			int cell = i % perScreen;
			int left = (i / perScreen) * width + (cell % columns) * cellWidth;
			int top = (cell / columns) * cellHeight;
			child.layout(left, top, left + cellWidth, top + cellHeight);
		}
		scrollTo(mCurScreen * width, 0);
	}
}
