/*
 * Robolectric tests of the home screen's entry points: the popup menu, the search box, the
 * Download tile, and the cases where a blank search, a blank folder name or a deleted file must
 * start nothing. Each test starts Main, drives its views with the gestures of ListScreenBase, and
 * checks either the intent home starts next or the listing of the ListActivity that intent opens.
 * The home field holds the screen the current test started so that search can reach it, so a test
 * must assign it before calling search.
 */
package com.bridanor.filemanagerlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.Menu;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.bridanor.filemanager.Main;

import org.junit.Test;
import org.robolectric.shadows.ShadowPopupMenu;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;

public class HomeEntriesTest extends ListScreenBase {

    private MainApp home;

    /**
     * Opens the search box through the search image, checks that it became visible, types the word
     * and fires the keyboard's search action; the box is returned so callers can check whether it
     * hid again afterwards.
     */
    private EditText search(String word) {
        click(home, R.id.imageSearch);
        EditText box = home.findViewById(R.id.editSearch);
        assertEquals(View.VISIBLE, box.getVisibility());
        box.setText(word);
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        return box;
    }

    @Test
    public void menuButtonOffersSettingsAboutAndExit() {
        home = start(Main.class);
        click(home, R.id.imageMenu);
        Menu menu = ShadowPopupMenu.getLatestPopupMenu().getMenu();
        // Joining the first three titles with spaces checks both their texts and their order in
        // one assertion.
        assertEquals("Settings About Exit", menu.getItem(0).getTitle() + " " + menu.getItem(1).getTitle() + " " + menu.getItem(2).getTitle());
        // The item ids come from the first popup while menu() acts on the latest one, so later
        // choices rely on each opening of the menu giving the same ids.
        menu(menu.getItem(0).getItemId());
        assertEquals(Setting.class.getName(), next(home).getComponent().getClassName());

        click(home, R.id.imageMenu);
        // About only shows a dialog and keeps home running; Exit, checked next, finishes it.
        menu(menu.getItem(1).getItemId());
        assertTrue(dialog().isShowing());
        assertEquals("About", shadowOf(dialog()).getTitle());
        assertFalse(home.isFinishing());

        click(home, R.id.imageMenu);
        menu(menu.getItem(2).getItemId());
        assertTrue(home.isFinishing());
    }

    @Test
    public void searchBoxListsFilesWhoseNameHoldsTheWord() throws Exception {
        // The word is typed in capitals and matches a file two folders deep, so the search reaches
        // nested folders and ignores case, while other.txt stays out.
        file("Docs/Report2023.pdf", "r");
        file("notes/deep/weekly report.txt", "w");
        file("other.txt", "o");
        home = start(Main.class);
        EditText box = search("REPORT");
        ListActivity list = follow(next(home));
        // Compared as sets because only membership, not order, of the two hits is checked; the
        // text "2" matches the number of hits.
        assertEquals(new HashSet<>(Arrays.asList("Report2023.pdf", "weekly report.txt")), new HashSet<>(names(list)));
        assertTrue(texts(list).contains("2"));
        // Sending the search hides the box again.
        assertEquals(View.GONE, box.getVisibility());
    }

    @Test
    public void downloadTileOpensTheDownloadFolder() throws Exception {
        file("Download/get.pdf", "g");
        ListActivity list = tile(R.id.layoutDownload);
        // The tile opens a listing rooted at storage/Download that shows the folder's name and
        // only its one file.
        assertEquals(new File(storage, "Download").getPath(), list.listOptions.pathMain);
        assertTrue(texts(list).contains("Download"));
        assertEquals(Arrays.asList("get.pdf"), names(list));
    }

    @Test
    public void emptySearchEmptyFolderNameAndMissingFilesOpenNothing() throws Exception {
        file("Docs/a.txt", "a");
        home = start(Main.class);
        // A word of spaces only starts nothing, yet still hides the box and brings the title back.
        EditText box = search("  ");
        assertNull(shadowOf(home).getNextStartedActivity());
        assertEquals(View.GONE, box.getVisibility());
        assertEquals(View.VISIBLE, home.findViewById(R.id.textTitle).getVisibility());
        // No Download folder exists here, only Docs, so the tile starts nothing.
        click(home, R.id.layoutDownload);
        assertNull(shadowOf(home).getNextStartedActivity());

        ListActivity list = browse();
        click(list, "Docs");
        click(list, R.id.imageCreateFolder);
        // An empty folder name leaves both the listing and the disk unchanged: Docs still holds
        // only a.txt.
        answer("");
        assertEquals(Arrays.asList("a.txt"), names(list));
        assertEquals(1, new File(storage, "Docs").list().length);

        // The file is deleted behind the listing, so its row "a" is still shown but clicking it
        // must open nothing.
        assertTrue(new File(storage, "Docs/a.txt").delete());
        click(list, "a");
        assertNull(shadowOf(list).getNextStartedActivity());
    }
}
