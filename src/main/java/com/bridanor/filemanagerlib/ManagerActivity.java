/*
 * Shows the installed apps in two tabs, applications and system, each with its own ListView and
 * ManagerAdapter. onCreate wires the title-bar buttons, the search box and the tabs, then
 * reloadThread builds the current tab's adapter on a background thread and attaches it on the UI
 * thread. Most row actions go through getAdapter(), which picks the adapter by tab index, so the
 * current tab decides which list an action affects. The menu button and the back key first call
 * backAll to leave selection or search mode before they close the screen. getInfoMarket reads a
 * category and name from an app's Google Play page, and getPartID maps that category to an index
 * in parts_list.
 */
package com.bridanor.filemanagerlib;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TabHost;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import arb.mhm.arbactivity.ArbCompatActivity;
import arb.mhm.arbactivity.ArbLangGlobal;
import arb.mhm.arbstandard.ArbDeveloper;
import arb.mhm.arbstandard.ArbInternet;

public class ManagerActivity extends StorActivity {
    // region Definitions 
    private TextView textTitle;
    /**
     * True while the search box replaces the title. clickSearch sets it and hideSearch clears it.
     */
    private boolean isViewSearch = false;
    private TabHost tabMain;
    private ListView listManagerApps, listManagerSystem;
    private ManagerAdapter adapterApps, adapterSystem;
    private ImageView imageArrowSearch, imageStor, imageSearch, imageMenuApp;
    private EditText editSearch;
    /**
     * backAll and the refresh button clear this flag and reset the title, which leaves selection
     * mode.
     */
    public boolean isSelect = false;
    /**
     * Tags for the header buttons that share main_click. onClick compares the tag against each of
     * these, so the four values must stay distinct.
     */
    private final int menuID = 6;
    private final int menuAppID = 5;
    private final int storID = 1;
    private final int refreshID = 10;
    /**
     * Row position to restore after the next reload, with -1 meaning none. reloadAdapter applies
     * it once and then resets it to -1.
     */
    public int posLast = -1;
    /**
     * Set only when the app is launched here. It makes onBackPressed need a second press within 2
     * seconds before leaving.
     */
    public boolean isDoubleClose = false;
    /**
     * setTitleApp(0) restores this text. In Share mode it holds the share name instead.
     */
    public String titleMain = "";
    //endregion

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.manager);
        try {
            // Launch-time setup runs before any list is loaded below, so the connection and
            // registry are ready when the first adapter is built.
            if (TypeApp.isStartSetting) { // for start app now
                ArbDeveloper.reloadDeveloperOption(this);
                TypeApp.startSetting(this);
                AppSdcard.act = this;
                startTimerApp();
                isDoubleClose = true;
            }
            Global.isShowVoteApps = false;
            // for create view only
            textTitle = findViewById(R.id.textTitle);
            textTitle.setOnLongClickListener(new ArbCompatActivity.show_mes_dialog());

            titleMain = getString(R.string.arb_manager_app);
            textTitle.setText(titleMain);
            ImageView imageMenu = findViewById(R.id.imageMenu);
            // main_click reads this tag to decide what the button does.
            imageMenu.setTag(menuID);
            imageMenu.setOnClickListener(new main_click());
            //for market app
            if (TypeApp.typeApp == AppClass.TTypeApp.Share) {
                titleMain = getString(R.string.share_app_name);
                textTitle.setText(titleMain);
                imageMenu.setImageResource(R.drawable.menu);
            }

            imageStor = findViewById(R.id.imageStor);
            imageStor.setTag(storID);
            imageStor.setOnClickListener(new main_click());
            ImageView imgRefresh = findViewById(R.id.imageRefresh);
            imgRefresh.setTag(refreshID);
            imgRefresh.setOnClickListener(new main_click());
            imageSearch = findViewById(R.id.imageSearch);
            imageSearch.setOnClickListener(new search_click());
            imageArrowSearch = findViewById(R.id.imageArrowSearch);
            imageArrowSearch.setOnClickListener(new arrow_click());

            imageMenuApp = findViewById(R.id.imageMenuApp);
            imageMenuApp.setTag(menuAppID);
            imageMenuApp.setOnClickListener(new main_click());
            editSearch = findViewById(R.id.editSearch);
            // Searches on every edit and passes isSearch as true. Blank text makes searchWord
            // return without calling the adapter.
            editSearch.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    searchWord(true);
                }
            });

            listManagerApps = findViewById(R.id.listManagerApps);
            listManagerSystem = findViewById(R.id.listManagerSystem);
            //for create view only - end
            setTab();
            // load data for list
            posLast = -1;
            // The value -1 saves no sort choice. The tab was just set to 0, so this builds the
            // applications list.
            reloadThread(-1);
        } catch (Exception ex) {
            Global.addError("F104", ex);
        }

    }

    //Start Settings For App
    public void startTimerApp() {
        try {
            Global.openConnection(this);
            Setting.reloadRegistry();
        } catch (Exception ex) {
            Global.addError("F105", ex);
        }
    }

    //region Title of Form

    public void setTitleApp(int rowSelect) {
        try {
            if (rowSelect > 0) {
                textTitle.setText(Integer.toString(rowSelect));
                imageMenuApp.setVisibility(View.VISIBLE);
                imageSearch.setVisibility(View.GONE);
                imageStor.setVisibility(View.GONE);
            } else {
                textTitle.setText(titleMain);
                imageMenuApp.setVisibility(View.GONE);
                imageSearch.setVisibility(View.VISIBLE);
                imageStor.setVisibility(View.VISIBLE);
            }

        } catch (Exception ex) {
            Global.addError("F154", ex);
        }
    }

    /**
     * Returns true when it used the press to leave a mode. Selection is checked first, so with
     * both modes active one call leaves selection and a second call hides search.
     */
    public boolean backAll() {
        try {
            if (isSelect) { //محدد للنسخ أو الحذف
                setTitleApp(0); //إغلاق حالة التحديد
                isSelect = false;
                getAdapter().refresh();
                return true;
            }
            if (isViewSearch) { //إلغاء لإظهار مربع البحث
                hideSearch();
                return true;
            }

        } catch (Exception ex) {
            Global.addError("F028", ex);
        }
        return false;
    }

    //endregion

    //region Main Button
    private int getIndexTab() {
        // tabMain is null until setTab runs, and that case counts as tab 0.
        return tabMain == null ? 0 : tabMain.getCurrentTab();
    }

    /**
     * A storIndex other than -1 is saved as the sort choice under a key chosen by the tab index.
     * The spinner is modal, and the finally block cancels it even when the adapter build throws.
     */
    public void reloadThread(int storIndex) {
        if (storIndex != -1) {
            if (getIndexTab() == 2) {
                Setting.setByStor("storAppNetwork", storIndex);
            } else if (getIndexTab() == 1) {
                Setting.setByStor("storAppSystem", storIndex);
            } else {
                Setting.setByStor("storAppGeneral", storIndex);
            }
        }
        hideSearch(); //لإخفاء البحث دائماً
        final ProgressDialog dialog = ProgressDialog.show(this, "",
                getString(R.string.arb_meg_loading_please_wait), true);
        (new Thread() {
            @Override
            public void run() {
                try {
                    reloadAdapter();
                } catch (Exception e) {
                    Global.addError("F175", e);
                } finally {
                    dialog.cancel();
                }
            }
        }).start();
    }

    /**
     * Only the current tab's adapter is rebuilt. It is built on the calling worker thread, and the
     * ListView is then set on the UI thread, because views may only be changed there.
     */
    private void reloadAdapter() {
        try {
            if (getIndexTab() == 1) {
                adapterSystem = new ManagerAdapter(this, listManagerSystem, AppClass.TypeManager.System);
            } else {
                adapterApps = new ManagerAdapter(this, listManagerApps, AppClass.TypeManager.Appliction);
            }
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (getIndexTab() == 1) {
                            listManagerSystem.setAdapter(adapterSystem);
                        } else {
                            listManagerApps.setAdapter(adapterApps);
                        }
                        // Restores the row remembered in posLast after the new adapter is
                        // attached.
                        if (posLast != -1) {
                            getAdapter().setPosRow(posLast);
                            posLast = -1;
                        }
                    } catch (Exception ex) {
                        Global.addError("F077", ex);
                    }
                }
            });
        } catch (Exception ex) {
            Global.addError("F027", ex);
        }
    }


    /**
     * Returns null until reloadAdapter has built the adapter for the current tab. The system
     * adapter is built on the first switch to tab 1.
     */
    public ManagerAdapter getAdapter() {
        return getIndexTab() == 1 ? adapterSystem : adapterApps;
    }

    public void openInfo() {
        getAdapter().openInfo();
    }

    public void runApp() {
        getAdapter().runApp();
    }

    public void shareApp() {
        getAdapter().shareApp();
    }

    public void backupApp() {
        getAdapter().backupApp();
    }

    public void clearApp() {
        getAdapter().clearApp();
    }

    public void deleteApp() {
        getAdapter().deleteApp();
    }

    /**
     * After selecting every row, the title shows the adapter's rowCount as the selection count.
     */
    public void selectAll() {
        getAdapter().selectAll();
        setTitleApp(getAdapter().rowCount);
    }
    //endregion

    //region Buttons
    private class main_click implements View.OnClickListener {
        /**
         * The cast needs every view using this listener to carry an Integer tag. The menu button
         * first tries backAll. In Share mode it then opens the app menu, otherwise it finishes the
         * activity.
         */
        public void onClick(View v) {
            try {
                int tagID = (int) v.getTag();
                if (tagID == menuID) {
                    if (backAll())
                        return; //لإلغاء التحديد
                    if (TypeApp.typeApp == AppClass.TTypeApp.Share) { //Menu
                        new AppMenuBest().execute(ManagerActivity.this, v);
                        return;
                    }
                    Global.addMes("main_click: clickCloseAds");
                    finish();
                } else if (tagID == menuAppID) {
                    showMore(v, true);
                } else if (tagID == storID) { //Stor Menu
                    // The sort value is read with the same tab-to-key mapping that reloadThread
                    // uses to save it.
                    int stor = (getIndexTab() == 2 ? Setting.storAppNetwork() : getIndexTab() == 1 ? Setting.storAppSystem() : Setting.storAppGeneral());
                    // The second argument is true only on tab 2 and the third only on tab 0. The
                    // last one is the saved sort value.
                    showStor(v, getIndexTab() == 2 ? true : false, getIndexTab() == 0 ? true : false, stor);
                } else if (tagID == refreshID) {
                    // Refresh leaves selection mode and rebuilds the current tab without changing
                    // the saved sort.
                    setTitleApp(0); //إغلاق حالة التحديد
                    isSelect = false;
                    reloadThread(-1);
                }
            } catch (Exception ex) {
                Global.addError("F112", ex);
            }

        }
    }

    private class search_click implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            clickSearch(true);
        }
    }

    private class arrow_click implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            clickSearch(false);
        }
    }

    /**
     * The first click from either icon opens the search box. Later clicks submit the search. The
     * search icon passes true and the arrow passes false, and that value only matters on submit.
     */
    private void clickSearch(boolean isSearch) {
        try {
            if (isViewSearch) { //click enter search
                submitSearch(isSearch);
            } else { //click search
                findViewById(R.id.textTitle).setVisibility(View.GONE);
                editSearch.setVisibility(View.VISIBLE);
                imageArrowSearch.setVisibility(View.VISIBLE);
                editSearch.setText("");
                editSearch.requestFocus();
                editSearch.setText("");
                editSearch.requestFocus();
                // Toggles the soft keyboard and then asks for it on editSearch, so the keyboard
                // opens for the focused box.
                InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (manager != null) {
                    manager.toggleSoftInput(0, 0);
                    manager.showSoftInput(editSearch, InputMethodManager.SHOW_FORCED);
                }
                isViewSearch = true;
            }
        } catch (Exception ex) {
            Global.addError("F078", ex);
        }
    }

    /**
     * Blank text closes the search box, and any other text is passed to the adapter.
     */
    private void submitSearch(boolean isSearch) {
        if (editSearch.getText().toString().trim().equals("")) {
            hideSearch();
        } else {
            searchWord(isSearch);
        }
    }

    /**
     * Hides the box and brings back the title. It neither clears the typed text nor calls the
     * adapter.
     */
    private void hideSearch() {
        isViewSearch = false;
        findViewById(R.id.textTitle).setVisibility(View.VISIBLE);
        editSearch.setVisibility(View.GONE);
        imageArrowSearch.setVisibility(View.GONE);
    }

    /**
     * Text is trimmed first. Blank text returns early, so the adapter's setSearch only ever gets a
     * non-blank word.
     */
    private void searchWord(boolean isSearch) {
        try {
            String vWord = editSearch.getText().toString().trim();
            if (vWord.equals(""))
                return;
            getAdapter().setSearch(vWord, isSearch);
        } catch (Exception ex) {
            Global.addError("F079", ex);
        }
    }

    //endregion

    //region Row Navigation
    public void nextRow() {
        if (getIndexTab() == 1)
            adapterSystem.nextRow(listManagerSystem);
        else adapterApps.nextRow(listManagerApps);
    }

    public void lastRow() {
        if (getIndexTab() == 1)
            adapterSystem.lastRow(listManagerSystem);
        else adapterApps.lastRow(listManagerApps);
    }

    /**
     * Passes null to the adapter's clickSelect, so no row view is supplied.
     */
    public void clickSelect() {
        getAdapter().clickSelect(null);
    }

    //endregion

    //region Operate App (Remove Item)
    public boolean deleteApp(String packageName) {
        try {
            Global.addMes("deleteApp: " + packageName);
            Intent intent = new Intent(Intent.ACTION_UNINSTALL_PACKAGE);
            intent.setData(Uri.parse("package:" + packageName));
            intent.putExtra(Intent.EXTRA_RETURN_RESULT, true);
            startActivityForResult(intent, UNINSTALL_REQUEST_CODE);
            return true;
        } catch (Exception ex) {
            Global.addError("F079", ex);
        }
        return false;
    }

    /**
     * Uses the same request code as uninstall, so a RESULT_OK return from the details screen also
     * reloads the list.
     */
    public boolean clearData(String packageName) {
        try {
            Global.addMes("deleteApp: " + packageName);
            // The app's details screen, where its data is cleared.
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.parse("package:" + packageName));
            intent.putExtra(Intent.EXTRA_RETURN_RESULT, true);
            startActivityForResult(intent, UNINSTALL_REQUEST_CODE);
            return true;
        } catch (Exception ex) {
            Global.addError("F079", ex);
        }
        return false;
    }


    /**
     * The shared request code that onActivityResult checks for both uninstall and the details
     * screen.
     */
    private final int UNINSTALL_REQUEST_CODE = 50;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == UNINSTALL_REQUEST_CODE) {
            if (resultCode == RESULT_OK) {
                reloadThread(-1);
            }
        }
    }

    //endregion

    //region Tabs
    private boolean isSystemStart = true;

    /**
     * Tab 0 is applications and tab 1 is system. setCurrentTab(0) runs before the listener is
     * attached, so it does not trigger a load.
     */
    private void setTab() {
        try {
            tabMain = findViewById(R.id.tab_host);
            tabMain.setup();

            TabHost.TabSpec spec = tabMain.newTabSpec("tabManagerApps");
            spec.setIndicator(getString(R.string.arb_applications));
            spec.setContent(R.id.tabManagerApps);
            tabMain.addTab(spec);

            TabHost.TabSpec spec2 = tabMain.newTabSpec("tabManagerSystem");
            spec2.setIndicator(getString(R.string.arb_system));
            spec2.setContent(R.id.tabManagerSystem);
            tabMain.addTab(spec2);

            tabMain.setCurrentTab(0);
            tabMain.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
                @Override
                public void onTabChanged(String tabId) { // load the system tab on first open
                    if (isSystemStart && getIndexTab() == 1) {
                        isSystemStart = false;
                        reloadThread(-1);
                    }
                }
            });
        } catch (Exception ex) {
            Global.addError("F103", ex);
        }
    }

    //endregion


    //region Special Function
    public AppClass.MarketInfo getInfoMarket(String packageName) {
        AppClass.MarketInfo data = new AppClass.MarketInfo();
        try {
            String jsonData = ArbInternet.getURLs("https://play.google.com/store/apps/details?id=" + packageName + "&hl=en", "", true);
            if (jsonData.trim().equals(""))
                return data;
            int pos = jsonData.indexOf("\"applicationCategory\":\"");
            if (pos > 0) {
                String partData = jsonData.substring(pos + 23);
                pos = partData.indexOf("\"");
                if (pos > 0) {
                    data.part = partData.substring(0, pos).trim();
                    data.partID = getPartID(data.part);
                    Global.addMes("part: " + data.part);
                    Global.addMes("partID: " + data.partID);
                }
            }
            pos = jsonData.indexOf("\"name\":\"");
            if (pos > 0) {
                String nameData = jsonData.substring(pos + 8);
                pos = nameData.indexOf("\"");
                if (pos > 0) {
                    data.title = nameData.substring(0, pos).trim();
                    Global.addMes("01: " + data.title);
                    // "\u0026" is the JSON escape code for "&". The title is then cut at the first
                    // ";" and the first ",", so "Maps, Navigation" becomes "Maps".
                    data.title = data.title.replace("\\u0026", "&");
                    Global.addMes("02: " + data.title);
                    pos = data.title.indexOf(";");
                    if (pos > 0) {
                        data.title = data.title.substring(0, pos).trim();
                    }
                    pos = data.title.indexOf(",");
                    if (pos > 0) {
                        data.title = data.title.substring(0, pos).trim();
                    }
                }
            }
        } catch (Exception ex) {
            Global.addError("F176", ex);
        }
        return data;
    }

    // matches a category name against parts_list, also with a GAME_ prefix
    public int getPartID(String part) {
        part = part.toUpperCase();
        String[] parts = getResources().getStringArray(R.array.parts_list);
        for (int i = 0; i < parts.length; i++) {
            parts[i] = parts[i].toUpperCase();
        }
        for (int i = 0; i < parts.length; i++) {
            if (parts[i].equals(part))
                return i;
        }
        for (int i = 0; i < parts.length; i++) {
            if (("GAME_" + parts[i]).equals(part))
                return i;
        }
        for (int i = 0; i < parts.length; i++) {
            if (parts[i].replace(" ", "_").equals(part))
                return i;
        }
        for (int i = 0; i < parts.length; i++) {
            if (part.contains(parts[i].replace(" ", "_")))
                return i;
        }
        for (int i = 0; i < parts.length; i++) {
            if (parts[i].replace(" ", "_").contains(part))
                return i;
        }
        for (int i = 0; i < parts.length; i++) {
            if (parts[i].replace("&", "AND").equals(part))
                return i;
        }
        for (int i = 0; i < parts.length; i++) {
            if (part.equals(parts[i].replace("&", "AND")))
                return i;
        }
        for (int i = 0; i < parts.length; i++) {
            if (parts[i].replace(" ", "_").replace("&", "AND").equals(part))
                return i;
        }
        for (int i = 0; i < parts.length; i++) {
            if (part.equals(parts[i].replace(" ", "_").replace("&", "AND")))
                return i;
        }
        for (int i = 0; i < parts.length; i++) {
            if (part.contains(parts[i]))
                return i;
        }
        for (int i = 0; i < parts.length; i++) {
            if (parts[i].contains(part))
                return i;
        }
        return 0;
    }

    @Override
    public void finish() {
        try {
            if (adapterApps != null)
                adapterApps.freeBitmap();
            if (adapterSystem != null)
                adapterSystem.freeBitmap();
        } catch (Exception ex) {
            Global.addError("F176", ex);
        }
        super.finish();
    }


    public boolean permissionWRITE_EXTERNAL_STORAGE() {
        return checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * Returns true only when it has just requested the permission, meaning it was not granted and
     * no rationale is due. It returns false when the permission is already granted, when a
     * rationale should be shown, or on error. The request code is 23.
     */
    public boolean checkPermission(String permissionName) {
        try {
            if (ContextCompat.checkSelfPermission(this, permissionName) != PackageManager.PERMISSION_GRANTED) {
                if (!ActivityCompat.shouldShowRequestPermissionRationale(this, permissionName)) {
                    ActivityCompat.requestPermissions(this, new String[]{permissionName}, 23);
                    return true;
                }
            }
        } catch (Exception ex) {
            Global.addError("F177", ex);
        }
        return false;
    }

    //region Show More
    public void closeAll() {
        super.finish();
    }

    /**
     * isAll true is the header menu for selected rows and adds Select all. False is the single-row
     * menu and adds Info and Run. Clear data appears only when Global.isRoot, and Uninstall only
     * for the File app type. Item IDs map to the action methods below.
     */
    public void showMore(View v, boolean isAll) {
        try {
            PopupMenu p = new PopupMenu(this, v);
            if (isAll) {
                p.getMenu().add(7, 7, 0, getString(R.string.arb_select_all));
            } else {
                p.getMenu().add(0, 1, 0, getString(R.string.arb_info));
                p.getMenu().add(1, 2, 0, getString(R.string.arb_run));
            }
            p.getMenu().add(2, 3, 0, getString(R.string.arb_share));
            p.getMenu().add(6, 6, 0, getString(R.string.arb_backup));
            if (Global.isRoot)
                p.getMenu().add(4, 4, 0, getString(R.string.arb_clear_data));
            if (TypeApp.typeApp == AppClass.TTypeApp.File)
                p.getMenu().add(5, 5, 0, getString(R.string.arb_uninstall));
            p.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    try {
                        int tagID = item.getItemId();
                        if (tagID == 1) {
                            ManagerActivity.this.openInfo();
                        } else if (tagID == 2) {
                            ManagerActivity.this.runApp();
                        } else if (tagID == 3) {
                            ManagerActivity.this.shareApp();
                        } else if (tagID == 6) {
                            ManagerActivity.this.backupApp();
                        } else if (tagID == 4) {
                            ManagerActivity.this.clearApp();
                        } else if (tagID == 5) {
                            ManagerActivity.this.deleteApp();
                        } else if (tagID == 7) {
                            ManagerActivity.this.selectAll();
                        }
                        return true;
                    } catch (Exception ex) {
                        Global.addError("F002", ex);
                    }
                    return false;
                }
            });
            p.show();
        } catch (Exception ex) {
            Global.addError("F002", ex);
        }
    }

    //endregion

    private boolean doubleBackToExitPressedOnce = false;

    /**
     * Leaving selection or search mode takes priority. When isDoubleClose is set, a second press
     * within 2 seconds is needed to leave, and otherwise back works normally.
     */
    public void onBackPressed() {
        if (backAll())
            return;
        if (isDoubleClose) {
            if (doubleBackToExitPressedOnce) {
                super.onBackPressed();
                return;
            }
            doubleBackToExitPressedOnce = true;
            ArbLangGlobal.showMes(this, R.string.arb_press_again_exit);
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    doubleBackToExitPressedOnce = false;
                }
            }, 2000);
        } else {
            super.onBackPressed();
        }
    }

    //endregion
}
