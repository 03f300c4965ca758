/*
 * Keeps one shared MediaPlayer, the current list of music records and a playback state as static
 * fields, so every screen and the notification see the same player. getRecord loads rows, rowCount
 * and indexShow. openFile prepares the record at indexShow, and startPlay either opens it or
 * toggles between play and pause. statePlayer decides what openFile, startPlay, pausePlay and
 * showNotification do. A polling thread started on play moves to the next track when one ends, and
 * refreshAll pushes each change to the activity, the notification and the adapter. Until create
 * has run, the player calls do nothing and the getters return 0.
 */
package com.bridanor.filemanagerlib;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;

import arb.mhm.arbstandard.ArbDateTime;

import java.util.Random;

public class Media {

	// Media player
	public static MediaPlayer mediaPlayer;
	/**
	 * Filled by getRecord and indexed by indexShow; the getters check for null, out-of-range and
	 * null entries before reading it.
	 */
	public static AppClass.RecordFile[] rows;
	/**
	 * Bounds for nextPlay, isEnableNext and nextRandom come from this count, not from rows.length.
	 */
	public static int rowCount = 0;
	public static int indexShow = 0;
	public static AppClass.StatePlayer statePlayer = AppClass.StatePlayer.None;
	public static boolean isRandomPlay = false;

	public static AudioActivity audioActivity;
	public static AudioAdapter audioAdapter;
	/**
	 * Lets only one polling thread run at a time; the thread clears it in its finally block on any
	 * exit.
	 */
	private static boolean isRunThread = false;

	/**
	 * Idempotent: an existing player is kept, so repeated calls from several screens share one
	 * instance.
	 */
	public static void create(Context context) {
		if (mediaPlayer == null) {
			mediaPlayer = new MediaPlayer();
		}
	}

	/**
	 * Polls every 500 ms and returns as soon as the player is idle or statePlayer leaves Play, so
	 * a pause ends the thread and the next startPlay starts a new one.
	 */
	public static void playerThread(Context context) {
		if (isRunThread)
			return;

		isRunThread = true;
		new Thread() {
			public void run() {
				try {
					while (mediaPlayer != null) {
						sleep(500);
						if (!mediaPlayer.isPlaying()) {

							return;
						}
						if (statePlayer != AppClass.StatePlayer.Play) {
							return;
						}

						// A zero duration and a zero position mean the player was reset or could
						// not load the track, so it is treated as ended. When startPlay runs
						// inside nextPlayAuto, its playerThread call returns at once because this
						// thread still holds isRunThread, so this same loop goes on polling the
						// new track.
						if (getDuration() == 0 && getCurrentPosition() == 0) {
							Global.addMes("nextPlayAuto: 00");
							Media.nextPlayAuto(context);
							// The pauses between the UI refreshes give the new track time to start
							// before the loop polls again.
							sleep(1500);
							stateMedia();
							sleep(1500);
							stateMedia();
							sleep(1500);
						} else if (getDuration() != 0 && (getDuration() < getCurrentPosition() + 1000)) {
							Global.addMes("nextPlayAuto: 01");
							Media.nextPlayAuto(context);
							sleep(1500);
							stateMedia();
							sleep(1500);
							stateMedia();
							sleep(1500);
						}
						stateMedia();
					}
				} catch (Exception e) {
					Global.addError("F059", e);
				} finally {
					isRunThread = false;
				}
			}
		}.start();
	}

	/**
	 * The path, file and rows text are saved before the query, so they persist even when it fails. A
	 * null result clears rows but keeps the previous rowCount and indexShow.
	 */
	public static void getRecord(Context context, String pathNow, String fileNow, String rowsNow) {
		try {
			Setting.setLastFileMedia1(fileNow);
			Setting.setLastPathMedia1(pathNow);
			Setting.setLastDataMedia1(rowsNow);

			AppRecord appRecord = new AppRecord();
			rows = appRecord.getRecord(context, pathNow, fileNow, rowsNow, AppClass.TypeFiltra.Music);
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

	/**
	 * reset must come before setDataSource, because setDataSource needs the idle state. prepare
	 * loads the file synchronously. A null rows or an out-of-range indexShow throws, and the
	 * exception is caught and logged.
	 */
	public static void open() throws Exception {
		try {
			if (mediaPlayer == null) return;
			mediaPlayer.reset();
			mediaPlayer.setDataSource(rows[indexShow].file);
			mediaPlayer.prepare();
			if (audioActivity != null) {
				audioActivity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						audioActivity.startLogo();
					}
				});
			}
		} catch (Exception e) {
			Global.addError("F091", e);
		}
	}

	/**
	 * Random mode may pick the current track again. In sequential mode, after the last track the
	 * index goes back to 0 and playback stops instead of looping.
	 */
	private static void nextPlayAuto(Context context) {
		try {
			if (isRandomPlay) {
				nextRandom();
				Media.openFile(context, true, true);
			} else {
				if (!nextPlay(context)) {
					indexShow = 0;
					Media.stopPlay(context);
				}
			}
		} catch (Exception e) {
			Global.addError("F096", e);
		}
	}

	/**
	 * nextInt(rowCount) gives 0 to rowCount-1; with rowCount 0 it throws, the error is logged and
	 * indexShow stays as it was. Setting the state to None makes the next openFile skip stopPlay.
	 */
	public static void nextRandom() {
		try {
			statePlayer = AppClass.StatePlayer.None;
			Random randomGenerator = new Random();
			indexShow = randomGenerator.nextInt(rowCount);
		} catch (Exception e) {
			Global.addError("F097", e);
		}
	}

	public static boolean isPlaying() {
		if (mediaPlayer == null) return false;
		return mediaPlayer.isPlaying();
	}

	public static void start() throws Exception {
		if (mediaPlayer == null) return;
		mediaPlayer.start();
	}

	public static void pause() throws Exception {
		if (mediaPlayer == null) return;
		mediaPlayer.pause();
	}

	public static void stop() throws Exception {
		try {
			if (mediaPlayer == null) return;
			mediaPlayer.stop();
		} catch (Exception e) {
			Global.addError("F012", e);
		}
	}

	public static void reset() throws Exception {
		try {
			if (mediaPlayer == null) return;
			mediaPlayer.reset();
		} catch (Exception e) {
			Global.addError("F067", e);
		}
	}

	public static int getCurrentPosition() throws Exception {
		if (mediaPlayer == null) return 0;
		return mediaPlayer.getCurrentPosition();
	}

	/**
	 * The position is in milliseconds, so 125400 becomes 125 seconds before formatting. When the
	 * duration is not positive the text is "00:00".
	 */
	public static String getCurrentText() throws Exception {
		try {
			float posMs = getCurrentPosition();
			if (getDuration() > 0) {
				return ArbDateTime.intToTime((int) (posMs / 1000));
			}
		} catch (Exception e) {
			Global.addError("F100", e);
		}
		return "00:00";
	}

	public static int getDuration() throws Exception {
		if (mediaPlayer == null) return 0;
		return mediaPlayer.getDuration();
	}

	/**
	 * Integer division drops the milliseconds, so 61999 ms is formatted as 61 seconds.
	 */
	public static String getDurationText() throws Exception {
		try {
			if (mediaPlayer == null) return "00:00";
			if (getDuration() > 0) {
				String duration = ArbDateTime.intToTime(getDuration() / 1000);
				if (duration.indexOf("443:") >= 0) {
					return "00:00";
				}
				return duration;
			}
		} catch (Exception e) {
			Global.addError("F098", e);
		}
		return "00:00";
	}

	public static void seekTo(int posMs) throws Exception {
		try {
			if (mediaPlayer == null) return;
			mediaPlayer.seekTo(posMs);
		} catch (Exception e) {
			Global.addError("F101", e);
		}
	}

	public static void refreshAdapter() {
		try {
			if (audioAdapter != null) {
				audioAdapter.refresh();
			}
		} catch (Exception e) {
			Global.addError("F099", e);
		}
	}

	/**
	 * Returns the display name of the current record, or the app label when there is none to show.
	 */
	public static String getTitle() {
		try {
			if (rows == null) {
				return "File Manager";
			}
			if (rows.length <= indexShow) {
				return "File Manager";
			}
			if (rows[indexShow] == null) {
				return "File Manager";
			}
			return rows[indexShow].nameShow;
		} catch (Exception e) {
			Global.addError("F092", e);
		}
		return "";
	}

	public static String getName() {
		try {
			if (rows == null) return "File Manager";
			if (rows.length <= indexShow) return "File Manager";

			if (rows[indexShow] == null) {
				return "File Manager";
			}

			return rows[indexShow].name;
		} catch (Exception e) {
			Global.addError("F093", e);
		}
		return "";
	}

	/**
	 * Tries three sources in order: the bitmap cached on the record, then artwork read from the
	 * file, then the bundled audio drawable.
	 */
	public static Bitmap getBmp(Context context) {
		try {
			if (rows == null) return null;
			if (rows.length <= indexShow) return null;

			if (rows[indexShow] != null && rows[indexShow].bmp != null) {
				return rows[indexShow].bmp;
			}

			AppClass.MediaDetails mediaDetails = getMediaDetails();
			if (mediaDetails != null && mediaDetails.bmp != null) {
				return mediaDetails.bmp;
			}
			return BitmapFactory.decodeResource(context.getResources(), R.drawable.audio);
		} catch (Exception e) {
			Global.addError("F102", e);
		}
		return null;
	}

	/**
	 * Reads the current file's artwork and tags on every call; nothing is cached here.
	 */
	public static AppClass.MediaDetails getMediaDetails() {
		try {
			if (rows == null) return null;
			if (rows.length <= indexShow) return null;

			if (rows[indexShow] == null) {
				return null;
			}

			AppClass.MediaDetails mediaDetails = AppFile.getImageMusic(rows[indexShow].file);
			if (mediaDetails != null) {
				return mediaDetails;
			}
		} catch (Exception e) {
			Global.addError("F095", e);
		}
		return null;
	}

	/**
	 * With no valid record it returns the app label instead of a path, so callers must not treat
	 * the result as a file.
	 */
	public static String getFileCurrent() {
		try {
			if (rows == null) {
				return "File Manager";
			}
			if (rows.length <= indexShow) {
				return "File Manager";
			}
			if (rows[indexShow] == null) {
				return "File Manager";
			}
			return rows[indexShow].file;
		} catch (Exception e) {
			Global.addError("F095", e);
		}
		return "File Manager";
	}

	public static AppClass.RecordFile getCurrentRecord () {
		try {
			if (rows == null) {
				return null;
			}
			if (rows.length <= indexShow) {
				return null;
			}
			if (rows[indexShow] == null) {
				return null;
			}
			return rows[indexShow];
		} catch (Exception e) {
			Global.addError("F095", e);
		}
		return null;
	}

	/**
	 * Any state other than None is stopped first, which resets the player; callers that change
	 * indexShow set None beforehand to skip that step. With isPlay true, startPlay finds the Open
	 * state and starts playback.
	 */
	public static void openFile(Context context, boolean isPlay, boolean isRefreshNotification) {
		try {
			if (statePlayer != AppClass.StatePlayer.None) {
				Media.stopPlay(context);
			}
			statePlayer = AppClass.StatePlayer.Open;
			Media.open();
			if (isPlay) {
				Media.startPlay(context);
			} else {
				if (isRefreshNotification) {
					Media.refreshAll(context, 1);
				}
			}

		} catch (Exception e) {
			Global.addError("F031", e);
		}
	}

	/**
	 * Uses the same 30 s threshold as lastPlay, which restarts the track rather than going back.
	 * E.g. index 0 at 45000 ms gives true.
	 */
	public static boolean isEnableLast() throws Exception {
		if (indexShow > 0 || getCurrentPosition() > (30 * 1000)) return true;
		return false;
	}

	public static boolean isEnableNext() throws Exception {
		if (indexShow < rowCount - 1) return true;
		return false;
	}

	public static boolean isEnablePlay() throws Exception {
		if (statePlayer == AppClass.StatePlayer.Play) return true;
		return false;
	}

	public static boolean isEnablePause() throws Exception {
		if (statePlayer == AppClass.StatePlayer.Pause) return true;
		return false;
	}

	public static boolean isEnableStop() throws Exception {
		if (statePlayer == AppClass.StatePlayer.Stop) return true;
		return false;
	}

	/**
	 * In None or Stop it reopens the track through openFile, which calls back here with state
	 * Open; otherwise it toggles play and pause. It returns false only when rows is null, and true
	 * even after a logged exception.
	 */
	public static boolean startPlay(Context context) {
		try {
			if (rows == null) {
				Global.addMes("startPlay rows = null");
				return false;
			}
			if (statePlayer == AppClass.StatePlayer.None
				|| statePlayer == AppClass.StatePlayer.Stop) {
				Media.openFile(context, true, true);
				return true;
			}

			if (!isPlaying()) {
				start();
				MediaReceiver.startMediaReceiver(context);
				statePlayer = AppClass.StatePlayer.Play;
				playerThread(context);
			} else {
				pause();
				statePlayer = AppClass.StatePlayer.Pause;
			}
			Media.refreshAll(context, 4);
		} catch (Exception e) {
			Global.addError("F052", e);
		}
		return true;
	}

	/**
	 * Returns true only when a playing track was actually paused.
	 */
	public static boolean pausePlay(Context context) {
		try {
			if (statePlayer == AppClass.StatePlayer.None
					|| statePlayer == AppClass.StatePlayer.Stop) {
				return false;
			}

			if (isPlaying()) {
				pause();
				statePlayer = AppClass.StatePlayer.Pause;
				Media.refreshAll(context, 2);
				return true;
			}

		} catch (Exception e) {
			Global.addError("F009", e);
			return false;
		}
		return  false;
	}

	/**
	 * Sets Stop before refreshAll, so showNotification returns early and stopNotification then
	 * removes the notification.
	 */
	public static void stopPlay(Context context) {
		try {
			statePlayer = AppClass.StatePlayer.Stop;
			stop();
			reset();
			Media.refreshAll(context, 3);
			Media.stopNotification(context);
		} catch (Exception e) {
			Global.addError("F034", e);
		}
	}

	public static void stateMedia() {
		if (audioActivity != null) {
			audioActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					audioActivity.stateMedia();
				}
			});
		}
	}

	/**
	 * typePlay goes to the notification only; the activity and adapter refresh the same way for
	 * every value.
	 */
	public static void refreshAll(Context context, int typePlay) {
		try {
			Media.stateMedia();
			Media.showNotification(context, typePlay);
			Media.refreshAdapter();
		} catch (Exception e) {
			Global.addError("F034", e);
		}
	}

	/**
	 * Past 30 s while playing it restarts the current track. Otherwise it opens the previous
	 * track, and at index 0 it does nothing.
	 */
	public static void lastPlay(Context context) {
		try {
			if (statePlayer == AppClass.StatePlayer.Play
				&& getCurrentPosition() > 30000) {
				mediaPlayer.seekTo(0);
			} else {
				if (indexShow > 0) {
					statePlayer = AppClass.StatePlayer.None;
					indexShow--;
					Media.openFile(context, true,true);
				}
			}
		} catch (Exception e) {
			Global.addError("F034", e);
		}
	}

	/**
	 * Returns false at the last index so that nextPlayAuto can stop playback.
	 */
	public static boolean nextPlay(Context context) {
		if (indexShow < rowCount - 1) {
			statePlayer = AppClass.StatePlayer.None;
			indexShow++;
			Media.openFile(context, true, true);
			return true;
		}
		return false;
	}

	/**
	 * No notification is shown for None or Stop, which keeps stopPlay from posting one again right
	 * after it is cancelled.
	 */
	public static void showNotification(Context context, int typePlay) {
		try {
			if (statePlayer == AppClass.StatePlayer.None
					|| statePlayer == AppClass.StatePlayer.Stop) {
				return;
			}
			MediaNotification.showNotification(context, typePlay);
		} catch (Exception e) {
			Global.addError("F055", e);
		}
	}

	public static void stopNotification(Context context) {
		try {
			MediaNotification.onDestroy();
		} catch (Exception e) {
			Global.addError("F056", e);
		}
	}
}
