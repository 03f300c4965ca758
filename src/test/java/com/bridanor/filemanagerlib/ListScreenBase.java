package com.bridanor.filemanagerlib;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.ListView;

import org.robolectric.shadows.ShadowPopupMenu;

import java.util.ArrayList;
import java.util.List;

/** The user's gestures on a file list and what it lists. */
public abstract class ListScreenBase extends AppTestBase {

    /** The names of the listed files and folders, in the listing's order. */
    protected static List<String> names(ListActivity list) {
        AppAdapter adapter = (AppAdapter) ((ListView) list.findViewById(R.id.listManager)).getAdapter();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < adapter.countRowAll; i++)
            names.add(adapter.row[i].name);
        return names;
    }

    protected static void hold(Activity activity, String text) {
        clickable(activity, text).performLongClick();
        settle();
    }

    /** Chooses an item of the popup menu last shown. */
    protected static void menu(int itemId) {
        ShadowPopupMenu.getLatestPopupMenu().getMenu().performIdentifierAction(itemId, 0);
        settle();
    }

    /** Types into the dialog's text box and presses its OK button. */
    protected static void answer(String text) {
        ((EditText) shadowOf(dialog()).getView()).setText(text);
        press(DialogInterface.BUTTON_POSITIVE);
    }
}
