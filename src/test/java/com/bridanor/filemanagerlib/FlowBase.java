package com.bridanor.filemanagerlib;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bridanor.filemanager.Main;

import org.junit.After;
import org.junit.Before;
import java.security.Permission;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

/** Walks screens as a user does: clicks what shows a text, follows the intents the app starts. */
public abstract class FlowBase extends AppTestBase {

    @Before
    public void grant() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA, Manifest.permission.READ_PHONE_STATE, Manifest.permission.MANAGE_EXTERNAL_STORAGE);
        ShadowEnvironment.addExternalDir("all-files");
    }

    @Before
    @After
    public void noPickOrSendMode() {
        Global.isGetFile = false;
        Global.isSendFile = false;
        Global.isPaste = false;
        Global.filtraFile = "";
        Setting.lastGetPath = "";
        Setting.lastSendPath = "";
    }

    protected static Intent next(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertNotNull("nothing started", intent);
        return intent;
    }

    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T follow(Intent intent) throws Exception {
        Class<T> screen = (Class<T>) Class.forName(intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        settle();
        return activity;
    }

    /** Clicks the view that shows text (or the clickable row holding it). */
    protected static void click(Activity activity, String text) {
        View view = find(activity.getWindow().getDecorView(), text);
        assertNotNull(text + " not shown in " + texts(activity), view);
        while (!view.hasOnClickListeners())
            view = (View) view.getParent();
        view.performClick();
        settle();
    }

    private static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE)
            return null;
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text))
            return view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null)
                    return found;
            }
        return null;
    }

    /** The home screen, then the internal storage tile, then each folder of path in turn. */
    protected ListActivity browse(String... folders) throws Exception {
        Main home = start(Main.class);
        click(home, "Internal storage");
        ListActivity list = follow(next(home));
        for (String folder : folders)
            click(list, folder);
        return list;
    }

    /** Runs action with System.exit refused (the picker ends its process after handing back the file). */
    protected static void withoutExit(Runnable action) {
        SecurityManager before = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission permission) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            action.run();
        } finally {
            System.setSecurityManager(before);
        }
    }
}
