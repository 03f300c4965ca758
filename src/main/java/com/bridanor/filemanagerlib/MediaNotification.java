/*
 * Builds and posts a single media-control notification that mirrors Media's static state.
 * showNotification gets the NotificationManager once, points the tap action at MainApp and chooses
 * the small icon. On API 26 and above it also registers a channel before posting. getNotification
 * fills a compact and an expanded RemoteViews with the play or pause, previous and next icons, the
 * artwork, title and album, and links each button to a service PendingIntent that carries an
 * action string. onDestroy cancels the notifications posted through this manager.
 */
package com.bridanor.filemanagerlib;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import arb.mhm.arbstandard.ArbImage;

public class MediaNotification {

	private static NotificationManager notificationManager;
	/**
	 * Every post uses this one ID, so each call replaces the previous notification instead of
	 * adding another.
	 */
	private static final int NOTIFICATION_ID = 1;
	private static final String channelId = "notification_golden";
	/**
	 * Holds the file whose artwork was last applied; showNotification clears it first, so the
	 * check in getNotification passes on each call made from there.
	 */
	private static String lastFileBmp = "";

	public static void showNotification(Context context, int typePlay) {
		try {
			lastFileBmp = "";

			Global.addMes("showNotification: " + Integer.toString ((typePlay)));
			// A null context falls back to the shared activity in Global.
			if (context == null) context = Global.act;
			// Fetched only once and reused for every later post and for onDestroy.
			if (notificationManager == null) notificationManager = ((NotificationManager) context.getSystemService (Context.NOTIFICATION_SERVICE));
			Intent intent = new Intent(context, MainApp.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.addFlags (Intent.FLAG_ACTIVITY_CLEAR_TASK);
			PendingIntent pendingIntent = getPendingIntent(context, intent);
			int iconMedia;
			// Lollipop and later get the full audio drawable as the small icon; older versions get
			// a separate small version.
			if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				iconMedia = R.drawable.audio;
			} else {
				iconMedia = R.drawable.audio_small;

			}
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
				addNotificationAudio26(pendingIntent, iconMedia, context);
			} else {
				addNotificationAudio25(pendingIntent, iconMedia, context);
			}
		} catch (Exception e) {
			Global.addError ("F186", e);
		}
	}

	/**
	 * Android 12 and later require an explicit mutability flag. On older versions, FLAG_UPDATE_CURRENT
	 * keeps the content intent usable for every tap.
	 */
	private static PendingIntent getPendingIntent(Context context, Intent intent) {
		PendingIntent pendingIntent;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
			pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_MUTABLE);
		} else {
			pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		}
		return pendingIntent;
	}

	/**
	 * Setting the package makes the action-only intent go to a service in that package. All four
	 * buttons use request code 0, and their different action strings keep the PendingIntents
	 * apart, because PendingIntent matching compares the action.
	 */
	private static PendingIntent makePendingIntent(String action, Context context) {
		try {
			Intent actionIntent = new Intent(action);
			actionIntent.setPackage("com.bridanor.filemanager");
			PendingIntent pendingIntent;
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
				pendingIntent = PendingIntent.getService(context.getApplicationContext(), 0, actionIntent, PendingIntent.FLAG_MUTABLE);
			} else {
				pendingIntent = PendingIntent.getService(context.getApplicationContext(), 0, actionIntent, PendingIntent.FLAG_UPDATE_CURRENT);
			}
			return pendingIntent;
		} catch (Exception e) {
			Global.addError("F044", e);
		}
		return null;
	}

	private static void addNotificationAudio26(PendingIntent pendingIntent, int iconMedia, Context context) {
		try {
			// NotificationChannel exists only from API 26, so this guard keeps the class from
			// being used on older versions.
			if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.O) {
				return;
			}

			// Runs on every post; creating a channel with an existing ID does not add a second
			// channel.
			NotificationChannel channel = new NotificationChannel(channelId,
					context.getString (R.string.app_name),
					NotificationManager.IMPORTANCE_LOW);
			channel.enableLights (true);
			channel.setLightColor (Color.BLUE);
			channel.setShowBadge (true);
			notificationManager.createNotificationChannel(channel);
			notificationManager.notify(NOTIFICATION_ID,
					getNotification (pendingIntent, context, iconMedia).build());
		} catch (Exception e) {
			Global.addError ("F187", e);
		}
	}

	private static void addNotificationAudio25(PendingIntent pendingIntent, int iconMedia, Context context) {
		try {
			// Before API 26 there are no channels, and the channelId given to the builder is
			// ignored.
			NotificationCompat.Builder builder = getNotification(pendingIntent, context, iconMedia);
			notificationManager.notify(NOTIFICATION_ID, builder.build());
		} catch (Exception e) {
			Global.addError ("F188", e);
		}
	}

	private static NotificationCompat.Builder getNotification(PendingIntent pendingIntent, Context context, int iconSmall) throws Exception {
		// Using RemoteViews to bind custom layouts into Notification
		NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId);
		builder.setContentIntent(pendingIntent);
		RemoteViews views = new RemoteViews(context.getPackageName(),
				R.layout.audio_notification_small);
		RemoteViews bigViews = new RemoteViews(context.getPackageName(),
				R.layout.audio_notification_large);
		// isEnablePlay is true while playing, so the button shows pause, the action the next tap
		// will run.
		if (Media.isEnablePlay()) {
			views.setImageViewResource(R.id.imagePlay, R.drawable.button_pause);
			bigViews.setImageViewResource(R.id.imagePlay, R.drawable.button_pause);
		} else {
			views.setImageViewResource(R.id.imagePlay, R.drawable.button_play);
			bigViews.setImageViewResource(R.id.imagePlay, R.drawable.button_play);
		}
		if (Media.isEnableLast()) {
			views.setImageViewResource(R.id.imageLast, R.drawable.button_last);
			bigViews.setImageViewResource(R.id.imageLast, R.drawable.button_last);
		} else {
			views.setImageViewResource(R.id.imageLast, R.drawable.button_last_disabled);
			bigViews.setImageViewResource(R.id.imageLast, R.drawable.button_last_disabled);
		}
		if (Media.isEnableNext()) {
			views.setImageViewResource(R.id.imageNext, R.drawable.button_next);
			bigViews.setImageViewResource(R.id.imageNext, R.drawable.button_next);
		} else {
			views.setImageViewResource(R.id.imageNext, R.drawable.button_next_disabled);
			bigViews.setImageViewResource(R.id.imageNext, R.drawable.button_next_disabled);
		}

		// Artwork and tags are read from the file again each time the notification is built.
		AppClass.MediaDetails mediaDetails = Media.getMediaDetails();
		if (mediaDetails != null) {
			if (mediaDetails.bmp != null) {
				if (!lastFileBmp.equals(mediaDetails.file)) {
					lastFileBmp = mediaDetails.file;

					Bitmap bitmap = null;
					// Both sides are set to the larger one, e.g. 600x400 asks for 600x600, so the
					// logo view gets a square image.
					if (mediaDetails.bmp.getWidth() > mediaDetails.bmp.getHeight()) {
						bitmap = ArbImage.getResizedBitmap(mediaDetails.bmp, mediaDetails.bmp.getWidth(), mediaDetails.bmp.getWidth());
					} else {
						bitmap = ArbImage.getResizedBitmap(mediaDetails.bmp, mediaDetails.bmp.getHeight(), mediaDetails.bmp.getHeight());
					}
					views.setImageViewBitmap(R.id.imageLogo, bitmap);
					bigViews.setImageViewBitmap(R.id.imageLogo, bitmap);
				}
			} else {
				views.setImageViewResource(R.id.imageLogo, R.drawable.audio);
				bigViews.setImageViewResource(R.id.imageLogo, R.drawable.audio);
			}

			// The album line is written only when the file has a title; otherwise the title comes
			// from Media and the album view keeps its layout text.
			if (mediaDetails.title.equals("")) {
				views.setTextViewText(R.id.textTitle, Media.getTitle());
				bigViews.setTextViewText(R.id.textTitle, Media.getTitle());
			} else {
				views.setTextViewText(R.id.textTitle, mediaDetails.title);
				bigViews.setTextViewText(R.id.textTitle, mediaDetails.title);

				if (mediaDetails.album.equals("")) {
					views.setTextViewText(R.id.textAlbum, context.getString (R.string.app_name_title));
					bigViews.setTextViewText(R.id.textAlbum, context.getString (R.string.app_name_title));
				} else {
					views.setTextViewText(R.id.textAlbum, mediaDetails.album);
					bigViews.setTextViewText(R.id.textAlbum, mediaDetails.album);
				}
			}
		} else {
			views.setImageViewResource(R.id.imageLogo, R.drawable.audio);
			bigViews.setImageViewResource(R.id.imageLogo, R.drawable.audio);

			views.setTextViewText(R.id.textTitle, Media.getTitle());
			bigViews.setTextViewText(R.id.textTitle, Media.getTitle());
			views.setTextViewText(R.id.textAlbum, context.getString (R.string.app_name_title));
			bigViews.setTextViewText(R.id.textAlbum, context.getString (R.string.app_name_title));
		}

		// Both layouts get the same four actions, so the buttons work whether the notification is
		// collapsed or expanded.
		views.setOnClickPendingIntent(R.id.imagePlay, makePendingIntent("com.bridanor.filemanager.play", context));
		bigViews.setOnClickPendingIntent(R.id.imagePlay, makePendingIntent("com.bridanor.filemanager.play", context));
		views.setOnClickPendingIntent(R.id.imageLast, makePendingIntent("com.bridanor.filemanager.last", context));
		bigViews.setOnClickPendingIntent(R.id.imageLast, makePendingIntent("com.bridanor.filemanager.last", context));
		views.setOnClickPendingIntent(R.id.imageNext, makePendingIntent("com.bridanor.filemanager.next", context));
		bigViews.setOnClickPendingIntent(R.id.imageNext, makePendingIntent("com.bridanor.filemanager.next", context));
		views.setOnClickPendingIntent(R.id.imageStop, makePendingIntent("com.bridanor.filemanager.stop", context));
		bigViews.setOnClickPendingIntent(R.id.imageStop, makePendingIntent("com.bridanor.filemanager.stop", context));

		builder.setSmallIcon(iconSmall);

		// Notification Custom Content View Style
		NotificationCompat.DecoratedCustomViewStyle mediaStyle =
				new NotificationCompat.DecoratedCustomViewStyle();
		// The decorated style adds the system header and icon around the custom views.
		builder.setStyle(mediaStyle);

		builder.setCustomContentView(views);

		// Notification Expanded State
		builder.setCustomBigContentView(bigViews);

		// Keep the notification after it is clicked
		builder.setAutoCancel(false);
		return builder;
	}

	/**
	 * Cancels every notification posted through this manager, not only the media one, and does
	 * nothing if no notification was ever shown.
	 */
	public static void onDestroy() {
		try {
			if (notificationManager != null) {

				notificationManager.cancelAll();
			}
		} catch (Exception e) {
			Global.addError("F046", e);
		}
	}
}
