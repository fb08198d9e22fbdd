package com.dallalix.mnc.ui.zxing.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.dallalix.mnc.main.R;
import com.google.zxing.ResultPoint;

import java.util.ArrayList;
import java.util.List;

/**
 * Lies over the camera preview: a mask around a centred square, and the possible result points
 * that the decoder reports. Once a code is read the mask takes the result colour and the square
 * shows the decoded frame.
 */
public final class ViewfinderView extends View {
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final int maskColor;
	private final int resultColor;
	private final int resultPointColor;
	private final List<ResultPoint> possibleResultPoints = new ArrayList<ResultPoint>();
	private Bitmap resultBitmap;

	public ViewfinderView(Context context, AttributeSet attrs) {
		super(context, attrs);
		maskColor = getResources().getColor(R.color.viewfinder_mask);
		resultColor = getResources().getColor(R.color.result_view);
		resultPointColor = getResources().getColor(R.color.possible_result_points);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int width = getWidth();
		int height = getHeight();
		int side = Math.min(width, height) * 5 / 8;
		Rect frame = new Rect((width - side) / 2, (height - side) / 2, (width + side) / 2, (height + side) / 2);
		paint.setColor(resultBitmap != null ? resultColor : maskColor);
		canvas.drawRect(0, 0, width, frame.top, paint);
		canvas.drawRect(0, frame.top, frame.left, frame.bottom, paint);
		canvas.drawRect(frame.right, frame.top, width, frame.bottom, paint);
		canvas.drawRect(0, frame.bottom, width, height, paint);
		if (resultBitmap != null) {
			canvas.drawBitmap(resultBitmap, null, frame, null);
			return;
		}
		paint.setColor(resultPointColor);
		synchronized (possibleResultPoints) {
			for (ResultPoint point : possibleResultPoints) {
				float x = point.getX();
				float y = point.getY();
				if (height > width) {
					// in portrait the preview is shown turned a quarter clockwise
					x = 1 - point.getY();
					y = point.getX();
				}
				canvas.drawCircle(x * width, y * height, 6, paint);
			}
			possibleResultPoints.clear();
		}
	}

	public void drawViewfinder() {
		resultBitmap = null;
		invalidate();
	}

	public void drawResultBitmap(Bitmap barcode) {
		resultBitmap = barcode;
		invalidate();
	}

	/**
	 * Called from the decode thread; x and y are fractions of the preview frame.
	 */
	public void addPossibleResultPoint(ResultPoint point) {
		synchronized (possibleResultPoints) {
			possibleResultPoints.add(point);
		}
	}
}
