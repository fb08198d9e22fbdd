/*
 * Shows devices as checkable rows and tracks which rows are checked in a map keyed by list
 * position. The constructor clears every entry through initSelectedItem, and initSelectAllItem
 * rebuilds the map with the first entries checked. getView reads the map each time a row is drawn,
 * so a caller changes checks by editing selectedMap or calling an init method, then refreshing the
 * list.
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

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DeviceListAdapter extends BaseAdapter {

    /**
     * Public so callers can toggle entries directly; keys are row positions, not devices, so an
     * entry follows the index rather than the device at it.
     */
    public Map<Integer, Boolean> selectedMap;
    private Context mContext;
    private List<DeviceInfo> mDeviceInfolist;

    public DeviceListAdapter(Context context, List<DeviceInfo> list) {
        mContext = context;
        mDeviceInfolist = list;
        initSelectedItem();

    }

    public void initSelectedItem() {
        selectedMap = new HashMap<Integer, Boolean>();
        for (int i = 0; i < mDeviceInfolist.size(); i++) {
            selectedMap.put(i, false);
        }
    }

    // Selects at most the first 36 devices
    public void initSelectAllItem() {
        selectedMap = new HashMap<Integer, Boolean>();
        int index = 0;
        for (int i = 0; i < mDeviceInfolist.size(); i++) {
            // index counts rows marked so far: with 40 devices, rows 0 to 35 get true as index
            // climbs to 36, and rows 36 to 39 get false.
            if (index > 35) {
                selectedMap.put(i, false);
            } else {
                selectedMap.put(i, true);
                index++;
            }

        }
    }

    @Override
    public int getCount() {

        return mDeviceInfolist.size();
    }

    @Override
    public DeviceInfo getItem(int position) {

        return mDeviceInfolist.get(position);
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
            holder.tv_devicelist_item = (CheckedTextView) convertView.findViewById(R.id.tv_devicelist_item);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        if (mDeviceInfolist != null) {
            if (mDeviceInfolist.get(position) != null) {
                holder.tv_devicelist_item.setText(mDeviceInfolist
                        .get(position).getDeviceName() + "");
            }
        }
        if (selectedMap != null) {
            // A position with no entry, such as a row added after the map was built, is drawn
            // unchecked; the state is set on every row because a recycled view keeps the previous
            // row's check.
            if (selectedMap.get(position) == null) {
                holder.tv_devicelist_item.setChecked(false);
            } else {
                holder.tv_devicelist_item.setChecked(selectedMap.get(position));
            }

        }
        return convertView;
    }

    private static class ViewHolder {
        CheckedTextView tv_devicelist_item;
    }
}
