/*
 * Drives the app manager and the share app screens under Robolectric against a shadow package
 * manager seeded with three user apps and one system app. It checks the lists, the sort orders,
 * search, selection, popup menus, the share dialog and the intents the screens start. installApps
 * must run before a screen opens, so the screen's first load sees the packages. The list helpers
 * read the ListView's laid-out children rather than its adapter. tap clicks a view, calls the
 * chosen popup item's listener directly and returns every title, so each test also asserts the
 * menu contents.
 */
package com.bridanor.filemanagerlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.provider.Settings;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TabHost;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipFile;

public class AppManagerTest extends AppTestBase {

    /**
     * Prefix of an app's store page link; the package name is appended to it.
     */
    private static final String STORE = "https://play.google.com/store/apps/details?id=";

    /**
     * Shadow of the test application's package manager; installApps and the uninstall step change
     * what the screens list.
     */
    private final ShadowPackageManager packages = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());

    @Test
    public void managerListsInstalledAndSystemAppsAndRunsBacksUpUninstallsThem() throws Exception {
        installApps();
        packages.setUnbadgedApplicationIcon("org.gamma", new ColorDrawable(Color.RED));
        ManagerActivity manager = tile(R.id.layoutManager);
        // The total of 4 is the three seeded user apps plus the app's own row, which names()
        // drops.
        assertTrue(ShadowToast.showedToast("Total applications: 4"));
        // The default order is newest update first: gamma 5000, Alphabeta 3000, beta 1000.
        assertEquals(List.of("gamma", "Alphabeta", "beta"), names(manager, R.id.listManagerApps));
        tab(manager, 1);
        // The system tab lists only the package flagged FLAG_SYSTEM.
        assertEquals(List.of("Sys"), names(manager, R.id.listManagerSystem));
        tab(manager, 0);

        // beta's menu offers Run because installApps gave only org.beta a launcher activity.
        assertEquals(List.of("App info", "Run", "Share", "Backup", "Uninstall"), tap(row(manager, "beta"), "Backup"));
        settle();
        File backup = new File(storage, "Backups/org.beta.apk");
        // The backup's 300 bytes are the apk that install wrote for beta's size.
        assertEquals(300, read("Backups/org.beta.apk").length());
        assertEquals("Backup saved successfully\n" + backup, ShadowToast.getTextOfLatestToast());
        tap(row(manager, "beta"), "App info");
        Intent info = next(manager);
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, info.getAction());
        assertEquals(Uri.parse("package:org.beta"), info.getData());
        tap(row(manager, "beta"), "Run");
        assertEquals(new ComponentName("org.beta", "org.beta.Main"), next(manager).getComponent());
        tap(row(manager, "beta"), "Uninstall");
        Intent uninstall = next(manager);
        assertEquals(Intent.ACTION_UNINSTALL_PACKAGE, uninstall.getAction());
        assertEquals(Uri.parse("package:org.beta"), uninstall.getData());
        // The package is removed before the result arrives, so the reload after RESULT_OK no
        // longer finds beta.
        packages.deletePackage("org.beta");
        shadowOf(manager).receiveResult(uninstall, Activity.RESULT_OK, null);
        settle();
        assertEquals(List.of("gamma", "Alphabeta"), names(manager, R.id.listManagerApps));
    }

    @Test
    public void shareDialogSharesTheStoreLinkTheApkAZippedApkAndOpensTheStorePage() throws Exception {
        installApps();
        ManagerActivity manager = tile(R.id.layoutManager);
        tap(row(manager, "beta"), "Share");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("beta", ((TextView) dialog.findViewById(R.id.textName)).getText().toString());
        dialog.findViewById(R.id.buttonShareLink).performClick();
        Intent link = chosen(manager);
        assertEquals(STORE + "org.beta", link.getStringExtra(Intent.EXTRA_TEXT));
        dialog.findViewById(R.id.buttonShareApp).performClick();
        // The shared apk is named after the label under Const.defPathDef; 300 bytes show that the
        // whole apk was copied.
        File apk = new File(storage, Const.defPathDef + "/beta.apk");
        assertEquals(apk.getPath(), sharedPath(manager, "application/vnd.android.package-archive"));
        assertEquals(300, apk.length());
        dialog.findViewById(R.id.buttonShareZip).performClick();
        File zip = new File(storage, Const.defPathDef + "/beta.zip");
        assertEquals(zip.getPath(), sharedPath(manager, "application/zip"));
        // The zip's one entry is named after the label and keeps the apk's uncompressed size of
        // 300.
        try (ZipFile entries = new ZipFile(zip)) {
            assertEquals(300, entries.getEntry("beta.apk").getSize());
        }
        dialog.findViewById(R.id.buttonGooglePlay).performClick();
        assertEquals(Uri.parse("market://details?id=org.beta"), next(manager).getData());
    }

    @Test
    public void sortOrdersAreKeptPerTabAndSearchFindsExactThenPartialNames() throws Exception {
        installApps();
        ManagerActivity manager = tile(R.id.layoutManager);
        // The user tab offers Favourites, and the check on item 1 (Date) shows the order the list
        // opened in, since tap calls the listener without changing the checked item.
        assertEquals(List.of("Name", "Date", "Size", "Favourites"), tap(manager.findViewById(R.id.imageStor), "Name"));
        assertTrue(ShadowPopupMenu.getLatestPopupMenu().getMenu().getItem(1).isChecked());
        settle();
        assertEquals(List.of("Alphabeta", "beta", "gamma"), names(manager, R.id.listManagerApps));

        manager.findViewById(R.id.imageSearch).performClick();
        EditText box = manager.findViewById(R.id.editSearch);
        // Matching ignores case, and an exact name wins: BETA highlights only beta although
        // Alphabeta contains it too.
        box.setText("BETA");
        assertEquals(List.of("beta"), selected(manager));
        box.setText("a");
        assertEquals(List.of("Alphabeta"), selected(manager));
        // After the first partial match the arrow steps through the others in list order,
        // including the app's own row that names hides, and after the last one nothing is
        // highlighted.
        for (String next : new String[] {"beta", "File Manager", "gamma", null}) {
            manager.findViewById(R.id.imageArrowSearch).performClick();
            assertEquals(next == null ? List.of() : List.of(next), selected(manager));
        }
        box.setText("");
        manager.findViewById(R.id.imageSearch).performClick();
        // Pressing search again with an empty box hides the box.
        assertEquals(View.GONE, box.getVisibility());

        tap(manager.findViewById(R.id.imageStor), "Size");
        settle();
        // Size order is largest first: beta 300, gamma 200, Alphabeta 100.
        assertEquals(List.of("beta", "gamma", "Alphabeta"), names(manager, R.id.listManagerApps));
        tap(manager.findViewById(R.id.imageStor), "Favourites");
        settle();
        // Here the Favourites order gives the same list as name order.
        assertEquals(List.of("Alphabeta", "beta", "gamma"), names(manager, R.id.listManagerApps));
        tab(manager, 1);
        // The system tab offers no Favourites item.
        assertEquals(List.of("Name", "Date", "Size"), tap(manager.findViewById(R.id.imageStor), "Size"));
        settle(); // the reload's worker closes its dialog before the next test
        // Each tab keeps its own index: the user tab's last pick was Favourites (3), the system
        // tab's Size (2).
        assertEquals(3, Setting.storAppGeneral());
        assertEquals(2, Setting.storAppSystem());
    }

    @Test
    public void selectionCountsRowsRunWithoutALauncherIsLoggedAndRootActionsAsk() throws Exception {
        installApps();
        ManagerActivity manager = tile(R.id.layoutManager);
        TextView title = manager.findViewById(R.id.textTitle);
        // A long click starts selection, and the title shows the count of selected rows.
        row(manager, "beta").performLongClick();
        assertEquals("1", title.getText().toString());
        assertEquals(List.of("Select all", "Share", "Backup", "Uninstall"), tap(manager.findViewById(R.id.imageMenuApp), "Select all"));
        // Select all counts four: the three seeded rows and the app's own row.
        assertEquals("4", title.getText().toString());
        row(manager, "beta").performClick();
        // In selection mode a tap on a selected row deselects it.
        assertEquals("3", title.getText().toString());
        manager.findViewById(R.id.imageMenu).performClick();
        // imageMenu leaves selection and restores the title rather than finishing the screen.
        assertEquals("App manager", title.getText().toString());
        assertFalse(manager.isFinishing());

        // Alphabeta has no launcher activity, so Run starts nothing; the failure is logged as
        // F162, which a long click on the title shows in a dialog.
        tap(row(manager, "Alphabeta"), "Run");
        assertNull(shadowOf(manager).getNextStartedActivity());
        title.performLongClick();
        assertTrue(shadowOf(dialog()).getMessage().toString().contains("Error F162"));

        // With Global.isRoot set the row menu gains Clear data, and Uninstall asks in a dialog
        // first; answering no starts nothing.
        Global.isRoot = true;
        assertTrue(tap(row(manager, "Alphabeta"), "Clear data").contains("Clear data"));
        press(AlertDialog.BUTTON_NEGATIVE);
        tap(row(manager, "Alphabeta"), "Uninstall");
        assertTrue(dialog().isShowing());
        press(AlertDialog.BUTTON_NEGATIVE);
        assertNull(shadowOf(manager).getNextStartedActivity());
    }

    @Test
    public void shareAppListsAppsUnderItsOwnTitleWithItsMenuAndTheQrCodeOfAnAppsStoreLink() throws Exception {
        installApps();
        // The share app's launcher is a ManagerActivity, so the same list helpers work on it.
        ManagerActivity share = start(com.bridanor.shareapp.Main.class);
        assertEquals("Share App", ((TextView) share.findViewById(R.id.textTitle)).getText().toString());
        assertEquals(List.of("gamma", "Alphabeta", "beta"), names(share, R.id.listManagerApps));
        assertEquals(List.of("Rate app", "Share app", "About", "Exit"), tap(share.findViewById(R.id.imageMenu), "Share app"));
        Intent link = chosen(share);
        assertEquals(STORE + share.getPackageName(), link.getStringExtra(Intent.EXTRA_TEXT));
        tap(share.findViewById(R.id.imageMenu), "Rate app");
        assertEquals(Uri.parse("market://details?id=" + share.getPackageName()), next(share).getData());
        tap(share.findViewById(R.id.imageMenu), "About");
        assertTrue(dialog().isShowing());

        // This app's row menu has no Uninstall; picking Share opens the dialog that holds the QR
        // image.
        assertFalse(tap(row(share, "beta"), "Share").contains("Uninstall"));
        ImageView qr = ShadowDialog.getLatestDialog().findViewById(R.id.imageQR);
        Bitmap code = ((BitmapDrawable) qr.getDrawable()).getBitmap();
        // The QR bitmap's ARGB pixels are decoded back with ZXing, and the text must be org.beta's
        // store link.
        int[] pixels = new int[code.getWidth() * code.getHeight()];
        code.getPixels(pixels, 0, code.getWidth(), 0, 0, code.getWidth(), code.getHeight());
        RGBLuminanceSource source = new RGBLuminanceSource(code.getWidth(), code.getHeight(), pixels);
        assertEquals(STORE + "org.beta", new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText());
        tap(share.findViewById(R.id.imageMenu), "Exit");
        assertTrue(share.isFinishing());
    }

    private void installApps() throws Exception {
        // The three user apps differ in update time and size, so the date and size orders each
        // come out distinct.
        install("org.beta", "beta", 0, 1000, 300);
        install("org.alpha", "Alphabeta", 0, 3000, 100);
        install("org.gamma", "gamma", 0, 5000, 200);
        install("org.sys", "Sys", ApplicationInfo.FLAG_SYSTEM, 5, 10);
        ComponentName beta = new ComponentName("org.beta", "org.beta.Main");
        packages.addActivityIfNotPresent(beta);
        // Only beta gets a MAIN/LAUNCHER filter, which is what gives it a launchable activity.
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        packages.addIntentFilterForActivity(beta, launcher);
    }

    private void install(String pkg, String label, int flags, long updated, int size) throws Exception {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.versionName = "1.0";
        info.lastUpdateTime = updated;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.nonLocalizedLabel = label;
        info.applicationInfo.flags = flags;
        // The apk holds size bytes of "x", so the byte counts the tests assert trace back here;
        // both source paths name the same file.
        info.applicationInfo.sourceDir = info.applicationInfo.publicSourceDir = file("apks/" + pkg + ".apk", "x".repeat(size)).getPath();
        packages.installPackage(info);
    }

    private static void tab(ManagerActivity manager, int index) {
        ((TabHost) manager.findViewById(R.id.tab_host)).setCurrentTab(index);
        settle();
    }

    /** The names the tab's list shows, in order, less the app's own row. */
    private static List<String> names(Activity activity, int list) {
        // Only laid-out child views are read, not the adapter's full row count.
        ListView view = activity.findViewById(list);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < view.getChildCount(); i++)
            names.add(name(view.getChildAt(i)));
        // remove(Object) drops the first entry equal to the app's own label and leaves the list
        // unchanged when it is absent.
        names.remove("File Manager");
        return names;
    }

    /** The path of the one file the screen shared. */
    private static String sharedPath(Activity activity, String type) {
        List<Uri> files = shared(activity, type);
        // Exactly one file must have been shared.
        assertEquals(1, files.size());
        return files.get(0).getPath();
    }

    /** The highlighted rows the list shows. */
    private static List<String> selected(ManagerActivity manager) {
        settle();
        ListView list = manager.findViewById(R.id.listManagerApps);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i).findViewById(R.id.layoutBox);
            // A row counts as highlighted when its background was inflated from the selection
            // drawable.
            if (shadowOf(row.getBackground()).getCreatedFromResId() == R.drawable.arb_db_button_select)
                names.add(name(row));
        }
        return names;
    }

    /** The row that takes the taps. */
    private static View row(Activity activity, String name) {
        ListView list = activity.findViewById(R.id.listManagerApps);
        // The loop has no bound; a name that is not among the laid-out rows runs past the last
        // child, where getChildAt gives null and name throws.
        for (int i = 0; ; i++)
            if (name(list.getChildAt(i)).equals(name))
                return list.getChildAt(i).findViewById(R.id.layoutBox);
    }

    private static String name(View row) {
        return ((TextView) row.findViewById(R.id.textName)).getText().toString();
    }

    /** Taps the view and picks the item of the popup menu it opens; gives the menu's titles. */
    private static List<String> tap(View view, String pick) {
        view.performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < popup.getMenu().size(); i++) {
            MenuItem item = popup.getMenu().getItem(i);
            titles.add(item.getTitle().toString());
            // Every item whose title equals pick has its listener called directly, and the popup
            // is not dismissed.
            if (item.getTitle().toString().equals(pick))
                shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(item);
        }
        return titles;
    }
}
