/*
 * Shows the device servers held by the activity's device-server manager and turns taps into
 * page-change messages posted to the activity's handler. onCreateView inflates the layout and
 * wires the top-bar buttons, the scan button and the list click listener. onActivityCreated then
 * fetches the list, builds the adapter and restores the last selected row from Utils, which relies
 * on the list view already existing. Choosing a row stores its position in Utils and sends arg1 5
 * with the row index and its register type. The add button sends arg1 3 with empty fields, and the
 * scan button sends arg1 11.
 */
package com.dallalix.mnc.ui;

import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;

import com.dallalix.mnc.adapter.DeviceManageListAdapter;
import com.dallalix.mnc.entity.DeviceServer;
import com.dallalix.mnc.main.MainActivity;
import com.dallalix.mnc.main.R;
import com.dallalix.mnc.utils.Constant;
import com.dallalix.mnc.utils.Utils;

import java.util.List;

public class DeviceManageFragment extends BaseFragment {
	private String      TAG = "Fragment";
	private MainActivity      mainActivity;
	/**
	 * The adapter gets this same list reference, so the add button's size check and row-click
	 * lookups both index the rows the adapter shows.
	 */
	private List<DeviceServer> mDeviceServerData;
	private ListView           mListViewDeviceServerList;
	private DeviceManageListAdapter deviceManageListAdapter;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		Log.v(TAG, "DeviceManageFragment onActivityCreated");
		super.onActivityCreated(savedInstanceState);
		// 获取所属的MainActivity
		mainActivity = (MainActivity) getActivity();
		// 设备列表的适配器
		mDeviceServerData = mainActivity.mDeviceServerManage
				.getDeviceServerList();
		deviceManageListAdapter = new DeviceManageListAdapter(
				mainActivity, mainActivity.mDeviceServerManage,
				mDeviceServerData);
		// 把适配器适配给列表，组成一个完整的列表控件
		mListViewDeviceServerList.setAdapter(deviceManageListAdapter);
		// A stored index of -1 means no row was chosen on an earlier visit; any other value
		// re-highlights that row.
		if (Utils.getDeviceManageSelectIndex() > -1){
			deviceManageListAdapter.setSelectedItem(Utils.getDeviceManageSelectIndex());
		}
		// Redraws the rows so a restored highlight becomes visible.
		deviceManageListAdapter.notifyDataSetChanged();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.v(TAG, "DeviceManageFragment onCreate");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Log.v(TAG, "DeviceManageFragment onCreateView");
		// attachToRoot is false because the fragment framework attaches the returned view itself.
		View view = inflater.inflate(R.layout.fragment_devicemanage, container,
				false);

		// 绑定左上角切换界面的按钮
		ImageView ivleftmenu = (ImageView) view
				.findViewById(R.id.iv_devicemanage_menu_left);
		// 绑定右上角切换界面的按钮
		ImageView ivRightMenu = (ImageView) view
				.findViewById(R.id.iv_devicemanage_menu_right);
		// 为两个切换界面的按钮添加点击事件监听接口
		ivleftmenu.setOnClickListener(topbarlistener);
		ivRightMenu.setOnClickListener(topbarlistener);

		// 扫码按钮
		Button btnCodeScan = (Button) view
				.findViewById(R.id.btn_devicemanage_code_scan);
		btnCodeScan.setOnClickListener(topbarlistener);
		
		// 绑定列表控件和列表控件的点击事件监听接口
		mListViewDeviceServerList = (ListView) view
				.findViewById(R.id.devicemanage_device_list);
		// The listener is bound here but uses deviceManageListAdapter, which is only created in
		// onActivityCreated, so row clicks depend on that later step having run.
		mListViewDeviceServerList.setOnItemClickListener(itemClickListener);
		
		return view;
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

	/**
	 * This posts the same request (MSG_CHANGE_FRAGMENT, arg1 0) as the menu's live-preview item, so back
	 * always leads to that page. It needs onActivityCreated to have set mainActivity.
	 */
	public void onBackPressed() {
		Message msg = new Message();
		msg.arg1=0;
		msg.what = Constant.MSG_CHANGE_FRAGMENT;
		mainActivity.mHandler.sendMessage(msg);
		return;
	}

	// 以下两个监听实例化后作为参数，分别绑定到对应的控件中
	// 左上角和右上角的设备管理按钮点击事件
	private View.OnClickListener topbarlistener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// 左上角切换界面按钮
			if (v.getId() == R.id.iv_devicemanage_menu_left) {
				// Asks the activity to toggle the side menu and then reset its menu state.
				mainActivity.toggle();
				mainActivity.initMenuState();
			} else if (v.getId() == R.id.iv_devicemanage_menu_right) {
				// 右上角添加设备的按钮
				if (mDeviceServerData != null && mDeviceServerData.size() < Constant.DEVICE_TOTAL_NUM_MAX_VALUE){
					// Reached only while the list is non-null and holds fewer than
					// DEVICE_TOTAL_NUM_MAX_VALUE entries; the bundle passes row index -1 and empty
					// alias, address and user name to the page opened by arg1 3.
					Bundle bundle = new Bundle();
					bundle.putInt("selectIndex", 1);
					bundle.putInt("selectDeviceServerIndex", -1);
					bundle.putString("TagDeviceAliasName", "");
					bundle.putString("QRDeviceAddress", "");
					bundle.putString("QRDeviceUserName", "");
					Message msg = new Message();
					msg.arg1=3;
					msg.what = Constant.MSG_CHANGE_FRAGMENT;
					msg.obj = bundle;
			    	mainActivity.mHandler.sendMessage(msg);
				} else {
					// Taken both when the list is null and when it is already at the maximum
					// count.
					mainActivity.showToastInfoStr(getResources().getString(R.string.device_total_num_max));
				}
			} else if (v.getId() == R.id.btn_devicemanage_code_scan) {
				// The scan request carries no bundle, only arg1 11.
				Message msg = new Message();
				msg.arg1=11;
				msg.what = Constant.MSG_CHANGE_FRAGMENT;
				mainActivity.mHandler.sendMessage(msg);
			}
		}
	};

	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View v, int position,
				long id) {
			// Highlight, redraw, then save the position so the next onActivityCreated can restore
			// the same row.
			deviceManageListAdapter.setSelectedItem(position);
			deviceManageListAdapter.notifyDataSetChanged();
			Utils.setDeviceManageSelectIndex(position);
			
			Bundle bundle = new Bundle();
			bundle.putInt("selectDeviceServerIndex", position);
			// The register type is stored as a string and parsed here, so a non-numeric value
			// throws NumberFormatException; for example "1" gives selectIndex 1, the same value
			// the add button sends.
			bundle.putInt("selectIndex", Integer.parseInt(mDeviceServerData.get(position).getRegisterType()));
			Message msg = new Message();
			msg.arg1=5;
			msg.what = Constant.MSG_CHANGE_FRAGMENT;
			msg.obj = bundle;
	    	mainActivity.mHandler.sendMessage(msg);
		}
	};
}
