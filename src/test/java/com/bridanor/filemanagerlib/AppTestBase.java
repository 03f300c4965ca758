package com.bridanor.filemanagerlib;

import android.app.Activity;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The phone the tests run on: a fresh storage folder and the app's static state as a new process
 * has it; helpers to make files, start a screen and read what it shows.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public abstract class AppTestBase {

    protected File storage;

    @Before
    public void newProcess() {
        storage = Environment.getExternalStorageDirectory();
        TypeApp.isStartSetting = true;
        TypeApp.typeApp = AppClass.TTypeApp.File;
        Global.con = null;
        Global.act = null;
        Global.record = null;
        Global.videoActivity = null;
        Global.messageMain = "";
    }

    /** Writes a file under the storage folder, making its folders. */
    protected File file(String path, String text) throws Exception {
        File file = new File(storage, path);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(text.getBytes("UTF-8"));
        }
        return file;
    }

    /** Lets the screens' worker threads finish and runs what they posted. */
    protected static void settle() {
        for (int i = 0; i < 10; i++) {
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                return;
            }
        }
        ShadowLooper.idleMainLooper();
    }

    protected static <T extends Activity> T start(Class<T> screen) {
        T activity = Robolectric.buildActivity(screen).setup().get();
        settle();
        return activity;
    }

    /** The texts the screen shows, in order. */
    protected static List<String> texts(Activity activity) {
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE)
            return;
        if (view instanceof TextView)
            texts.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                collect(((ViewGroup) view).getChildAt(i), texts);
    }
}
