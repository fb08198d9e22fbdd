/*
 * Lets the user pick an online device and a start time for recorded-video playback. onCreateView
 * binds the views, and onActivityCreated then reads the arguments, fills the time label and builds
 * the device list, so the views exist before they are used. The start button parses the label text
 * and stores the choice through static Utils setters. It then starts a background record query for
 * the whole chosen day and asks MainActivity's handler to change fragments, passing the selection
 * in a Bundle. selectDeviceListIndex and playBackFlag carry state between the arguments, the list
 * clicks and the navigation messages.
 */
package com.dallalix.mnc.ui;

import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dallalix.mnc.adapter.PlayBackDeviceListAdapter;
import com.dallalix.mnc.entity.DeviceInfo;
import com.dallalix.mnc.entity.DeviceInfoManage;
import com.dallalix.mnc.main.MainActivity;
import com.dallalix.mnc.main.R;
import com.dallalix.mnc.utils.Constant;
import com.dallalix.mnc.utils.Utils;
import com.dallalix.mnc.view.PlayBackSelectDatePopwindow;
import com.dallalix.mvcsdk.ntv.MvcSdkNtv;
import com.dallalix.mvcsdk.struct.MvcSdkRecQuery;
import com.dallalix.mvcsdk.struct.MvcSdkTime;

import java.text.DecimalFormat;
import java.util.Calendar;

public class PlayBackDeviceListFragment extends BaseFragment {

	private String TAG = "Fragment";

	public ListView mListViewPlayBack;

	public PlayBackDeviceListAdapter mPlayBackDeviceListAdapter;

	private DeviceInfoManage deviceInfoManage;

	private MainActivity mainActivity;

	private TextView mTvPlayBackDeviceListSelectTime;

	private FrameLayout mFLPlayBackDeviceListSelectTime;

	private PlayBackSelectDatePopwindow mPlayBackSelectDatePopwindow;

	private View view;

	public TextView mTvPlayBackGroupName;

	private Button mBtnStartPlayBack;

	private SharedPreferences mSpUserInfo;

	/**
	 * Row picked in the list; -1 means none yet, and the start button rejects it along with any
	 * index past the adapter's end.
	 */
	public int selectDeviceListIndex = -1;

	/**
	 * Set from the "isStartPlayBack" argument; when true, the time label shows the stored
	 * selection and the left button sends the current selection back.
	 */
	public boolean playBackFlag = false;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Log.v(TAG, "PlayBackDeviceListFragment onActivityCreated");

		mainActivity = (MainActivity) getActivity();
		deviceInfoManage = mainActivity.mDeviceInfoManage;
		mSpUserInfo = mainActivity.mUserInfoPreference;

		// With no arguments the defaults stay, so no row is highlighted and the label shows the
		// current time.
		if (getArguments() != null) {
			selectDeviceListIndex = getArguments().getInt(
					"selectDeviceListIndex");
			playBackFlag = getArguments().getBoolean("isStartPlayBack");
		}

		// Must follow the argument reads, because initStartTime checks playBackFlag to choose
		// between the stored selection and the current time.
		mTvPlayBackDeviceListSelectTime.setText(initStartTime());
		initPlayBackDeviceList();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.v(TAG, "PlayBackDeviceListFragment onCreate");

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Log.v(TAG, "PlayBackDeviceListFragment onCreateView");
		// Kept in a field because the date popup uses it as its anchor when it is shown.
		view = inflater.inflate(R.layout.fragment_playback_devicelist,
				container, false);
		ImageView ivleftmenu = (ImageView) view
				.findViewById(R.id.iv_playback_devicelist_menu_left);
		ImageView ivRightMenu = (ImageView) view
				.findViewById(R.id.iv_playback_devicelist_menu_right);
		ivleftmenu.setOnClickListener(topbarlistener);
		ivRightMenu.setOnClickListener(topbarlistener);
		mFLPlayBackDeviceListSelectTime = (FrameLayout) view
				.findViewById(R.id.ll_playback_devicelist_selecttime);
		mFLPlayBackDeviceListSelectTime.setOnClickListener(selecttimelistener);
		mTvPlayBackDeviceListSelectTime = (TextView) view
				.findViewById(R.id.tv_playback_devicelist_selecttime);
		mTvPlayBackGroupName = (TextView) view
				.findViewById(R.id.tv_playback_devicelist_groupname);
		mListViewPlayBack = (ListView) view
				.findViewById(R.id.listview_playback_device_list);
		mListViewPlayBack.setOnItemClickListener(playbackitemlistener);
		mBtnStartPlayBack = (Button) view.findViewById(R.id.btn_start_playback);
		mBtnStartPlayBack.setOnClickListener(startplaybacklistener);

		return view;

	}

	@Override
	public void onStart() {
		super.onStart();
		Log.v(TAG, "PlayBackDeviceListFragment onStart");
	}

	@Override
	public void onResume() {
		super.onResume();
		Log.v(TAG, "PlayBackDeviceListFragment onResume");
	}

	@Override
	public void onPause() {
		super.onPause();
		Log.v(TAG, "PlayBackDeviceListFragment onPause");
	}

	@Override
	public void onStop() {
		super.onStop();
		Log.v(TAG, "PlayBackDeviceListFragment onStop");
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		Log.v(TAG, "PlayBackDeviceListFragment onDestroyView");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.v(TAG, "PlayBackDeviceListFragment onDestroy");
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		Log.v(TAG, "PlayBackDeviceListFragment onViewCreated");
	}

	@Override
	public void setRetainInstance(boolean retain) {
		super.setRetainInstance(retain);
		Log.v(TAG, "PlayBackDeviceListFragment setRetainInstance");
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		Log.v(TAG, "PlayBackDeviceListFragment onSaveInstanceState");
	}

	/********************************************************************************/
	private View.OnClickListener topbarlistener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.iv_playback_devicelist_menu_left) {
				if (playBackFlag) {
					// Only reached with playBackFlag set: back returns to the device being played,
					// which the rebuilt list may no longer hold at selectDeviceListIndex.
					DeviceInfo deviceInfo = Utils.getPlayBackSelectDevice();
					// The label text goes back unparsed, so any time picked in the popup is passed
					// on even though it was never stored through Utils.
					String strTime = mTvPlayBackDeviceListSelectTime.getText()
							.toString().trim();
					Bundle bundle = new Bundle();
					bundle.putInt("selectDeviceId", deviceInfo.getDeviceId());
					bundle.putString("selectDeviceName",
							deviceInfo.getDeviceName());
					bundle.putString("selectTime", strTime);
					bundle.putBoolean("isStartPlayBack", playBackFlag);
					bundle.putInt("selectDeviceListIndex", selectDeviceListIndex);

					Message msg = new Message();
					// Uses the same arg1 and what as the other navigation messages in this class;
					// only whether a Bundle is attached differs.
					msg.arg1 = 6;
					msg.what = Constant.MSG_CHANGE_FRAGMENT;
					msg.obj = bundle;
					mainActivity.mHandler.sendMessage(msg);

				} else {

					// Leaving without an active playback clears the stored hour and minute, so a
					// later label built from stored values starts at 00:00.
					Utils.setPlayBackSelectHour(0);
					Utils.setPlayBackSelectMin(0);
					Message msg = new Message();
					msg.arg1 = 6;
					msg.what = Constant.MSG_CHANGE_FRAGMENT;
					mainActivity.mHandler.sendMessage(msg);
				}
			} else if (v.getId() == R.id.iv_playback_devicelist_menu_right) {

			}
		}
	};

	/********************************************************************************/
	private AdapterView.OnItemClickListener playbackitemlistener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// The adapter is told which row to highlight and then redraws, and the index is kept
			// for the start button.
			mPlayBackDeviceListAdapter.selectedItem(position);
			mPlayBackDeviceListAdapter.notifyDataSetChanged();
			selectDeviceListIndex = position;

		}
	};

	/********************************************************************************/
	private View.OnClickListener startplaybacklistener = new View.OnClickListener() {

		@Override
		public void onClick(View arg0) {
			// A row kept from before the list was rebuilt may lie past its end.
			if (selectDeviceListIndex < 0 || selectDeviceListIndex >= mPlayBackDeviceListAdapter.getCount()) {
				mainActivity.showToastInfo(R.string.select_playback_num);
			} else {
				// Old timeline entries are dropped before a new query so they are not mixed with
				// results for another day or device.
				if (!mainActivity.mPlayBackTimeLineData.isEmpty()) {
					mainActivity.mPlayBackTimeLineData.clear();
				}

				// A rapid repeat tap does nothing at all, so no second query or fragment change is
				// sent.
				if (Utils.isFastDoubleClick()) {

				} else {
					// Assumes the "yyyy-MM-dd HH:mm" layout that initStartTime writes: year at
					// chars 0-3, month 5-6, day 8-9, hour 11-12 and minute 14-15 of a 16-char
					// string.
					String strTime = mTvPlayBackDeviceListSelectTime.getText()
							.toString().trim();
					int year = Integer.parseInt(strTime.subSequence(0, 4)
							.toString());

					int month = Integer.parseInt(strTime.subSequence(5, 7)
							.toString());
					int day = Integer.parseInt(strTime.subSequence(8, 10)
							.toString());
					int hour = Integer.parseInt(strTime.subSequence(11, 13)
							.toString());
					int min = Integer.parseInt(strTime.subSequence(14, 16)
							.toString());
					Log.v("vsmc", "year=" + year + "-month=" + month + "-day="
							+ day + "-hour=" + hour + "-min=" + min);
					// The device is read here, after the range check above, so the index points
					// into the list as it now stands.
					DeviceInfo deviceInfo = mPlayBackDeviceListAdapter
							.getItem(selectDeviceListIndex);
					Utils.setPlayBackSelectYear(year);
					Utils.setPlayBackSelectMonth(month);
					Utils.setPlayBackSelectDay(day);
					Utils.setPlayBackSelectHour(hour);
					Utils.setPlayBackSelectMin(min);
					// The label has no seconds field, so playback always starts at second 0 of the
					// chosen minute.
					Utils.setPlayBackSelectSec(0);
					Utils.setPlayBackSelectDevice(deviceInfo);
					// The query runs on a background thread while the fragment-change message is
					// sent at once, so the next screen does not wait for the query result.
					new QueryRecordTask().execute();

					Bundle bundle = new Bundle();
					bundle.putInt("selectDeviceId", deviceInfo.getDeviceId());
					bundle.putString("selectDeviceName",
							deviceInfo.getDeviceName());
					bundle.putString("selectTime", strTime);
					// The outgoing Bundle always clears isStartPlayBack; only the left button
					// passes through the current flag.
					bundle.putBoolean("isStartPlayBack", false);
					bundle.putInt("selectDeviceListIndex", selectDeviceListIndex);

					Message msg = new Message();
					msg.arg1 = 6;
					msg.what = Constant.MSG_CHANGE_FRAGMENT;
					msg.obj = bundle;
					mainActivity.mHandler.sendMessage(msg);

				}

			}
		}
	};

	/********************************************************************************/
	private View.OnClickListener selecttimelistener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			mPlayBackSelectDatePopwindow = new PlayBackSelectDatePopwindow(
					getActivity(), mTvPlayBackDeviceListSelectTime);
			mPlayBackSelectDatePopwindow.showAtLocation(view,
					Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		}
	};

	/********************************************************************************/
	private String initStartTime() {
		// The "00" pattern pads to two digits, so 7 becomes "07" and 12 stays "12".
		String parten = "00";
		DecimalFormat decimal = new DecimalFormat(parten);

		Calendar calendar = Calendar.getInstance();
		calendar.add(Calendar.MINUTE, -10);// 过去10分钟

		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH) + 1;
		int day = calendar.get(Calendar.DAY_OF_MONTH);
		int hour = calendar.get(Calendar.HOUR_OF_DAY);
		int minute = calendar.get(Calendar.MINUTE);

		// When returning from playback, the stored year, month, day, hour and minute replace the
		// ten-minutes-ago default.
		if (playBackFlag) {
			year = Utils.getPlayBackSelectYear();
			month = Utils.getPlayBackSelectMonth();
			day = Utils.getPlayBackSelectDay();
			hour = Utils.getPlayBackSelectHour();
			minute = Utils.getPlayBackSelectMin();
		}
		// Gives a fixed-width string such as "YYYY-0M-0D 0h:0m", which the start listener's
		// substring offsets rely on.
		return year + "-" + decimal.format(month) + "-" + decimal.format(day)
				+ " " + decimal.format(hour) + ":" + decimal.format(minute);

	}

	/********************************************************************************/
	public void onBackPressed() {
		// Sends the navigation message with no Bundle and, unlike the left menu button, neither
		// sends a selection back nor resets the stored hour and minute.
		Message msg = new Message();
		msg.arg1 = 6;
		msg.what = Constant.MSG_CHANGE_FRAGMENT;
		mainActivity.mHandler.sendMessage(msg);
	}

	/**
	 * 设置查询录像参数
	 */
	class QueryRecordTask extends AsyncTask<Void, Void, Void> {

		/**
		 * Runs queryRecord off the UI thread; there is no onPostExecute, so this task does nothing
		 * with the outcome of the query.
		 */
		@Override
		protected Void doInBackground(Void... arg0) {
			queryRecord();
			return null;
		}

	}

	/**
	 * Reads everything from the Utils selection that the start button sets just before it runs
	 * this task, so that selection must already be set.
	 */
	private void queryRecord() {
		MvcSdkRecQuery tRecQuery = new MvcSdkRecQuery();

		tRecQuery.setM_byWinId((byte) 0);
		// The device id is narrowed to a byte, so only its low 8 bits are sent; window 0 and
		// channel 1 are fixed for every query.
		tRecQuery.setM_byDevId((byte) Utils.getPlayBackSelectDevice()
				.getDeviceId());
		tRecQuery.setM_byChnId((byte) 1);
		MvcSdkTime starttime = new MvcSdkTime();
		starttime.setwYear((short) Utils.getPlayBackSelectYear());
		starttime.setByMonth((byte) Utils.getPlayBackSelectMonth());
		starttime.setByDay((byte) Utils.getPlayBackSelectDay());
		// The range always spans the whole selected day, 00:00:00 to 23:59:59, whatever hour and
		// minute the user chose.
		starttime.setByHour((byte) 0);
		starttime.setByMinute((byte) 0);
		starttime.setBySecond((byte) 0);

		tRecQuery.settStartTime(starttime);
		MvcSdkTime endtime = new MvcSdkTime();
		endtime.setwYear((short) Utils.getPlayBackSelectYear());
		endtime.setByMonth((byte) Utils.getPlayBackSelectMonth());
		endtime.setByDay((byte) Utils.getPlayBackSelectDay());
		endtime.setByHour((byte) 23);
		endtime.setByMinute((byte) 59);
		endtime.setBySecond((byte) 59);

		tRecQuery.settEndTime(endtime);
		Log.v("vsmc", "DevId=" + tRecQuery.getM_byDevId());
		// Calls into the native SDK and returns nothing here.
		MvcSdkNtv.JniCsQueryRecord(tRecQuery);

	}

	/********************************************************************************/
	public void initPlayBackDeviceList() {
		// Shows the "aliasname" preference as the group title, or an empty string if it is not
		// set.
		mTvPlayBackGroupName.setText(mSpUserInfo.getString("aliasname", ""));
		// A new adapter is built on each call from the current online-device list, so the rows
		// reflect whichever devices are online at that moment.
		mPlayBackDeviceListAdapter = new PlayBackDeviceListAdapter(mainActivity,
				deviceInfoManage.getOnLineDeviceInfo());
		mListViewPlayBack.setAdapter(mPlayBackDeviceListAdapter);
		// Restores the highlight for a returning selection; the index may now lie past the end of
		// the rebuilt list, which the start button checks before use.
		if (selectDeviceListIndex >= 0) {
			mPlayBackDeviceListAdapter.selectedItem(selectDeviceListIndex);
		}
		// Invalidation makes the list redraw every row so the restored highlight shows.
		mPlayBackDeviceListAdapter.notifyDataSetInvalidated();
	}
}
