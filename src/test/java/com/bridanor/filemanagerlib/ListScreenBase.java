package com.bridanor.filemanagerlib;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.bridanor.filemanager.Main;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPopupMenu;

import java.util.ArrayList;
import java.util.List;

/** The home screen's tiles leading to the lists, and the user's gestures on a list. */
public abstract class ListScreenBase extends AppTestBase {

    protected MainApp home;
    private boolean isList, isShowHide, isImagePng, isImageSocial, isUseQuickSearch;
    private int maxRow;
    private String lastSearch;

    @Before
    public void storageGranted() {
        // A phone lists its shared storage as an external dir; the app holds all-files access.
        ShadowEnvironment.addExternalDir(storage.getPath());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.MANAGE_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        isList = Setting.isList;
        isShowHide = Setting.isShowHide;
        isImagePng = Setting.isImagePng;
        isImageSocial = Setting.isImageSocial;
        isUseQuickSearch = Setting.isUseQuickSearch;
        maxRow = Setting.maxRow;
        lastSearch = Global.lastSearch;
    }

    @After
    public void restoreSettings() {
        Setting.isList = isList;
        Setting.isShowHide = isShowHide;
        Setting.isImagePng = isImagePng;
        Setting.isImageSocial = isImageSocial;
        Setting.isUseQuickSearch = isUseQuickSearch;
        Setting.maxRow = maxRow;
        Global.lastSearch = lastSearch;
        Global.filtraFile = "";
    }

    /** Starts the home screen and taps a tile; returns the list it opens. */
    protected ListActivity tile(int id) {
        home = start(Main.class);
        home.findViewById(id).performClick();
        return follow(home);
    }

    protected static ListActivity follow(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        ListActivity list = Robolectric.buildActivity(ListActivity.class, intent).setup().get();
        settle();
        return list;
    }

    /** The names of the listed files and folders, in the listing's order. */
    protected static List<String> names(ListActivity list) {
        AppAdapter adapter = (AppAdapter) ((ListView) list.findViewById(R.id.listManager)).getAdapter();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < adapter.countRowAll; i++)
            names.add(adapter.row[i].name);
        return names;
    }

    /** The row (or box) showing this text. */
    protected static View row(Activity activity, String text) {
        View view = find(activity.getWindow().getDecorView(), text);
        if (view == null)
            throw new AssertionError("no row " + text + " in " + texts(activity));
        while (!view.hasOnClickListeners())
            view = (View) view.getParent();
        return view;
    }

    private static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE)
            return null;
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text))
            return view;
        if (view instanceof android.view.ViewGroup)
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                View found = find(((android.view.ViewGroup) view).getChildAt(i), text);
                if (found != null)
                    return found;
            }
        return null;
    }

    protected static void tap(Activity activity, String text) {
        row(activity, text).performClick();
        settle();
    }

    protected static void hold(Activity activity, String text) {
        row(activity, text).performLongClick();
        settle();
    }

    protected static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        settle();
    }

    /** Chooses an item of the popup menu last shown. */
    protected static void menu(int itemId) {
        ShadowPopupMenu.getLatestPopupMenu().getMenu().performIdentifierAction(itemId, 0);
        settle();
    }

    protected static AlertDialog dialog() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** Types into the dialog's text box and presses its OK button. */
    protected static void answer(String text) {
        ((EditText) shadowOf(dialog()).getView()).setText(text);
        ok();
    }

    protected static void ok() {
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
    }
}
