/*
 * Arguments are read in onActivityCreated, which runs after onCreateView has built the adapter, so
 * the marked row can be set at once. Every way out goes through backToEdit. It posts
 * MSG_CHANGE_FRAGMENT, with arg1 3, to MainActivity's handler, and a Bundle under the same three
 * keys it read.
 */
package com.dallalix.mnc.ui;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.dallalix.mnc.adapter.RegisterTypeListAdapter;
import com.dallalix.mnc.main.MainActivity;
import com.dallalix.mnc.main.R;
import com.dallalix.mnc.utils.Constant;

/**
 * The register-type list opened from the NVR edit screen. It marks the type the edit screen has;
 * a choice, the back button or the back key returns to the edit screen with the chosen type, the
 * edited entry's position and the alias typed so far.
 */
public class DeviceManageRegisterTypeFragment extends BaseFragment {
	private MainActivity mainActivity;
	private RegisterTypeListAdapter mRegisterTypeListAdapter;
	/**
	 * Stays 0 when no arguments come, so the first row is marked; a click overwrites it with the
	 * clicked position.
	 */
	private int index = 0;
	/**
	 * -1 is sent back unchanged when no arguments came; this screen never alters it.
	 */
	private int selectDeviceServerIndex = -1;
	/**
	 * Only carried through, so the alias typed on the edit screen survives the round trip.
	 */
	private String tagDeviceAliasName = "";

	private View.OnClickListener topbarlistener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.iv_devicemanage_registertype_menu_left) {
				backToEdit();
			}
		}
	};

	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			index = position;
			// The row is marked before leaving, so the list shows the choice while the switch is
			// pending.
			mRegisterTypeListAdapter.selectedItem(position);
			mRegisterTypeListAdapter.notifyDataSetChanged();
			backToEdit();
		}
	};

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mainActivity = (MainActivity) getActivity();
		if (getArguments() != null) {
			index = getArguments().getInt("selectIndex");
			selectDeviceServerIndex = getArguments().getInt("selectDeviceServerIndex");
			tagDeviceAliasName = getArguments().getString("TagDeviceAliasName", "");
		}
		// The adapter already exists because onCreateView ran first; earlier in the lifecycle this
		// would fail.
		mRegisterTypeListAdapter.selectedItem(index);
		mRegisterTypeListAdapter.notifyDataSetChanged();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_devicemanage_register_type, container, false);

		ImageView ivleftmenu = (ImageView) view.findViewById(R.id.iv_devicemanage_registertype_menu_left);
		ivleftmenu.setOnClickListener(topbarlistener);

		ListView listView = (ListView) view.findViewById(R.id.listview_devicemanage_register_type);
		mRegisterTypeListAdapter = new RegisterTypeListAdapter(getActivity());
		listView.setAdapter(mRegisterTypeListAdapter);
		listView.setOnItemClickListener(itemClickListener);
		return view;
	}

	public void onBackPressed() {
		backToEdit();
	}

	private void backToEdit() {
		// The keys must match those read in onActivityCreated, or the edit screen would lose the
		// values when it opens this screen again.
		Bundle bundle = new Bundle();
		bundle.putInt("selectIndex", index);
		bundle.putInt("selectDeviceServerIndex", selectDeviceServerIndex);
		bundle.putString("TagDeviceAliasName", tagDeviceAliasName);
		Message msg = new Message();
		msg.arg1 = 3;
		msg.what = Constant.MSG_CHANGE_FRAGMENT;
		msg.obj = bundle;
		// mainActivity is set in onActivityCreated, so this needs the screen to be attached first.
		mainActivity.mHandler.sendMessage(msg);
	}
}
