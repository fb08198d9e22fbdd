/*
 * Runs a background loop that, until onDestory is called, waits one second, fetches play info for
 * its channel through the native SDK, and hands it to the activity's handler. The stop flag is
 * read and written under the object's lock, and it is checked again after the sleep, so no message
 * is sent once stopping has been seen.
 */
package com.dallalix.mnc.component;

import android.content.Context;
import android.os.Message;

import com.dallalix.mnc.main.MainActivity;
import com.dallalix.mnc.utils.Constant;
import com.dallalix.mvcsdk.ntv.MvcSdkNtv;
import com.dallalix.mvcsdk.struct.MvcSdkTPlayInfo;

/**
 * Every second, polls play info for one channel and posts it to MainActivity's handler as
 * MSG_UPDATE_NET_INFO, with the index as arg1 and the info as obj.
 */
public class NetInfoThread extends Thread {

	private int netInfoindex = 0;
	private MainActivity mainActivity;
	private boolean isDestory = false;
	private Context context;
	/**
	 * Sleep between polls, in milliseconds.
	 */
	private final int SLEEP_COUNT = 1000;

	public NetInfoThread(int netInfoindex, Context context) {
		this.netInfoindex = netInfoindex;
		this.context = context;
		this.mainActivity = (MainActivity) context;

	}

	@Override
	public void run() {

		while (!isDestory()) {

			// An interrupt only cuts the current sleep short; the loop ends only through
			// onDestory.
			try {
				sleep(SLEEP_COUNT);
			} catch (InterruptedException e) {

				e.printStackTrace();
			}

			if (!isDestory()) {
				// A new info object for each message, so a later poll never fills one the handler
				// still holds.
				MvcSdkTPlayInfo netWorkinfo = new MvcSdkTPlayInfo();
				MvcSdkNtv.JniCGetPlayInfo((byte) (netInfoindex), netWorkinfo);
				Message message = new Message();
				message.obj = netWorkinfo;
				message.arg1 = netInfoindex;
				message.what = Constant.MSG_UPDATE_NET_INFO;
				mainActivity.mHandler.sendMessage(message);
			}
		}
	}

	@Override
	public void interrupt() {
		super.interrupt();
	}

	@Override
	public boolean isInterrupted() {
		return super.isInterrupted();
	}

	public synchronized void onDestory() {
		isDestory = true;
	}

	private synchronized boolean isDestory() {
		return isDestory;
	}

}
