/*
 * Runs the list screen's file actions end to end on real files in the test storage. Each test
 * starts a selection with a long press, adds rows with taps, triggers a bottom-bar or toolbar
 * action, or picks an entry from the More menu by index. It then answers the dialog and checks the
 * files on disk and the refreshed names. The actions covered are copy and cut with paste, delete
 * with two confirmations, rename, new folder, compress and extract, share, properties, new window,
 * and select all and none.
 */
package com.bridanor.filemanagerlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.Arrays;

public class FileActionsTest extends ListScreenBase {

    /**
     * Reads the text of the EditText that the latest dialog holds as its view, which is the name
     * it suggests.
     */
    private static String edited() {
        return ((EditText) shadowOf(dialog()).getView()).getText().toString();
    }

    private static int shown(ListActivity list, int id) {
        return list.findViewById(id).getVisibility();
    }

    @Test
    public void copiesAndCutsThenPastesIntoAnotherFolder() throws Exception {
        file("Src/alpha.txt", "A");
        file("Src/beta.txt", "B");
        file("Src/Pics/p.jpg", "P");
        new File(storage, "Dest").mkdirs();
        ListActivity list = browse("Src");
        // The long press starts a selection; the following tap adds Pics to it instead of opening
        // it.
        hold(list, "alpha");
        click(list, "Pics");
        // Copy keeps the selection for later and shows the paste bar, which stays while the user
        // moves to another folder.
        click(list, R.id.layoutCopy);
        assertEquals(View.VISIBLE, shown(list, R.id.layoutPaste));
        click(list, R.id.imageUp);
        click(list, "Dest");
        click(list, R.id.layoutPaste);
        // The folder is pasted with its content, and after a copy the sources remain.
        assertEquals(Arrays.asList("Pics", "alpha.txt"), names(list));
        assertEquals("A", read("Dest/alpha.txt"));
        assertEquals("P", read("Dest/Pics/p.jpg"));
        assertTrue(new File(storage, "Src/alpha.txt").exists());

        click(list, R.id.imageUp);
        click(list, "Src");
        hold(list, "beta");
        // Cut moves the file: after the paste the source is gone and the paste bar is hidden.
        click(list, R.id.layoutCut);
        click(list, R.id.imageUp);
        click(list, "Dest");
        click(list, R.id.layoutPaste);
        assertEquals("B", read("Dest/beta.txt"));
        assertFalse(new File(storage, "Src/beta.txt").exists());
        assertEquals(View.GONE, shown(list, R.id.layoutPaste));
    }

    @Test
    public void deletesTheSelectionAfterTwoConfirmations() throws Exception {
        file("Src/alpha.txt", "A");
        file("Src/Old/deep/x.txt", "x");
        file("Src/keep.txt", "k");
        ListActivity list = browse("Src");
        hold(list, "alpha");
        click(list, "Old");
        // The second confirmation repeats the first message and adds the full path of each
        // selected item. Nothing is deleted before it is accepted, and Old goes with its nested
        // content.
        click(list, R.id.layoutDelete);
        String first = shadowOf(dialog()).getMessage().toString();
        press(DialogInterface.BUTTON_POSITIVE);
        String second = shadowOf(dialog()).getMessage().toString();
        assertTrue(second, second.startsWith(first) && second.contains(new File(storage, "Src/alpha.txt").getPath())
                && second.contains(new File(storage, "Src/Old").getPath()));
        assertTrue(new File(storage, "Src/alpha.txt").exists());
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(Arrays.asList("keep.txt"), names(list));
        assertFalse(new File(storage, "Src/Old").exists());
        assertFalse(new File(storage, "Src/alpha.txt").exists());
    }

    @Test
    public void renamesAFileAndCreatesAFolder() throws Exception {
        file("Src/alpha.txt", "A");
        ListActivity list = browse("Src");
        hold(list, "alpha");
        click(list, R.id.layoutRename);
        // The rename dialog suggests the name without its extension, and the extension is kept on
        // the new name.
        assertEquals("alpha", edited());
        answer("omega");
        assertEquals(Arrays.asList("omega.txt"), names(list));
        assertEquals("A", read("Src/omega.txt"));

        click(list, R.id.imageCreateFolder);
        answer("Made");
        // The new folder is listed before the file.
        assertEquals(Arrays.asList("Made", "omega.txt"), names(list));
        assertTrue(new File(storage, "Src/Made").isDirectory());
    }

    @Test
    public void compressesTheSelectionAndExtractsTheZipBesideIt() throws Exception {
        file("Src/alpha.txt", "A");
        file("Src/beta.txt", "B");
        ListActivity list = browse("Src");
        hold(list, "alpha");
        click(list, "beta");
        click(list, R.id.layoutMore);
        // Menu entry 3 compresses. The suggested zip name is the first selected file's name
        // without extension, and the job needs two settles before pack.zip is listed.
        menu(3);
        assertEquals("alpha", edited());
        answer("pack");
        settle();
        settle();
        assertEquals(Arrays.asList("alpha.txt", "beta.txt", "pack.zip"), names(list));

        // Tapping a zip asks to extract it here. The files land in a pack folder, and the list
        // then shows that folder's two files.
        click(list, "pack");
        assertEquals(list.getString(R.string.arb_mes_extract_here), shadowOf(dialog()).getMessage().toString());
        press(DialogInterface.BUTTON_POSITIVE);
        settle();
        assertEquals("A", read("Src/pack/alpha.txt"));
        assertEquals("B", read("Src/pack/beta.txt"));
        assertEquals(Arrays.asList("alpha.txt", "beta.txt"), names(list));
    }

    @Test
    public void aCompressRefusedAsTooLargeMakesNoZipFromTheOneAFolderShareLeft() throws Exception {
        file("Src/Box/one.txt", "1");
        // setLength makes a 4000 MB file without writing its data.
        try (RandomAccessFile big = new RandomAccessFile(file("Src/big.bin", ""), "rw")) {
            big.setLength(4000L * 1024 * 1024);
        }
        ListActivity list = browse("Src");
        hold(list, "Box");
        // Sharing a folder sends it as a single zip.
        click(list, R.id.imageShare);
        settle();
        assertEquals(1, shared(list, "application/zip").size());
        hold(list, "Box");
        hold(list, "big");
        click(list, R.id.layoutMore);
        // Compressing a selection that includes the 4000 MB file is refused with a toast. Neither
        // big.zip nor the zip left by the share appears in Src.
        menu(3);
        answer("big");
        settle();
        settle();
        assertEquals(list.getString(R.string.arb_mes_compress_large_sized_file), ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList("Box", "big.bin"), names(list));
    }

    @Test
    public void sharesOneOrSeveralFilesThroughTheSystem() throws Exception {
        file("Src/alpha.txt", "A");
        file("Src/beta.txt", "B");
        ListActivity list = browse("Src");
        hold(list, "alpha");
        click(list, R.id.imageShare);
        Uri alpha = Uri.fromFile(new File(storage, "Src/alpha.txt"));
        // A single file is shared as its file URI with the text/plain type.
        assertEquals(Arrays.asList(alpha), shared(list, "text/plain"));

        click(list, "beta");
        click(list, R.id.imageShare);
        // With two files selected, both URIs are shared in selection order.
        assertEquals(Arrays.asList(alpha, Uri.fromFile(new File(storage, "Src/beta.txt"))), shared(list, "text/plain"));
    }

    @Test
    public void showsPropertiesOpensANewWindowAndSelectsAllOrNone() throws Exception {
        file("Src/Box/one.txt", "12345");
        file("Src/Box/two.txt", "123");
        file("Src/alpha.txt", "A");
        // The time lies in March 2021, so the modified text starts with 2021-03.
        new File(storage, "Src/Box").setLastModified(1614859200000L);
        ListActivity list = browse("Src");
        hold(list, "Box");
        click(list, R.id.layoutMore);
        menu(5);
        Dialog properties = ShadowDialog.getLatestDialog();
        assertEquals("Box", ((TextView) properties.findViewById(R.id.textName)).getText().toString());
        // The folder type counts its two files, and its size is their total: 5 + 3 = 8 bytes.
        assertEquals("Folder (File: 2)", ((TextView) properties.findViewById(R.id.textType)).getText().toString());
        assertTrue(((TextView) properties.findViewById(R.id.textSize)).getText().toString().endsWith("(8 bytes)"));
        assertTrue(((TextView) properties.findViewById(R.id.textModified)).getText().toString().startsWith("2021-03"));
        properties.dismiss();

        click(list, R.id.layoutMore);
        // Menu entry 6 opens the folder in a new list window.
        menu(6);
        ListActivity window = follow(next(list));
        assertEquals(new File(storage, "Src/Box").getPath(), window.listOptions.pathMain);
        assertEquals(Arrays.asList("one.txt", "two.txt"), names(window));

        click(list, R.id.layoutMore);
        // Entry 1 selects all, which hides rename because several rows are chosen. Entry 2 clears
        // the selection and hides the action bar.
        menu(1);
        assertEquals(View.GONE, shown(list, R.id.layoutRename));
        assertEquals(View.VISIBLE, shown(list, R.id.layoutCopy));
        click(list, R.id.layoutMore);
        menu(2);
        assertEquals(View.GONE, shown(list, R.id.layoutCopy));
    }
}
