/*
 * Checks the home-screen category tiles and the filters behind them. The first test places one
 * file of each kind in its usual folder and opens each tile, checking its title, the listed names
 * and the count shown. The second test shows how the settings switches change which pictures are
 * found. The third test calls the type, app-folder and pick filters directly and toggles the
 * switches and globals they read.
 */
package com.bridanor.filemanagerlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.bridanor.filemanagerlib.AppClass.TypeFiltra;

import org.junit.Test;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class CategoryTest extends ListScreenBase {

    private static Set<String> set(String... names) {
        return new HashSet<>(Arrays.asList(names));
    }

    @Test
    public void eachCategoryTileListsItsKindFoundUnderInternalStorage() throws Exception {
        // notes.txt2 matches no tile, and q.jpg under Android/data is not listed as a picture.
        // r.rpg is expected under both Documents and Accounting.
        for (String path : new String[] {"DCIM/Camera/p.jpg", "Music/s.mp3", "Movies/deep/v.mp4", "Documents/d.pdf",
                "Download/a.apk", "r.rpg", "notes.txt2", "Android/data/q.jpg"})
            file(path, path);
        // Each entry holds the tile's view id, its expected title and the set of names it must
        // list.
        Object[][] tiles = {{R.id.layoutPictures, "Pictures", set("p.jpg")}, {R.id.layoutMusic, "Music", set("s.mp3")},
                {R.id.layoutVideo, "Video", set("v.mp4")}, {R.id.layoutDocuments, "Documents", set("d.pdf", "r.rpg")},
                {R.id.layoutAPK, "APK files", set("a.apk")}, {R.id.layoutAccounting, "Accounting", set("r.rpg")}};
        for (Object[] tile : tiles) {
            ListActivity list = tile((int) tile[0]);
            assertEquals(tile[1], list.listOptions.titleMain);
            assertEquals(tile[1].toString(), tile[2], new HashSet<>(names(list)));
            // The screen also shows the number of listed files as text.
            assertTrue(texts(list).contains(Integer.toString(((Set<?>) tile[2]).size())));
        }
    }

    @Test
    public void settingsSwitchesDecideWhichPicturesAreListed() throws Exception {
        file("DCIM/a.jpg", "a");
        file("DCIM/b.png", "b");
        file("WhatsApp/Media/w.jpg", "w");
        file("Android/media/m.jpg", "m");
        // With the default switches, png and WhatsApp pictures are listed but the one under
        // Android/media is not.
        assertEquals(set("a.jpg", "b.png", "w.jpg"), new HashSet<>(names(tile(R.id.layoutPictures))));

        Setting.isImagePng = false;
        Setting.isImageSocial = false;
        Setting.isUseQuickSearch = false;
        // With png, social-app and quick-search switches off, b.png and w.jpg drop out and m.jpg
        // under Android/media appears.
        assertEquals(set("a.jpg", "m.jpg"), new HashSet<>(names(tile(R.id.layoutPictures))));
    }

    @Test
    public void typeAppAndPickFiltersFollowTheSwitches() {
        // None accepts any type and name.
        assertTrue(Global.checkTypeFiltra(TypeFiltra.None, "", "x"));
        assertTrue(Global.checkTypeFiltra(TypeFiltra.Pictures, "JPG", "a.JPG"));
        assertFalse(Global.checkTypeFiltra(TypeFiltra.Pictures, "mp3", "a.mp3"));
        assertTrue(Global.checkTypeFiltra(TypeFiltra.Music, "m4a", "a.m4a"));
        assertTrue(Global.checkTypeFiltra(TypeFiltra.Video, "3gp", "a.3gp"));
        assertTrue(Global.checkTypeFiltra(TypeFiltra.Document, "xlsx", "a.xlsx"));
        assertTrue(Global.checkTypeFiltra(TypeFiltra.Apk, "apk", "a.apk"));
        // Accounting takes a zip only when its name looks like a data_ archive, so photos.zip is
        // refused.
        assertTrue(Global.checkTypeFiltra(TypeFiltra.Accounting, "zip", "data_2023.zip"));
        assertFalse(Global.checkTypeFiltra(TypeFiltra.Accounting, "zip", "photos.zip"));
        // Search matches lastSearch anywhere in the name regardless of case: "rep" matches "Annual
        // REPort.pdf".
        Global.lastSearch = "rep";
        assertTrue(Global.checkTypeFiltra(TypeFiltra.Search, "pdf", "Annual REPort.pdf"));
        assertFalse(Global.checkTypeFiltra(TypeFiltra.Search, "pdf", "summary.pdf"));
        Setting.isImagePng = false;
        assertFalse(Global.checkTypeFiltra(TypeFiltra.Pictures, "png", "a.png"));

        // Pictures from a social-app folder such as Telegram pass only while isImageSocial is on.
        // Camera passes either way, and other categories accept WhatsApp and viber.
        assertTrue(Global.checkAppFiltra(TypeFiltra.Pictures, "Telegram"));
        Setting.isImageSocial = false;
        assertFalse(Global.checkAppFiltra(TypeFiltra.Pictures, "Telegram"));
        assertTrue(Global.checkAppFiltra(TypeFiltra.Pictures, "Camera"));
        assertTrue(Global.checkAppFiltra(TypeFiltra.Document, "WhatsApp"));
        assertTrue(Global.checkAppFiltra(TypeFiltra.None, "viber"));

        assertTrue(Global.isFiltraFile("pdf"));
        Global.filtraFile = "image/*";
        assertTrue(Global.isFiltraFile("jpg"));
        assertFalse(Global.isFiltraFile("pdf"));
        Global.filtraFile = "file/gbak";
        assertTrue(Global.isFiltraFile("gbak"));
        assertFalse(Global.isFiltraFile("rpg"));
        Global.filtraFile = "file/rpg";
        assertTrue(Global.isFiltraFile("rpg"));
    }
}
