/*
 * Turns touches on the live preview into either camera PTZ commands or a digital zoom and pan of
 * the shown stream region, depending on whether PTZ or enlargement is enabled in the
 * single-channel view. onTouch handles raw pointer actions itself and then passes every event to a
 * GestureDetector, whose fling, long-press and tap callbacks come back to this same object. Pinch
 * state (lastFingerDis, centre point, totalRatio) is set when the second finger goes down and used
 * by later moves. zoom and move build a rectangle in stream pixels, send it through
 * PtzController.setDisplayRegion and keep it in srcRect as the base for the next step. Taps, and
 * left/right flings in non-PTZ mode, go to the listener interface, which must be set before
 * touches arrive.
 */
package com.dallalix.mnc.component;

import android.content.Context;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.dallalix.mnc.main.MainActivity;
import com.dallalix.mnc.utils.Constant;
import com.dallalix.mnc.utils.PtzController;
import com.dallalix.mnc.utils.Utils;
import com.dallalix.mvcsdk.struct.MvcSdkRect;

public class LivePreviewTouchListener implements View.OnTouchListener,
		GestureDetector.OnGestureListener {
	/** 缩小 */
	public static final int STATUS_ZOOM_OUT = 2;
	/** 放大 */
	public static final int STATUS_ZOOM_IN = 3;
	/** 移动 */
	public static final int STATUS_MOVE = 4;
	private String TAG = "GestureListener";
	/**
	 * 横向最小滑动
	 */
	private final int horizontalMinDistance = 20;
	/**
	 * Fling velocities from GestureDetector, in pixels per second; they split a fling into fast,
	 * middle and slow bands that pick STEP_MAX, STEP_MID or STEP_MIN as the PTZ step length.
	 */
	private final int VELOCITY_FACTOR_MAX = 8000;
	private final int VELOCITY_FACTOR_MIN = 2000;
	private byte STEP_MAX = 15;
	private byte STEP_MID = 10;
	private byte STEP_MIN = 5;
	/**
	 * Minimum finger travel in pixels for a PTZ fling to count; also the pinch-in threshold in
	 * checkZoomGesture.
	 */
	private final int MOVING_FACTOR = 100;
	private final int ZOOM_FACTOR = 100;
	private int ptzFlag = 0;
	/**
	 * With 0, any nonzero horizontal velocity passes the non-PTZ fling test.
	 */
	private int minVelocity = 0;
	private GestureDetector mGestureDetector;
	private long mLastPTZTime;
	private MainActivity mainActivity;
	/**
	 * Set true when a PTZ pinch ends and false on the next single-finger down, so the fling that
	 * can end a pinch does not also pan the camera.
	 */
	private boolean isZoom = false;
	private LivePreviewTouchListenerInterface mLivePreviewTouchInterface;
	/**
	 * Cached by zoom and move, and read in ACTION_POINTER_DOWN only when totalRatio > 1;
	 * totalRatio only leaves 1 through a path that calls zoom, so they are set by then.
	 */
	private int currentStreamWidth = 0;
	private int currentStreamHeight = 0;
	/**
	 * totalRatio may grow to at most 8 times initRatio.
	 */
	private final int maxZoomRatio = 8;
	/**
	 * Region of the stream now shown, in stream pixels; move offsets it, and the pinch centre is
	 * remapped through it.
	 */
	private MvcSdkRect srcRect = new MvcSdkRect();
	/**
	 * -1 means no previous move sample. Finger up and pointer up reset it, so the next drag starts
	 * with a zero delta instead of jumping.
	 */
	private float lastXMove = -1;
	private float lastYMove = -1;
	private int currentStatus;
	private double lastFingerDis;
	/**
	 * Cumulative digital zoom; 1 is the full frame, and it is clamped to [initRatio, initRatio *
	 * maxZoomRatio].
	 */
	private float totalRatio = 1;
	private float scaledRatio;
	private float initRatio = 1;
	/** 记录手指按下时的中点坐标的x */
	private float centerPointX;
	/** 记录手指按下时的中点坐标的y */
	private float centerPointY;
	/** 手指移动的距离 */
	private float movedDistanceX;
	private float movedDistanceY;
	/** 记录两指放大时的手指距离的变化量 */
	private double oldDistance;
	/**
	 * Two-finger distance at the end of a PTZ pinch, compared with oldDistance from its start in
	 * checkZoomGesture.
	 */
	private double newDistance;
	private float mPreX;
	private float mPreY;

	/**
	 * The context is cast to MainActivity, so it must be that activity. The detector delivers
	 * onSingleTapConfirmed only once a double tap is ruled out, so single and double taps reach
	 * different callbacks.
	 */
	public LivePreviewTouchListener(Context context) {
		this.mainActivity = (MainActivity) context;
		this.mGestureDetector = new GestureDetector(context, this);
		mGestureDetector.setOnDoubleTapListener(new GestureDetector.OnDoubleTapListener() {

			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				// Copies the coordinates of pointer index 0 into a fresh PointerCoords for the
				// listener.
				MotionEvent.PointerCoords pointerCoords = new MotionEvent.PointerCoords();
				e.getPointerCoords(0, pointerCoords);
				mLivePreviewTouchInterface.onSingleTapConfirmed(pointerCoords);

				return true;
			}

			@Override
			public boolean onDoubleTapEvent(MotionEvent e) {
				return false;
			}

			@Override
			public boolean onDoubleTap(MotionEvent e) {
				MotionEvent.PointerCoords pointerCoords = new MotionEvent.PointerCoords();
				e.getPointerCoords(0, pointerCoords);
				mLivePreviewTouchInterface.onDoubleTap(pointerCoords);

				return true;
			}
		});
	}

	public void setLivePreviewTouchListenerInterface(
			LivePreviewTouchListenerInterface iface) {
		mLivePreviewTouchInterface = iface;
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		// ACTION_MASK strips the pointer-index bits, so POINTER_DOWN and POINTER_UP match for any
		// finger.
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			if (!mainActivity.mLivePreviewFragment.mSingleChannel) {
				break;
			}
			if (Utils.isPtzEnable()) {
				// A new single-finger gesture in PTZ mode clears isZoom, so flings act again.
				if (event.getPointerCount() == 1) {
					isZoom = false;
					break;
				}
			}else if (Utils.enlargementEnable) {
				if (event.getPointerCount() == 1) {
					mPreX = event.getX();
					mPreY = event.getY();
					Log.v("vsmc", "down-X="+mPreX+"-down-Y="+mPreY);
				}
			}
			break;
		case MotionEvent.ACTION_UP:
			if (mainActivity.mLivePreviewFragment.mSingleChannel && Utils.enlargementEnable) {
				lastXMove = -1;
				lastYMove = -1;
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (!mainActivity.mLivePreviewFragment.mSingleChannel) {

				break;
			}
			if (Utils.enlargementEnable) {
				if (event.getPointerCount() == 1) {
					// 获取当前手指位置
					float xMove = event.getX();
					float yMove = event.getY();

					// On the first move after a reset, the sample is seeded with the current
					// position so the delta is 0.
					if (lastXMove == -1 && lastYMove == -1) {
						lastXMove = xMove;
						lastYMove = yMove;
					}

					currentStatus = STATUS_MOVE;
					// The delta is last minus current. For example, last x 300 and now 290 gives
					// 10, and move() then shifts the region right in the stream.
					movedDistanceX = lastXMove - xMove;
					movedDistanceY = lastYMove - yMove;
					// Deltas of 5 pixels or less are dropped, not accumulated, because the last
					// sample below is updated either way. Panning happens only while zoomed in.
					if (Math.abs(movedDistanceX) > 5
							|| Math.abs(movedDistanceY) > 5) {
						if (totalRatio > 1) {
							move();
						}
					}

					lastXMove = xMove;
					lastYMove = yMove;
					break;
				}
				if (event.getPointerCount() == 2) {
					// 有两个手指，开始处理双指的移动事件
					double currentFingerDis = distanceBetweenFingers(event);

					// A growing distance selects STATUS_ZOOM_OUT, the branch that lets totalRatio
					// rise toward the cap; a shrinking one selects STATUS_ZOOM_IN, which lets it
					// fall back to initRatio.
					if (currentFingerDis > lastFingerDis) {
						currentStatus = STATUS_ZOOM_OUT;
					} else {
						currentStatus = STATUS_ZOOM_IN;
					}

					// At full frame, the display region is reset to the whole stream and stored in
					// srcRect before any zoom step.
					if (totalRatio == 1) {
						MvcSdkRect sdkRect = new MvcSdkRect();
						sdkRect.setM_dwleft(0);
						sdkRect.setM_dwtop(0);
						sdkRect.setM_dwright(Utils.streamWidth[Utils.getNowSelectChannel()]);
						sdkRect.setM_dwbottom(Utils.streamHeight[Utils.getNowSelectChannel()]);
						PtzController.setDisplayRegion((byte)Utils.getNowSelectChannel(), sdkRect, mainActivity.mLivePreviewFragment.surfaceviews[Utils.getNowSelectChannel()]);
						srcRect = sdkRect;
					}
					// Changes of 10 pixels or less are ignored. lastFingerDis moves only when a
					// step is applied, so small changes add up. Example: lastFingerDis 200 and
					// current 250 give scaledRatio 1.25, so totalRatio goes from 1 to 1.25 and
					// zoom(1.25) is called.
					if (Math.abs(currentFingerDis - lastFingerDis) > 10) {
						if ((currentStatus == STATUS_ZOOM_OUT && totalRatio < initRatio
										* maxZoomRatio)
								|| (currentStatus == STATUS_ZOOM_IN && totalRatio > initRatio)) {
							scaledRatio = (float) (currentFingerDis / lastFingerDis);
							totalRatio = totalRatio * scaledRatio;
							if (totalRatio > maxZoomRatio * initRatio) {
								totalRatio = maxZoomRatio * initRatio;
							} else if (totalRatio < initRatio) {
								totalRatio = initRatio;
							}

							zoom(totalRatio);
							lastFingerDis = currentFingerDis;
						}
					}
				}
			}
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			// In PTZ mode, records the starting finger distance once at least two pointers are
			// down.
			if (mainActivity.mLivePreviewFragment.mSingleChannel && Utils.isPtzEnable()) {
				if (event.getPointerCount() <= 1) {
					break;
				}
				oldDistance = getDistance(event);
			}
			if (Utils.enlargementEnable) {
				if (event.getPointerCount() == 2) {
					// 当有两个手指按在屏幕上时，计算两指之间的距离
					centerPointBetweenFingers(event);
					// When already zoomed, maps the on-screen centre from a view fraction to a
					// spot inside srcRect in stream pixels, then back to view pixels of the full
					// frame, which is what zoom() expects. Example: view width 1000, srcRect
					// 500..1500, stream 2000: touch x 0 becomes 500 stream pixels, which is view x
					// 250.
					if (totalRatio > 1) {
						int width = Utils.getScreenWidth();
						// In portrait the view height is width times windowAspectRatio; in
						// landscape the full screen is used.
						int height = (int) (Utils.getScreenWidth() * Utils.windowAspectRatio);
				        if (mainActivity.mLivePreviewFragment.mIsLandScape) {
				        	width = Utils.getScreenWidth();
							height = Utils.getScreenHeight();
				        }
						centerPointX = (centerPointX/width*(srcRect.getM_dwright()
								- srcRect.getM_dwleft())+srcRect.getM_dwleft())/currentStreamWidth*width;
						centerPointY = (centerPointY/height*(srcRect.getM_dwbottom()
								- srcRect.getM_dwtop())+srcRect.getM_dwtop())/currentStreamHeight*height;
					}
			
					// Baseline distance for the ratio computed on ACTION_MOVE.
					lastFingerDis = distanceBetweenFingers(event);
				}
			}
			break;
		case MotionEvent.ACTION_POINTER_UP:
			if (!mainActivity.mLivePreviewFragment.mSingleChannel) {

				break;
			}
			if (Utils.isPtzEnable()) {
				// The count still includes the finger being lifted, so a two-finger pinch shows 2
				// here.
				if (event.getPointerCount() <= 1) {
					break;
				}
				newDistance = getDistance(event);
				isZoom = true;
				checkZoomGesture();
			}
			if (Utils.enlargementEnable) {
				lastXMove = -1;
				lastYMove = -1;
			}
			break;
		}
		// Every event is also passed to the gesture detector, after the handling above, so flings,
		// long presses and taps still fire.
		mGestureDetector.onTouchEvent(event);
		return true;
	}

	/**
	 * Euclidean distance between pointers 0 and 1; the event must carry at least two pointers.
	 */
	private double getDistance(MotionEvent event) {
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return Math.sqrt(x * x + y * y);
	}

	private void checkZoomGesture() {

		// A pinch-in of more than 100 pixels sends CAM_COMMAND_ZOOMIN, a spread of more than 100
		// sends CAM_COMMAND_ZOOMOUT, both at STEP_MIN.
		if (oldDistance - newDistance > MOVING_FACTOR) {
			PtzController.setStepLength(STEP_MIN);
			moveCamera(Constant.CAM_COMMAND_ZOOMIN);
		} else if (newDistance - oldDistance > ZOOM_FACTOR) {
			PtzController.setStepLength(STEP_MIN);
			moveCamera(Constant.CAM_COMMAND_ZOOMOUT);
		}

	}

	@Override
	public boolean onDown(MotionEvent e) {

		return false;
	}

	/**
	 * In PTZ mode, horizontal travel is tested first, then vertical. The first one over
	 * MOVING_FACTOR sends a single command at the step length of its velocity band, and the method
	 * returns. A leftward swipe sends MOVERIGHT and an upward one MOVEDOWN. In non-PTZ mode,
	 * horizontal travel over 20 pixels goes to the listener, and the method returns false.
	 */
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		if (Utils.isPtzEnable()) {
			if (!isZoom) {
				float e1X = e1.getX();
				float e1Y = e1.getY();
				float e2X = e2.getX();
				float e2Y = e2.getY();
				if (Math.abs(velocityX) > VELOCITY_FACTOR_MAX) {
					// The step length is set before the direction test, so it stays changed even
					// when travel is too short to send a command.
					PtzController.setStepLength(STEP_MAX);
					if (e1X - e2X > MOVING_FACTOR) {
						Log.v(TAG, "Left-" + PtzController.getStepLength());
						moveCamera(Constant.CAM_COMMAND_MOVERIGHT);
						return true;
					} else if (e2X - e1X > MOVING_FACTOR) {
						Log.v(TAG, "Right-" + PtzController.getStepLength());
						moveCamera(Constant.CAM_COMMAND_MOVELEFT);
						return true;
					}
				} else if (Math.abs(velocityX) > VELOCITY_FACTOR_MIN
						&& Math.abs(velocityX) < VELOCITY_FACTOR_MAX) {
					PtzController.setStepLength(STEP_MID);
					if (e1X - e2X > MOVING_FACTOR) {
						Log.v(TAG, "Left-" + PtzController.getStepLength());
						moveCamera(Constant.CAM_COMMAND_MOVERIGHT);
						return true;
					} else if (e2X - e1X > MOVING_FACTOR) {
						Log.v(TAG, "Right-" + PtzController.getStepLength());
						moveCamera(Constant.CAM_COMMAND_MOVELEFT);
						return true;
					}

				} else if (Math.abs(velocityX) < VELOCITY_FACTOR_MIN) {
					PtzController.setStepLength(STEP_MIN);
					if (e1X - e2X > MOVING_FACTOR) {
						Log.v(TAG, "Left-" + PtzController.getStepLength());
						moveCamera(Constant.CAM_COMMAND_MOVERIGHT);
						return true;
					} else if (e2X - e1X > MOVING_FACTOR) {
						Log.v(TAG, "Right-" + PtzController.getStepLength());
						moveCamera(Constant.CAM_COMMAND_MOVELEFT);
						return true;
					}
				}

				if (Math.abs(velocityY) > VELOCITY_FACTOR_MAX) {
					PtzController.setStepLength(STEP_MAX);
					if (e1Y - e2Y > MOVING_FACTOR) {
						Log.v(TAG, "Up-" + PtzController.getStepLength());
						moveCamera(Constant.CAM_COMMAND_MOVEDOWN);
						return true;
					} else if (e2Y - e1Y > MOVING_FACTOR) {
						Log.v(TAG, "Down-" + PtzController.getStepLength());
						moveCamera(Constant.CAM_COMMAND_MOVEUP);
						return true;
					}
				} else if (Math.abs(velocityY) > VELOCITY_FACTOR_MIN
						&& Math.abs(velocityY) < VELOCITY_FACTOR_MAX) {
					PtzController.setStepLength(STEP_MID);
					if (e1Y - e2Y > MOVING_FACTOR) {
						Log.v(TAG, "Up-" + PtzController.getStepLength());
						moveCamera(Constant.CAM_COMMAND_MOVEDOWN);
						return true;
					} else if (e2Y - e1Y > MOVING_FACTOR) {
						Log.v(TAG, "Down-" + PtzController.getStepLength());
						moveCamera(Constant.CAM_COMMAND_MOVEUP);
						return true;
					}

				} else if (Math.abs(velocityY) < VELOCITY_FACTOR_MIN) {
					PtzController.setStepLength(STEP_MIN);
					if (e1Y - e2Y > MOVING_FACTOR) {
						Log.v(TAG, "Up-" + PtzController.getStepLength());
						moveCamera(Constant.CAM_COMMAND_MOVEDOWN);
						return true;
					} else if (e2Y - e1Y > MOVING_FACTOR) {
						Log.v(TAG, "Down-" + PtzController.getStepLength());
						moveCamera(Constant.CAM_COMMAND_MOVEUP);
						return true;
					}
				}
			}
		} else {
			if (e1.getX() - e2.getX() > horizontalMinDistance
					&& Math.abs(velocityX) > minVelocity) {
				// Left
				mLivePreviewTouchInterface.onFlingLeft();
			} else if (e2.getX() - e1.getX() > horizontalMinDistance
					&& Math.abs(velocityX) > minVelocity) {
				// Right
				Log.v(TAG, "onFling Right");
				mLivePreviewTouchInterface.onFlingRight();
			}
		}
		return false;
	}

	/**
	 * A long press in PTZ mode sends CAM_COMMAND_CENTER with the touch point and the size of the
	 * view it lies in.
	 */
	@Override
	public void onLongPress(MotionEvent e) {
		if (!mainActivity.mLivePreviewFragment.mSingleChannel) {
			return;
		}
		if (Utils.isPtzEnable()) {
			int width = Utils.getScreenWidth();
			int height = (int) (Utils.getScreenWidth() * Utils.windowAspectRatio);
	        if (mainActivity.mLivePreviewFragment.mIsLandScape) {
	        	width = Utils.getScreenWidth();
				height = Utils.getScreenHeight();
	        }
			PtzController
					.ptzOperateCenter(Constant.CAM_COMMAND_CENTER, (int) e.getX(), (int) e.getY(), width,
							height);
		}

	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {

		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {

	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {

		return true;
	}

	private void moveCamera(int motion) {
		// A result of -2 posts MSG_NOT_SUPPORT_PTZ_CONTROL to the activity handler.
		if (PtzController.ptzOperate(motion) == -2) {
			mainActivity.mHandler.sendEmptyMessage(Constant.MSG_NOT_SUPPORT_PTZ_CONTROL);
		}
	}
	/** 计算两个手指之间的距离。 */
	private double distanceBetweenFingers(MotionEvent event) {
		float disX = Math.abs(event.getX(0) - event.getX(1));
		float disY = Math.abs(event.getY(0) - event.getY(1));
		return Math.sqrt(disX * disX + disY * disY);
	}

	/**
	 * 计算两个手指之间中心点的坐标。
	 */
	private void centerPointBetweenFingers(MotionEvent event) {
		float xPoint0 = event.getX(0);
		float yPoint0 = event.getY(0);
		float xPoint1 = event.getX(1);
		float yPoint1 = event.getY(1);
		centerPointX = (xPoint0 + xPoint1) / 2;
		centerPointY = (yPoint0 + yPoint1) / 2;
	}

	/**
	 * Back to full frame: the next two-finger move at ratio 1 resends the whole-stream region.
	 */
	public void initTotalRatio() {
		totalRatio=1;
		srcRect = new MvcSdkRect();
	}

	/**
	 * Builds a window of stream size divided by widthScale, centred on the pinch centre mapped
	 * into stream pixels. Example: stream 1920x1080, view 1080x608, centre (540,304), scale 2
	 * gives stream centre (960,540) and region 480,270 to 1440,810.
	 */
	private void zoom(float widthScale) {
		currentStreamWidth = Utils.streamWidth[Utils.getNowSelectChannel()];
		currentStreamHeight = Utils.streamHeight[Utils.getNowSelectChannel()];
		int width = Utils.getScreenWidth();
		int height = (int) (Utils.getScreenWidth() * Utils.windowAspectRatio);
        if (mainActivity.mLivePreviewFragment.mIsLandScape) {
        	width = Utils.getScreenWidth();
			height = Utils.getScreenHeight();
        }
		double left = centerPointX/width*currentStreamWidth-currentStreamWidth/widthScale*0.5;
		double top = centerPointY/height*currentStreamHeight-currentStreamHeight/widthScale*0.5;
		double right = centerPointX/width*currentStreamWidth+currentStreamWidth/widthScale*0.5;
		double bottom = centerPointY/height*currentStreamHeight+currentStreamHeight/widthScale*0.5;
		
		// Clamping cuts the window at the stream edge instead of shifting it, so near a border the
		// region is smaller than stream size divided by scale.
		if (left<=0) {
			left = 0;
		}
		if (top<=0) {
			top=0;
		}
		if (right>=currentStreamWidth) {
			right = currentStreamWidth;
		}
		if (bottom>=currentStreamHeight) {
			bottom = currentStreamHeight;
		}
		
		
	    MvcSdkRect sdkRect = new MvcSdkRect();
	    sdkRect.setM_dwleft((long) left);
	    sdkRect.setM_dwtop((long) top);
	    sdkRect.setM_dwright((long) right);
	    sdkRect.setM_dwbottom((long) bottom);
	    Log.v("vsmc", "zoom-left="+sdkRect.getM_dwleft()+"-top="+sdkRect.getM_dwtop()+"-right="+sdkRect.getM_dwright()+"-bottom="+sdkRect.getM_dwbottom());
		PtzController.setDisplayRegion((byte)Utils.getNowSelectChannel(), sdkRect, mainActivity.mLivePreviewFragment.surfaceviews[Utils.getNowSelectChannel()]);
		srcRect = sdkRect;
		
	}

	/**
	 * Pans srcRect by the last finger delta, damped by the square root of the zoom and converted
	 * from view pixels to stream pixels. Example: totalRatio 4 halves a 20-pixel delta to 10,
	 * which on a 1080-wide view over a 1920 stream is about 17.8 stream pixels.
	 */
	private void move() {
		currentStreamWidth = Utils.streamWidth[Utils.getNowSelectChannel()];
		currentStreamHeight = Utils.streamHeight[Utils.getNowSelectChannel()];
		int width = Utils.getScreenWidth();
		int height = (int) (Utils.getScreenWidth() * Utils.windowAspectRatio);
        if (mainActivity.mLivePreviewFragment.mIsLandScape) {
        	width = Utils.getScreenWidth();
			height = Utils.getScreenHeight();
        }
        double sq = (float) Math.sqrt(totalRatio);
        movedDistanceX = movedDistanceX/(float)sq;
        movedDistanceY = movedDistanceY/(float)sq;
        double movLef = currentStreamWidth *(movedDistanceX/width);
        double movTo = currentStreamHeight *(movedDistanceY/height);
		double left = srcRect.getM_dwleft()+movLef;
		double top = srcRect.getM_dwtop()+movTo;
		double right = srcRect.getM_dwright()+movLef;
		double bottom = srcRect.getM_dwbottom()+movTo;
		// The shift applies only if the whole moved rectangle stays inside the stream; otherwise
		// it is ignored, so panning stops at the borders.
		if (left>=0&&top>=0&&right>=0&&right<=currentStreamWidth&&bottom>=0&&bottom<=currentStreamHeight) {
		    MvcSdkRect sdkRect = new MvcSdkRect();
		    sdkRect.setM_dwleft((long) left);
		    sdkRect.setM_dwtop((long) top);
		    sdkRect.setM_dwright((long) right);
		    sdkRect.setM_dwbottom((long) bottom);
		    Log.v("vsmc", "move-left="+sdkRect.getM_dwleft()+"-top="+sdkRect.getM_dwtop()+"-right="+sdkRect.getM_dwright()+"-bottom="+sdkRect.getM_dwbottom());
			PtzController.setDisplayRegion((byte)Utils.getNowSelectChannel(), sdkRect, mainActivity.mLivePreviewFragment.surfaceviews[Utils.getNowSelectChannel()]);
			srcRect = sdkRect;
		}
	}

	
	/**
	 * Implemented by the owner to receive non-PTZ horizontal flings and the positions of single
	 * and double taps.
	 */
	public interface LivePreviewTouchListenerInterface {

		void onFlingRight();

		void onFlingLeft();

		void onSingleTapConfirmed(MotionEvent.PointerCoords pointerCoords);

		void onDoubleTap(MotionEvent.PointerCoords pointerCoords);

	}

}
