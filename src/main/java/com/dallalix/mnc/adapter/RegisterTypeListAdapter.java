/*
 * Lists the register types from the register_type_list string array resource, each row with an
 * indicator image, and marks the row chosen through selectedItem as selected. The array is loaded
 * once in the constructor, so the row count and labels stay fixed for the adapter's lifetime.
 */
package com.dallalix.mnc.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dallalix.mnc.main.R;

public class RegisterTypeListAdapter extends BaseAdapter {
    private String[] registerType;
    private Context context;
    /**
     * -1, the starting value, selects no row, since no position is negative.
     */
    private int selectedIndex = -1;

    public RegisterTypeListAdapter(Context context) {
        this.context = context;
        registerType = context.getResources().getStringArray(R.array.register_type_list);
    }

    @Override
    public int getCount() {
        return registerType.length;
    }

    @Override
    public Object getItem(int position) {
        return registerType[position];
    }

    @Override
    public long getItemId(int id) {
        return id;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.devicemanage_register_type_item, null);
            holder = new ViewHolder();
            holder.tv_register_type = (TextView) convertView.findViewById(R.id.tv_devicemanage_register_type);
            holder.iv_register_type = (ImageView) convertView.findViewById(R.id.iv_devicemanage_register_type);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.tv_register_type.setText(registerType[position]);
        // Selected state is set on every row because a recycled view keeps the state of the row it
        // showed before.
        if (selectedIndex == position) {
            holder.iv_register_type.setSelected(true);
        } else {
            holder.iv_register_type.setSelected(false);
        }
        return convertView;
    }

    /**
     * Only stores the index; visible rows change only once the list is redrawn, for example after
     * notifyDataSetChanged.
     */
    public void selectedItem(int index) {
        this.selectedIndex = index;
    }

    private static class ViewHolder {
        TextView tv_register_type;
        ImageView iv_register_type;
    }
}
