/*
 * Issues native SDK calls for live view, playback, local recording, audio and talkback, keyed by a
 * window index. The same index is used for the Utils per-window arrays, so it must lie within
 * them. Each live window gets its own NetInfoThread, stored in mNetInfoThreads. Playback always
 * uses window 0 with one separate NetInfoThread. The server IP and stream port placed in play URLs
 * are the values UserLogin left in Utils, so live play needs a completed port lookup.
 */
package com.dallalix.mnc.entity;

import android.content.Context;
import android.util.Log;

import com.dallalix.mnc.component.NetInfoThread;
import com.dallalix.mnc.utils.Utils;
import com.dallalix.mnc.view.LivePreviewItemContainer;
import com.dallalix.mvcsdk.ntv.MvcSdkNtv;
import com.dallalix.mvcsdk.struct.MvcSdkDevNo;
import com.dallalix.mvcsdk.struct.MvcSdkRecMonQuery;
import com.dallalix.mvcsdk.struct.MvcSdkTLsPlay;
import com.dallalix.mvcsdk.struct.MvcSdkTLsStop;
import com.dallalix.mvcsdk.struct.MvcSdkTime;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.uniplay.videoengine.GLSurfaceViewRender;

/**
 * 设备管理类
 *
 */
public class DeviceInfoManage {

    /**
     * Keyed by window index. stopPlay ends the thread but keeps the entry until startPlay on the
     * same index replaces it.
     */
    public HashMap<Integer,NetInfoThread> mNetInfoThreads = new HashMap<Integer,NetInfoThread>();
	private Context mContext;
	private NetInfoThread playBackNetInfoThread;	

	public List<DeviceInfo> mDeviceInfoList;

	public DeviceInfoManage(Context context){
		
		this.mContext = context;
		mDeviceInfoList = new ArrayList<DeviceInfo>();
	}
	
	public void addOnLineDevice(DeviceInfo deviceInfo){
		
		mDeviceInfoList.add(deviceInfo);
	}
	
	public List<DeviceInfo> getOnLineDeviceInfo(){
		
		return mDeviceInfoList;
	}
	
	public void startPlay(int deviceId, int streamId, int index,
			GLSurfaceViewRender surfaceview) {

		Utils.playState[index] = LivePreviewItemContainer.STATE_LOADING;
		MvcSdkTLsPlay tPlay = new MvcSdkTLsPlay();
		tPlay.setnMprWinId(index);		

		// For device 3, stream 1 the query part reads puc=3-1; a stream port of 0 from a failed
		// lookup ends up in the URL as :0.
		String playUrl = "http://"+ Utils.getCurrentServerIp()+":"+Utils.getCurrentStreamPort()+"/mvcs/ver=201406&puc="+deviceId+"-"+streamId+"&mda=3&tsf=2&cac=0&nam=abcde";
		tPlay.setAchMoUrl(playUrl);

		Log.v("vsmc", "WinId="+tPlay.getnMprWinId()+"-playUrl="+tPlay.getAchMoUrl());
		MvcSdkNtv.JniCsLsPlay(tPlay, surfaceview);
		
		// The monitoring thread starts only after the native play call has returned.
		NetInfoThread netInfoThread = new NetInfoThread(index, mContext);
		netInfoThread.setPriority(Thread.MAX_PRIORITY);
		netInfoThread.start();
		mNetInfoThreads.put(index, netInfoThread);
	}

	public int stopPlay(int index) {
		
		Utils.playState[index] = LivePreviewItemContainer.STATE_EMPTY;		
		NetInfoThread netInfoThread = mNetInfoThreads.get(index);
		if(netInfoThread != null)
			netInfoThread.onDestory();		
		
		// The window's traffic is added to its running total and then cleared, so a later session
		// on this window counts from zero.
		Utils.totalPlayDataTraffic[index] += Utils.playDataTraffic[index];
		Utils.playDataTraffic[index] = 0;
		MvcSdkTLsStop tStop = new MvcSdkTLsStop();
		tStop.setnMsrWinId(index);
		return MvcSdkNtv.JniCsLsStop(tStop);
	}
	
	/**
	 * 开始本地录像
	 * @param winId
	 * @param strPath
	 * @return
	 */
	public boolean startLocalRecord(byte winId, String strPath) {
		
		return MvcSdkNtv.JniLocalRecordBgn(winId, strPath, 1);
	}
	
	/**
	 * 停止本地录像
	 * @param winId
	 * @return
	 */
	public boolean stopLocalRecord(byte winId) {
		
		return MvcSdkNtv.JniLocalRecordEnd(winId);
	}
	
	/**
	 * 开始录播
	 * @param deviceId
	 * @param streamId
	 * @param surfaceview
	 * @param startTime
	 * @param endTime
	 */
	public void startPlayBack(int deviceId, int streamId, GLSurfaceViewRender surfaceview,
			MvcSdkTime startTime, MvcSdkTime endTime) {

		MvcSdkRecMonQuery recMonQuery = new MvcSdkRecMonQuery();
		// Playback always renders in window 0, whatever window the caller shows it in.
		recMonQuery.setM_wWinId((short) 0);
		recMonQuery.setM_wDevId((short) (deviceId));

		recMonQuery.setM_wChnId((short) (streamId));

		MvcSdkNtv.JniCsRecPlay(recMonQuery, startTime, endTime, surfaceview);
		// A previous playback monitor is ended only if it is still running; otherwise its
		// reference is simply replaced below.
		if(playBackNetInfoThread != null){
			if(playBackNetInfoThread.isAlive()){
			playBackNetInfoThread.onDestory();
			playBackNetInfoThread.interrupt();
			playBackNetInfoThread = null;
			}
		}
		
		playBackNetInfoThread = new NetInfoThread(0, mContext);
		playBackNetInfoThread.setPriority(Thread.MAX_PRIORITY);
		playBackNetInfoThread.start();
		

	}

	/**
	 * 停止录播
	 * @param index
	 */
	public void stopPlayBack(int index) {
		
		if(playBackNetInfoThread != null){
			if(playBackNetInfoThread.isAlive()){
			playBackNetInfoThread.onDestory();
			playBackNetInfoThread.interrupt();
			playBackNetInfoThread = null;
			}
		}
		// Besides stopping the recording, this turns off the window's audio and microphone and
		// zeroes its stream size.
		MvcSdkNtv.JniCsRecStop((byte) index);
		stopAudio(index);
		closeCapureAudio(index);
		Utils.streamWidth[index] = 0;
		Utils.streamHeight[index] = 0;
	}

	/**
	 * 录播播放控制
	 * @param bPauseResume 
	 */
	public void playCtrl(int bPauseResume){
		
		// Always controls the player in window 0; bPauseResume is passed through unchanged as the
		// second argument.
		MvcSdkNtv.JniCsCtrlRecPlayer((byte) 0, bPauseResume,
				0);
	}
	
	/**
	 * 开启音频播放
	 * @param winId
	 * @return
	 */
	public boolean startAudio(int winId) {
		
		Log.v("vsmc", "startAudio="+winId);
		return MvcSdkNtv.JniCsStartAudio((byte) winId);
	}
	
	/**
	 * 停止音频播放
	 * @param winId
	 * @return
	 */
	public boolean stopAudio(int winId) {
		
		Log.v("vsmc", "stopAudio="+winId);
		return MvcSdkNtv.JniCsStopAudio((byte) winId);
	}
	
	/**
	 * 开启录播音频播放
	 * @return
	 */
	public boolean startPlaybackAudio() {
		
		// Records the audio state for the UI before the native call, whatever that call returns.
		Utils.volumePlaybackState = 1;
		Log.v("vsmc", "startPlayAudio="+0);
		return MvcSdkNtv.JniCsStartAudio((byte) 0);
	}
	
	/**
	 * 停止录播音频播放
	 * @return
	 */
	public boolean stopPlaybackAudio() {
		
		Utils.volumePlaybackState = 0;
		Log.v("vsmc", "stopPlayAudio="+0);
        return MvcSdkNtv.JniCsStopAudio((byte) 0);
	}
	
	/**
	 * 开启对讲
	 * @param winId
	 * @param deviceId
	 * @return
	 */
	public boolean startAudioCall(int winId, int deviceId) {
		
		MvcSdkDevNo devNo  = new MvcSdkDevNo();
		// The byte cast keeps only the low 8 bits and is then sign-extended, for example winId 200
		// becomes -56.
		devNo.setM_wWinId((short) (byte) winId);
		devNo.setM_byId((byte) deviceId);
		Log.v("vsmc", "startAudioCall-winId="+winId+"-deviceId="+deviceId);
		return MvcSdkNtv.JniCsStAudioCall(devNo);
	}
	
	/**
	 * 停止对讲
	 * @param winId
	 * @param deviceId
	 * @return
	 */
	public boolean stopAudioCall(int winId, int deviceId) {
		
		MvcSdkDevNo devNo  = new MvcSdkDevNo();
		devNo.setM_wWinId((short) (byte) winId);
		devNo.setM_byId((byte) deviceId);
		Log.v("vsmc", "stopAudioCall-winId="+winId+"-deviceId="+deviceId);
		return MvcSdkNtv.JniCsStopAudioCall(devNo);
	}
	
	/**
	 * 开启麦克风
	 * @param winId
	 * @return
	 */
	public boolean openCapureAudio(int winId) {
		
		Log.v("vsmc", "openCapureAudio="+winId);
		// The talkback flag is set before the native call, so it reads 1 even if opening the
		// microphone fails.
		Utils.talkbackState[winId] = 1;
		return MvcSdkNtv.JniCsOpenCapureAudio((byte) winId);
	}
	
	/**
	 * 停止麦克风
	 * @param winId
	 * @return
	 */
	public boolean closeCapureAudio(int winId) {
		
		Log.v("vsmc", "closeCapureAudio="+winId);
		Utils.talkbackState[winId] = 0;
		return MvcSdkNtv.JniCsCloseCapureAudio((byte) winId);
	}
}
