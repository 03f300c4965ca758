/*
 * Drives the folder browser under Robolectric. Each test lays out files in the test storage, opens
 * the list screen, taps rows, path-bar segments and toolbar images, and then checks the names and
 * texts shown. The tests cover moving by folder tap, path bar, up button and back history;
 * switching between box and list layouts; refresh, hidden files, selection marks and empty
 * folders. The last test checks that thumbnails still arrive when a refresh comes while a picture
 * read is blocked.
 */
package com.bridanor.filemanagerlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.Arrays;
import java.util.List;

public class BrowseTest extends ListScreenBase {

    /**
     * Returns the text of one path-bar segment; after entering Docs/Sub, the last two segments are
     * textPath08 and textPath09.
     */
    private static String pathBar(ListActivity list, int id) {
        return ((TextView) list.findViewById(id)).getText().toString();
    }

    @Test
    public void opensSubFoldersGoesUpAlongThePathBarAndBackThroughHistory() throws Exception {
        file("Docs/a.txt", "a");
        file("Docs/Sub/b.txt", "b");
        ListActivity list = browse();
        List<String> texts = texts(list);
        // The summary "File:1 Folder:1" matches what Docs directly holds: a.txt and the Sub
        // folder.
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("Internal storage", "Docs", "File:1 Folder:1")));

        click(list, "Docs");
        // Folders are listed before files.
        assertEquals(Arrays.asList("Sub", "a.txt"), names(list));
        click(list, "Sub");
        assertEquals(Arrays.asList("b.txt"), names(list));
        assertEquals("Docs", pathBar(list, R.id.textPath08));
        assertEquals("Sub", pathBar(list, R.id.textPath09));

        // Tapping the Docs segment jumps straight back to Docs, and the up image then goes to the
        // storage root.
        click(list, R.id.textPath08);
        assertEquals(Arrays.asList("Sub", "a.txt"), names(list));
        click(list, R.id.imageUp);
        assertTrue(names(list).contains("Docs"));

        // Back replays history in reverse. The root, reached by the up image, returns to Docs,
        // which was reached by the path bar. A second back returns to Sub.
        list.onBackPressed();
        settle();
        assertEquals(Arrays.asList("Sub", "a.txt"), names(list));
        list.onBackPressed();
        settle();
        assertEquals(Arrays.asList("b.txt"), names(list));
    }

    @Test
    public void switchesViewsRefreshesCountsEmptyFoldersAndHiddenFiles() throws Exception {
        file("Docs/a.txt", "a");
        // A dot-prefixed name is hidden, so Docs counts only a.txt, and .secret stays off the root
        // list until hidden files are shown.
        file("Docs/.b.txt", "b");
        file(".secret", "s");
        // Void stays empty and is shown with the "Empty" text; Old is removed later to check that
        // refresh drops it.
        new File(storage, "Void").mkdirs();
        new File(storage, "Old").mkdirs();
        ListActivity list = browse();
        ListView rows = list.findViewById(R.id.listManager);
        assertTrue(rows.getAdapter() instanceof BoxAdapter);
        List<String> texts = texts(list);
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("Void", "Empty", "File:1")));
        assertFalse(names(list).contains(".secret"));

        // The list image swaps the box adapter for the list adapter and brings up the box image
        // for switching back.
        click(list, R.id.imageList);
        assertTrue(rows.getAdapter() instanceof ListAdapter);
        assertEquals(View.VISIBLE, list.findViewById(R.id.imageBox).getVisibility());
        assertTrue(texts(list).contains("Docs"));

        // Changes made behind the screen's back appear only after the refresh. That refresh also
        // picks up the isShowHide switch, so .secret now shows.
        file("new.txt", "n");
        assertTrue(new File(storage, "Old").delete());
        Setting.isShowHide = true;
        click(list, R.id.imageRefresh);
        assertTrue(names(list).containsAll(Arrays.asList("new.txt", ".secret")));
        assertFalse(texts(list).contains("Old"));

        // A long press marks the row with the select_1 drawable.
        hold(list, "Docs");
        ImageView mark = clickable(list, "Docs").findViewById(R.id.imageSelect);
        assertEquals(R.drawable.select_1, shadowOf(mark.getDrawable()).getCreatedFromResId());
        hold(list, "Docs");

        // Opening an empty folder gives a list with no rows.
        click(list, "Void");
        assertEquals(Arrays.asList(), names(list));
    }

    @Test
    public void picturesGetTheirThumbnailsWhenARefreshComesWhileTheLoaderIsBusy() throws Exception {
        picture("Pics/a.png", Color.RED);
        picture("Pics/b.png", Color.BLUE);
        // A picture that holds the loader while it is kept open for writing; the oldest, it is listed last.
        File slow = new File(storage, "Pics/z.png");
        // mkfifo makes a named pipe: a read of it blocks until a writer opens and closes it, so
        // the thumbnail loader stalls on z.png.
        assertEquals(0, new ProcessBuilder("mkfifo", slow.getPath()).start().waitFor());
        assertTrue(slow.setLastModified(1000));
        ListActivity list = browse("Pics");
        AppAdapter adapter = (AppAdapter) ((ListView) list.findViewById(R.id.listManager)).getAdapter();
        // Waits until both real pictures have thumbnails, while the loader sits blocked on the
        // pipe.
        until(() -> adapter.row[0].bmp != null && adapter.row[1].bmp != null);

        // Holding the pipe open for writing keeps the loader blocked. The refresh then lists only
        // the two pictures, with their thumbnails not yet loaded.
        try (RandomAccessFile writing = new RandomAccessFile(slow, "rw")) {
            assertTrue(slow.delete());
            click(list, R.id.imageRefresh);
            assertEquals(2, names(list).size());
            assertNull(adapter.row[0].bmp);
        }
        // Closing the writer ends the blocked read, and the loader must still fill in the rows
        // produced by the refresh.
        until(() -> adapter.row[0].bmp != null && adapter.row[1].bmp != null);
    }
}
