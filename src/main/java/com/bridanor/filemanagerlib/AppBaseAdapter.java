package com.bridanor.filemanagerlib;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * Base of the list adapters. rowCount is the number of list rows (grid rows in BoxAdapter) and
 * countRowAll the number of records. getView is written by each subclass that is shown.
 */
public class AppBaseAdapter extends BaseAdapter {

    public int rowCount = 0;
    public int countRowAll = 0;

    @Override
    public int getCount() {
        return rowCount;
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return convertView;
    }
}
