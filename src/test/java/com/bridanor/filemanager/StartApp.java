/*
 * Starts one of the two launchers under Robolectric as the phone would and dumps what it shows.
 * start takes the launcher from the app property and, optionally, a host folder from the storage
 * property that stands for shared storage. It then lets the main looper run for a while and prints
 * every visible text. Last it draws the decor view into a PNG. printTexts walks the view tree
 * depth first, so lines follow the children's order and the indent grows by one space per level.
 */
package com.bridanor.filemanager;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start command, not a test: runs a launcher the way the phone would, with a folder standing
 * for the phone's storage, then prints the texts on the screen and writes a PNG of it.
 * mvn test -Dtest=StartApp -Dapp=filemanager|shareapp -Dstorage=DIR
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class StartApp {

    @Test
    public void start() throws Exception {
        String app = System.getProperty("app", "filemanager");
        String storage = System.getProperty("storage", "");
        // With no storage property the emulated default storage stays; otherwise the folder
        // becomes the mounted shared storage.
        if (!storage.isEmpty()) {
            ShadowEnvironment.setExternalStorageDirectory(new File(storage).getAbsoluteFile().toPath());
            ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
            File root = Environment.getExternalStorageDirectory();
            // Free-space queries on the root are answered in 4096-byte blocks taken from the host
            // folder, e.g. 40960000 bytes becomes 10000 blocks.
            ShadowStatFs.registerStats(root, (int) (root.getTotalSpace() / 4096), (int) (root.getFreeSpace() / 4096), (int) (root.getUsableSpace() / 4096));
        }
        // Any app value other than shareapp starts this package's Main.
        Class<? extends Activity> launcher = app.equals("shareapp") ? com.bridanor.shareapp.Main.class : Main.class;
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        Activity activity = Robolectric.buildActivity(launcher, intent).setup().get();
        // Twenty rounds of 200 ms give about four seconds; work still running after that is not in
        // the output.
        for (int i = 0; i < 20; i++) { // lets the screen's worker threads finish
            Thread.sleep(200);
            ShadowLooper.idleMainLooper();
        }
        View root = activity.getWindow().getDecorView();
        printTexts(root, "");
        // The bitmap takes the size that layout gave the decor view for the w360dp-h640dp
        // qualifiers.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory and named after the app value, e.g.
        // target/shareapp.png.
        File png = new File("target", app + ".png").getAbsoluteFile();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen picture: " + png);
    }

    private static void printTexts(View view, String indent) {
        // A view that is not VISIBLE is skipped with its whole subtree, so hidden and gone panes
        // print nothing.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty texts are left out; TextView subclasses such as EditText and Button print too.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i), indent + " ");
            }
        }
    }
}
