/*
 * Lists saved device servers, each with an alias, an address line and a delete button, and handles
 * deletion in place. One row is highlighted by selectedIndex, set through setSelectedItem, while
 * the app-wide selection index is kept in Utils. Deleting a row keeps both indexes in step, then
 * writes the shortened list back through DeviceServerManage and redraws. The list passed in is
 * modified directly, so the caller's list shrinks as well.
 */
package com.dallalix.mnc.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dallalix.mnc.entity.DeviceServer;
import com.dallalix.mnc.entity.DeviceServerManage;
import com.dallalix.mnc.main.MainActivity;
import com.dallalix.mnc.main.R;
import com.dallalix.mnc.utils.Utils;

import java.util.List;

public class DeviceManageListAdapter extends BaseAdapter {
    private List<DeviceServer> deviceServerList;
    /**
     * -1 means no row is highlighted; it changes only through setSelectedItem.
     */
    private int selectedIndex = -1;
    private Context context;
    private DeviceServerManage deviceservermanage;

    private SharedPreferences preference;
    private MainActivity mainActivity;

    public DeviceManageListAdapter(Context context, DeviceServerManage deviceservermanage, List<DeviceServer> list) {
        this.context = context;
        this.deviceServerList = list;
        this.deviceservermanage = deviceservermanage;

        // The context must be a MainActivity or this cast throws ClassCastException; the adapter
        // uses it for the login flag, toasts and the user preferences holding the current alias.
        mainActivity = (MainActivity) context;
        preference = mainActivity.mUserInfoPreference;
    }

    @Override
    public int getCount() {
        return deviceServerList.size();
    }

    @Override
    public Object getItem(int position) {
        return deviceServerList.get(position);
    }

    @Override
    public long getItemId(int id) {
        return id;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.devicemanage_device_item, null);
            holder = new ViewHolder();
            holder.iv_devicemanage_icon = (ImageView) convertView.findViewById(R.id.iv_devicemanage_device_icon);
            holder.tv_devicemanage_alias_name = (TextView) convertView.findViewById(R.id.tv_devicemanage_device_alias_name);
            holder.tv_devicemanage_device_info = (TextView) convertView.findViewById(R.id.tv_devicemanage_device_info);
            holder.iv_devicemanage_delete = (ImageView) convertView.findViewById(R.id.iv_deviceserver_item_delete);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Set on every row because a recycled view carries the selected state of the row it last
        // showed.
        if (selectedIndex == position) {
            holder.iv_devicemanage_icon.setSelected(true);
        } else {
            holder.iv_devicemanage_icon.setSelected(false);
        }
        holder.tv_devicemanage_alias_name.setText(deviceServerList.get(position).getDeviceAliasName());

        // The info line depends on register type: the IP for "0", the DDNS URL for "1", hidden for
        // "2"; each branch sets visibility because the view may come from a row of another type.
        if (deviceServerList.get(position).getRegisterType().equals("0")) {
            holder.tv_devicemanage_device_info.setVisibility(View.VISIBLE);
            holder.tv_devicemanage_device_info.setText("IP:"+deviceServerList.get(position).getIpAddress());
        }else if (deviceServerList.get(position).getRegisterType().equals("1")){
            holder.tv_devicemanage_device_info.setVisibility(View.VISIBLE);
            holder.tv_devicemanage_device_info.setText("URL:"+deviceServerList.get(position).getDdnsUrl());
        }else if (deviceServerList.get(position).getRegisterType().equals("2")) {
            holder.tv_devicemanage_device_info.setVisibility(View.GONE);
        }

        // A new listener is attached on each bind so that the captured position always names the
        // row this recycled view currently shows.
        holder.iv_devicemanage_delete.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String aliasName = preference.getString("aliasname", "");
                String selectAliasName = deviceServerList.get(position).getDeviceAliasName();
                // The device currently logged in to cannot be deleted
                if (!(aliasName.equalsIgnoreCase("") ) && aliasName.equalsIgnoreCase(selectAliasName)) {
                    if(mainActivity.isLogin){
                        mainActivity.showToastInfo(R.string.no_delete_current_nvr);
                        return;
                    }
                }
                // Keeps the shared selection on the same device after removal: deleting the
                // selected row clears it to -1, and deleting a row above it shifts it down, so
                // with 3 selected, deleting row 1 gives 2; deleting a row below leaves it as is.
                if (position == Utils.getDeviceManageSelectIndex()) {
                    Utils.setDeviceManageSelectIndex(-1);
                    setSelectedItem(-1);
                } else if (position < Utils.getDeviceManageSelectIndex()) {
                    Utils.setDeviceManageSelectIndex(Utils.getDeviceManageSelectIndex() - 1);
                    setSelectedItem(Utils.getDeviceManageSelectIndex());
                }
                // The row is removed only after the index update, so the comparisons above use
                // positions from before the shift; the list is then saved and the ListView
                // redrawn.
                deviceServerList.remove(position);
                deviceservermanage.saveDeviceServerList(deviceServerList);
                notifyDataSetChanged();
            }
        });


        return convertView;
    }

    public void setSelectedItem(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    private static class ViewHolder {
        ImageView iv_devicemanage_icon;
        TextView tv_devicemanage_alias_name;
        TextView tv_devicemanage_device_info;
        ImageView iv_devicemanage_delete;
    }
}
