package com.bridanor.filemanagerlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bridanor.filemanager.Main;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

/**
 * The phone the tests run on: shared storage mounted, listed as an external dir, all-files access and the
 * app's permissions granted, and the app's static state as a new process has it (before and after each test);
 * helpers to make and read files, start and follow screens, click what they show and read it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public abstract class AppTestBase {

    /** Setting's static fields as the first test found them, which is how a new process has them. */
    private static final Map<Field, Object> NEW_SETTINGS = new HashMap<>();

    protected File storage;

    @Before
    public void phone() {
        storage = Environment.getExternalStorageDirectory();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowEnvironment.addExternalDir(storage.getPath());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.MANAGE_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.CAMERA);
    }

    /** Gives Setting's, Global's and TypeApp's static fields the values a new process has. */
    @Before
    @After
    public void newProcess() throws ReflectiveOperationException {
        for (Field field : Setting.class.getDeclaredFields())
            if (Modifier.isStatic(field.getModifiers()) && !Modifier.isFinal(field.getModifiers()))
                if (NEW_SETTINGS.containsKey(field))
                    field.set(null, NEW_SETTINGS.get(field));
                else
                    NEW_SETTINGS.put(field, field.get(null));
        TypeApp.isStartSetting = true;
        TypeApp.typeApp = AppClass.TTypeApp.File;
        Global.con = null;
        Global.act = null;
        Global.record = null;
        Global.videoActivity = null;
        Global.messageMain = "";
        Global.isGetFile = Global.isSendFile = Global.isPaste = Global.isCut = Global.isTouchMode = Global.isRoot = false;
        Global.filtraFile = "";
        Global.lastSearch = "";
    }

    /** Writes a file under the storage folder, making its folders. */
    protected File file(String path, String text) throws Exception {
        File file = new File(storage, path);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(text.getBytes(StandardCharsets.UTF_8));
        }
        return file;
    }

    /** Writes a 7 x 5 PNG picture of one colour under the storage folder. */
    protected File picture(String path, int color) throws Exception {
        Bitmap picture = Bitmap.createBitmap(7, 5, Bitmap.Config.ARGB_8888);
        picture.eraseColor(color);
        File file = file(path, "");
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** The text of a file under the storage folder. */
    protected String read(String path) throws Exception {
        return new String(Files.readAllBytes(new File(storage, path).toPath()), StandardCharsets.UTF_8);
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

    /** Settles until done holds, for 8 s at most, and asserts it. */
    protected static void until(BooleanSupplier done) throws Exception {
        for (int i = 0; i < 40 && !done.getAsBoolean(); i++) {
            Thread.sleep(200);
            settle();
        }
        assertTrue(done.getAsBoolean());
    }

    protected static <T extends Activity> T start(Class<T> screen) {
        return start(screen, null);
    }

    /** Builds the screen with the intent (as the system or another app hands it) and settles. */
    protected static <T extends Activity> T start(Class<T> screen, Intent intent) {
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        settle();
        return activity;
    }

    /** The next intent the screen started; there must be one. */
    protected static Intent next(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertNotNull("nothing started", intent);
        return intent;
    }

    /** The files the screen handed to the system to share, as a share of that type. */
    protected static List<Uri> shared(Activity activity, String type) {
        Intent share = next(activity);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, share.getAction());
        assertEquals(type, share.getType());
        return share.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
    }

    /** The intent the screen handed to the system's chooser. */
    protected static Intent chosen(Activity activity) {
        Intent chooser = next(activity);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    /** Builds the screen a started intent names, with that intent. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T follow(Intent intent) {
        try {
            return start((Class<T>) Class.forName(intent.getComponent().getClassName()), intent);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Starts the home screen, clicks the tile and builds the screen it starts. */
    protected static <T extends Activity> T tile(int id) {
        Main home = start(Main.class);
        shadowOf(home).clearNextStartedActivities();
        click(home, id);
        return follow(next(home));
    }

    /** The internal storage tile, then each folder in turn. */
    protected static ListActivity browse(String... folders) {
        ListActivity list = tile(R.id.layoutInternalStorage);
        for (String folder : folders)
            click(list, folder);
        return list;
    }

    protected static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        settle();
    }

    /** Clicks the view that shows text (or the clickable row holding it). */
    protected static void click(Activity activity, String text) {
        clickable(activity, text).performClick();
        settle();
    }

    /** The view that shows text, or the clickable row holding it. */
    protected static View clickable(Activity activity, String text) {
        View view = views(activity, TextView.class).stream().filter(shown -> shown.getText().toString().equals(text))
                .findFirst().orElse(null);
        assertNotNull(text + " not shown in " + texts(activity), view);
        while (!view.hasOnClickListeners())
            view = (View) view.getParent();
        return view;
    }

    protected static AlertDialog dialog() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** Presses a button of the alert dialog shown last. */
    protected static void press(int button) {
        dialog().getButton(button).performClick();
        settle();
    }

    /** The texts the screen shows, in order. */
    protected static List<String> texts(Activity activity) {
        return views(activity, TextView.class).stream().map(view -> view.getText().toString()).collect(Collectors.toList());
    }

    /** The visible views of that kind on the screen, in order. */
    protected static <T extends View> List<T> views(Activity activity, Class<T> kind) {
        List<T> found = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), kind, found);
        return found;
    }

    private static <T extends View> void collect(View view, Class<T> kind, List<T> found) {
        if (view.getVisibility() != View.VISIBLE)
            return;
        if (kind.isInstance(view))
            found.add(kind.cast(view));
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                collect(((ViewGroup) view).getChildAt(i), kind, found);
    }
}
