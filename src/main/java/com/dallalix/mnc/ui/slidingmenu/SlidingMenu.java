package com.dallalix.mnc.ui.slidingmenu;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * A side menu that lies behind the content. The menu (the behind view) keeps the left part of the
 * screen, all but the behind offset; showing it slides the content (the above view) right by the
 * menu's width, so only the behind offset of the content stays in view. The content covers the
 * menu at start.
 */
public class SlidingMenu extends ViewGroup {

	/** Touch modes of the content: a drag from anywhere, or from its left margin only. */
	public static final int TOUCHMODE_FULLSCREEN = 1;
	public static final int TOUCHMODE_MARGIN = 2;

	private View mBehind;
	private View mAbove;
	private int mShadowWidth = 0;
	private Drawable mShadowDrawable;
	private int mBehindOffset = 0;
	private boolean mFadeEnabled = false;
	private float mFadeDegree = 0f;
	private float mBehindScrollScale = 0f;
	private int mTouchModeAbove = 0;
	private List<View> mIgnoredViews = new ArrayList<View>();
	private Paint mFadePaint = new Paint();
	private int mTouchSlop;
	private int mMarginWidth;

	private boolean mMenuShowing = false;
	/** How far the content is slid right now: 0 closed, getMenuWidth() open. */
	private int mAboveLeft = 0;
	private boolean mTracking = false;
	private boolean mDragging = false;
	private float mDownX;
	private float mDownY;
	private int mDownLeft;

	public SlidingMenu(Context context) {
		super(context);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mMarginWidth = (int) (32 * getResources().getDisplayMetrics().density);
		mFadePaint.setColor(Color.BLACK);
	}

	/** The view behind the content: the menu. */
	public void setMenu(View view) {
		if (mBehind != null) {
			removeView(mBehind);
		}
		mBehind = view;
		addView(view, 0);
		setAboveLeft(mAboveLeft);
	}

	/** The view above the menu: the content. */
	public void setContent(View view) {
		if (mAbove != null) {
			removeView(mAbove);
		}
		mAbove = view;
		addView(view);
		setAboveLeft(mAboveLeft);
	}

	/** 0: the menu is on the left, the one side this menu lays out, so there is nothing to keep. */
	public void setMode(int mode) {
	}

	public void setShadowWidth(int width) {
		mShadowWidth = width;
		invalidate();
	}

	/** The shadow drawn on the menu along the content's left edge. */
	public void setShadowDrawable(int resId) {
		mShadowDrawable = getResources().getDrawable(resId);
		invalidate();
	}

	/** The width of the content that stays in view while the menu shows. */
	public void setBehindOffset(int offset) {
		mBehindOffset = offset;
		requestLayout();
	}

	public void setFadeEnabled(boolean enabled) {
		mFadeEnabled = enabled;
	}

	/** How dark (0 to 1) the menu starts when a drag begins to reveal it. */
	public void setFadeDegree(float degree) {
		mFadeDegree = degree;
	}

	/** How far the menu moves along with the content, as a share of the content's move. */
	public void setBehindScrollScale(float scale) {
		mBehindScrollScale = scale;
	}

	/**
	 * Which drags on the content move the menu while it is hidden: 1 a drag from anywhere, 2 a
	 * drag that starts within the left margin, any other value none. While the menu shows, the
	 * part of the content in view always takes touches: a tap closes the menu, a drag moves it.
	 */
	public void setTouchModeAbove(int mode) {
		mTouchModeAbove = mode;
	}

	/** A drag that starts on this view is left to the view and never moves the menu. */
	public void addIgnoredView(View view) {
		if (!mIgnoredViews.contains(view)) {
			mIgnoredViews.add(view);
		}
	}

	public boolean isMenuShowing() {
		return mMenuShowing;
	}

	public void showMenu() {
		mMenuShowing = true;
		setAboveLeft(getMenuWidth());
	}

	public void showContent() {
		mMenuShowing = false;
		setAboveLeft(0);
	}

	public void toggle() {
		if (mMenuShowing) {
			showContent();
		} else {
			showMenu();
		}
	}

	private int getMenuWidth() {
		return Math.max(0, getWidth() - mBehindOffset);
	}

	private void setAboveLeft(int left) {
		mAboveLeft = left;
		if (mAbove != null) {
			mAbove.setTranslationX(left);
		}
		if (mBehind != null) {
			mBehind.setVisibility(left > 0 ? View.VISIBLE : View.INVISIBLE);
			mBehind.setTranslationX(-(getMenuWidth() - left) * mBehindScrollScale);
		}
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		setMeasuredDimension(width, height);
		int heightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
		if (mBehind != null) {
			mBehind.measure(MeasureSpec.makeMeasureSpec(Math.max(0, width - mBehindOffset), MeasureSpec.EXACTLY), heightSpec);
		}
		if (mAbove != null) {
			mAbove.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightSpec);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		if (mBehind != null) {
			mBehind.layout(0, 0, Math.max(0, r - l - mBehindOffset), b - t);
		}
		if (mAbove != null) {
			mAbove.layout(0, 0, r - l, b - t);
		}
		if (!mDragging) {
			setAboveLeft(mMenuShowing ? getMenuWidth() : 0);
		}
	}

	@Override
	protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
		boolean result = super.drawChild(canvas, child, drawingTime);
		if (child == mBehind && mAboveLeft > 0) {
			if (mFadeEnabled) {
				float hidden = 1f - (float) mAboveLeft / Math.max(1, getMenuWidth());
				mFadePaint.setAlpha((int) (mFadeDegree * hidden * 255));
				canvas.drawRect(0, 0, mAboveLeft, getHeight(), mFadePaint);
			}
			if (mShadowDrawable != null) {
				mShadowDrawable.setBounds(mAboveLeft - mShadowWidth, 0, mAboveLeft, getHeight());
				mShadowDrawable.draw(canvas);
			}
		}
		return result;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		int action = ev.getActionMasked();
		if (action == MotionEvent.ACTION_DOWN) {
			mDownX = ev.getX();
			mDownY = ev.getY();
			mDownLeft = mAboveLeft;
			mDragging = false;
			if (mMenuShowing) {
				mTracking = mDownX >= mAboveLeft;
				return mTracking;
			}
			mTracking = canDragFrom(ev);
		} else if (action == MotionEvent.ACTION_MOVE && mTracking) {
			return startDragIfMoved(ev);
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!mTracking) {
			return false;
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_MOVE:
			if (mDragging || startDragIfMoved(ev)) {
				int left = mDownLeft + (int) (ev.getX() - mDownX);
				setAboveLeft(Math.max(0, Math.min(getMenuWidth(), left)));
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// A drag ending past half the menu's width opens it; a tap or a shorter drag closes it.
			boolean open = mDragging && mAboveLeft > getMenuWidth() / 2;
			mTracking = false;
			mDragging = false;
			if (open) {
				showMenu();
			} else {
				showContent();
			}
			break;
		default:
			break;
		}
		return true;
	}

	private boolean startDragIfMoved(MotionEvent ev) {
		float dx = ev.getX() - mDownX;
		if (Math.abs(dx) > mTouchSlop && Math.abs(dx) > Math.abs(ev.getY() - mDownY)) {
			mDragging = true;
		}
		return mDragging;
	}

	private boolean canDragFrom(MotionEvent ev) {
		if (mTouchModeAbove != TOUCHMODE_FULLSCREEN
				&& !(mTouchModeAbove == TOUCHMODE_MARGIN && ev.getX() <= mMarginWidth)) {
			return false;
		}
		int[] origin = new int[2];
		getLocationInWindow(origin);
		int x = origin[0] + (int) ev.getX();
		int y = origin[1] + (int) ev.getY();
		int[] location = new int[2];
		for (View view : mIgnoredViews) {
			view.getLocationInWindow(location);
			if (view.isShown() && x >= location[0] && x < location[0] + view.getWidth()
					&& y >= location[1] && y < location[1] + view.getHeight()) {
				return false;
			}
		}
		return true;
	}
}
