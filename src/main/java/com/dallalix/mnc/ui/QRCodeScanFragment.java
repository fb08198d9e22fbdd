package com.dallalix.mnc.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import com.dallalix.mnc.component.DecodeHandlerInterface;
import com.dallalix.mnc.main.MainActivity;
import com.dallalix.mnc.main.R;
import com.dallalix.mnc.utils.Constant;
import com.dallalix.mnc.ui.zxing.decoding.DecodeHandler;
import com.dallalix.mnc.ui.zxing.view.ViewfinderView;
import com.google.zxing.Result;

import java.io.IOException;

/**
 * Scans an NVR's QR code with the camera. While the screen is shown the camera previews into
 * preview_view and hands one frame at a time to the decode thread; a frame without a code is
 * dropped and the next one asked for. A read code is broadcast as
 * com.zxing.fragment.ACTION_SCAN_RESULT (text under "result") and the NVR list comes back.
 */
public class QRCodeScanFragment extends Fragment implements DecodeHandlerInterface,
		SurfaceHolder.Callback, Camera.PreviewCallback {
	private String TAG = "QRCodeScanFragment";
	public Camera mCamera;
	private SurfaceHolder mSurfaceHolder;
	private boolean hasSurface;
	private ViewfinderView viewfinderView;
	private DecodeHandler decodeHandler;

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// answers that come after the camera was closed are dropped
			if (mCamera == null) {
				return;
			}
			if (msg.what == R.id.decode_succeeded) {
				Bitmap barcode = msg.getData().getParcelable("barcode_bitmap");
				handleDecode((Result) msg.obj, barcode);
			} else if (msg.what == R.id.decode_failed) {
				drawViewfinder();
				mCamera.setOneShotPreviewCallback(QRCodeScanFragment.this);
			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.codescan_fragment, container, false);
		viewfinderView = (ViewfinderView) view.findViewById(R.id.viewfinder_view);
		hasSurface = false;
		mSurfaceHolder = ((SurfaceView) view.findViewById(R.id.preview_view)).getHolder();
		mSurfaceHolder.addCallback(this);
		view.findViewById(R.id.btn_back_codescan).setOnClickListener(backListener);
		view.findViewById(R.id.btn_cancel_scan).setOnClickListener(backListener);
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		HandlerThread decodeThread = new HandlerThread("decode");
		decodeThread.start();
		decodeHandler = new DecodeHandler(decodeThread.getLooper(), this);

		mCamera = Camera.open();
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			mCamera.setDisplayOrientation(90);
		}
		// Without a surface yet, the preview starts now and gets its display in surfaceCreated.
		if (hasSurface) {
			setPreviewDisplay();
		}
		mCamera.startPreview();
		mCamera.setOneShotPreviewCallback(this);
	}

	@Override
	public void onPause() {
		if (mCamera != null) {
			mCamera.stopPreview();
			mCamera.release();
			mCamera = null;
		}
		Message.obtain(decodeHandler, R.id.quit).sendToTarget();
		decodeHandler = null;
		mHandler.removeMessages(R.id.decode_succeeded);
		mHandler.removeMessages(R.id.decode_failed);
		super.onPause();
	}

	private void setPreviewDisplay() {
		try {
			mCamera.setPreviewDisplay(mSurfaceHolder);
		} catch (IOException e) {
			Log.e(TAG, "no preview display", e);
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		hasSurface = true;
		if (mCamera != null) {
			setPreviewDisplay();
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		hasSurface = false;
	}

	/**
	 * Each frame goes to the decode thread with the preview size that the camera reports.
	 */
	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		if (mCamera == null) {
			return;
		}
		Camera.Size size = mCamera.getParameters().getPreviewSize();
		decodeHandler.obtainMessage(R.id.decode, size.width, size.height, data).sendToTarget();
	}

	@Override
	public Handler getHandler() {
		return mHandler;
	}

	@Override
	public ViewfinderView getViewfinderView() {
		return viewfinderView;
	}

	@Override
	public void drawViewfinder() {
		viewfinderView.drawViewfinder();
	}

	@Override
	public void handleDecode(Result result, Bitmap barcode) {
		viewfinderView.drawResultBitmap(barcode);
		playBeep();
		Intent intent = new Intent("com.zxing.fragment.ACTION_SCAN_RESULT");
		intent.putExtra("result", result.getText());
		returnScanResult(RESULT_STATE_OK, intent);
	}

	@Override
	public void returnScanResult(int code, Intent intent) {
		if (code == RESULT_STATE_OK) {
			getActivity().sendBroadcast(intent);
		}
		onBackPressed();
	}

	@Override
	public void launchProductQuary(String url) {
		startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	}

	private void playBeep() {
		try {
			MediaPlayer player = MediaPlayer.create(getActivity(), R.raw.beep);
			if (player != null) {
				player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
					@Override
					public void onCompletion(MediaPlayer mp) {
						mp.release();
					}
				});
				player.start();
			}
		} catch (RuntimeException e) {
			// the scan counts without its sound
			Log.w(TAG, "no beep", e);
		}
	}

	/**
	 * Back and cancel show the NVR list again (MSG_CHANGE_FRAGMENT, arg1 2).
	 */
	public void onBackPressed() {
		Message msg = new Message();
		msg.arg1 = 2;
		msg.what = Constant.MSG_CHANGE_FRAGMENT;
		((MainActivity) getActivity()).mHandler.sendMessage(msg);
	}

	private View.OnClickListener backListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			onBackPressed();
		}
	};
}
