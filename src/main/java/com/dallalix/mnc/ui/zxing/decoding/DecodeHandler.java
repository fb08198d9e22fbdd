package com.dallalix.mnc.ui.zxing.decoding;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.dallalix.mnc.component.DecodeHandlerInterface;
import com.dallalix.mnc.main.R;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.ResultPoint;
import com.google.zxing.ResultPointCallback;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.util.EnumMap;
import java.util.Map;

/**
 * Runs on the decode thread. R.id.decode carries a preview frame (NV21 bytes in obj, width in arg1,
 * height in arg2); it is read as a QR code and the scanning screen's handler gets
 * R.id.decode_succeeded (the Result, with the frame as "barcode_bitmap") or R.id.decode_failed.
 * R.id.quit ends the thread.
 */
public final class DecodeHandler extends Handler {
	private final DecodeHandlerInterface face;
	private final QRCodeReader reader = new QRCodeReader();
	private final Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
	private int frameWidth;
	private int frameHeight;

	public DecodeHandler(Looper looper, DecodeHandlerInterface face) {
		super(looper);
		this.face = face;
		// The viewfinder gets the points as fractions of the frame.
		hints.put(DecodeHintType.NEED_RESULT_POINT_CALLBACK, new ResultPointCallback() {
			@Override
			public void foundPossibleResultPoint(ResultPoint point) {
				DecodeHandler.this.face.getViewfinderView().addPossibleResultPoint(
						new ResultPoint(point.getX() / frameWidth, point.getY() / frameHeight));
			}
		});
	}

	@Override
	public void handleMessage(Message message) {
		if (message.what == R.id.decode) {
			decode((byte[]) message.obj, message.arg1, message.arg2);
		} else if (message.what == R.id.quit) {
			Looper.myLooper().quit();
		}
	}

	private void decode(byte[] data, int width, int height) {
		frameWidth = width;
		frameHeight = height;
		PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0,
				width, height, false);
		try {
			Result result = reader.decode(new BinaryBitmap(new HybridBinarizer(source)), hints);
			Message message = Message.obtain(face.getHandler(), R.id.decode_succeeded, result);
			Bundle bundle = new Bundle();
			bundle.putParcelable("barcode_bitmap", Bitmap.createBitmap(source.renderThumbnail(),
					source.getThumbnailWidth(), source.getThumbnailHeight(), Bitmap.Config.ARGB_8888));
			message.setData(bundle);
			message.sendToTarget();
		} catch (ReaderException e) {
			Message.obtain(face.getHandler(), R.id.decode_failed).sendToTarget();
		} finally {
			reader.reset();
		}
	}
}
