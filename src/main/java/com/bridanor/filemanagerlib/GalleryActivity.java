/*
 * Pages through a set of files in a ViewPager, using the file, path, rows and rowCount extras from
 * the launching intent. The AwFragmentAdapter is built on the UI thread, or, when rowCount is
 * above 500, on a background thread behind a progress dialog, with the pager updated back on the
 * UI thread. Either way the pager then moves to adapter.indexShow unless it is -1. The share icon
 * shares the file and type of the row at the pager's current position.
 */
package com.bridanor.filemanagerlib;

import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.PagerTabStrip;
import androidx.viewpager.widget.ViewPager;

import arb.mhm.arbactivity.ArbBaseActivity;

public class GalleryActivity extends ArbBaseActivity {
    private ImageView imageShare;
    private ViewPager pager;
    /**
     * Assigned by reload or by the background thread, then read by the UI-thread runnable and by
     * the share click.
     */
    private AwFragmentAdapter adapter;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gallery);
        try {
            // A missing extras bundle throws here; the catch logs F026 and clears
            // Setting.isImageBrowser.
            Bundle bundle = getIntent().getExtras();
            String file = bundle.getString("file");
            String path = bundle.getString("path");
            String rows = bundle.getString("rows");
            int rowCount = bundle.getInt("rowCount");
            Global.addMes("GalleryActivity rowCount = " + Integer.toString(rowCount));

            pager = findViewById(R.id.pager);
            PagerTabStrip strip = findViewById(R.id.pager_tab_strip);
            strip.setBackgroundColor(Color.BLACK);

            imageShare=findViewById(R.id.imageShare);
            imageShare.setOnClickListener(new share_click());

            // Above 500 rows the adapter is built off the UI thread so the activity stays
            // responsive while loading.
            if (rowCount > 500) {
                reloadThread(path, file, rows);
            } else {
                reload(path, file, rows);
            }
        }catch (Exception ex){
            Global.addError("F026", ex);
            Setting.isImageBrowser=false;
        }
    }

    public void reload(final String path, final String file, final String rows) {
        try {
            FragmentManager fm = getSupportFragmentManager();
            adapter = new AwFragmentAdapter(fm, path, file, rows);
            pager.setAdapter(adapter);
            // An indexShow of -1 skips repositioning, so the pager stays on its first page.
            if (adapter.indexShow != -1) pager.setCurrentItem(adapter.indexShow); //set screen show file
        } catch (Exception ex) {
            Global.addError("F172", ex);
        }
    }

    public void reloadThread(final String path, final String file, final String rows) {
        try {
            final ProgressDialog dialog = ProgressDialog.show(this, "", getString(R.string.arb_meg_loading_please_wait), true);
            Thread thread = new Thread() {
                @Override
                public void run() {
                    try {
                        // Only the adapter is constructed on this thread; setAdapter and
                        // setCurrentItem are posted to the UI thread.
                        FragmentManager fm = getSupportFragmentManager();
                        adapter = new AwFragmentAdapter(fm, path, file, rows);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    pager.setAdapter(adapter);
                                    if (adapter.indexShow != -1)
                                        pager.setCurrentItem(adapter.indexShow); //set screen show file
                                } catch (Exception ex) {
                                    Global.addError("F174", ex);
                                }
                            }
                        });
                    } catch (Exception ex) {
                        Global.addError("F042", ex);
                    } finally {
                        // Cancels the progress dialog whether construction succeeded or threw,
                        // which may happen before the posted runnable runs.
                        dialog.cancel();
                    }
                }
            };
            thread.start();
        } catch (Exception ex) {
            Global.addError("F173", ex);
        }
    }

    private class share_click implements android.view.View.OnClickListener {
        public void onClick(View v) {
            try {
                // The pager position indexes adapter.rows directly, so the page order must match
                // the order of rows.
                int index=pager.getCurrentItem();
                if(index!=-1)
                AppFile.shareFile(GalleryActivity.this, adapter.rows[index].file, adapter.rows[index].type);
            }catch (Exception ex){
                Global.addError("F171", ex);
            }
        }
    }
}
