/*
 * Pages through picture files with a FragmentPagerAdapter. The constructor asks AppRecord for the
 * Pictures-filtered records for pathRoot and fileShow, and keeps the list, its count and the start
 * index. getItem builds an AwFragment for each requested position, passing that record's file path
 * as an argument.
 */
package com.bridanor.filemanagerlib;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

public class AwFragmentAdapter extends FragmentPagerAdapter {
	//**************************************************************************************************************
	public AppClass.RecordFile[] rows;
	public int rowCount = 0;
	public int rowPos = 0;
	/**
	 * Stays -1 when no records are returned; otherwise it holds the index AppRecord gives for the
	 * file to show first.
	 */
	public int indexShow = -1;
	//**************************************************************************************************************
	public AwFragmentAdapter(FragmentManager fm, String pathRoot, String fileShow, String rowsStr) {
		super(fm);
		try {
			getRecord(pathRoot, fileShow, rowsStr);
		} catch (Exception e) {
			Global.addError("F029", e);
		}
	}
	//**************************************************************************************************************
	private void getRecord(String pathRoot, String fileShow, String rowsStr) {
		try {
			AppRecord appRecord = new AppRecord();
			rows = appRecord.getRecord(Global.act, pathRoot, fileShow, rowsStr, AppClass.TypeFiltra.Pictures);
			// When the result is null the count stays 0, so the pager shows no pages.
			if (rows == null) {
				Global.addMes("getRecord: null");
				return;
			}
			rowCount = appRecord.rowCount;
			indexShow = appRecord.indexShow;
		} catch (Exception e) {
			Global.addError("F029", e);
		}
	}
	//**************************************************************************************************************
	@Override
	public Fragment getItem(int position) {
		try {
			// Records the last position requested; the pager may request neighbouring pages ahead
			// of time, so this need not be the page on screen.
			rowPos = position;
			AwFragment awFragment = new AwFragment();
			Bundle bu = new Bundle();
			bu.putString("file", rows[position].file);
			awFragment.setArguments(bu);
			return awFragment;
		} catch (Exception e) {
			Global.addError("F029", e);
		}
		return null;
	}
	//**************************************************************************************************************
	@Override
	public int getCount() {
		return rowCount;
	}
	//**************************************************************************************************************
	@Override
	public CharSequence getPageTitle(int position) {
		try {
			// Page titles use each record's display name; an error yields an empty title.
			return rows[position].nameShow;
		} catch (Exception e) {
			Global.addError("F029", e);
		}
		return "";
	}
	//**************************************************************************************************************
}
