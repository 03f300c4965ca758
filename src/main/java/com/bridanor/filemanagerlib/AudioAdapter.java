/*
 * Feeds the track list screen from the shared static Media rows. reload sizes the per-row flags
 * and the count from Media.rowCount, and getView binds each row's name, details and icon.
 * row_click either opens a different track or resumes the current one. Cover art loads lazily:
 * getView flags rows that lack a bitmap, and one background thread fills in bitmaps and details
 * and posts list refreshes to the UI thread. freeBitmap ends that pass through a generation
 * counter before recycling the bitmaps. The constructor registers the adapter in
 * Media.audioAdapter.
 */
package com.bridanor.filemanagerlib;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import arb.mhm.arbactivity.ArbBaseActivity;
import arb.mhm.arbstandard.ArbInfo;

public class AudioAdapter extends AppBaseAdapter {
//*****************************************************************************************
    public boolean isRight = true;
	public ArbBaseActivity act;

    public AudioAdapter(ArbBaseActivity act_) {
      try {
    	  act = act_;
    	  // Right alignment of the row text follows ArbInfo.isAutoArabic for the owning activity.
    	  isRight = ArbInfo.isAutoArabic(act_);
          reload();
          // Registration happens last, so an exception from the calls above leaves
          // Media.audioAdapter unchanged.
          Media.audioAdapter = this;
      } catch(Exception e) {
    	  Global.addError("F004", e);
      }
    }

    public void reload() {
        try{
        	Global.addMes("AudioAdapter: " + Integer.toString(Media.rowCount));
            // One flag per Media row marks the rows queued for cover loading; a new array starts
            // with every flag cleared.
            loadImage = new boolean[Media.rowCount];
            for(int i = 0; i < loadImage.length; i++) {
                loadImage[i] = false;
            }

            rowCount = Media.rowCount;
    	} catch (Exception e) {
    		Global.addError("F111", e);
        }

    }

    public int getCount() {
      return rowCount;
    }

    public Object getItem(int position) {
      // Items are identified by position alone; row data is read straight from Media.rows in
      // getView.
      return position;
    }

    public long getItemId(int position) {
      return position;
    }
    
    public void refresh() {
    	notifyDataSetChanged();
    }
    
    public View getView(int position, View convertView, ViewGroup parent) {
    	try {
      		LayoutInflater inflater = act.getLayoutInflater();
        	BoxView boxView;
        	
        	// A new row view is inflated and its children are cached in a BoxView stored as its
        	// tag; recycled views reuse that holder without further lookups.
        	if (convertView == null) {
    			convertView = inflater.inflate(R.layout.box_list, null);
    			boxView = new BoxView();
    			boxView.layoutBox = convertView.findViewById(R.id.layoutBox);
    			boxView.textName = convertView.findViewById(R.id.textName);
    			boxView.textDetails = convertView.findViewById(R.id.textDetails);
    			boxView.imageView = convertView.findViewById(R.id.imageView);
    			boxView.imageSelect = convertView.findViewById(R.id.imageSelect);
    			
    			convertView.setTag(boxView);
    			
    			boxView.layoutBox.setTag(position);
    			boxView.layoutBox.setOnClickListener(new row_click());
    			if (isRight) {
    				boxView.textName.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
    				boxView.textDetails.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
    			} else {
    				boxView.textName.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
    				boxView.textDetails.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
    			}
    		} else {
    			boxView = (BoxView) convertView.getTag();
    		}
    			
			// A null row leaves the view as it was and returns it unbound.
			if(Media.rows[position] != null){
				boxView.textName.setText(Media.rows[position].nameShow);
				boxView.textDetails.setText(Media.rows[position].details);

				// The row at Media.indexShow is the current track; it shows ico_run while paused
				// and ico_pause in any other state.
				if (Media.indexShow == position) {
					if (Media.statePlayer == AppClass.StatePlayer.Pause) {
						boxView.imageView.setImageResource(R.drawable.ico_run);
					} else {
						boxView.imageView.setImageResource(R.drawable.ico_pause);
					}
				} else if (Media.rows[position].bmp == null) {
					boxView.imageView.setImageResource(R.drawable.audio);

					loadImage(position);
				} else {
					try {
						// freeBitmap recycles bitmaps, and a recycled bitmap cannot be drawn, so
						// such a row falls back to the default icon.
						if(Media.rows[position].bmp.isRecycled()) {
							boxView.imageView.setImageResource(R.drawable.audio);
						} else {
							boxView.imageView.setImageBitmap(Media.rows[position].bmp);
						}
					} catch (Exception e) {
						Global.addError("F006", e);
					}
				}

				boxView.imageSelect.setVisibility(View.GONE);

				// The tag and listener are set again on every bind because a recycled view may
				// still carry another position's tag.
				boxView.layoutBox.setTag(position);
				boxView.layoutBox.setOnClickListener(new row_click());
			}
    	} catch (Exception e) {
    		Global.addError("F006", e);
        }
        return convertView;
	}

	public class row_click implements View.OnClickListener {
        public void onClick(View v) {
        	try {
                int id = (Integer) v.getTag();
                // A tag of -1 and a row with an empty type are both ignored.
                if (id == -1) {
					return;
				}
                if (Media.rows[id].type.equals("")) {
					return;
				}
            	// Picking another track makes it current, opens it and closes the list; picking
            	// the current track starts play and redraws the rows.
            	if (Media.indexShow != id) {
                	Media.indexShow = id;
                    Media.openFile(act, true, true);
            		act.finish();
            	} else {
                    Media.startPlay(act);
    			    refresh();
            	}
        	} catch(Exception e) {
        		Global.addError("F164", e);
        	}
        }
	}

	/**
	 * Holds the views of one list row.
 	 */
	public class BoxView {
		TextView textName;
		TextView textDetails;
		ImageView imageView;
		ImageView imageSelect;
		LinearLayout layoutBox;
	}
//**************************************************************************************************
    public int indexCreateBitmap = 0;
    /**
     * Generation number; the loader stops handling rows once freeBitmap moves it past the value
     * the thread captured at its start.
     */
    public int indexLoadImage = 0;
    public boolean[] loadImage;
    /**
     * Set while a loader thread runs, so loadImage does not start another; the thread clears it in
     * its finally block.
     */
    private boolean isRunLoadImage = false;

    public void loadImage(int index) {
        // Each row is queued once; later getView calls for the same row return here.
        if (loadImage[index]) {
            return;
        }
        loadImage[index] = true;
        if (!isRunLoadImage) {
            loadImageThread();
        }
    }
    
    private void loadImageThread() {
        final int holdLoad;
        isRunLoadImage = true;
        holdLoad = indexLoadImage;
        Thread td = new Thread() {
	        public void run() {
	            try {
	                try {
	                    // One pass scans all rows in index order and loads every flagged row while
	                    // the generation still matches. Each load posts notifyDataSetChanged to
	                    // the UI thread, since the list views may only be changed there.
	                    for (int i = 0; i < loadImage.length; i++) {
	                        if ((loadImage[i])&&(holdLoad == indexLoadImage)) {
                                AppClass.MediaDetails mediaDetails = AppFile.getImageMusic(Media.rows[i].file);
                                if(mediaDetails != null) {
                                    Media.rows[i].bmp = mediaDetails.bmp;
                                    Media.rows[i].details = mediaDetails.getDetails("  ");
                                }
                                if((Media.rows[i].bmp != null)||(Media.rows[i].drawable != null)) {
		                        	indexCreateBitmap++;
	                        	}

	                            act.runOnUiThread(new Runnable() {
	                                public void run() {
	                                    notifyDataSetChanged();
                                    }
	                            });
	                        }
	                    }
	                } catch (Exception e) {
	                	Global.addError("F081", e);
	                }
	                
	            } finally {
	                isRunLoadImage = false;
	            }
	        }
        };
        td.start();
    }
    
    public void freeBitmap() {
    	try {
    		// The generation is bumped first, so a running loader skips any rows it has not
    		// reached yet.
    		indexLoadImage += 1;
    		
    		Global.addMes("CreateBitmap: " + Integer.toString(indexCreateBitmap));
    		
            for(int i = 0;i < rowCount;i++) {
            	if(Media.rows[i] != null) {
                	// Each freed bitmap or drawable lowers the counter by one; bitmaps are
                	// recycled and then nulled, so getView shows the default icon for those rows.
                	if(Media.rows[i].bmp != null) {
                	    indexCreateBitmap--;
                        Media.rows[i].bmp.recycle();
                        Media.rows[i].bmp = null;
                	}
            	}
            }
            
            for(int i = 0;i < rowCount;i++) {
                if(Media.rows[i] != null) {
                    if(Media.rows[i].drawable != null) {
                        indexCreateBitmap--;
                        Media.rows[i].drawable = null;
                    }
                }
            }
            
            
            Global.addMes("FreeBitmap: " + Integer.toString(indexCreateBitmap));
        } catch (Exception e) {
        	Global.addError("F001", e);
        }
    } 
}

//**************************************************************************************************
