/*
 * Feeds a ListView with one row per string in the given array, each row showing that string in a
 * title TextView, and reuses the cached TextView when a row view is recycled.
 */
package com.dallalix.mnc.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dallalix.mnc.main.R;

public class AboutListAdapter extends BaseAdapter {

    private Context mContext;
    private String[] mAboutList;

    public AboutListAdapter(Context context, String[] aboutlist) {
        mContext = context;
        mAboutList = aboutlist;
    }

    @Override
    public int getCount() {

        // The array must not be null; its length is the row count, so an empty array gives an
        // empty list.
        return mAboutList.length;
    }

    @Override
    public Object getItem(int position) {

        return mAboutList[position];
    }

    @Override
    public long getItemId(int id) {

        return id;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        // A null convertView means there is no row to recycle, so the layout is inflated and its
        // TextView is cached in the view's tag; otherwise the cached holder is read back.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.about_item, null);
            holder = new ViewHolder();
            holder.tv_about_item_title = (TextView) convertView.findViewById(R.id.tv_about_list_item_title);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.tv_about_item_title.setText(mAboutList[position]);
        return convertView;
    }

    private static class ViewHolder {
        TextView tv_about_item_title;
    }
}
