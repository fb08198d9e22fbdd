/*
 * Contract a barcode decode loop uses with its screen: supplying a handler, reaching and redrawing
 * the viewfinder, receiving a decode result and bitmap, returning a scan result, and taking a URL.
 */
package com.dallalix.mnc.component;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;

import com.google.zxing.Result;
import com.dallalix.mnc.ui.zxing.view.ViewfinderView;

public interface DecodeHandlerInterface {
	
	Handler getHandler();

	ViewfinderView getViewfinderView();
	
	void drawViewfinder();
	
	void handleDecode(Result result, Bitmap barcode);

	/**
	 * Result code constant of zero that implementations can pass to returnScanResult.
	 */
	public static final int RESULT_STATE_OK = 0;
	void returnScanResult(int code, Intent intent);
	
	public  void launchProductQuary(String url);
}
