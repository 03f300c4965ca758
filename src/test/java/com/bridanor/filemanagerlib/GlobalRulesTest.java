/*
 * Checks the static helpers in Global against real inputs. Rows are packed into a text and read
 * back by AppRecord for a gallery or a player, including a window around the opened row. Path and
 * name splitting and the type predicates are checked under the settings switches. The tests also
 * check when opening the database runs its table script, and how a content URI is mapped to a file
 * path through a stub media provider.
 */
package com.bridanor.filemanagerlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.bridanor.filemanager.Main;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

public class GlobalRulesTest extends AppTestBase {

    /**
     * Builds a file row with every field set and derived from i. Flags, time and image id differ
     * from row to row, so a field dropped in the round trip fails assertSameRow.
     */
    private static AppClass.RecordFile row(String dir, String name, String type, double size, int i) {
        AppClass.RecordFile r = new AppClass.RecordFile();
        r.isDir = false;
        r.isHide = i % 2 == 0;
        r.isEmpty = i % 3 == 0;
        r.name = name;
        r.nameShow = Global.getFileName(name, type);
        r.file = dir + "/" + name;
        r.path = dir;
        r.type = type;
        r.lastModified = 1700000000123L + i;
        r.size = size;
        r.details = AppFile.getFileDetails(size) + " " + type.toUpperCase();
        r.imageID = 2130837500 + i;
        return r;
    }

    private static void assertSameRow(AppClass.RecordFile want, AppClass.RecordFile got) {
        assertEquals(want.isDir, got.isDir);
        assertEquals(want.isHide, got.isHide);
        assertEquals(want.isEmpty, got.isEmpty);
        assertEquals(want.name, got.name);
        assertEquals(want.nameShow, got.nameShow);
        assertEquals(want.file, got.file);
        assertEquals(want.path, got.path);
        assertEquals(want.type, got.type);
        assertEquals(want.lastModified, got.lastModified);
        assertEquals(want.size, got.size, 0);
        assertEquals(want.details, got.details);
        assertEquals(want.imageID, got.imageID);
    }

    @Test
    public void rowsTextCarriesEveryFieldToTheGalleryAndThePlayer() {
        Context context = RuntimeEnvironment.getApplication();
        // The folder and file names hold commas, semicolons, percent signs and encoded-looking
        // text, to show that separators inside names survive the packed text.
        String dir = storage + "/Été, 1;2 100%";
        AppClass.RecordFile[] rows = {
                row(dir, "صورة, a;b%2C.jpg", "jpg", 1000, 0),
                row(dir, "song; 50%, live.mp3", "mp3", 1536, 1),
                row(dir, "%3B%25.png", "png", 3145728, 2)};
        // The text starts with the row count and a semicolon.
        String text = Global.getRowsStr(rows, 3);
        assertTrue(text, text.startsWith("3;"));

        AppRecord gallery = new AppRecord();
        // The Pictures filter keeps the jpg and png rows. The opened png becomes index 1 of 2.
        AppClass.RecordFile[] pictures = gallery.getRecord(context, dir, rows[2].file, text, AppClass.TypeFiltra.Pictures);
        assertEquals(2, gallery.rowCount);
        assertEquals(1, gallery.indexShow);
        assertSameRow(rows[0], pictures[0]);
        assertSameRow(rows[2], pictures[1]);

        AppRecord player = new AppRecord();
        AppClass.RecordFile[] songs = player.getRecord(context, dir, rows[1].file, text, AppClass.TypeFiltra.Music);
        assertEquals(1, player.rowCount);
        assertEquals(0, player.indexShow);
        assertSameRow(rows[1], songs[0]);

        // A long picture list sends 250 rows on each side of the opened one.
        AppClass.RecordFile[] many = new AppClass.RecordFile[600];
        for (int i = 0; i < many.length; i++)
            many[i] = row(dir, "p" + i + ".jpg", "jpg", i, i);
        // The window spans from 250 before the opened row to 250 after it, end excluded, cut at
        // the list's ends. For 550 that is rows 300 to 599, so 300 rows with the opened one at
        // 250.
        text = Global.getRowsStr(many, 600, 550);
        assertTrue(text.startsWith("300;"));
        AppClass.RecordFile[] window = gallery.getRecord(context, dir, many[550].file, text, AppClass.TypeFiltra.Pictures);
        assertEquals(300, gallery.rowCount);
        assertEquals(250, gallery.indexShow);
        assertSameRow(many[300], window[0]);
        assertSameRow(many[599], window[299]);
        // For row 10 the window is rows 0 to 259: 260 rows.
        assertTrue(Global.getRowsStr(many, 600, 10).startsWith("260;"));

        // Rows that are all null give an empty text.
        assertEquals("", Global.getRowsStr(new AppClass.RecordFile[2], 2));
    }

    @Test
    public void pathHelpers() {
        // The type is the text after the last dot, case kept. A leading dot, a trailing dot, no
        // dot or null all give "".
        assertEquals("gz", Global.getFileType("/sdcard/a.tar.gz"));
        assertEquals("JPG", Global.getFileType("Photo.JPG"));
        assertEquals("", Global.getFileType(".nomedia"));
        assertEquals("", Global.getFileType("a."));
        assertEquals("", Global.getFileType("README"));
        assertEquals("", Global.getFileType(null));

        // getPathFile returns the parent folder, ignoring a trailing slash; a path directly under
        // the root gives "".
        assertEquals("/sdcard/Ünter, 1", Global.getPathFile("/sdcard/Ünter, 1/a;b.txt"));
        assertEquals("/sdcard", Global.getPathFile("/sdcard/dir/"));
        assertEquals("", Global.getPathFile("/a"));
        assertEquals("", Global.getPathFile(null));

        // getPathName returns the last segment with its slashes; a path of one segment gives "".
        assertEquals("/a;b.txt", Global.getPathName("/sdcard/x/a;b.txt"));
        assertEquals("/dir/", Global.getPathName("/sdcard/dir/"));
        assertEquals("", Global.getPathName("/sdcard"));

        // With one argument the name is the text after the last slash, and a bare name gives "".
        // With a type, only that extension is cut; with a folder too, its prefix is also removed.
        assertEquals("صورة.jpg", Global.getFileName("/sdcard/x/صورة.jpg"));
        assertEquals("", Global.getFileName("a.txt"));
        assertEquals("", Global.getFileName(null));
        assertEquals("notes", Global.getFileName("notes.txt", "txt"));
        assertEquals("a.tar", Global.getFileName("a.tar.gz", "gz"));
        assertEquals("a", Global.getFileName("/x/", "/x/a.mp3", "mp3"));

        // App folders match whole names regardless of case. "WhatsApp Business" is one, but
        // "Telegram X" and a sub-path are not.
        assertTrue(Global.isAppFolder("WhatsApp"));
        assertTrue(Global.isAppFolder("WhatsApp Business"));
        assertTrue(Global.isAppFolder("VIBER"));
        assertTrue(Global.isAppFolder("Telegram"));
        assertFalse(Global.isAppFolder("Telegram X"));
        assertFalse(Global.isAppFolder("WhatsApp/Media"));
    }

    @Test
    public void typePredicatesFollowTheTypeSwitches() {
        Setting.isImageJpg = Setting.isImageGif = Setting.isAudioMp3 = Setting.isVideoMp4 = true;
        for (String t : new String[] {"JPG", "jpeg", "png", "bmp", "heic", "gif"})
            assertTrue(t, Global.isImage(t));
        // With false as the second argument, gif is not counted as an image.
        assertFalse(Global.isImage("gif", false));
        assertTrue(Global.isImage("jpg", false));
        assertFalse(Global.isImage("tif"));
        assertTrue(Global.isMusic("MP3") && Global.isMusic("wav") && Global.isMusic("m4a"));
        assertFalse(Global.isMusic("ogg"));
        assertTrue(Global.isVideo("Mp4") && Global.isVideo("3gp") && Global.isVideo("wmv"));
        assertFalse(Global.isVideo("mkv"));

        // With the switches off, jpg, gif, mp3 and mp4 are refused, but jpeg is still an image.
        Setting.isImageJpg = Setting.isImageGif = Setting.isAudioMp3 = Setting.isVideoMp4 = false;
        assertFalse(Global.isImage("jpg"));
        assertFalse(Global.isImage("gif"));
        assertTrue(Global.isImage("jpeg"));
        assertFalse(Global.isMusic("mp3"));
        assertFalse(Global.isVideo("mp4"));

        assertTrue(Global.isZip("ZIP"));
        assertFalse(Global.isZip("rar"));
        // zip and rar count as documents as well as office and text types.
        for (String t : new String[] {"pdf", "DOCX", "doc", "xls", "xlsx", "zip", "enc", "vcf", "csv", "rpg", "xml", "txt", "gbak", "rar"})
            assertTrue(t, Global.isDocuments(t));
        assertFalse(Global.isDocuments("jpg"));
        assertFalse(Global.isDocuments(""));
        // rpg and gbak are accounting whatever the name. A zip counts only when its name starts
        // with lower-case data_, so Data_2024.zip fails.
        assertTrue(Global.isAccounting("RPG", "a"));
        assertTrue(Global.isAccounting("gbak", "a"));
        assertTrue(Global.isAccounting("zip", "data_2024.zip"));
        assertFalse(Global.isAccounting("zip", "Data_2024.zip"));
        assertFalse(Global.isAccounting("zip", "photos.zip"));
        assertTrue(Global.isBackup("GBAK"));
        assertFalse(Global.isBackup("rpg"));
        assertTrue(Global.isReport("Rpg"));
        assertFalse(Global.isReport("gbak"));
        assertTrue(Global.isApk("APK"));
        // Types match whole extensions: apks is not apk.
        assertFalse(Global.isApk("apks"));
    }

    @Test
    public void openConnectionRunsTheTableScriptOnlyForANewOrOlderDatabase() {
        Context context = RuntimeEnvironment.getApplication();
        // A first open creates the tables, shows one toast and stores the current version.
        assertTrue(Global.openConnection(context));
        assertTrue(Global.con.checkOptionsExists());
        assertEquals(Global.dataBase, Setting.getVersion());
        assertEquals(1, ShadowToast.shownToastCount());
        Setting.setStr("kept", "yes");

        // Clearing con forces a reopen. With the version unchanged, the script does not run: no
        // new toast and stored settings kept.
        Global.con = null;
        assertTrue(Global.openConnection(context));
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals("yes", Setting.getStr("kept", ""));

        // An older stored version makes the script run again. This shows a second toast and stores
        // the current version, while existing settings survive.
        Setting.setVersion("Old");
        Global.con = null;
        assertTrue(Global.openConnection(context));
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals(Global.dataBase, Setting.getVersion());
        assertEquals("yes", Setting.getStr("kept", ""));
    }

    /** Another app's media provider: one row whose DATA column is the "data" parameter, if given. */
    public static class MediaProvider extends ContentProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // The cursor has only the DATA column, so getFileUrl has to read the path from it.
            MatrixCursor cursor = new MatrixCursor(new String[] {MediaStore.Images.Media.DATA});
            if (uri.getQueryParameter("data") != null)
                cursor.addRow(new Object[] {uri.getQueryParameter("data")});
            return cursor;
        }

        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return "image/jpeg"; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    @Test
    public void getFileUrlGivesTheExistingFileBehindAContentUri() throws Exception {
        Global.act = Robolectric.buildActivity(Main.class).get();
        // Registers the stub under the authority used by the URIs below.
        Robolectric.setupContentProvider(MediaProvider.class, "media.test");
        File picture = file("DCIM/a, b;ü.jpg", "jpg");
        Uri content = Uri.parse("content://media.test/images/1");

        // The DATA path is returned only when that file exists. A missing file or a cursor with no
        // row gives "".
        assertEquals(picture.getPath(), Global.getFileUrl(content.buildUpon().appendQueryParameter("data", picture.getPath()).build()));
        assertEquals("", Global.getFileUrl(content.buildUpon().appendQueryParameter("data", storage + "/gone.jpg").build()));
        assertEquals("", Global.getFileUrl(content));
        // No provider answers for file:// (callers read its path first).
        assertEquals("", Global.getFileUrl(Uri.fromFile(picture)));
    }
}
