/*
 * Tests the QR scan screen opened from the NVR list. openScan taps the scan button, checks the
 * camera is previewing and fires the surface holder's callbacks so the app hands the surface to
 * the camera; frame then feeds one preview frame to the camera's callback. Each test checks which
 * fragment shows after a frame, back or cancel, and that the camera opened has been released.
 */
package com.dallalix.mnc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.TextView;

import com.dallalix.mnc.main.R;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Test;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;

public class QRCodeScanTest extends AppTestBase {
	private Camera camera;

	/** The NVR list's scan button: the camera previews into the scan screen's surface once the device has made it. */
	private void openScan() {
		activity.findViewById(R.id.btn_devicemanage_code_scan).performClick();
		idle();
		assertSame(activity.mQRCodeScanFragment, activity.content);
		// Kept in a field so frame and the release checks use the camera of the latest opening.
		camera = activity.mQRCodeScanFragment.mCamera;
		assertTrue(shadowOf(camera).isPreviewing());
		ShadowSurfaceView.FakeSurfaceHolder surface = shadowOf((SurfaceView) activity.findViewById(R.id.preview_view)).getFakeSurfaceHolder();
		// The fake holder creates no surface by itself, so each registered callback is told here
		// in place of the device.
		for (SurfaceHolder.Callback callback : surface.getCallbacks()) {
			callback.surfaceCreated(surface);
		}
		assertSame(surface, shadowOf(camera).getPreviewDisplay());
	}

	/** One 640x480 NV21 preview frame, white, with the QR code of the text if one is given; as on a device the one-shot callback is used up. */
	private void frame(String text) throws Exception {
		// NV21 holds a full luminance plane and a half-size chroma plane: 640 * 480 = 307200 bytes
		// plus 153600, 460800 in all.
		byte[] data = new byte[640 * 480 * 3 / 2];
		// 255 in the luminance plane reads as white.
		Arrays.fill(data, (byte) 255);
		if (text != null) {
			BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300);
			for (int y = 0; y < 300; y++) {
				for (int x = 0; x < 300; x++) {
					if (code.get(x, y)) {
						// Offsets 170 and 90 centre the 300 by 300 code: (640 - 300) / 2 = 170 and
						// (480 - 300) / 2 = 90, every index inside the luminance plane.
						data[(y + 90) * 640 + x + 170] = 0;
					}
				}
			}
		}
		shadowOf(camera).invokePreviewCallback(data);
		// Clearing the callback matches its use on a device, so the app must register again before
		// another frame reaches it.
		camera.setOneShotPreviewCallback(null);
	}

	private String field(int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void scannedCodeOpensTheEditScreenFilledIn() throws Exception {
		startApp();
		chooseMenu(R.id.ll_menu_devicemanange);
		openScan();
		frame("X-127.0.0.1-admin");
		waitUntil("the edit screen", () -> activity.content == activity.mDeviceManageEditFragment);
		assertEquals("127.0.0.1", field(R.id.edit_devicemanage_ddns_url));
		assertEquals("admin", field(R.id.edit_devicemanage_username));
		assertTrue(shadowOf(camera).isReleased());
	}

	@Test
	public void frameWithoutCodeIsDroppedAndTheNextOneRead() throws Exception {
		startApp();
		chooseMenu(R.id.ll_menu_devicemanange);
		openScan();
		frame(null);
		// The shadow keeps the registered callback in previewCallback; once it is non-null the app
		// has asked for the next frame.
		waitUntil("the next frame asked for", () -> ReflectionHelpers.getField(shadowOf(camera), "previewCallback") != null);
		assertSame(activity.mQRCodeScanFragment, activity.content);
		frame("X-127.0.0.1-admin");
		waitUntil("the edit screen", () -> activity.content == activity.mDeviceManageEditFragment);
	}

	@Test
	public void codesThatAddNoNvrGoBackToTheList() throws Exception {
		// 128 entries fill the list, so a code that would add one meets the full-list limit.
		String[] full = new String[128];
		for (int i = 0; i < full.length; i++) {
			full[i] = "NVR " + i + "|0|10.0.0." + i + "|80||admin|admin";
		}
		saveNvrList(full);
		startApp();
		chooseMenu(R.id.ll_menu_devicemanange);
		int toasts = ShadowToast.shownToastCount();
		for (String code : new String[] {"hello", "X-127.0.0.1", "X-127.0.0.1-admin"}) {
			openScan();
			frame(code);
			waitUntil("the NVR list", () -> activity.content == activity.mDeviceManageFragment);
			assertTrue(shadowOf(camera).isReleased());
		}
		// Across the three codes exactly one toast is shown, the full-list one.
		assertEquals(toasts + 1, ShadowToast.shownToastCount());
		assertEquals("The list is full (128 NVRs)", latestToast());
	}

	@Test
	public void backKeyAndCancelReturnToTheNvrListAndReleaseTheCamera() throws Exception {
		startApp();
		chooseMenu(R.id.ll_menu_devicemanange);
		openScan();
		pressBack();
		assertSame(activity.mDeviceManageFragment, activity.content);
		assertTrue(shadowOf(camera).isReleased());
		Camera first = camera;
		openScan();
		// Each opening gets a new camera, so the released one is never reused.
		assertNotSame(first, camera);
		activity.findViewById(R.id.btn_cancel_scan).performClick();
		idle();
		assertSame(activity.mDeviceManageFragment, activity.content);
		assertTrue(shadowOf(camera).isReleased());
	}
}
