/*
 * Tests the Setting screen and the options table behind it. Switches, the font radio buttons and
 * the row limit seek bar are saved only when the screen closes with the positive button and are
 * read back after a new process. Cancel keeps the stored values, while Default settings resets,
 * stores and closes. Other tests cover a stored row limit of 0, the remembered pick and send
 * folders, and the typed getters and setters. openSettings reaches the screen from home, close
 * answers the dialog raised when it finishes, and stored reads a raw value from the table.
 */
package com.bridanor.filemanagerlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.CompoundButton;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import com.bridanor.filemanager.Main;

import org.junit.Test;

import java.util.HashMap;
import java.util.Map;

public class SettingsTest extends AppTestBase {

    @Test
    public void everySettingIsStoredOnSaveAndReloadedAtTheNextStart() throws Exception {
        Setting screen = openSettings(start(Main.class));
        Map<String, Boolean> chosen = new HashMap<>();
        for (Switch check : views(screen, Switch.class)) {
            // Switch ids start with "check", so dropping the first five characters and adding "is"
            // gives the setting's field, for example checkShowHide becomes isShowHide.
            String field = "is" + screen.getResources().getResourceEntryName(check.getId()).substring(5);
            if (field.equals("isUseRoot"))
                continue; // root on would run su at the next start
            // Each switch is flipped from whatever state it starts in, and the new state is what
            // must be stored.
            check.performClick();
            chosen.put(field, check.isChecked());
        }
        screen.findViewById(R.id.radioFontLarge).performClick();
        ((SeekBar) screen.findViewById(R.id.seekMaxRow)).setProgress(37);
        // The seek bar counts hundreds of rows: progress 37 shows 3700.
        assertEquals("3700", ((TextView) screen.findViewById(R.id.textMaxRow)).getText().toString());
        close(screen, AlertDialog.BUTTON_POSITIVE);
        assertTrue(screen.isFinishing());
        // Twenty-four switches besides the root one were flipped; adding or removing a switch
        // changes this count.
        assertEquals(24, chosen.size());
        // Booleans are stored as "true" or "false" under the field's name, except isVideoPlayer,
        // which is stored under "isVideoPlayer1".
        chosen.forEach((field, on) -> assertEquals(field, on.toString(), stored(field.equals("isVideoPlayer") ? "isVideoPlayer1" : field)));
        // The large font is stored as size index 2; the medium default is 1.
        assertEquals("2", stored("indexSize"));
        assertEquals("3700", stored("maxRow"));

        // After a new process each flipped switch, the large font and progress 37 must show again.
        screen = openSettings(restart());
        for (Switch check : views(screen, Switch.class)) {
            String field = "is" + screen.getResources().getResourceEntryName(check.getId()).substring(5);
            if (chosen.containsKey(field))
                assertEquals(field, chosen.get(field), check.isChecked());
        }
        assertTrue(((CompoundButton) screen.findViewById(R.id.radioFontLarge)).isChecked());
        assertEquals(37, ((SeekBar) screen.findViewById(R.id.seekMaxRow)).getProgress());
    }

    @Test
    public void cancelKeepsTheStoredValuesAndDefaultSettingsShowsAndStoresTheDefaults() throws Exception {
        MainApp home = start(Main.class);
        boolean hiddenBefore = Setting.isShowHide;
        Setting screen = openSettings(home);
        screen.findViewById(R.id.checkShowHide).performClick();
        // The neutral button leaves the screen open; only the negative one then closes it.
        close(screen, AlertDialog.BUTTON_NEUTRAL);
        assertFalse(screen.isFinishing());
        close(screen, AlertDialog.BUTTON_NEGATIVE);
        assertTrue(screen.isFinishing());
        assertEquals(hiddenBefore, Setting.isShowHide);
        // Cancel stored nothing, so the setting keeps its value and has no row in the table.
        assertNull(stored("isShowHide"));

        screen = openSettings(home);
        // Show-hidden is turned on first so the reset to off can be seen.
        if (!Setting.isShowHide)
            screen.findViewById(R.id.checkShowHide).performClick();
        screen.findViewById(R.id.radioFontLarge).performClick();
        ((SeekBar) screen.findViewById(R.id.seekMaxRow)).setProgress(3);
        // Default settings sets show-hidden off, the medium font and 5000 rows, stores them at
        // once and closes the screen.
        click(screen, R.id.buttonDefaultSettings);
        assertFalse(((Switch) screen.findViewById(R.id.checkShowHide)).isChecked());
        assertTrue(((CompoundButton) screen.findViewById(R.id.radioFontMedium)).isChecked());
        assertEquals("5000", ((TextView) screen.findViewById(R.id.textMaxRow)).getText().toString());
        assertEquals("false", stored("isShowHide"));
        assertEquals("1", stored("indexSize"));
        assertEquals("5000", stored("maxRow"));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void aStoredRowsLimitOfZeroStillListsFilesAfterARestartAndRowsShowTheFontSize() throws Exception {
        file("alpha.txt", "a");
        file("beta.txt", "b");
        Setting screen = openSettings(start(Main.class));
        ((SeekBar) screen.findViewById(R.id.seekMaxRow)).setProgress(0);
        screen.findViewById(R.id.radioFontLarge).performClick();
        close(screen, AlertDialog.BUTTON_POSITIVE);
        // Progress 0 is stored as "0".
        assertEquals("0", stored("maxRow"));

        MainApp home = restart();
        // After the restart a stored 0 still yields a limit of at least 100 rows, so the listing
        // is not empty.
        assertTrue(String.valueOf(Setting.maxRow), Setting.maxRow >= 100);
        click(home, R.id.layoutInternalStorage);
        ListActivity list = follow(next(home));
        // A text view in the large appearance gives the size each row's name must have under the
        // large font.
        TextView large = new TextView(list);
        large.setTextAppearance(android.R.style.TextAppearance_Large);
        for (String name : new String[] {"alpha", "beta"}) {
            TextView row = views(list, TextView.class).stream()
                    .filter(text -> text.getText().toString().equals(name)).findFirst().get();
            assertEquals(large.getTextSize(), row.getTextSize(), 0.01);
        }
    }

    @Test
    public void theLastPickAndSendFoldersSurviveARestart() throws Exception {
        String pick = file("Pick/x.txt", "x").getParent();
        String send = file("Send/y.txt", "y").getParent();
        start(Main.class);
        Setting.setLastGetPath(pick);
        Setting.setLastSendPath(send);
        restart();
        // Both folders come back after a new process, and a later GET_CONTENT opens at the
        // remembered pick folder.
        assertEquals(pick, Setting.lastGetPath);
        assertEquals(send, Setting.lastSendPath);
        HostGetActivity picker = start(HostGetActivity.class, new Intent(Intent.ACTION_GET_CONTENT).setType("*/*"));
        assertEquals(pick, next(picker).getStringExtra("pathMain"));
    }

    @Test
    public void optionsTableKeysKeepStringTextIntAndBoolValuesWithDefaultsWhenAbsent() throws Exception {
        start(Main.class);
        // Each getter returns its default for a key that was never stored.
        assertEquals("none", Setting.getStr("k", "none"));
        assertEquals("none", Setting.getText("k", "none"));
        assertEquals(7, Setting.getInt("k", 7));
        assertTrue(Setting.getBool("k", true));
        Setting.setStr("O'Neil", "a");
        // Storing the same key twice keeps only the second value; the key also contains a quote.
        Setting.setStr("O'Neil", "b");
        assertEquals("b", Setting.getStr("O'Neil", ""));
        Setting.setText("t", "/x/y");
        assertEquals("/x/y", Setting.getText("t", ""));
        // A key stored with setText reads through getStr as an empty string, not the default.
        assertEquals("", Setting.getStr("t", "none"));
        Setting.setInt("n", 42);
        assertEquals(42, Setting.getInt("n", 0));
        Setting.setBool("b", false);
        assertFalse(Setting.getBool("b", true));
        Setting.setStr("word", "x");
        // A value that is not a number makes getInt fall back to its default.
        assertEquals(5, Setting.getInt("word", 5));
        // For storMusic, nothing stored gives 0 from getByStorPath but 1 from storMusic(); after
        // storing 0 and calling checkByStorGallery, storMusic() gives 0, while for gallery
        // checkByStorGallery results in 1.
        assertEquals(0, Setting.getByStorPath("storMusic"));
        assertEquals(1, Setting.storMusic());
        Setting.setByStor("storMusic", 0);
        Setting.checkByStorGallery("storMusic");
        assertEquals(0, Setting.storMusic());
        Setting.checkByStorGallery("gallery");
        assertEquals(1, Setting.getByStorPath("gallery"));
    }

    private Setting openSettings(MainApp home) {
        // The settings tile must start Setting, which is then followed to its running screen.
        click(home, R.id.layoutSetting);
        Intent intent = next(home);
        assertEquals(Setting.class.getName(), intent.getComponent().getClassName());
        return follow(intent);
    }

    private MainApp restart() throws Exception {
        // A new process makes Main read the settings back from storage, not from what is still in
        // memory.
        newProcess();
        return start(Main.class);
    }

    /** Finishes the screen, as Back does above the home screen, and presses the button of the dialog it asks. */
    private static void close(Setting screen, int button) {
        // The dialog exists only once finishing has settled, so the button is pressed after that.
        screen.finish();
        settle();
        press(button);
    }

    private static String stored(String key) {
        // Reads the Name column of the options row with this key, or null when no row exists.
        return Global.con.getValueStr("options", "Name", "key = '" + key + "'", null);
    }
}
