/*
 * Drives a music player screen over the shared static Media state. onCreate gives each control an
 * integer tag and a click listener that dispatches on that tag. It also publishes this instance in
 * Media.audioActivity, then loads the record list from the intent extras and opens the chosen
 * file. stateMedia, stateRandom and startLogo are public refreshers that read Media to redraw the
 * buttons, times, seek bar and cover art. The seek bar maps its 0–99 progress to a share of the
 * track duration, and finish clears Media.audioActivity again.
 */
package com.bridanor.filemanagerlib;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import arb.mhm.arbactivity.ArbBaseActivity;
import arb.mhm.arbactivity.ArbCompatActivity;
import arb.mhm.arbstandard.ArbImage;

import java.io.File;

public class AudioActivity extends ArbBaseActivity implements View.OnTouchListener {
//-----------------------------------------------------------------------------------------
	private TextView textDetails;
	private TextView textAudio;
	private TextView textPosTime;
	private TextView textLenghtTime;
	private SeekBar seekBar;

	private ImageView imagePlay;
	private ImageView imageLast;
	private ImageView imageStop;
	private ImageView imageNext;
	private ImageView imageAudio;
	private ImageView imageFull;
	private ImageView imageRandom;
	private ImageView imageShare;

	/**
	 * Tag values stored on each control's view; play_clicker compares a view's tag against these
	 * to pick the action, so every value must stay distinct.
	 */
	private final int closeID = 0;
	private final int playID = 1;
	private final int lastID = 2;
	private final int stopID = 3;
	private final int nextID = 4;
	private final int audioID = 5;
	private final int fullID = 6;
	private final int randomID = 7;
	private final int shareID = 8;

//-----------------------------------------------------------------------------------------
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        this.setContentView(R.layout.audio);

        try {
			// Publishes this instance in the static Media.audioActivity field for as long as the
			// screen is open; finish sets it back to null.
			Media.audioActivity = this;
			TextView tv;
			// Title:
			tv = findViewById(R.id.textTitle);
			tv.setText(R.string.arb_media_player);
			tv.setOnLongClickListener(new ArbCompatActivity.show_mes_dialog());

			textDetails = findViewById(R.id.textDetails);
			textAudio = findViewById(R.id.textAudio);

			ImageView ib;
			ib = findViewById(R.id.imageMenu);
			ib.setImageResource(R.drawable.back);
			// The back arrow shares the play_clicker dispatcher; its closeID tag makes a click
			// finish the activity.
			ib.setTag(closeID);
			ib.setOnClickListener(new play_clicker());

			textPosTime = findViewById(R.id.textPosTime);
			textLenghtTime = findViewById(R.id.textLenghtTime);

			imagePlay = findViewById(R.id.imagePlay);
			imagePlay.setTag(playID);
			imagePlay.setOnClickListener(new play_clicker());

			imageLast = findViewById(R.id.imageLast);
			imageLast.setTag(lastID);
			imageLast.setOnClickListener(new play_clicker());

			imageStop = findViewById(R.id.imageStop);
			imageStop.setTag(stopID);
			imageStop.setOnClickListener(new play_clicker());

			imageNext = findViewById(R.id.imageNext);
			imageNext.setTag(nextID);
			imageNext.setOnClickListener(new play_clicker());

			imageAudio = findViewById(R.id.imageAudio);
			imageAudio.setTag(audioID);
			imageAudio.setOnClickListener(new play_clicker());
			// A long press on the cover opens the Setting screen, while a plain click on it
			// (audioID) does nothing.
			imageAudio.setOnLongClickListener(new play_long_clicker());

			imageFull = findViewById(R.id.imageFull);
			imageFull.setTag(fullID);
			imageFull.setOnClickListener(new play_clicker());

			imageRandom = findViewById(R.id.imageRandom);
			imageRandom.setTag(randomID);
			imageRandom.setOnClickListener(new play_clicker());
			imageRandom.setVisibility(View.VISIBLE);

			imageShare = findViewById(R.id.imageShare);
			imageShare.setTag(shareID);
			imageShare.setOnClickListener(new play_clicker());
			imageShare.setVisibility(View.VISIBLE);

			seekBar = findViewById(R.id.seekBar);
			// Progress runs 0 to 99 and is read as a percentage of the track; onTouch and
			// stateMedia both scale by 100.
			seekBar.setMax(99);
			seekBar.setOnTouchListener(this);

			// Shows the random button pressed or unpressed to match Media.isRandomPlay before any
			// click happens.
			stateRandom();

			permissionREAD_PHONE_STATE();
        } catch (Exception e) {
			addError("F050", e);
        }

        try {
			// getExtras() must be non-null, and a missing key yields null, so an absent path or
			// file makes the equals check below throw and sends control to the catch block.
			String file = getIntent().getExtras().getString("file");
			String path = getIntent().getExtras().getString("path");
			String rows = getIntent().getExtras().getString("rows");
			Media.create(this);
			// Records are fetched and the file opened only when both path and file are non-empty;
			// otherwise nothing is loaded here.
			if ((!path.equals("")) && (!file.equals(""))) {
				Media.getRecord(this, path, file, rows);
				Global.addMes("AudioActivity00: " + Integer.toString(Media.rowCount));
				Media.openFile(this, true, true);
				Global.addMes("AudioActivity01: " + Integer.toString(Media.rowCount));
			}

			Global.addMes("AudioActivity10: " + Integer.toString(Media.rowCount));
		} catch (Exception ignored) {
			// Any failure while reading the extras or opening the file still redraws the controls
			// and the cover from the current Media state.
			stateMedia();
			startLogo();
		}
	}
//------------------------------------------------------------------------------------------	
    public void shareFile(){
    	try {
    		// A null record means there is no current track, and sharing is skipped without a
    		// message.
    		AppClass.RecordFile rf = Media.getCurrentRecord();
    		if(rf == null){
    			return;
    		}
    		AppFile.shareFile(this, rf.file, rf.type);
    	} catch (Exception e) {
    		Global.addError("F014", e);
    	}
    }
// ----------------------------------------------------------------------------------------
	private class play_clicker implements android.view.View.OnClickListener {
		public void onClick(View v) {
			try {
				// Every control's tag was set to one of the ID constants in onCreate; a tag of any
				// other type would throw here and be logged as F032.
				int id = (Integer) v.getTag();
				if (id == closeID) {
					finish();
					return;
				}
				if (id == playID) {
					Media.startPlay(AudioActivity.this);
					return;
				}
				if (id == stopID) {
					Media.stopPlay(AudioActivity.this);
					return;
				}
				if (id == lastID) {
					Media.lastPlay(AudioActivity.this);
					return;
				}
				if (id == nextID) {
					Media.nextPlay(AudioActivity.this);
					return;
				}
				if (id == shareID) {
					shareFile();
					return;
				}
				if (id == fullID) {
					// The full-list button opens AudioListActivity over this screen; picking a
					// different row there opens that file and finishes the list.
					Global.addMes("AudioActivity11: " + Integer.toString(Media.rowCount));
					Intent in;
					in = new Intent(AudioActivity.this, AudioListActivity.class);
					startActivity(in);
					return;
				}
				if (id == audioID) {
					return;
				}
				if (id == randomID) {
					// Turning random on jumps to a randomly chosen track and starts it at once;
					// turning it off only redraws the icon and leaves playback as it is.
					Media.isRandomPlay = !Media.isRandomPlay;
					stateRandom();
					if (Media.isRandomPlay) {
						showMes(R.string.arb_random_Play);
						Media.nextRandom();
						Media.startPlay(AudioActivity.this);
					}
					return;
				}
			} catch (Exception e) {
				addError("F032", e);
			}
		}
	}
//-------------------------------------------------------------------------------------------------
	private class play_long_clicker implements android.view.View.OnLongClickListener {
		public boolean onLongClick(View v) {
			try {
				Intent in = new Intent(AudioActivity.this, Setting.class);
				startActivity(in);
			} catch (Exception e) {
				addError("F032", e);
			}
			return true;
		}
	}
//-----------------------------------------------------------------------------------------------
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request code 1 with RESULT_OK is handled; the path of the returned URI is treated
		// as a file path and loaded only when that file exists.
		if (requestCode == 1 && resultCode == RESULT_OK) {
			try {
				String fileName = data.getData().getPath();
				File aFile = new File(fileName);
				if (aFile.exists()) {
					Bitmap bi = ArbImage.loadBitmap(fileName);
					setImageAlbum(bi);
				}
			} catch (Exception e) {
				addError("F032", e);
			}
		}
	}
//-----------------------------------------------------------------------------------------
	public void setImageAlbum(Bitmap bitmap) throws Exception {
	}
//-----------------------------------------------------------------------------------------
    @Override
    public boolean onTouch(View v, MotionEvent event) {
    	try {
            // Seeking applies only while the track is actually playing; when paused or stopped, a
            // touch just moves the bar.
            if ((Media.statePlayer == AppClass.StatePlayer.Play) && (Media.isPlaying())) {
                SeekBar skbProgress = (SeekBar) v;
                // The duration is split into 100 steps first; for example, a duration of 240000 at
                // progress 30 seeks to 2400 * 30 = 72000.
                Media.seekTo(Media.getDuration() / 100 * skbProgress.getProgress());
            }
		} catch (Exception e) {
			addError("F037", e);
		}
        // Returning false lets the SeekBar handle the touch itself, so the thumb still follows the
        // finger.
        return false;
    }
//-------------------------------------------------------------------------------------------------
	public void stateMedia() {
		try {
			// Play shows the pause icon; any other state shows the play icon.
			if (Media.statePlayer == AppClass.StatePlayer.Play) {
				imagePlay.setImageResource(R.drawable.button_pause);
			} else {
				imagePlay.setImageResource(R.drawable.button_play);
			}

			imageLast.setEnabled(Media.isEnableLast());
			imageNext.setEnabled(Media.isEnableNext());

			if ((Media.statePlayer == AppClass.StatePlayer.Play) || (Media.statePlayer == AppClass.StatePlayer.Pause)) {
				textAudio.setText(Media.getTitle());
				textPosTime.setText(Media.getCurrentText());
				textLenghtTime.setText(Media.getDurationText());
				// Position as a fraction of duration, scaled to the bar's 0–99 range; for example,
				// 30000 of 120000 gives 0.25, so progress is 25.
				float pos = ((float) Media.getCurrentPosition()) / Media.getDuration();
				int posInt = (int) (pos * 100);
				seekBar.setProgress(posInt);
				stateRandom();
			} else {
				textAudio.setText(Media.getTitle());
				textPosTime.setText("00:00");
				textLenghtTime.setText("00:00");
				seekBar.setProgress(0);
				seekBar.setSecondaryProgress(0);
			}
		} catch (Exception e) {
			addError("F032", e);
		}
	}
//------------------------------------------------------------------------------------------
	public void stateRandom(){
		try {
			if(Media.isRandomPlay){
				imageRandom.setImageResource(R.drawable.random_pressed);
			}else{
				imageRandom.setImageResource(R.drawable.random_default);
			}
		} catch (Exception e) {
			addError("F032", e);
		}
	}
//-----------------------------------------------------------------------------------------
	public void startLogo() {
		try {
				// Cover art and detail text come from the current file; when none are found, the
				// text is cleared and the default audio icon is shown.
				AppClass.MediaDetails mediaDetails = AppFile.getImageMusic(Media.getFileCurrent());
				if (mediaDetails != null) {
					textDetails.setText(mediaDetails.getDetails());
					imageAudio.setImageBitmap(mediaDetails.bmp);
				} else {
					textDetails.setText("");
					imageAudio.setImageResource(R.drawable.audio);
				}
		} catch (Exception e) {
        	addError("F032", e);
        }
	}
// ----------------------------------------------------------------------------------------

    @Override
    public void finish() {
        // Drops the static reference before finishing, so Media no longer points at this closed
        // activity.
        Media.audioActivity = null;
        super.finish();
    }
//**************************************************************************************************
}
