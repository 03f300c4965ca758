/*
 * Drives the audio player end to end under Robolectric. Each test makes three fake 200-second
 * tracks in Music, opens one from the folder listing, then checks Media's static state and the
 * player's texts as buttons, notification actions, broadcasts and looper time act on it. Media,
 * MediaReceiver, MediaService and MediaNotification keep static state that outlives a screen, so
 * it is cleared before each test and again after the playback thread has stopped. Time moves by
 * advancing the main looper clock, so positions follow each track's registered duration, not the
 * wall clock.
 */
package com.bridanor.filemanagerlib;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.widget.SeekBar;

import com.bridanor.filemanager.Main;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class AudioPlayerTest extends AppTestBase {

    private final Context context = RuntimeEnvironment.getApplication();
    private File one;

    @Before
    public void noPlayer() throws Exception {
        resetMedia();
        // With EMULATE, a call made in a wrong player state behaves as on a device instead of
        // failing the test at once.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE));
        // Listed alphabetically the tracks are one, three, two, which is the order the next and
        // last steps follow below.
        one = track("one.mp3", 200);
        track("two.mp3", 200);
        track("three.mp3", 200);
    }

    private static void resetMedia() throws Exception {
        // These fields are private, so they are set by reflection; left over from an earlier test
        // they would change what the player and receivers do.
        setStatic(MediaNotification.class, "notificationManager", null);
        setStatic(MediaService.class, "remoteControl", false);
        setStatic(MediaReceiver.class, "remoteControl", false);
        setStatic(MediaReceiver.class, "isPause", false);
        setStatic(MediaReceiver.class, "lastState", TelephonyManager.CALL_STATE_IDLE);
        Media.mediaPlayer = null;
        Media.rows = null;
        Media.rowCount = 0;
        Media.indexShow = 0;
        Media.statePlayer = AppClass.StatePlayer.None;
        Media.isRandomPlay = false;
        Media.audioActivity = null;
        Media.audioAdapter = null;
    }

    @After
    public void stopPoller() throws Exception {
        // Asking Media to stop ends its polling thread; the loop then waits up to 6 s (60 x 100
        // ms) for isRunThread to drop, so no thread still writes Media's fields while they are
        // reset.
        Media.statePlayer = AppClass.StatePlayer.Stop;
        Field running = Media.class.getDeclaredField("isRunThread");
        running.setAccessible(true);
        for (int i = 0; i < 60 && running.getBoolean(null); i++)
            Thread.sleep(100);
        resetMedia();
    }

    private static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    private File track(String name, int seconds) throws Exception {
        File f = file("Music/" + name, "x");
        // The file only holds a placeholder byte; the shadow player takes its length from this
        // entry, in milliseconds with no preparation delay, so 200 gives 200000 ms, shown as
        // 03:20.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(f.getPath()), new ShadowMediaPlayer.MediaInfo(seconds * 1000, 0));
        return f;
    }

    /** Opens the track from the Music folder's listing; the player starts it. */
    private AudioActivity play(String name) throws Exception {
        ListActivity list = browse("Music");
        click(list, name);
        AudioActivity player = follow(next(list));
        // Lets the player prepare and start before the test looks at it.
        wait(200);
        return player;
    }

    private static void wait(int ms) {
        // Moves the looper clock forward by ms, which also moves the shadow player's position,
        // then runs whatever was posted.
        ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
        settle();
    }

    @Test
    public void playsFromTheListingWithTimesSeekPauseNextAndStop() throws Exception {
        AudioActivity player = play("one");
        assertTrue(Media.isPlaying());
        wait(65_000);
        List<String> texts = texts(player);
        // After 65 s of a 200 s track the screen shows 01:05 and 03:20.
        assertTrue(texts.toString(), texts.containsAll(List.of("one", "01:05", "03:20")));
        SeekBar seek = player.findViewById(R.id.seekBar);
        // Progress is in percent: 65 / 200 = 32.5, shown as 32.
        assertEquals(32, seek.getProgress());
        seek.setProgress(50);
        seek.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        settle();
        // Setting 50 and touching the bar seeks to half of 200 s, so the position is 100 s.
        assertEquals(100, Media.getCurrentPosition() / 1000);

        click(player, R.id.imagePlay);
        assertEquals(AppClass.StatePlayer.Pause, Media.statePlayer);
        assertFalse(Media.isPlaying());
        click(player, R.id.imagePlay);
        assertTrue(Media.isPlaying());
        // From one, next goes to three, the next name in listing order.
        click(player, R.id.imageNext);
        assertTrue(texts(player).contains("three"));
        assertTrue(Media.isPlaying());
        click(player, R.id.imageStop);
        assertFalse(Media.isPlaying());
        // Stop sets both the elapsed and the total time to 00:00.
        assertEquals(List.of("00:00", "00:00"), texts(player).subList(3, 5));
    }

    @Test
    public void trackListAndTheNotificationButtonsDriveThePlayer() throws Exception {
        AudioActivity player = play("one");
        click(player, R.id.imageFull);
        AudioListActivity tracks = follow(next(player));
        // Each track of the Music folder shows in the full list.
        assertTrue(texts(tracks).containsAll(List.of("one", "three", "two")));
        click(tracks, "two");
        assertEquals("two", Media.getTitle());
        assertTrue(Media.isPlaying());
        // Picking a track plays it and closes the list.
        assertTrue(tracks.isFinishing());

        NotificationManager notifications = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // While playing, exactly one notification is up; stopping removes it.
        assertEquals(1, shadowOf(notifications).getAllNotifications().size());
        button("last");
        assertEquals("three", Media.getTitle());
        button("play");
        assertEquals(AppClass.StatePlayer.Pause, Media.statePlayer);
        // Back from three, next returns to two, the last one in listing order.
        button("next");
        assertEquals("two", Media.getTitle());
        assertTrue(Media.isPlaying());
        button("stop");
        assertFalse(Media.isPlaying());
        assertEquals(0, shadowOf(notifications).getAllNotifications().size());
        // The widget's open action makes the service start MainApp.
        Robolectric.buildService(MediaService.class, new Intent(Const.widgetOpen)).create().startCommand(0, 1);
        assertEquals(MainApp.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    /** Presses the notification's button for action: its pending intent starts MediaService. */
    private void button(String action) {
        // FLAG_NO_CREATE returns only a pending intent that already exists, so a non-null result
        // shows the notification registered this action for MediaService.
        PendingIntent pending = PendingIntent.getService(context, 0, new Intent("com.bridanor.filemanager." + action)
                .setPackage("com.bridanor.filemanager"), PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_MUTABLE);
        assertNotNull(action, pending);
        Robolectric.buildService(MediaService.class, shadowOf(pending).getSavedIntent()).create().startCommand(0, 1);
        wait(200);
    }

    @Test
    public void pausesOnHeadsetUnplugAndDuringACall() throws Exception {
        AudioActivity player = play("one");
        context.sendBroadcast(new Intent(AudioManager.ACTION_AUDIO_BECOMING_NOISY));
        wait(200);
        assertFalse(Media.isPlaying());
        click(player, R.id.imagePlay);
        wait(200);
        assertTrue(Media.isPlaying());

        call(TelephonyManager.EXTRA_STATE_RINGING);
        assertFalse(Media.isPlaying());
        call(TelephonyManager.EXTRA_STATE_IDLE);
        assertTrue(Media.isPlaying());
        call(TelephonyManager.EXTRA_STATE_OFFHOOK);
        assertFalse(Media.isPlaying());
        call(TelephonyManager.EXTRA_STATE_IDLE);
        assertTrue(Media.isPlaying());
        // After pausing and resuming through several calls, the phone-state receiver must be
        // registered once only.
        long receivers = shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().stream()
                .filter(wrapper -> wrapper.intentFilter.hasAction(TelephonyManager.ACTION_PHONE_STATE_CHANGED)).count();
        assertEquals(1, receivers);
    }

    private void call(String state) {
        // Sends the call state in the "state" extra as the system's phone-state broadcast does.
        context.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED).putExtra("state", state));
        wait(200);
    }

    @Test
    public void sharesTheTrackKeepsItAsTheLastAndTheHomeScreenReopensThePlayer() throws Exception {
        AudioActivity player = play("one");
        // Playing a track stores its path and folder, which the home screen later uses to reopen
        // the player.
        assertEquals(one.getPath(), Setting.getText("lastFileMedia1", ""));
        assertEquals(one.getParent(), Setting.getText("lastPathMedia1", ""));
        click(player, R.id.imageShare);
        assertEquals(Uri.fromFile(one), shared(player, "audio/mpeg").get(0));

        Main home = start(Main.class);
        assertEquals(AudioActivity.class.getName(), next(home).getComponent().getClassName());
    }

    @Test
    public void stepsStopAtTheListEndsAndTheEndOfTheLastTrackRewindsAndStops() throws Exception {
        AudioActivity player = play("one");
        // On the first track, last is disabled and pressing it leaves the track unchanged.
        assertFalse(player.findViewById(R.id.imageLast).isEnabled());
        click(player, R.id.imageLast);
        assertEquals("one", Media.getTitle());
        click(player, R.id.imageNext);
        // one, three, two: two is the end of the list, so next is disabled there and pressing it
        // keeps two.
        click(player, R.id.imageNext);
        assertEquals("two", Media.getTitle());
        assertFalse(player.findViewById(R.id.imageNext).isEnabled());
        click(player, R.id.imageNext);
        assertEquals("two", Media.getTitle());
        // After 40 s of play, the first press of last rewinds to 0 s on the same track; the second
        // steps back to three.
        wait(40_000);
        assertTrue(player.findViewById(R.id.imageLast).isEnabled());
        click(player, R.id.imageLast);
        assertEquals("two", Media.getTitle());
        assertEquals(0, Media.getCurrentPosition() / 1000);
        click(player, R.id.imageLast);
        assertEquals("three", Media.getTitle());

        click(player, R.id.imageRandom);
        assertTrue(Media.isRandomPlay);
        assertTrue(Media.indexShow >= 0 && Media.indexShow < 3);
        assertTrue(Media.isPlaying());
        click(player, R.id.imageRandom);
        assertFalse(Media.isRandomPlay);

        // From index 1 (three), next goes to two, the last track; 199.5 s later that track ends,
        // and the player stops back on the first track, one, at index 0.
        Media.indexShow = 1;
        click(player, R.id.imageNext);
        wait(199_500);
        until(() -> Media.statePlayer == AppClass.StatePlayer.Stop);
        assertEquals(0, Media.indexShow);
        assertFalse(Media.isPlaying());
        assertEquals("one", Media.getTitle());
    }

    @Test
    public void aTrackThatCannotBeDecodedDoesNotPlayAndShowsNoTimes() throws Exception {
        File bad = file("Music/bad.mp3", "x");
        // Setting this file as data source throws, so the player never gets a duration or
        // position.
        ShadowMediaPlayer.addException(DataSource.toDataSource(bad.getPath()), new IOException("corrupt"));
        AudioActivity player = play("bad");
        assertFalse(Media.isPlaying());
        List<String> texts = texts(player);
        // The title is shown, with an empty field and both times at 00:00.
        assertEquals(texts.toString(), List.of("bad", "", "00:00", "00:00"), texts.subList(1, 5));
    }
}
