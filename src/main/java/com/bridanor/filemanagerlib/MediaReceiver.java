/*
 * Reacts to media-button presses, headphone-unplug ("becoming noisy") events and phone-call
 * broadcasts by starting, pausing and resuming playback through Media and the open video activity.
 * onReceive picks a handler by the intent action. Phone-state broadcasts are turned into
 * TelephonyManager call states and passed to onCallStateChanged, which compares each new state
 * with lastState to tell a ring, a pickup, an outgoing call, a call end and a missed call apart.
 * The call data, the saved number and whether a call paused playback are kept in static fields, so
 * they outlive any single receiver instance. startMediaReceiver first sends a check broadcast and
 * registers a new instance only if no existing receiver answers it within 100 ms.
 */
package com.bridanor.filemanagerlib;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.telephony.TelephonyManager;

import java.util.Date;

public class MediaReceiver extends BroadcastReceiver {

    /**
     * Set when a call starts ringing or goes off-hook, and passed to the call callbacks as the
     * call's start time.
     */
    private static Date callStartTime;
    /**
     * True once a call has rung or was answered after ringing, false once an outgoing call starts;
     * on idle it picks between the incoming-ended and outgoing-ended callbacks.
     */
    private static boolean isIncoming;
    /**
     * Filled either by NEW_OUTGOING_CALL with the dialled number or on ringing with the caller's
     * number; it stays until overwritten, so a later call can see an old number.
     */
    private static String savedNumber;

    /**
     * Reply flag for the registration check: startMediaReceiver clears it and the check action in
     * onReceive sets it, so it is true only if a receiver already registered is still live.
     */
    private static boolean isCheckMediaReceiver = false;

    /**
     * Drop gate for the media button, which one press delivers twice (key down and key up). It
     * stays true for 100 ms after a button broadcast is accepted, and a button broadcast arriving
     * in that window is ignored; other actions pass.
     */
    private static boolean remoteControl = false;

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            boolean isButton = "android.intent.action.MEDIA_BUTTON".equals(intent.getAction());
            if (isButton && remoteControl) return;
            if (isButton) remoteControl = true;
            // new Handler() binds to the calling thread's Looper, so the reset runs on the thread
            // that runs onReceive. A reset is scheduled for every broadcast that gets past the
            // gate, not only for button broadcasts.
            final Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    remoteControl = false;
                }
            }, 100);

            // Unlike the null-safe comparison above, a broadcast with a null action throws on the
            // next line, and the error is logged as Mes023.
            String action = intent.getAction();

            // The check broadcast is not logged, so routine registration probes do not fill the
            // log.
            if (!action.equals("com.bridanor.filemanager.check"))
                Global.addMes("WidgetReceiver: " + action);

            if (action.equals("android.intent.action.MEDIA_BUTTON")) {
                startMedia(context);
            } else if (action.equals("android.media.AUDIO_BECOMING_NOISY")) {
                pauseMedia(context);
            } else if (action.equals("android.intent.action.NEW_OUTGOING_CALL")) {
                receiveNewTelephony(context, intent);
            } else if (action.equals("android.intent.action.PHONE_STATE")) {
                receiveTelephony(context, intent);
            } else if (action.equals("com.bridanor.filemanager.check")) {
                // Answers the probe from startMediaReceiver, which stops it from registering a
                // second receiver.
                isCheckMediaReceiver = true;
            }

        } catch (Exception e) {
            Global.addError(Mes.Mes023, e);
        }
    }

    /**
     * Only stores the dialled number. The off-hook PHONE_STATE broadcast that follows passes it to
     * onOutgoingCallStarted. If there are no extras, the call throws and the error is logged as
     * Mes053.
     */
    public void receiveNewTelephony(Context context, Intent intent) {
        try {
            savedNumber = intent.getExtras().getString("android.intent.extra.PHONE_NUMBER");
        } catch (Exception e) {
            Global.addError(Mes.Mes053, e);
        }
    }

    public void receiveTelephony(Context context, Intent intent) {
        try {
            // The number extra may be absent, in which case getString gives null and null is
            // passed on.
            String ringingNumber = intent.getExtras().getString("incoming_number");
            String stateText = intent.getExtras().getString("state");
            // CALL_STATE_IDLE is 0, so a state string that matches none of the three branches is
            // handled as idle. A null state string throws and the error is logged as Mes053.
            int state = 0;
            if (stateText.equals(TelephonyManager.EXTRA_STATE_IDLE)) {
                state = TelephonyManager.CALL_STATE_IDLE;
            } else if (stateText.equals(TelephonyManager.EXTRA_STATE_OFFHOOK)) {
                state = TelephonyManager.CALL_STATE_OFFHOOK;
            } else if (stateText.equals(TelephonyManager.EXTRA_STATE_RINGING)) {
                state = TelephonyManager.CALL_STATE_RINGING;
            }
            onCallStateChanged(context, state, ringingNumber);
        } catch (Exception e) {
            Global.addError(Mes.Mes053, e);
        }
    }

    /**
     * Starts at idle and is static. The call state machine compares each new state against the
     * previous one stored here.
     */
    private static int lastState = TelephonyManager.CALL_STATE_IDLE;
    public void onCallStateChanged(Context context, int state, String ringingNumber) {
        try {
            Global.addMes("Ringing_Number: " + ringingNumber);
            // A repeated state does nothing: no callback fires and lastState is left as it is. The
            // number is still logged above.
            if (lastState == state) {
                return;
            }
            // Worked sequences: outgoing call is IDLE, then OFFHOOK (outgoing started), then IDLE
            // (outgoing ended, isIncoming false). Answered call is RINGING (received), then
            // OFFHOOK (answered), then IDLE (incoming ended). Missed call is RINGING, then IDLE
            // (missed).
            switch (state) {
                case TelephonyManager.CALL_STATE_RINGING:
                    isIncoming = true;
                    callStartTime = new Date();
                    // Replaces any number saved by an earlier NEW_OUTGOING_CALL, even with null.
                    savedNumber = ringingNumber;
                    onIncomingCallReceived(context, ringingNumber, callStartTime);
                    break;
                case TelephonyManager.CALL_STATE_OFFHOOK:
                    // Ringing->offhook is the pickup of an incoming call, otherwise an outgoing call starts
                    if (lastState != TelephonyManager.CALL_STATE_RINGING) {
                        isIncoming = false;
                        callStartTime = new Date();
                        onOutgoingCallStarted(context, savedNumber, callStartTime);
                    } else {
                        isIncoming = true;
                        callStartTime = new Date();
                        onIncomingCallAnswered(context, savedNumber, callStartTime);
                    }
                    break;
                case TelephonyManager.CALL_STATE_IDLE:
                    // Went to idle-  this is the end of a call.  What type depends on previous state(s)
                    if (lastState == TelephonyManager.CALL_STATE_RINGING) {
                        // Ring but no pickup-  a miss
                        onMissedCall(context, savedNumber, callStartTime);
                    } else if (isIncoming) {
                        onIncomingCallEnded(context, savedNumber, callStartTime, new Date());
                    } else {
                        onOutgoingCallEnded(context, savedNumber, callStartTime, new Date());
                    }
                    break;
            }
            // Written only after the switch completes. An exception from a callback skips this
            // line, so the old state remains for the next broadcast.
            lastState = state;
        } catch (Exception e) {
            Global.addError(Mes.Mes054, e);
        }
    }

    /**
     * Each accepted button press calls Media.startPlay; the gate in onReceive keeps the second
     * broadcast of a press from calling it again.
     */
    public void startMedia(Context context) {
        try {
            Media.startPlay(context);
        } catch (Exception e) {
            Global.addError(Mes.Mes023, e);
        }
    }

    /**
     * Pauses both audio and any open video, but does not set isPause, so a later call end will not
     * resume playback paused by this handler.
     */
    public void pauseMedia(Context context) {
        try {

            Global.addMes("Headset is unplugged");
            Media.pausePlay(context);
            if (Global.videoActivity != null) {
                Global.videoActivity.pausePlay();
            }

        } catch (Exception e) {
            Global.addError(Mes.Mes069, e);
        }
    }

    /**
     * Set only when Media.pausePlay returns true at a call start. The three end callbacks resume
     * audio only if it is set and then always clear it. Video paused at a call start is never
     * resumed here.
     */
    private static boolean isPause = false;
    protected void onIncomingCallReceived(Context context, String number, Date start) {
        Global.addMes("onIncomingCallReceived");
        try {
            if (Media.pausePlay(context)) {
                isPause = true;
            }
            if (Global.videoActivity != null) {
                Global.videoActivity.pausePlay();
            }
        } catch (Exception e) {
            Global.addError(Mes.Mes070, e);
        }

    }
    protected void onIncomingCallAnswered(Context context, String number, Date start) {
        Global.addMes("onIncomingCallAnswered");
        try {
            // If this second pause returns false, isPause keeps the value set while ringing, so
            // audio paused at ring time is still resumed when the call ends.
            if (Media.pausePlay(context)) {
                isPause = true;
            }
            if (Global.videoActivity != null) {
                Global.videoActivity.pausePlay();
            }
        } catch (Exception e) {
            Global.addError(Mes.Mes071, e);
        }

    }
    protected void onIncomingCallEnded(Context context, String number, Date start, Date end) {
        Global.addMes("onIncomingCallEnded");
        // Unlike the start callbacks, the end callbacks have no try block of their own. A failure
        // in startPlay ends up in onCallStateChanged's catch and is logged as Mes054.
        if (isPause) {
            Media.startPlay(context);

        }
        isPause = false;
    }
    protected void onOutgoingCallStarted(Context context, String number, Date start) {
        Global.addMes("onOutgoingCallStarted");
        try {
            if (Media.pausePlay(context)) {
                isPause = true;
            }
            if (Global.videoActivity != null) {
                Global.videoActivity.pausePlay();
            }
        } catch (Exception e) {
            Global.addError(Mes.Mes072, e);
        }

    }
    protected void onOutgoingCallEnded(Context context, String number, Date start, Date end) {
        Global.addMes("onOutgoingCallEnded");
        if (isPause) {
            Media.startPlay(context);

        }
        isPause = false;
    }
    protected void onMissedCall(Context context, String number, Date start) {
        Global.addMes("onMissedCall");
        if (isPause) {
            Media.startPlay(context);
            Global.addMes("startPlay------");
        }
        isPause = false;
    }

    /**
     * The order matters. The flag is cleared, then the check broadcast is sent, and 100 ms later
     * startMediaReceiverFilter runs. Any live receiver has set the flag by then, so a second one
     * is not registered. If the calling thread has no Looper, new Handler() throws and the error
     * is logged as Mes067.
     */
    public static void startMediaReceiver(final Context context) {
        try {
            isCheckMediaReceiver = false;
            Intent intent = new Intent();
            intent.setAction("com.bridanor.filemanager.check");
            context.sendBroadcast(intent);
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    startMediaReceiverFilter(context);

                }
            }, 100);
        } catch (Exception e) {
            Global.addError(Mes.Mes067, e);
        }
    }

    /**
     * Registers one instance for all four actions and the check broadcast. A failure is swallowed without a log entry.
     */
    public static void startMediaReceiverFilter(Context context) {
        try {
            // True means the check broadcast was answered, so a receiver is already registered and
            // nothing more is done.
            if (isCheckMediaReceiver) return;
            Global.addMes("startMediaReceiverFilter: true");
            // Each call that gets past the check registers a new instance, but the shared static
            // fields keep call tracking consistent across instances.
            MediaReceiver r = new MediaReceiver();
            context.registerReceiver(r, new IntentFilter("android.intent.action.MEDIA_BUTTON"));
            context.registerReceiver(r, new IntentFilter("android.media.AUDIO_BECOMING_NOISY"));
            context.registerReceiver(r, new IntentFilter("android.intent.action.NEW_OUTGOING_CALL"));
            context.registerReceiver(r, new IntentFilter("android.intent.action.PHONE_STATE"));
            // Only the check registration passes RECEIVER_NOT_EXPORTED, so broadcasts from other
            // apps cannot reach the receiver through this filter.
            context.registerReceiver(r, new IntentFilter(Const.widgetCheck), Context.RECEIVER_NOT_EXPORTED);
        } catch (Exception e) {
        }
    }

}
