/*
 * Shows playback devices as checkable rows where only the position given to selectedItem is
 * checked; the list starts with none checked. Rows reuse the devicelist_item layout.
 */
package com.dallalix.mnc.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

import com.dallalix.mnc.entity.DeviceInfo;
import com.dallalix.mnc.main.R;

import java.util.List;

public class PlayBackDeviceListAdapter extends BaseAdapter {

	/**
	 * -1 means no row is checked; any value outside the list also checks nothing.
	 */
	private int selectedIndex = -1;
	private Context mContext;
	private List<DeviceInfo> mPlayBackDeviceInfolist;

	public PlayBackDeviceListAdapter(Context context, List<DeviceInfo> list) {
		mContext = context;
		mPlayBackDeviceInfolist = list;
	}

	@Override
	public int getCount() {

		return mPlayBackDeviceInfolist.size();
	}

	@Override
	public DeviceInfo getItem(int position) {

		return mPlayBackDeviceInfolist.get(position);
	}

	@Override
	public long getItemId(int id) {

		return id;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.devicelist_item, null);
			holder = new ViewHolder();
			holder.tv_playback_devicelist_item = (CheckedTextView) convertView.findViewById(R.id.tv_devicelist_item);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		if (mPlayBackDeviceInfolist != null) {
			// A null entry leaves the row's text as it was, so a recycled view keeps its earlier
			// device name; appending "" turns a null name into the text "null".
			if (mPlayBackDeviceInfolist.get(position) != null) {
				holder.tv_playback_devicelist_item.setText(mPlayBackDeviceInfolist
						.get(position).getDeviceName() + "");
			}
		}
		if (selectedIndex == position) {

			holder.tv_playback_devicelist_item.setChecked(true);
		} else {

			holder.tv_playback_devicelist_item.setChecked(false);
		}
		return convertView;
	}

	/**
	 * Only stores the index; the checked row on screen moves after the list is redrawn, for
	 * example through notifyDataSetChanged.
	 */
	public void selectedItem(int index) {
		this.selectedIndex = index;
	}

	private static class ViewHolder {
		CheckedTextView tv_playback_devicelist_item;
	}
}
