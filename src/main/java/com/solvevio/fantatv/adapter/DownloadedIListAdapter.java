/*
 * Adapts a list of downloaded items to a ListView using the platform's one-line row layout,
 * showing each item's file name. Rows are recycled through convertView, and each row's id is just
 * its position.
 */
package com.solvevio.fantatv.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solvevio.fantatv.model.DownloadedItem;

import java.util.ArrayList;

/**
 * Shows each downloaded file's name. It reads the caller's list, so notifyDataSetChanged after a
 * removal is enough.
 */
public class DownloadedIListAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<DownloadedItem> downloadedItems;

    public DownloadedIListAdapter(Context context, ArrayList<DownloadedItem> downloadedItems) {
        this.context = context;
        this.downloadedItems = downloadedItems;
    }

    @Override
    public int getCount() {
        return downloadedItems.size();
    }

    @Override
    public Object getItem(int position) {
        return downloadedItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the row index, so it shifts when an earlier item is removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only a new row is inflated. A recycled convertView already has text1 and only gets its
        // text replaced.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false);
        }
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(downloadedItems.get(position).getFileName());
        return convertView;
    }
}
