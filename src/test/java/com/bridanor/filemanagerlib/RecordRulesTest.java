/*
 * Tests AppRecord.getRecord, which builds the gallery's rows either from a rows text made by
 * Global.getRowsStr or, when that text is empty, by reading the folder. It checks that every field
 * survives the text round trip even with commas, semicolons and percent signs, that the type
 * filter keeps only matching kinds, and that indexShow gives the shown file's place among the kept
 * rows, or -1 when it is not among them. Read from disk, hidden files, other kinds and folders are
 * left out and the folder's stored sort order applies.
 */
package com.bridanor.filemanagerlib;

import static org.junit.Assert.*;

import com.bridanor.filemanager.Main;

import org.junit.Test;

import java.io.File;

public class RecordRulesTest extends AppTestBase {

    /**
     * Names, path and details carry commas, semicolons and a percent sign, the characters a text
     * format could split on; the other fields get fixed values that must come back unchanged.
     */
    private static AppClass.RecordFile row(String name, String type, String details) {
        AppClass.RecordFile row = new AppClass.RecordFile();
        row.isDir = false;
        row.isHide = true;
        row.name = name + "." + type;
        row.nameShow = name;
        row.path = "/m,u;s%ic";
        row.file = row.path + "/" + row.name;
        row.type = type;
        row.details = details;
        row.lastModified = 1234567890123L;
        row.size = 1536.5;
        row.imageID = 77;
        return row;
    }

    @Test
    public void rowsTextKeepsNamesWithCommasAndSemicolonsAndPicksTheKindInOrder() {
        AppClass.RecordFile[] rows = {row("a,b;c%", "jpg", "1,5 KB; x"), row("song;1", "mp3", ""),
                row("anim", "gif", ""), row("z, z", "png", "")};
        String text = Global.getRowsStr(rows, 4);
        // The text begins with the row count, 4.
        assertTrue(text.startsWith("4;"));

        AppRecord pictures = new AppRecord();
        // With the Pictures filter the jpg and png rows stay while the mp3 and gif go, so two
        // rows; the shown file, the png, is row 1 of them.
        AppClass.RecordFile[] back = pictures.getRecord(null, "", rows[3].file, text, AppClass.TypeFiltra.Pictures);
        assertEquals(2, pictures.rowCount);
        assertEquals(1, pictures.indexShow);
        AppClass.RecordFile first = back[0];
        assertEquals("a,b;c%.jpg", first.name);
        assertEquals("a,b;c%", first.nameShow);
        assertEquals("/m,u;s%ic/a,b;c%.jpg", first.file);
        assertEquals("/m,u;s%ic", first.path);
        assertEquals("1,5 KB; x", first.details);
        assertEquals(1234567890123L, first.lastModified);
        assertEquals(1536.5, first.size, 0);
        assertTrue(first.isHide);
        assertFalse(first.isDir);
        assertEquals(77, first.imageID);
        assertEquals("z, z", back[1].nameShow);

        AppRecord music = new AppRecord();
        // Music keeps only the mp3, and the shown png is not among the kept rows, so indexShow is
        // -1.
        back = music.getRecord(null, "", rows[3].file, text, AppClass.TypeFiltra.Music);
        assertEquals(1, music.rowCount);
        assertEquals("song;1", back[0].nameShow);
        assertEquals(-1, music.indexShow);
    }

    @Test
    public void withoutRowsTheFolderIsReadInItsSortOrderWithoutHiddenFilesOrFolders() throws Exception {
        start(Main.class);
        File b = file("Pics/b.jpg", "xx");
        file("Pics/a.png", "x");
        file("Pics/.c.jpg", "x");
        file("Pics/d.txt", "x");
        // The hidden .c.jpg, the text file and a folder named e.jpg must all be left out, leaving
        // a and b in that order.
        new File(storage, "Pics/e.jpg").mkdirs();
        AppRecord record = new AppRecord();
        AppClass.RecordFile[] back = record.getRecord(null, b.getParent(), b.getPath(), "", AppClass.TypeFiltra.Pictures);
        assertEquals(2, record.rowCount);
        assertEquals("a", back[0].nameShow);
        assertEquals("b", back[1].nameShow);
        assertEquals(1, record.indexShow);
        // Storing sort choice 2 for the folder puts b first, so the shown file moves to index 0.
        Setting.setByStor(b.getParent(), 2);
        back = record.getRecord(null, b.getParent(), b.getPath(), "", AppClass.TypeFiltra.Pictures);
        assertEquals("b", back[0].nameShow);
        assertEquals(0, record.indexShow);
        AppRecord missing = new AppRecord();
        // A shown path that is not in the folder gives -1.
        missing.getRecord(null, b.getParent(), b.getParent() + "/gone.jpg", "", AppClass.TypeFiltra.Pictures);
        assertEquals(-1, missing.indexShow);
    }
}
