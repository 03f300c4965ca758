/*
 * Checks that a long press on the home title is handled and opens a dialog whose message log holds
 * a line with the internal storage path and a "System-----" section marker.
 */
package com.bridanor.filemanagerlib;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.bridanor.filemanager.Main;

import org.junit.Test;

public class MessageLogTest extends AppTestBase {

    @Test
    public void aLongPressOnTheHomeTitleShowsTheMessageLog() {
        MainApp home = start(Main.class);
        assertTrue(home.findViewById(R.id.textTitle).performLongClick());
        String log = shadowOf(dialog()).getMessage().toString();
        assertTrue(log, log.contains("InternalStorage: " + storage + "\n"));
        assertTrue(log, log.contains("System-----"));
    }
}
