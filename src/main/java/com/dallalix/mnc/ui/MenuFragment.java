/*
 * Builds a side menu of five items plus the logged-in user name, and turns item taps into
 * page-change messages for the activity's handler. onCreateView inflates the layout, binds every
 * item to one shared listener and stores the items in menuArray by position. onActivityCreated
 * then binds the activity, which the listener needs, and reads the user name from the
 * "userlogininfo" preferences. changeMenuState keeps one item highlighted by walking that array.
 */
package com.dallalix.mnc.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dallalix.mnc.main.MainActivity;
import com.dallalix.mnc.main.R;
import com.dallalix.mnc.utils.Constant;

public class MenuFragment extends Fragment {
	// 当前用户名显示
    public TextView mTvUserInfo;
	// 当前父类activity对象
	private MainActivity mainActivity;
	// 左侧菜单按钮引用数组
	private LinearLayout[] menuArray = new LinearLayout[5];
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// 加载菜单展示界面
		View view = inflater.inflate(R.layout.fragment_menu_list, container,false);
		// 登录用户
		mTvUserInfo = (TextView) view.findViewById(R.id.tv_user_info);
        // The handler is empty, so tapping the user name does nothing.
        mTvUserInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
		// 实例化左侧菜单且设立监听事件接口，中间依次为：直播、设备管理、回放、设备升级.关于
		LinearLayout llLivePreview = (LinearLayout) view
				.findViewById(R.id.ll_menu_livepreview);
		LinearLayout llDeviceManage = (LinearLayout) view
				.findViewById(R.id.ll_menu_devicemanange);
		LinearLayout llPlayBack = (LinearLayout) view
				.findViewById(R.id.ll_menu_playback);
		LinearLayout llDeviceUpdate = (LinearLayout) view
				.findViewById(R.id.ll_menu_device_update);
		LinearLayout llAbout = (LinearLayout) view
				.findViewById(R.id.ll_about);
		// 设置点击响应监听
		llLivePreview.setOnClickListener(itemlistener);
		llDeviceManage.setOnClickListener(itemlistener);
		llPlayBack.setOnClickListener(itemlistener);
		llDeviceUpdate.setOnClickListener(itemlistener);
		llAbout.setOnClickListener(itemlistener);
		
		// 将所有的button放入数组，方便控制状态
		menuArray[0] = llLivePreview;
		menuArray[1] = llDeviceManage;
		menuArray[2] = llPlayBack;
		menuArray[3] = llDeviceUpdate;
		menuArray[4] = llAbout;

		// 默认状态下，首先要选中第一个
		llLivePreview.setSelected(true);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// 绑定对应的activity，是用于后续回调通知使用
		mainActivity = (MainActivity) getActivity();
		// 从偏好设置中获取当前登录用户
        SharedPreferences preference = mainActivity.getSharedPreferences("userlogininfo", Context.MODE_PRIVATE);
        // A missing "username" key shows an empty name.
        mTvUserInfo.setText(preference.getString("username", "")+"");
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}

	@Override
	public void setRetainInstance(boolean retain) {
		super.setRetainInstance(retain);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	// 菜单点击的监听接口，用于响应不同菜单项点击
	private View.OnClickListener itemlistener = new View.OnClickListener() {
	public void onClick(View v) {
			Message msg;
		    // Every case highlights its own item, toggles the side menu and posts MSG_CHANGE_FRAGMENT. arg1
		    // chooses the page: 0 live preview, 2 device manage, 6 playback, 10 device update, 8
		    // about.
		    switch (v.getId()){
	    	case R.id.ll_menu_livepreview:
	    		// The changeMenuState index follows menuArray order and differs from the arg1 page
	    		// code; device manage is slot 1 but page 2, playback slot 2 but page 6.
	    		changeMenuState(0);
	    		// 主窗口滑动到当前界面
	    		mainActivity.toggle();
	    		// 界面切换调用顶层对应界面
	    		msg = new Message();
	    		msg.arg1=0;
	    		msg.what = Constant.MSG_CHANGE_FRAGMENT;
	    		mainActivity.mHandler.sendMessage(msg);
	    		break;
	    	case R.id.ll_menu_devicemanange:
	    		changeMenuState(1);
	    		mainActivity.toggle();
	    		msg = new Message();
	    		msg.arg1=2;
	    		msg.what = Constant.MSG_CHANGE_FRAGMENT;
	    		mainActivity.mHandler.sendMessage(msg);
	    		break;
	    	case R.id.ll_menu_playback:
	    		changeMenuState(2);
	    		mainActivity.toggle();
	    		msg = new Message();
	    		msg.arg1=6;
	    		msg.what = Constant.MSG_CHANGE_FRAGMENT;
	    		mainActivity.mHandler.sendMessage(msg);
	    		break;
	    	case R.id.ll_menu_device_update:
	    		changeMenuState(3);
	    		mainActivity.toggle();
	    		msg = new Message();
	    		msg.arg1=10;
	    		msg.what = Constant.MSG_CHANGE_FRAGMENT;
	    		mainActivity.mHandler.sendMessage(msg);
	    		break;
	    	// An id that matches no case falls through the switch with no highlight change and no
	    	// message.
	    	case R.id.ll_about:
	    		changeMenuState(4);
	    		mainActivity.toggle();
	    		msg = new Message();
	    		msg.arg1=8;
	    		msg.what = Constant.MSG_CHANGE_FRAGMENT;
	    		mainActivity.mHandler.sendMessage(msg);
	    		break;
	    	}
	    }
	};
	
	
	/**
	 * For example, showPageId 2 selects menuArray[2] (playback) and clears slots 0, 1, 3 and 4; a
	 * value outside 0 to 4 clears all five.
	 */
	public void changeMenuState(int showPageId){
		for (int i = 0; i < 5; i++){
			if (i == showPageId){
				menuArray[i].setSelected(true);
			} else {
				menuArray[i].setSelected(false);
			}
		}
	}
}
