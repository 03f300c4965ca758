/*
 * Shows the track list from Media in a ListView through an AudioAdapter, reusing the generic list
 * layout with its path bar and most toolbar icons hidden. Only the menu button does anything, and
 * it closes the screen. finish frees the adapter's cover bitmaps and clears Media.audioAdapter.
 */
package com.bridanor.filemanagerlib;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import arb.mhm.arbactivity.ArbBaseActivity;

public class AudioListActivity extends ArbBaseActivity {
//*****************************************************************************************
	private ListView listManager;
	private AudioAdapter adapter;
	//-----------------------------------------------------------------------------------------
	private final int menuID = 0;
	private final int listID = 7;
	private final int refreshID = 9;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.list);
		try {
			Global.addMes("AudioListActivity: " + Integer.toString(Media.rowCount));
			// Find Object:
			listManager = findViewById(R.id.listManager);
			// Create Adapter:
			adapter = new AudioAdapter(this);
			listManager.setAdapter(adapter);
			// Title:
			TextView tv;
			tv = findViewById(R.id.textTitle);
			tv.setText(R.string.arb_music_records);
			// Image Menu:
			ImageView ibMenu;
			ibMenu = findViewById(R.id.imageMenu);
			ibMenu.setTag(menuID);
			ibMenu.setOnClickListener(new main_click());
			ibMenu = findViewById(R.id.imageList);
			ibMenu.setTag(listID);
			ibMenu.setOnClickListener(new main_click());
			ibMenu.setVisibility(View.VISIBLE);
			ibMenu = findViewById(R.id.imageRefresh);
			ibMenu.setTag(refreshID);
			ibMenu.setOnClickListener(new main_click());

			// The list and refresh buttons got listeners above but are hidden here, along with the
			// other toolbar icons and the path bar.
			findViewById(R.id.imageList).setVisibility(View.GONE);
			findViewById(R.id.imageBox).setVisibility(View.GONE);
			findViewById(R.id.imageUp).setVisibility(View.GONE);
			findViewById(R.id.imageStor).setVisibility(View.GONE);
			findViewById(R.id.imageRefresh).setVisibility(View.GONE);
			findViewById(R.id.imageUp).setVisibility(View.GONE);

			findViewById(R.id.scrollPath).setVisibility(View.GONE);
		} catch (Exception e) {
			Global.addError("F005", e);
		}
	}
	//-----------------------------------------------------------------------------------------
	private class main_click implements View.OnClickListener {
		public void onClick(View v) {
			try {
				int id = (Integer) v.getTag();
				// Tags other than menuID fall through with no action.
				if (id == menuID) {
					finish();
				}
			} catch (Exception e) {
				Global.addError("F165", e);
			}
		}
	}
//-----------------------------------------------------------------------------------------
	@Override
	public void finish() {
		// adapter is null if onCreate failed before creating it. Freeing first stops the adapter's
		// loader pass and recycles its bitmaps, and only then is the static reference cleared.
		if (adapter != null) {
			adapter.freeBitmap();
		}
		Media.audioAdapter = null;
		super.finish();
	}
// ----------------------------------------------------------------------------------------
}
