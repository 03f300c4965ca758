/*
 * Checks how the file list is ordered by each sort key, both through the screens and by calling
 * Global.orderDirectory directly. The first test builds a small storage tree, opens folders and
 * the pictures tile, and picks sort keys from the popup menu. It then reopens those screens to
 * show the choice is kept for that folder or category and not applied to the root. The second test
 * sorts a fixed array of records by keys 0 to 3 and then with a row limit.
 */
package com.bridanor.filemanagerlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.Menu;

import org.junit.Test;
import org.robolectric.shadows.ShadowPopupMenu;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SortTest extends ListScreenBase {

    /**
     * Reads the popup menu the last click opened, checks its four titles in order, and checks that
     * the item with this id is the one marked.
     */
    private static void checked(int itemId) {
        Menu menu = ShadowPopupMenu.getLatestPopupMenu().getMenu();
        assertEquals("Name Date Size Type", menu.getItem(0).getTitle() + " " + menu.getItem(1).getTitle() + " "
                + menu.getItem(2).getTitle() + " " + menu.getItem(3).getTitle());
        assertTrue(menu.findItem(itemId).isChecked());
    }

    @Test
    public void sortMenuOrdersRowsAndIsRememberedPerFolderAndPerCategory() throws Exception {
        // The contents give b.txt 4 bytes, c.txt 2 and a.log 1, so ordering by size differs from
        // ordering by name.
        file("Docs/b.txt", "bbbb");
        file("Docs/a.log", "a");
        file("Docs/c.txt", "cc");
        new File(storage, "Docs/Z").mkdirs();
        file("x.txt", "x");
        file("y.txt", "yyyy");
        // The time is the name's first character code times 100000, so c.png is newest, then
        // b.jpg, then a.jpg.
        for (String name : new String[] {"b.jpg", "a.jpg", "c.png"})
            file("DCIM/" + name, name).setLastModified(name.charAt(0) * 100000L);

        ListActivity list = browse();
        click(list, "Docs");
        assertEquals(Arrays.asList("Z", "a.log", "b.txt", "c.txt"), names(list));
        click(list, R.id.imageStor);
        checked(0);
        // Item 2 orders by size, largest first (b.txt 4, c.txt 2, a.log 1), while the folder Z
        // stays on top.
        menu(2);
        assertEquals(Arrays.asList("Z", "b.txt", "c.txt", "a.log"), names(list));

        // The root still lists by name, while Docs keeps its size order when opened again, so the
        // choice belongs to that folder.
        list = browse();
        assertEquals(Arrays.asList("DCIM", "Docs", Const.defPathDef, "x.txt", "y.txt"), names(list));
        click(list, "Docs");
        assertEquals(Arrays.asList("Z", "b.txt", "c.txt", "a.log"), names(list));

        // The pictures tile opens newest first, so its default is date, which is item 1 in the
        // menu.
        list = tile(R.id.layoutPictures);
        assertEquals(Arrays.asList("c.png", "b.jpg", "a.jpg"), names(list));
        click(list, R.id.imageStor);
        checked(1);
        menu(0);
        assertEquals(Arrays.asList("a.jpg", "b.jpg", "c.png"), names(list));
        // Opening the tile again keeps the name order picked a moment ago.
        list = tile(R.id.layoutPictures);
        assertEquals(Arrays.asList("a.jpg", "b.jpg", "c.png"), names(list));
        click(list, R.id.imageStor);
        checked(0);
    }

    private static AppClass.RecordFile[] records() {
        // Each row holds a name, a size and a modification time. "m" has no extension, so its type
        // is "" and it becomes a folder. The array has six slots but only the first four are
        // filled and sorted.
        Object[][] rows = {{"b.txt", 30, 100}, {"m", 0, 0}, {"A.pdf", 10, 300}, {"c.doc", 20, 200}};
        AppClass.RecordFile[] records = new AppClass.RecordFile[6];
        for (int i = 0; i < rows.length; i++) {
            records[i] = new AppClass.RecordFile();
            records[i].name = (String) rows[i][0];
            records[i].type = Global.getFileType(records[i].name);
            records[i].isDir = records[i].type.equals("");
            records[i].size = (int) rows[i][1];
            records[i].lastModified = (int) rows[i][2];
        }
        return records;
    }

    private static List<String> order(int sort) {
        AppClass.RecordFile[] records = records();
        List<String> names = new ArrayList<>();
        // The loop is bounded by the count that orderDirectory returns, which is the number of
        // rows it kept.
        for (int i = 0; i < Global.orderDirectory(records, 4, sort); i++)
            names.add(records[i].name);
        return names;
    }

    @Test
    public void ordersByEachKeyWithFoldersFirstAndKeepsTheRowsLimit() {
        // Name order ignores case (A.pdf before b.txt), date puts 300 before 200 and 100, size
        // puts 30 before 20 and 10, and type orders doc, pdf, txt; the folder m comes first under
        // every key.
        assertEquals(Arrays.asList("m", "A.pdf", "b.txt", "c.doc"), order(0));
        assertEquals(Arrays.asList("m", "A.pdf", "c.doc", "b.txt"), order(1));
        assertEquals(Arrays.asList("m", "b.txt", "c.doc", "A.pdf"), order(2));
        assertEquals(Arrays.asList("m", "c.doc", "A.pdf", "b.txt"), order(3));

        // With the limit at 2, only the first two rows in name order stay, and slots 2 and 3 are
        // set to null.
        Setting.maxRow = 2;
        AppClass.RecordFile[] records = records();
        assertEquals(2, Global.orderDirectory(records, 4, 0));
        assertEquals("m A.pdf", records[0].name + " " + records[1].name);
        assertNull(records[2]);
        assertNull(records[3]);
    }
}
