/*
 * Checks how the SD card screen asks for folder access. Main is given a card path and opens the
 * list screen, where a notice is shown. Tapping the notice shows a help dialog, and dismissing it
 * launches the system tree picker. A granted tree URI hides the notice, is persisted by the
 * content resolver, and is stored for paths on that volume only, so a newly opened card screen no
 * longer asks.
 */
package com.bridanor.filemanagerlib;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.bridanor.filemanager.Main;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class CardWriteTest extends AppTestBase {

    /**
     * The volume id here matches the one in the granted tree URI below.
     */
    private static final String CARD = "/storage/1A2B-3C4D";

    private ListActivity openCard() throws Exception {
        Main home = start(Main.class);
        // The card path is set before the tile is tapped, so the list screen opens on that volume.
        home.sdCard = CARD;
        click(home, R.id.layoutSdCard);
        return follow(next(home));
    }

    @Test
    public void theCardFolderGrantIsAskedForStoredAndKeptForTheVolume() throws Exception {
        ListActivity list = openCard();
        View note = list.findViewById(R.id.textNotes);
        assertEquals(View.VISIBLE, note.getVisibility());
        click(list, R.id.textNotes);
        Dialog help = ShadowDialog.getLatestDialog();
        assertTrue(help.isShowing());
        help.dismiss();
        settle();
        Intent tree = next(list);
        assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, tree.getAction());

        Uri grant = Uri.parse("content://com.android.externalstorage.documents/tree/1A2B-3C4D%3A");
        // Delivers the picker's result as if the user chose the card root.
        shadowOf(list).receiveResult(tree, Activity.RESULT_OK, new Intent().setData(grant));
        assertEquals(View.GONE, note.getVisibility());
        assertEquals(1, list.getContentResolver().getPersistedUriPermissions().size());
        assertEquals(grant.toString(), Setting.getDocumentSDCard(CARD + "/DCIM/Camera"));
        // A path on a different volume finds no stored grant and gets an empty string.
        assertEquals("", Setting.getDocumentSDCard("/storage/9999-0000"));

        assertEquals(View.GONE, openCard().findViewById(R.id.textNotes).getVisibility());
    }
}
