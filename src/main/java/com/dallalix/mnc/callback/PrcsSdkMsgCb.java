/*
 * Turns SDK callback messages into messages for the UI handler. handleMessage casts msg.obj to a
 * MvcSdkMsgItem and decodes its body into a new MvcSdkTAppCb. It logs the type and the int read
 * from the body's first four bytes, then switches on the numeric type. Some types post a new
 * Message to the handler given at construction; others are only logged. The constructor passes
 * that same handler to the superclass and keeps it in handlerForUi.
 */
package com.dallalix.mnc.callback;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.dallalix.mnc.utils.Constant;
import com.dallalix.mnc.utils.Utils;
import com.dallalix.mvcsdk.msg.MvcSdkMsgCb;
import com.dallalix.mvcsdk.msg.MvcSdkMsgItem;
import com.dallalix.mvcsdk.struct.MvcSdkTAppCb;

/**
 * 实现消息回调类
 */
public class PrcsSdkMsgCb extends MvcSdkMsgCb{
	private final String TAG = "MSG_HANDLER";
	/**
	 * Target of every UI post; assigned only in the constructor, so it is null only if a null
	 * handler was passed in.
	 */
	private Handler handlerForUi = null;
	
	public PrcsSdkMsgCb(Handler handler)
	{
		super(handler);
		handlerForUi = handler;
	}
	@Override
	public void handleMessage(Message msg) {
		// Precondition: msg.obj must hold a MvcSdkMsgItem, or this cast throws ClassCastException
		// before anything is logged or posted.
		MvcSdkMsgItem msgItem = (MvcSdkMsgItem)msg.obj;
		int nMsgId = msgItem.getDwType();
		MvcSdkTAppCb tMvcAdrAppCp = new MvcSdkTAppCb();
		// Passes the item's body and buffer length with tMvcAdrAppCp as the target, so the struct
		// is filled before any case reads its message type or error number.
		tMvcAdrAppCp.ByteToAppCb(msgItem.GetBody(), msgItem.getwBufLen(), tMvcAdrAppCp);		
		Log.i(TAG, "receive sdk msg:" + Utils.getMsgStr(nMsgId));
		// This value is only logged; cases that report an error to the UI take getnAcErrNo() from
		// the decoded struct instead.
		int errorCode = getErrorCode(msgItem);
		Log.i(TAG, "error code is..:" + errorCode +", msgTp:" + tMvcAdrAppCp.getnAcMsgTp() + ", Err:" + tMvcAdrAppCp.getnAcErrNo() + ",mMsgId="+ msgItem.getDwType());
		// A type with no case falls out of the switch after the logging above, and nothing is
		// posted.
		switch(nMsgId){
		case 10://登录成功(内部消息)
		{
			Message message = new Message();
			message.what = Constant.MSG_CONNECT_CS_SUCCESS;
			// Login results pass the raw item rather than the decoded struct: what is
			// MSG_CONNECT_CS_SUCCESS on success, MSG_OSP_OVER_FLOW on failure.
			message.obj = msgItem;
			handlerForUi.sendMessage(message);	
			break;
		}
		case 20://登录失败
		{	
			Message message = new Message();
			message.what = Constant.MSG_OSP_OVER_FLOW;
			message.obj = msgItem;
			handlerForUi.sendMessage(message);	
			break;
		}
		case 21://获取设备列表失败
		{
            Log.i(TAG, "receive sdk msg:MVCSDK_MSG_GETDVC_FAIL" + "-" + "tMvcAdrAppCp.getnAcErrNo()="+ tMvcAdrAppCp.getnAcErrNo());
            // The UI receives two posts in this order: an empty MSG_CLOSE_PROGRESS, then
            // MSG_CONNECT_CS_FAILED with the error number in arg1.
            handlerForUi.sendEmptyMessage(Constant.MSG_CLOSE_PROGRESS);
			Message msgToUI = new Message();
			msgToUI.what = Constant.MSG_CONNECT_CS_FAILED; 
			msgToUI.arg1 =tMvcAdrAppCp.getnAcErrNo();
			handlerForUi.sendMessage(msgToUI);
			break;
		}
		case 24://录像查询
		{
			Log.i(TAG, "message recquery record  success");
			handlerForUi.sendEmptyMessage(Constant.MSG_RECQUERY_RECORD_SUCCESS);
			break;
		}
		case 25://录像查询失败
		{
			Log.i(TAG, "message recquery record  fail");
			handlerForUi.sendEmptyMessage(Constant.MSG_RECQUERY_RECORD_FAIL);
			break;
		}
		case 30://开启直播或者回放成功
		{
			Log.i(TAG, "message start play success");
			Message message = new Message();
			message.what = Constant.MSG_START_PLAY_SUCCESS;
			// Play success, play failure, play info and update progress send the decoded struct as
			// obj. A new struct is built on every call, so a receiver's reference is not
			// overwritten by the next callback.
			message.obj = tMvcAdrAppCp;
			handlerForUi.sendMessage(message);			
			break;
		}
		case 31://开启直播或者回放失败
		{
			Log.i(TAG, "message start play failed-31");
			Message message = new Message();
			message.what = Constant.MSG_START_PLAY_FAIL;
			message.obj = tMvcAdrAppCp;
			handlerForUi.sendMessage(message);
			break;
		}
		case 40://播放信息通知
		{
			Log.i(TAG, "message play info nty");
			Message message = new Message();
			message.what = Constant.MSG_PLAY_INFO;
			message.obj = tMvcAdrAppCp;
			handlerForUi.sendMessage(message);
			break;
		}
		case 45://开启直播或者回放请求失败
		{
			// Types 45, 50, 51, 90, 92 and 93 are only logged; the UI is not told about them.
			Log.i(TAG, "message start play failed-45");
			break;
		}
		case 50://停止播放成功
		{
			Log.i(TAG, "stop play success");
			break;
		}
		case 51://停止播放失败
		{
			Log.i(TAG, "stop play fail");
			Log.i(TAG, "the error code is "+getErrorCode(msgItem));
			break;
		}
		case 90://录像回放开始成功
		{
			Log.i(TAG, "message start rec play success");
			break;
		}
		case 91://录像回放开始失败
		{
			Log.i(TAG, "message start rec play fail");
			handlerForUi.sendEmptyMessage(Constant.MSG_START_PLAY_RECORD_FAIL);
			break;
		}
		case 92://录像回放结束成功
		{
			Log.i(TAG, "message stop rec play success");
			break;
		}
		case 93://录像回放结束失败
		{
			Log.i(TAG, "message stop rec play fail");
			break;
		}
		case 94://录像回放状态转换
		{
			Log.i(TAG, "message rec state changed");
			handlerForUi.sendEmptyMessage(Constant.MSG_STATE_PLAY_RECORD_CHANGED);
			break;
		}
		case 97:
		{
			Log.i(TAG, "message audio call success");
			handlerForUi.sendEmptyMessage(Constant.MSG_STAUDIO_CALL_SUCCESS);
			break;
		}
		case 98:
		{
			Log.i(TAG, "message audio call fail");
			Message message = new Message();
			message.what = Constant.MSG_STAUDIO_CALL_FAIL;
			// Audio call failure puts the SDK error number in arg1 and sends no obj.
			message.arg1 = tMvcAdrAppCp.getnAcErrNo();
			handlerForUi.sendMessage(message);
			break;
		}
		case 103://NVR升级成功
		{
			Log.i(TAG, "message update nvr succ");
			Message message = new Message();
			message.what = Constant.MSG_UPDATE_NVR_SUCC;
			// NVR update success also fills arg1 with getnAcErrNo(), as the failure case does, so
			// the receiver tells the two apart only by what.
			message.arg1 = tMvcAdrAppCp.getnAcErrNo();			
			handlerForUi.sendMessage(message);
			break;
		}
		case 104://NVR升级失败
		{
			Log.i(TAG, "message update nvr fail");
			Message message = new Message();
			message.what = Constant.MSG_UPDATE_NVR_FAIL;
			message.arg1 = tMvcAdrAppCp.getnAcErrNo();
			handlerForUi.sendMessage(message);
			break;
		}
		case 105://NVR升级进度
		{
			Log.i(TAG, "message progress of update");
			Message message = new Message();
			message.what = Constant.MSG_PROGRESS_OF_UPDATE;
			message.obj = tMvcAdrAppCp;
			handlerForUi.sendMessage(message);
			break;
		}
		case 88:
		{
			Log.i(TAG, "MVCSDK_MSG_DISCONNECT");
			handlerForUi.sendEmptyMessage(Constant.MSG_DISCONNECT_FROM_SERVER);
			break;
		}
		}
	}
	/**
	 * Copies the first four body bytes and converts them with Utils.bytes2int. A body shorter than
	 * four bytes throws ArrayIndexOutOfBoundsException, which stops handleMessage before the
	 * switch.
	 */
	private int getErrorCode(MvcSdkMsgItem msgItem)
	{
		byte[] data = new byte[4];
		byte [] msgBody = msgItem.GetBody();
		for(int i=0; i<4; i++)
		{
			data[i] = msgBody[i];
		}
		return Utils.bytes2int(data);		
	}
}
