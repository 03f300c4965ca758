/*
 * Calls the file tree routines directly, outside any screen. It pastes and deletes a folder tree,
 * lists a tree for zipping, zips and unzips it, and checks that unzip keeps entries inside the
 * target folder. It also checks the size text and the recursive file, folder and size totals. The
 * shared tree has names with non-ASCII letters, commas, semicolons and spaces, plus an empty
 * folder.
 */
package com.bridanor.filemanagerlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import arb.mhm.arbstandard.ArbFileZib;

import org.junit.Test;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class FileTreeRulesTest extends AppTestBase {

    private void tree() throws Exception {
        file("Docs/a.txt", "A");
        file("Docs/Ünter, 1/b;c.txt", "B");
        new File(storage, "Docs/empty").mkdirs();
    }

    @Test
    public void folderPasteCopiesTheTreeAndDeleteRemovesIt() throws Exception {
        tree();
        new File(storage, "Dest").mkdirs();
        String docs = storage + "/Docs";

        // Paste copies the whole tree into Dest, the empty folder included, and leaves the source
        // in place.
        assertTrue(new AppDir(docs, "Docs").paste(storage + "/Dest", null));
        assertEquals("A", read("Dest/Docs/a.txt"));
        assertEquals("B", read("Dest/Docs/Ünter, 1/b;c.txt"));
        assertTrue(new File(storage, "Dest/Docs/empty").isDirectory());
        assertEquals("A", read("Docs/a.txt"));

        // Pasting into the folder it already is in keeps every file's content.
        assertTrue(new AppDir(docs, "Docs").paste(storage.getPath(), null));
        assertEquals("A", read("Docs/a.txt"));
        assertEquals("B", read("Docs/Ünter, 1/b;c.txt"));

        // Deleting the source removes the whole tree but not the pasted copy.
        assertTrue(new AppDir(docs, "Docs").delete(null));
        assertFalse(new File(docs).exists());
        assertEquals("B", read("Dest/Docs/Ünter, 1/b;c.txt"));
    }

    @Test
    public void zipListsTheTreeAndExtractKeepsItsLayout() throws Exception {
        tree();
        new File(storage, Const.defPathDef).mkdirs();
        // As the compress job does: the selected folder, then its contents.
        String[] select = new String[10];
        select[0] = storage + "/Docs/";
        // getParentDir fills the array from the given index with the folder and everything beneath
        // it, folders ending in "/". It returns the index of the last entry: five entries give 4.
        int last = AppFile.getParentDir(select, select[0], 0);
        assertEquals(4, last);
        List<String> list = Arrays.asList(select).subList(0, last + 1);
        String root = storage + "/";
        assertTrue(list.toString(), list.containsAll(Arrays.asList(root + "Docs/", root + "Docs/a.txt",
                root + "Docs/Ünter, 1/", root + "Docs/Ünter, 1/b;c.txt", root + "Docs/empty/")));
        // A subfolder is listed before its own file, so the zip can create the folder first.
        assertTrue(list.indexOf(root + "Docs/Ünter, 1/") < list.indexOf(root + "Docs/Ünter, 1/b;c.txt"));

        String zip = storage + "/Docs.zip";
        // Entry names are taken relative to root, so they start with Docs/ and unzip rebuilds
        // Out/Docs.
        ArbFileZib.zip(list.toArray(new String[0]), zip, root);
        AppFile.unzip(zip, storage + "/Out/");
        assertEquals("A", read("Out/Docs/a.txt"));
        assertEquals("B", read("Out/Docs/Ünter, 1/b;c.txt"));
        assertTrue(new File(storage, "Out/Docs/empty").isDirectory());
        // Extraction leaves no hold entry under the default folder.
        assertFalse(new File(storage, Const.defPathDef + "/hold").exists());

        // An entry reaching outside the target folder is skipped, the others are written.
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(storage + "/bad.zip"))) {
            out.putNextEntry(new ZipEntry("../evil.txt"));
            out.write("E".getBytes());
            out.putNextEntry(new ZipEntry("fine.txt"));
            out.write("F".getBytes());
        }
        AppFile.unzip(storage + "/bad.zip", storage + "/In/");
        assertFalse(new File(storage, "evil.txt").exists());
        assertEquals("F", read("In/fine.txt"));
    }

    @Test
    public void sizesShownInListsAndProperties() throws Exception {
        assertEquals("0 bytes", AppFile.getFileDetails(0));
        // Sizes below or at 1024 of a unit stay in that unit with grouping. 1024 gives "1,024
        // bytes", 1536 becomes "1.5 KB", and 1024 * 1024 stays "1,024 KB".
        assertEquals("1,000 bytes", AppFile.getFileDetails(1000));
        assertEquals("1,024 bytes", AppFile.getFileDetails(1024));
        assertEquals("1.5 KB", AppFile.getFileDetails(1536));
        assertEquals("3 MB", AppFile.getFileDetails(3145728));
        assertEquals("1,024 KB", AppFile.getFileDetails(1024 * 1024));
        assertEquals("5.5 GB", AppFile.getFileDetails(5.5 * 1024 * 1024 * 1024));
        // The File overload reads the file's length: 2048 bytes gives "2 KB".
        assertEquals("2 KB", AppFile.getFileDetails(file("x/two.bin", new String(new char[2048]).replace('\0', 'x'))));

        tree();
        file("Docs/Ünter, 1/deep/c.txt", "CCC");
        // The totals are recursive. The files are a.txt, b;c.txt and c.txt; the folders are
        // "Ünter, 1", empty and deep; the size is 1 + 1 + 3 = 5 bytes.
        AppClass.ParentDirInfo info = AppFile.getParentDirInfo(storage + "/Docs/", new AppClass.ParentDirInfo());
        assertEquals(3, info.file);
        assertEquals(3, info.folder);
        assertEquals(5, info.size, 0);
        // A missing folder gives zero files and folders.
        info = AppFile.getParentDirInfo(storage + "/none/", new AppClass.ParentDirInfo());
        assertEquals(0, info.file + info.folder);
    }
}
