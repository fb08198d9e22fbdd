/*
 * Builds pan-tilt-zoom control requests and hands them to the native SDK, returning its int
 * result. Both request methods target the window held in the shared static currentWinIndex, so
 * setWinIndex must run first; ptzOperate sends the stored step length for both bytes, while
 * ptzOperateCenter sends a signed offset from the view centre.
 */
package com.dallalix.mnc.utils;

import com.dallalix.mvcsdk.ntv.MvcSdkNtv;
import com.dallalix.mvcsdk.struct.MvcSdkRect;
import com.dallalix.mvcsdk.struct.MvcSdkTPtzCtrl;

import org.uniplay.videoengine.GLSurfaceViewRender;

public class PtzController {
	
	/** the step length to control **/
	private static byte stepLength = 5;
	
	public static int currentWinIndex = 0;
	public static long currentDeviceId = 0;
	
	/**
	 * Fills both buffer bytes with the current stepLength, so a setStepLength call affects only
	 * later requests.
	 */
	public static int ptzOperate(int operateCommand) {
		MvcSdkTPtzCtrl mCsPtz = new MvcSdkTPtzCtrl();
		
		byte[] anBuf=new byte[2];
		anBuf[0] = stepLength;
		anBuf[1] = stepLength;
		
		mCsPtz.setnPrWin(currentWinIndex);
		mCsPtz.setAbyPrBuf(anBuf);
		mCsPtz.setnPrLen(anBuf.length);
		mCsPtz.setnPrCmd(operateCommand);

		System.out.println("anBuf[]" + anBuf[0] + ", " + anBuf[1]);

		return MvcSdkNtv.JniCsPtzCtrl(mCsPtz);
	}
	
	public static int ptzOperateCenter(int operateCommand, int pointX, int pointY, int surfaceviewWidth, int surfaceviewHeight) {
		
		MvcSdkTPtzCtrl mCsPtz = new MvcSdkTPtzCtrl();
		byte[] anBuf=new byte[2];
		
		int pointCenterX = surfaceviewWidth/2;
		int pointCenterY = surfaceviewHeight/2;
		
		// 254*0.5 = 127
		anBuf[0] = (byte) (((pointX-pointCenterX)*254)/surfaceviewWidth);
		anBuf[1] = (byte) (((pointCenterY-pointY)*254)/surfaceviewHeight);
		
		mCsPtz.setnPrWin(currentWinIndex);
		mCsPtz.setAbyPrBuf(anBuf);
		mCsPtz.setnPrLen(anBuf.length);
		mCsPtz.setnPrCmd(operateCommand);

		System.out.println("anBuf[]" + anBuf[0] + ", " + anBuf[1]);

		return MvcSdkNtv.JniCsPtzCtrl(mCsPtz);
	}
	
	public static void setStepLength(byte len) {
		stepLength = len;
	}
	
	public static int getStepLength() {
		return stepLength;
	}
	
	public static void setDeviceId(long deviceId) {
		currentDeviceId = deviceId;
	}
	
	public static long getDeviceId() {
		return currentDeviceId;
	}
	
	public static void setWinIndex(int index) {
		currentWinIndex = index;
	}
	
	public static int getWinIndex() {
		return currentWinIndex;
	}
	
	public static boolean setDisplayRegion(byte winIndex, MvcSdkRect rectRegion, GLSurfaceViewRender surfaceview) {
		return MvcSdkNtv.JniCsSetDisplayRegion(winIndex, 1, rectRegion, surfaceview, true);
	}
}
