/*
 * Single-column list form of AppAdapter. startSetting turns off the box layout and sets one
 * column. getView inflates box_list rows and keeps their child views in a BoxView tag, aligns text
 * by isRight, and fills each row through setViewInfo.
 */
package com.bridanor.filemanagerlib;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class ListAdapter extends AppAdapter {
	
	public ListAdapter(ListActivity act, String path)
	{
		super(act, path);
	}

	@Override
	public void startSetting() {

		super.startSetting();

		isBoxShow = false;
		columnCount = 1;
	}

	@Override
	public void reload()
	{
		super.reload();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		try {
			LayoutInflater inflater = act.getLayoutInflater();

			AppClass.BoxView boxView;
			// A null convertView means a fresh row, so the child views are looked up once and
			// cached; a recycled row reuses its cached BoxView.
			if (convertView == null) {

				boxView = new AppClass.BoxView();

				convertView = inflater.inflate(R.layout.box_list, null);

				boxView.layoutBox = convertView.findViewById(R.id.layoutBox);
				boxView.textName = convertView.findViewById(R.id.textName);
				boxView.textDetails = convertView.findViewById(R.id.textDetails);
				boxView.imageView = convertView.findViewById(R.id.imageView);
				boxView.imageSelect = convertView.findViewById(R.id.imageSelect);

				boxView.layoutBox.setTag(position);
				boxView.layoutBox.setOnClickListener(new row_click());
				boxView.layoutBox.setOnLongClickListener(new row_long_click());

				if (isRight)
				{
					boxView.textName.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
					boxView.textDetails.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
				}
				else
				{
					boxView.textName.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
					boxView.textDetails.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
				}


				convertView.setTag(boxView);
			} else {

				boxView = (AppClass.BoxView) convertView.getTag();
			}

			// Runs for both new and recycled rows, so every row shows the current data for its
			// position.
			setViewInfo(boxView, row[position], position);
		} catch (Exception es) {
			Global.addError("F006", es);
		}

		// On error the view is returned as it is, which may be null for a fresh row.
		return convertView;
	}
}
