/*
 * Tests moving through the file list with the D-pad and opening the chosen row with the center or
 * Enter key: three downs and one up must select folder b, whose file is then opened from its own
 * listing through the chooser. keys sends key-down events only and settles once after all of them.
 */
package com.bridanor.filemanagerlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.KeyEvent;

import com.bridanor.filemanager.Main;

import org.junit.Test;

import java.io.File;

public class KeyNavigationTest extends AppTestBase {

    @Test
    public void keysMoveTheRowWithinTheListingAndOpenTheChosenFolderAndFile() throws Exception {
        file("a/one.txt", "1");
        file("b/two.txt", "2");
        MainApp home = start(Main.class);
        home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_DOWN));
        home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_DOWN));
        click(home, R.id.layoutInternalStorage);
        ListActivity list = follow(next(home));
        // The selection must stay within the listing, so three downs and one up end on folder b,
        // not a, and center opens it.
        keys(list, KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_UP, KeyEvent.KEYCODE_DPAD_CENTER);
        assertTrue(texts(list).toString(), texts(list).contains("two"));
        // Two ups inside b, then Enter, must still open two.txt, seen through the chooser's VIEW
        // intent.
        keys(list, KeyEvent.KEYCODE_DPAD_UP, KeyEvent.KEYCODE_DPAD_UP, KeyEvent.KEYCODE_ENTER);
        Intent open = chosen(list);
        assertEquals(new File(storage, "b/two.txt").getPath(), open.getData().getPath());
    }

    private static void keys(ListActivity list, int... keys) {
        for (int key : keys)
            list.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, key));
        settle();
    }
}
