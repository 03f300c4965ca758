/*
 * Started service that runs playback commands sent as intent actions: play, previous, next, stop
 * and start go to Media, and "open" brings MainApp to the front in a new, cleared task. Commands
 * arriving within 100 ms of an accepted one are dropped. Every path returns START_STICKY. It does
 * not support binding.
 */
package com.bridanor.filemanagerlib;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

public class MediaService extends Service {

    /**
     * Separate from MediaReceiver's gate of the same name. It drops any command, whatever its
     * action, that arrives within 100 ms of an accepted one.
     */
    private static boolean remoteControl = false;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    // Called when service is created
    @Override
    public void onCreate() {
        Global.addMes("Service was Created");
    }

    // Called when service is started
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Global.addMes("Service Started");
        try {
            // A dropped command still returns START_STICKY, so the service stays started.
            if (remoteControl) return START_STICKY;
            remoteControl = true;
            final Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    remoteControl = false;
                }
            }, 100);

            // With START_STICKY, the system may restart the service with a null intent. Reading
            // the action then throws, and the error is logged as Mes023.
            String action = intent.getAction();

            Global.addMes("MediaService: " + action);

            // This action only gets the service started, or keeps it running.
            if (action.equals("com.bridanor.filemanager.active")) {
                // nothing to do for this action
            } else if (action.equals("com.bridanor.filemanager.play")) {
                Media.startPlay(this);
            } else if (action.equals("com.bridanor.filemanager.last")) {
                Media.lastPlay(this);
            } else if (action.equals("com.bridanor.filemanager.next")) {
                Media.nextPlay(this);
            } else if (action.equals("com.bridanor.filemanager.stop")) {
                Media.stopPlay(this);
            } else if (action.equals("com.bridanor.filemanager.start")) {
                Media.startPlay(this);
            } else if (action.equals("com.bridanor.filemanager.open")) {
                Intent i = new Intent(this, MainApp.class);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                // Starting an activity from a service context requires FLAG_ACTIVITY_NEW_TASK.
                // CLEAR_TASK together with it replaces any existing task of MainApp.
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(i);
            }

        } catch (Exception e) {
            Global.addError(Mes.Mes023, e);
        }

        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Global.addMes("Service Stopped");
    }
}
