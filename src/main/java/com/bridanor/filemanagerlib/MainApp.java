/*
 * Runs the home screen of a file manager. On create it resets shared flags in Global, loads
 * settings, rebuilds its working folders and wires every tile to one click handler that dispatches
 * on the view's integer tag. It scans /storage/ for a removable card and a further drive, shows
 * each volume's access mode and free space, and hands browsing to ListActivity through intent
 * extras. It also holds search, a camera capture that can return its photo to a caller, and root
 * helpers that run commands through su. Global.act and AppSdcard.act point at this activity and
 * are set before startTimerApp runs.
 */
package com.bridanor.filemanagerlib;

import android.Manifest;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import arb.mhm.arbabout.ArbAbout;
import arb.mhm.arbabout.ArbAbout.TAboutInfo;
import arb.mhm.arbactivity.ArbCompatActivity;
import arb.mhm.arbstandard.ArbDeveloper;

import com.bridanor.filemanagerlib.AppClass.StatePlayer;
import com.bridanor.filemanagerlib.AppClass.TypeFiltra;
import com.dalvevex.arbcalculator.ArbMainCalculator;

import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;

public class MainApp extends BaseActivity {
    private ImageView imageMenu;
    private TextView textTitle;
    private EditText editSearch;
    private ImageView imageLogo;

    /**
     * Tile IDs are stored with setTag in showProgram and compared again in main_click, so each
     * value must stay unique among the tiles.
     */
    private final int menuID = 0;
    private final int internalStorageID = 1;
    private final int sdCardID = 2;
    private final int picturesID = 3;
    private final int musicID = 4;
    private final int videoID = 5;
    private final int documentsID = 6;
    private final int downloadID = 7;
    private final int managerID = 8;
    private final int usbCardID = 9;
    private final int apkID = 10;
    private final int qrID = 11;
    private final int barcodeID = 12;
    private final int calcID = 13;
    private final int accountingID = 14;
    private final int settingID = 15;

    /**
     * An empty string means the volume was not found; showSdCard, showUsbCard, checkPath and
     * checkPathSize all test for "" rather than null.
     */
    public String sdCard = "";
    public String internalStorage = "";
    public String usbCard = "";

    /**
     * True while the search box replaces the title; onBackPressed, onKeyUp and search_click all
     * branch on it.
     */
    private boolean isViewSearch = false;

    /**
     * Request code matched in onActivityResult to recognise the camera result.
     */
    private final int REQUEST_IMAGE_CAPTURE = 1;
    /**
     * Content URI the camera writes into, created in openCamera and read back in onActivityResult,
     * so it must survive recreation through onSaveInstanceState.
     */
    private Uri imageUri;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The camera's target survives a recreate while the camera app is in front.
        if (savedInstanceState != null) {
            imageUri = savedInstanceState.getParcelable("imageUri");
        }

        this.setContentView(R.layout.main);

        try {
            ArbDeveloper.reloadDeveloperOption(this);
            TypeApp.startSetting(this);

            // Both static references are set before startTimerApp, because the setup steps that
            // follow run while they point at this activity.
            Global.act = this;
            AppSdcard.act = this;

            startTimerApp();
        } catch (Exception e) {
            addError("F002", e);
        }
    }

    /**
     * Runs three steps in a fixed order: global flags are reset first, then the connection and
     * registry are loaded, then the screen is built from those settings.
     */
    public void startTimerApp() {
        try {
            this.startSetting();

            this.openConnection();
            this.showProgram();
        } catch (Exception e) {
            addError("F002", e);
        }
    }

    @Override
    public void startSetting() {
        super.startSetting();

        try {
            // Resets the shared clipboard, get-file and root flags to their defaults before the
            // settings are loaded.
            Global.filtraFile = "";

            Global.isPaste = false;
            Global.isCut = false;

            Global.isGetFile = false;
            Global.isSendFile = false;
            // Starts as false; superuser sets it again once the su probe succeeds.
            Global.isRoot = false;
            Global.isTouchMode = false;
            Global.isFree = true;
        } catch (Exception e) {
            addError("F002", e);
        }
    }

    @Override
    public boolean openConnection() {
        super.openConnection();

        try {
            Global.openConnection(this);
            Setting.reloadRegistry();
        } catch (Exception e) {
            addError("F002", e);
        }

        // Always returns true; failures are only logged through addError.
        return true;
    }

    public void restartDir() {
        /**
         * Restart Folder
         * 1. Delete Folder System
         * 2. Create Folder System
         * 3. Delete Folder External
         * 4. Create Folder External
         */
        try {
            // Each folder is deleted and then created again.
            AppSdcard.deleteDirSystem(Const.defPathDef);
            AppSdcard.createDirSystem(Const.defPathDef);

            AppSdcard.deleteDirExternal(Const.defPathDef);
            AppSdcard.createDirExternal(Const.defPathDef);
        } catch (Exception e) {
            addError("F002", e);
        }
    }

    @Override
    public void showProgram() {
        // Runs before super.showProgram, so the working folders exist again before the base class
        // builds its screen.
        this.restartDir();

        super.showProgram();

        // Field from the base activity, set on the home screen only.
        isDoubleClose = true;

        try {
            this.textTitle = findViewById(R.id.textTitle);
            this.textTitle.setOnLongClickListener(new show_mes_dialog());

            this.imageMenu = findViewById(R.id.imageMenu);
            // The tag is the only thing main_click reads to decide which action a tap runs.
            this.imageMenu.setTag(menuID);
            this.imageMenu.setOnClickListener(new main_click());

            this.imageLogo = findViewById(R.id.imageLogo);

            LinearLayout layoutInternalStorage = findViewById(R.id.layoutInternalStorage);
            layoutInternalStorage.setTag(internalStorageID);
            layoutInternalStorage.setOnClickListener(new main_click());

            LinearLayout layoutSdCard = findViewById(R.id.layoutSdCard);
            layoutSdCard.setTag(sdCardID);
            layoutSdCard.setOnClickListener(new main_click());

            LinearLayout layoutUsbCard = findViewById(R.id.layoutUsbCard);
            layoutUsbCard.setTag(usbCardID);
            layoutUsbCard.setOnClickListener(new main_click());

            LinearLayout layoutPictures = findViewById(R.id.layoutPictures);
            layoutPictures.setTag(picturesID);
            layoutPictures.setOnClickListener(new main_click());

            LinearLayout layoutMusic = findViewById(R.id.layoutMusic);
            layoutMusic.setTag(musicID);
            layoutMusic.setOnClickListener(new main_click());

            LinearLayout layoutVideo = findViewById(R.id.layoutVideo);
            layoutVideo.setTag(videoID);
            layoutVideo.setOnClickListener(new main_click());

            LinearLayout layoutDocuments = findViewById(R.id.layoutDocuments);
            layoutDocuments.setTag(documentsID);
            layoutDocuments.setOnClickListener(new main_click());

            LinearLayout layoutDownload = findViewById(R.id.layoutDownload);
            layoutDownload.setTag(downloadID);
            layoutDownload.setOnClickListener(new main_click());

            LinearLayout layoutManager = findViewById(R.id.layoutManager);
            layoutManager.setTag(managerID);
            layoutManager.setOnClickListener(new main_click());

            LinearLayout layoutAPK = findViewById(R.id.layoutAPK);
            layoutAPK.setTag(apkID);
            layoutAPK.setOnClickListener(new main_click());

            LinearLayout layoutQR = findViewById(R.id.layoutQR);
            layoutQR.setTag(qrID);
            layoutQR.setOnClickListener(new main_click());

            LinearLayout layoutBarcode = findViewById(R.id.layoutBarcode);
            layoutBarcode.setTag(barcodeID);
            layoutBarcode.setOnClickListener(new main_click());

            LinearLayout layoutCalculator = findViewById(R.id.layoutCalculator);
            layoutCalculator.setTag(calcID);
            layoutCalculator.setOnClickListener(new main_click());

            LinearLayout layoutSetting = findViewById(R.id.layoutSetting);
            layoutSetting.setTag(settingID);
            layoutSetting.setOnClickListener(new main_click());

            LinearLayout layoutAccounting = findViewById(R.id.layoutAccounting);
            layoutAccounting.setTag(accountingID);
            layoutAccounting.setOnClickListener(new main_click());

            ImageView imageSearch = findViewById(R.id.imageSearch);
            imageSearch.setOnClickListener(new search_click());

            ImageView imageCamera = findViewById(R.id.imageCamera);
            imageCamera.setOnClickListener(new camera_click());

            // The camera icon is shown only when Global.isGetFile is true at this point, that is,
            // when the screen was opened to pick a file for a caller.
            if (Global.isGetFile) {
                imageCamera.setVisibility(View.VISIBLE);
            }

            this.editSearch = findViewById(R.id.editSearch);
            this.editSearch.setOnEditorActionListener(new edit_search());

            // The permission is requested before loadInfoCard reads storage;
            // onRequestPermissionsResult runs loadInfoCard again once the user answers.
            permissionWRITE_EXTERNAL_STORAGE();
            loadInfoCard();
            // Runs after loadInfoCard; when root is found it reloads the card info, so unwritable
            // volumes can show as read/write.
            superuser();

            this.showAudioPlay();

            Setting.startApp();

            // Fingerprint
            if (Setting.isFingerprint) {
                new Login().execute(this);
            }
        } catch (Exception e) {
            addError("F002", e);
        }

        // Runs even when the setup above threw, because it sits outside the try.
        MediaReceiver.startMediaReceiver(this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("imageUri", imageUri);
    }

    public void permissionCAMERA() {
        checkPermission(Manifest.permission.CAMERA);
    }

    /**
     * The permission check runs first, then an empty MediaStore image entry is inserted so the
     * camera app has a URI to write the full-size photo into.
     */
    public void openCamera() {
        try {
            permissionCAMERA();

            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.TITLE, "New Picture");
            values.put(MediaStore.Images.Media.DESCRIPTION, "From your Camera");
            imageUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
            startActivityForResult(cameraIntent, REQUEST_IMAGE_CAPTURE);
        } catch (Exception e) {
            Global.addError("F084", e);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful capture for this request code is handled; a cancelled capture leaves
        // the empty MediaStore entry in place.
        if (requestCode == REQUEST_IMAGE_CAPTURE && resultCode == RESULT_OK) {
            try {
                Bitmap bmp = MediaStore.Images.Media.getBitmap(this.getContentResolver(), imageUri);

                if (bmp != null) {
                    Global.addMes("bmp:OK");

                    // fileName is relative, so the same name both locates the file under the
                    // external directory and is handed to saveImageExternal.
                    String fileName = Const.defPathDef + File.separator + "file_mangager.jpg";
                    File dir = AppSdcard.getDirectoryExternal();
                    File path = new File(dir, fileName);

                    AppSdcard.saveImageExternal(bmp, fileName);

                    // In get-file mode the saved photo is returned to the calling app, which
                    // closes this one.
                    if (Global.isGetFile && path.exists()) {
                        closeAllGet(path.getPath());
                    }
                }
            } catch (Exception e) {
                Global.addError("F084", e);
            }
        }
    }

    private void restartApp() {
        try {
            // Starts a new instance from the launcher intent and finishes this one, which stops
            // playback.
            Intent i = getPackageManager().getLaunchIntentForPackage(getPackageName());
            startActivity(i);
            closeAll();
        } catch (Exception e) {
            addError("F002", e);
        }
    }

    private void showBarcode() {
        try {
            Intent barcodeActivity = new Intent(this, BarcodeMain.class);
            startActivity(barcodeActivity);
        } catch (Exception e) {
            Global.addError("F084", e);
        }
    }

    private void showQR() {
        try {
            Intent qrActivity = new Intent(this, QrMain.class);
            startActivity(qrActivity);
        } catch (Exception e) {
            Global.addError("F084", e);
        }
    }

    public void showInternalStorage() {
        try {
            // Browses the whole internal storage with no type filter.
            openListActivity(this, getString(R.string.arb_internal_storage), internalStorage, TypeFiltra.None);
        } catch (Exception e) {
            addError("F002", e);
        }
    }

    public void showSdCard() {
        try {
            // Does nothing when no removable card was found, so a tap on that tile is ignored.
            if (sdCard.equals("")) {
                return;
            }

            openListActivity(this, getString(R.string.arb_sd_card), sdCard, TypeFiltra.None);

            permissionRoot();
        } catch (Exception e) {
            addError("F002", e);
        }
    }

    public void showUsbCard() {
        try {
            if (usbCard.equals("")) {
                return;
            }

            openListActivity(this, getString(R.string.arb_flash_drive), usbCard, TypeFiltra.None);

            permissionRoot();
        } catch (Exception e) {
            addError("F002", e);
        }
    }

    /**
     * Opens a filtered listing rooted at internal storage, titled from the string resource;
     * nothing opens if internalStorage is empty or is not a directory.
     */
    public void showType(TypeFiltra typeFiltra, int titleID) {
        try {
            openLastPath(typeFiltra, internalStorage, getString(titleID));
        } catch (Exception e) {
            addError("F002", e);
        }
    }

    public void showSetting() {
        try {
            Intent settingActivity = new Intent(this, Setting.class);
            this.startActivity(settingActivity);
        } catch (Exception e) {
            addError("F002", e);
        }
    }

    public void showCalculator() {
        try {
            Intent activity = new Intent(this, ArbMainCalculator.class);
            this.startActivity(activity);
        } catch (Exception e) {
            addError("F002", e);
        }
    }

    public void showAbout() {
        try {
            // Builds the about dialog for its side effect only; the reference is not used
            // afterwards.
            ArbAbout showAbout = new ArbAbout(this, TAboutInfo.SmartSoftware);
        } catch (Exception e) {
            addError("F002", e);
        }
    }

    public void showDownload() {
        try {
            // For example, "/storage/emulated/0" gives "/storage/emulated/0/Download"; when that
            // folder is missing openLastPath returns false and nothing opens.
            String pathDown = internalStorage + File.separator + "Download";
            openLastPath(TypeFiltra.None, pathDown, getString(R.string.arb_download));
        } catch (Exception e) {
            addError("F002", e);
        }
    }

    public void showManager() {
        try {
            Intent managerActivity = new Intent(this, ManagerActivity.class);
            this.startActivity(managerActivity);
        } catch (Exception e) {
            addError("F002", e);
        }
    }

    /**
     * Opens a folder path titled with the name that Global.getPathName returns for it, and returns
     * false when the path is empty or is not a directory.
     */
    public boolean openLastPath(String pathFile) {
        try {
            String folderName = Global.getPathName(pathFile);

            return openLastPath(TypeFiltra.None, pathFile, folderName);
        } catch (Exception e) {
            addError("F002", e);
            return false;
        }
    }

    /**
     * Opens the listing at the folder that Global.getPathFile returns for pathFile, and passes
     * pathFile as the file to open; returns false when that folder is not a directory or a step
     * throws.
     */
    public boolean openLastFile(String pathFile) {
        try {
            String pathDir = Global.getPathFile(pathFile);
            String pathName = Global.getPathName(pathDir);

            File file = new File(pathDir);
            if (file.isDirectory()) {
                openListActivity(this, pathName, pathDir, pathDir, "", pathFile, TypeFiltra.None);
                return true;
            }
        } catch (Exception e) {
            addError("F002", e);
        }

        return false;
    }

    public boolean openLastPath(TypeFiltra typeFiltra, String path, String title) {
        try {
            // Guards every caller: an empty or missing path returns false so nothing opens, and
            // the listing is started only for a directory.
            if (path.equals("") || !(new File(path).isDirectory()))
                return false;

            openListActivity(this, title, path, typeFiltra);

            return true;
        } catch (Exception e) {
            addError("F002", e);
            return false;
        }
    }

    /**
     * Does nothing unless root use is enabled in the settings. Otherwise it runs one echo through
     * su and sets Global.isRoot from the exit code.
     */
    public void superuser() {
        if (!Setting.isUseRoot) {
            return;
        }

        try {
            Process process = Runtime.getRuntime().exec("su");
            DataOutputStream os = new DataOutputStream(process.getOutputStream());
            os.writeBytes("echo \"Do I have root?\" >/system/sd/temporary.txt\n");
            os.writeBytes("exit\n");
            os.flush();
            os.close();

            try {
                process.waitFor();
                process.destroy();

                // Root is assumed unless su exits with 255; an IOException, for example when su
                // cannot be started, or an interrupt leaves Global.isRoot false.
                if (process.exitValue() != 255) {
                    Global.isRoot = true;
                    loadInfoCard();
                } else {
                    Global.isRoot = false;
                }
            } catch (InterruptedException e) {
                Global.isRoot = false;
            }
        } catch (IOException e) {
            Global.isRoot = false;
        }
    }

    /**
     * Pipes one command line into an su shell followed by exit, then waits for the shell to end.
     * It returns true whenever the shell ran, whatever the command's exit code, and false when
     * root use is off or anything throws.
     */
    public boolean commandRoot(String command) {
        if (!Setting.isUseRoot) {
            return false;
        }

        try {
            Global.addMes("commandRoot: " + command);

            Process process = Runtime.getRuntime().exec("su");
            DataOutputStream os = new DataOutputStream(process.getOutputStream());
            os.writeBytes(command + "\n");
            os.writeBytes("exit\n");
            os.flush();
            os.close();

            process.waitFor();
            process.destroy();

            return true;
        } catch (Exception e) {
            addError("F035", e);
            return false;
        }
    }

    // Wraps a path in single quotes for the shell, escaping quotes inside it
    private static String quoteShell(String value) {
        // Closes the quote, adds an escaped quote and reopens it, so /sdcard/it's becomes
        // '/sdcard/it'\''s'; a null value becomes 'null' through String.valueOf.
        return "'" + String.valueOf(value).replace("'", "'\\''") + "'";
    }

    public boolean deleteFileRoot(String pathFile) {
        try {
            // Each root file helper quotes its paths with quoteShell, so spaces and quotes stay
            // inside a single argument.
            return commandRoot("rm " + quoteShell(pathFile));
        } catch (Exception e) {
            addError("F035", e);
            return false;
        }
    }

    public boolean deleteDirRoot(String pathDir) {
        try {
            return commandRoot("rm -Rf " + quoteShell(pathDir));
        } catch (Exception e) {
            addError("F035", e);
            return false;
        }
    }

    public boolean copyFileRoot(String pathFile, String pathNewFile) {
        try {
            return commandRoot("cp -R " + quoteShell(pathFile) + " " + quoteShell(pathNewFile));
        } catch (Exception e) {
            addError("F035", e);
            return false;
        }
    }

    public boolean createDirRoot(String pathDir) {
        try {
            return commandRoot("mkdir -p " + quoteShell(pathDir));
        } catch (Exception e) {
            addError("F035", e);
            return false;
        }
    }

    public boolean renameRoot(String pathFile, String pathNewFile) {
        try {
            return commandRoot("mv " + quoteShell(pathFile) + " " + quoteShell(pathNewFile));
        } catch (Exception e) {
            addError("F035", e);
            return false;
        }
    }

    public boolean clearDataRoot(String packageName) {
        try {
            return commandRoot("pm clear " + packageName);
        } catch (Exception e) {
            addError("F035", e);
            return false;
        }
    }

    public boolean deleteAppRoot(String packageName) {
        try {
            // The clear result is ignored, so the uninstall runs even if clearing the data failed,
            // and its result is the one returned.
            clearDataRoot(packageName);

            return commandRoot("pm uninstall " + packageName);
        } catch (Exception e) {
            addError("F035", e);
            return false;
        }
    }

    @Override
    public void onBackPressed() {
        try {
            // While the search box is open, Back closes it and brings the title back instead of
            // leaving the screen.
            if (isViewSearch) {
                isViewSearch = false;

                findViewById(R.id.textTitle).setVisibility(View.VISIBLE);
                editSearch.setVisibility(View.GONE);
                return;
            }
        } catch (Exception e) {
            Global.addError("F086", e);
        }

        super.onBackPressed();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void closeAll() {
        try {
            Media.stopPlay(this);
            Global.messageMain = "";
        } catch (Exception e) {}

        super.finish();
    }

    @Override
    public void finish() {
        super.finish();
    }

    public void closeAllNotPlay() {
        super.finish();
    }

    /**
     * Returns a picked file to the calling app. When Global.accPathGUID is set, the file is first
     * copied into that folder and the copy's path is returned if the copy exists; otherwise the
     * original path is sent.
     */
    public void closeAllGet(String pathFile) {
        try {
            if (!Global.accPathGUID.equals("")) {
                File oldFile = new File(pathFile);
                File newFile = new File(Global.accPathGUID + File.separator + oldFile.getName());

                AppRoot.copyFile(oldFile, newFile);

                if (newFile.exists()) {
                    pathFile = newFile.getPath();
                }
            }

            Intent intent = new Intent();
            // The result data is the path parsed as a URI, with no content scheme added.
            intent.setData(Uri.parse(pathFile));

            setResult(RESULT_OK, intent);

            Global.addMes("closeAllGet: " + pathFile);

            super.finish();
            // Ends the whole process after finishing, not just this activity.
            System.exit(0);
        } catch (Exception e) {
            addError("F002", e);
        }
    }

    /**
     * Counts key-ups other than Back while touch mode is off; the second one turns on key
     * navigation.
     */
    public int indexTouchMode = 0;

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent e) {
        try {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                return super.onKeyUp(keyCode, e);
            }

            // Once touch mode is on, or while the search box has focus, keys pass straight
            // through.
            if (Global.isTouchMode || isViewSearch) {
                return super.onKeyUp(keyCode, e);
            }

            indexTouchMode += 1;
            // For example, the first key-up makes the count 1 and passes through; the second makes
            // it 2 and runs the block below.
            if (indexTouchMode < 2) {
                return super.onKeyUp(keyCode, e);
            }

            Global.isTouchMode = true;

            // Makes the tiles focusable, so a keypad or remote can move between them.
            findViewById(R.id.layoutInternalStorage).setFocusableInTouchMode(true);
            findViewById(R.id.layoutSdCard).setFocusableInTouchMode(true);
            findViewById(R.id.layoutUsbCard).setFocusableInTouchMode(true);

            findViewById(R.id.layoutPictures).setFocusableInTouchMode(true);
            findViewById(R.id.layoutMusic).setFocusableInTouchMode(true);
            findViewById(R.id.layoutVideo).setFocusableInTouchMode(true);
            findViewById(R.id.layoutDocuments).setFocusableInTouchMode(true);

            findViewById(R.id.layoutDownload).setFocusableInTouchMode(true);
            findViewById(R.id.layoutManager).setFocusableInTouchMode(true);

            findViewById(R.id.layoutInternalStorage).setFocusable(true);
        } catch (Exception ee) {
            addError("F002", ee);
        }

        return super.onKeyUp(keyCode, e);
    }

    private class search_click implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            try {
                // The first tap opens the search box; a tap while it is open runs the search.
                if (isViewSearch) {
                    searchWord();
                    return;
                }

                isViewSearch = true;

                findViewById(R.id.textTitle).setVisibility(View.GONE);
                editSearch.setVisibility(View.VISIBLE);
                editSearch.setText("");

                editSearch.requestFocus();

                InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (manager != null) {
                    // Toggles and then forces the soft keyboard, so it appears even when the focus
                    // request alone would not show it.
                    manager.toggleSoftInput(0, 0);
                    manager.showSoftInput(editSearch, InputMethodManager.SHOW_FORCED);
                }
            } catch (Exception e) {
                Global.addError("F082", e);
            }
        }
    }

    private void searchWord() {
        try {
            // A blank entry only closes the box; a non-empty word is stored lowercased in
            // Global.lastSearch, shown unchanged as the listing title, and searched from internal
            // storage.
            String word = editSearch.getText().toString().trim();

            if (!word.equals("")) {
                Global.lastSearch = word.toLowerCase();
                openLastPath(TypeFiltra.Search, internalStorage, word);
            }

            isViewSearch = false;

            findViewById(R.id.textTitle).setVisibility(View.VISIBLE);
            editSearch.setVisibility(View.GONE);
        } catch (Exception e) {
            Global.addError("F085", e);
        }
    }

    private class camera_click implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            openCamera();
        }
    }

    @Override
    public void addBeforeMes() {
        super.addBeforeMes();

        Global.addBeforeMes();
    }

    private class edit_search implements TextView.OnEditorActionListener {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            // Only the keyboard's search action runs the search; other actions return false so the
            // default handling continues.
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                try {
                    searchWord();
                    return true;
                } catch (Exception e) {
                    Global.addError("F083", e);
                }
            }
            return false;
        }
    }

    private class main_click implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            try {
                // Run Again
                if (Global.act == null || Global.act.isDestroyed()) {
                    restartApp();
                    closeAll();
                    return;
                }

                // On Android 11 and later without all-files access, this opens the system settings
                // page and drops the tap, so the user must tap again after granting access.
                if (!permissionMANAGE_EXTERNAL_STORAGE())
                    return;

                // The tag is the Integer set in showProgram; each ID is compared in turn, and an
                // unmatched tag does nothing.
                int id = (int)v.getTag();
                if (id == menuID) {
                    // The menu receives the tapped view, unlike the other tiles, which only need
                    // their ID.
                    new AppMenu().execute(MainApp.this, v);
                } else if (id == internalStorageID) {
                    showInternalStorage();
                } else if (id == sdCardID) {
                    showSdCard();
                } else if (id == usbCardID) {
                    showUsbCard();
                } else if (id == picturesID) {
                    showType(TypeFiltra.Pictures, R.string.arb_pictures);
                } else if (id == musicID) {
                    showType(TypeFiltra.Music, R.string.arb_music);
                } else if (id == videoID) {
                    showType(TypeFiltra.Video, R.string.arb_video);
                } else if (id == documentsID) {
                    showType(TypeFiltra.Document, R.string.arb_documents);
                } else if (id == apkID) {
                    showType(TypeFiltra.Apk, R.string.arb_apk);
                } else if (id == qrID) {
                    showQR();
                } else if (id == barcodeID) {
                    showBarcode();
                } else if (id == calcID) {
                    showCalculator();
                } else if (id == settingID) {
                    showSetting();
                } else if (id == accountingID) {
                    showType(TypeFiltra.Accounting, R.string.accounting);
                } else if (id == downloadID) {
                    showDownload();
                } else if (id == managerID) {
                    showManager();
                }
            } catch (Exception e) {
                addError("F002", e);
            }
        }
    }

    /**
     * Opens the audio screen only when the player state is Play and a row list is loaded; it
     * returns true only when that screen was started.
     */
    public boolean showAudioPlay() {
        try {
            if (Media.statePlayer == StatePlayer.Play) {
                if (Media.rows != null) {
                    Intent audioActivity = new Intent(this, AudioActivity.class);
                    startActivity(audioActivity);

                    return true;
                } else {
                    Global.addMes("AudioHost: NULL");
                }
            }
        } catch (Exception e) {
            addError("F023", e);
        }

        return false;
    }

    public void openListActivity(ArbCompatActivity act, String titleMain, String pathMain, TypeFiltra typeFiltra) {
        // The short form uses the main path as pathHide and leaves selectFile and openFile empty.
        openListActivity(act, titleMain, pathMain, pathMain, "", "", typeFiltra);
    }

    public void openListActivity(ArbCompatActivity act, String titleMain, String pathMain, String pathHide, String selectFile, String openFile, TypeFiltra typeFiltra) {
        Intent activity = new Intent(act, ListActivity.class);

        activity.putExtra("titleMain", titleMain);
        activity.putExtra("pathMain", pathMain);
        activity.putExtra("pathHide", pathHide);
        activity.putExtra("selectFile", selectFile);
        activity.putExtra("openFile", openFile);
        // The filter enum is converted by AppClass.getTypeFiltra before it is stored as an extra.
        activity.putExtra("typeFiltra", AppClass.getTypeFiltra(typeFiltra));

        act.startActivity(activity);
    }

    public void loadInfoCard() {
        try {
            // Internal storage is always the primary external storage directory, so it is never
            // empty unless that call returns an empty path.
            internalStorage = Environment.getExternalStorageDirectory().toString();

            // getSDCard must run before getUsbCard, because the drive scan skips whatever path
            // sdCard already holds.
            getSDCard();
            getUsbCard();

            // The card path is saved only when exactly one extra volume was found and no path is
            // saved yet. For example, with sdCard "/storage/ABCD-1234" and no drive, that path
            // becomes the saved one, and getSDCard prefers it on later scans.
            if (!internalStorage.equals("") && !sdCard.equals("") && usbCard.equals("") && Setting.sdCardPath.equals("")) {
                Setting.setSdCardPath(sdCard);
            }

            TextView textInternalStorage = findViewById(R.id.textInternalStorage);
            TextView textInternalStorageSize = findViewById(R.id.textInternalStorageSize);
            TextView textSdCard = findViewById(R.id.textSdCard);
            TextView textSdCardSize = findViewById(R.id.textSdCardSize);
            TextView textUsbCard = findViewById(R.id.textUsbCard);
            TextView textUsbCardSize = findViewById(R.id.textUsbCardSize);

            ProgressBar progressInternalStorage = findViewById(R.id.progressInternalStorage);
            ProgressBar progressSdCard = findViewById(R.id.progressSdCard);
            ProgressBar progressUsbCard = findViewById(R.id.progressUsbCard);

            // Each volume shows its access mode and its free-space text, and its bar is set by
            // checkPathSize.
            textInternalStorage.setText(checkPath(internalStorage));
            textInternalStorageSize.setText(checkPathSize(internalStorage, progressInternalStorage));

            textSdCard.setText(checkPath(sdCard));
            textSdCardSize.setText(checkPathSize(sdCard, progressSdCard));

            textUsbCard.setText(checkPath(usbCard));
            textUsbCardSize.setText(checkPathSize(usbCard, progressUsbCard));

            Global.addMes("--------------------------------------");
            Global.addMes("InternalStorage: " + internalStorage);
            Global.addMes("SdCard: " + sdCard);
            Global.addMes("usbCard: " + usbCard);
            Global.addMes("--------------------------------------");

            // The drive tile appears only once a drive has been found; it is never hidden again
            // here.
            if (!usbCard.equals("")) {
                findViewById(R.id.layoutUsbCard).setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            addError("F002", e);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // For request code 23, a grant and a refusal both reload the card info and return without
        // calling super; other codes go to super.
        if (requestCode == 23) {
            try {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Global.addMes("Permissions: OK");
                    loadInfoCard();
                } else {
                    Global.addMes("Permissions: NO");
                    loadInfoCard();
                }

                return;
            } catch (Exception e) {
                addError("F002", e);
            }
        }

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    public void getSDCard() {
        try {
            // First pass: with a saved card path, only the directory under /storage/ whose
            // lowercased path equals the saved one counts, so a stored choice wins over scan
            // order.
            if (!Setting.sdCardPath.equals("")) {
                File[] fileList = new File("/storage/").listFiles();

                if (fileList != null) {
                    for (File file : fileList) {
                        if (!file.getAbsolutePath().equalsIgnoreCase(Environment.getExternalStorageDirectory().getAbsolutePath()) && file.isDirectory() && file.canRead()) {
                            File[] child = file.listFiles();

                            String path = file.getPath().toLowerCase();

                            // Only the saved card path counts; sdcard0 and emulated are skipped
                            if (child != null && child.length > 0 && !path.equals(internalStorage.toLowerCase()) && path.equals(Setting.sdCardPath.toLowerCase()) && !path.equals("/storage/sdcard0") && !path.equals("/storage/emulated")) {
                                sdCard = file.getPath();

                                return;
                            }
                        }
                    }
                }
            }

            // Second pass: the first readable, non-empty directory under /storage/ that is not
            // primary storage, sdcard0 or emulated becomes the card, in whatever order listFiles
            // returns, which File does not guarantee.
            File[] fileList = new File("/storage/").listFiles();
            if (fileList == null) {
                addMes("fileList: null");
            }

            if (fileList != null) {
                for (File file : fileList) {
                    if (!file.getAbsolutePath().equalsIgnoreCase(Environment.getExternalStorageDirectory().getAbsolutePath()) && file.isDirectory() && file.canRead()) {
                        File[] child = file.listFiles();

                        String path = file.getPath().toLowerCase();

                        // sdcard0 and emulated are skipped
                        if (child != null && child.length > 0 && !path.equals(internalStorage.toLowerCase()) && !path.equals("/storage/sdcard0") && !path.equals("/storage/emulated")) {
                            sdCard = file.getPath();

                            return;
                        }
                    }
                }
            }

            // Nothing matched in either pass, so the card is marked as not found.
            sdCard = "";
        } catch (Exception e) {
            addError("F180", e);
            sdCard = "";
        }
    }

    public void getUsbCard() {
        try {
            File[] fileList = new File("/storage/").listFiles();
            if (fileList != null) {
                for (File file : fileList) {
                    // Uses the same checks as getSDCard's second pass and also skips the card it
                    // found, so a second removable volume becomes the drive.
                    if (!file.getAbsolutePath().equalsIgnoreCase(Environment.getExternalStorageDirectory().getAbsolutePath()) && file.isDirectory() && file.canRead()) {
                        File[] child = file.listFiles();

                        String path = file.getPath().toLowerCase();

                        // sdcard0, emulated and the SD card already found are skipped
                        if (child != null && child.length > 0 && !path.equals(internalStorage.toLowerCase()) && !path.equals("/storage/sdcard0") && !path.equals("/storage/emulated") && !path.equals(sdCard.toLowerCase())) {
                            usbCard = file.getPath();

                            return;
                        }
                    }
                }
            }

            usbCard = "";
        } catch (Exception e) {
            addError("F181", e);
            usbCard = "";
        }
    }

    /**
     * Returns the not-found text for an empty or missing path or on error. A directory is
     * read-only only when it is not writable, root is off and Setting.getDocumentSDCard gives ""
     * for it; otherwise it is read/write.
     */
    public String checkPath(String pathLocation) {
        String pathState = "";

        try {
            if (pathLocation.equals("")) {
                pathState = getString(R.string.arb_not_found);
            } else {
                File file = new File(pathLocation);

                if (file.isDirectory()) {
                    boolean isWrite = file.canWrite();

                    if (!isWrite && !Global.isRoot && Setting.getDocumentSDCard(pathLocation).equals("")) {
                        pathState = getString(R.string.arb_read);
                    } else {
                        pathState = getString(R.string.arb_read_write);
                    }
                } else {
                    pathState = getString(R.string.arb_not_found);
                }
            }
        } catch (Exception e) {
            addError("F182", e);

            pathState = getString(R.string.arb_not_found);
        }

        return pathState;
    }

    public String checkPathSize(String pathLocation, ProgressBar progress) {
        String pathState = "";

        try {
            // The bar is reset first, so an empty path, an old platform or an error leaves it
            // empty along with an empty text.
            progress.setProgress(0);

            if (pathLocation.equals("")) {
                return pathState;
            }

            // Below API 18 the size is skipped, because StatFs.getTotalBytes is not available
            // there.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
                return pathState;
            }

            StatFs stat = new StatFs(pathLocation);
            // The free byte count is computed in long before multiplying, so large cards do not
            // overflow int.
            long unusedBytes = (long)stat.getAvailableBlocks() * (long)stat.getBlockSize();
            long totalBytes = stat.getTotalBytes();

            String sUnused = AppFile.getFileDetails(unusedBytes);
            String sTotal = AppFile.getFileDetails(totalBytes);

            // Sizes are scaled to MiB for the bar. For example, 64 GiB total gives max 65536, and
            // 16 GiB free gives current 65536 - 16384 = 49152, so the bar shows the used part.
            int max = (int)(totalBytes / (1024 * 1024));
            int current = max - (int)(unusedBytes / (1024 * 1024));

            progress.setMax(max);
            progress.setProgress(current);

            pathState = sUnused + " free of " + sTotal;
        } catch (Exception e) {
            addError("F183", e);

            return pathState;
        }

        return pathState;
    }

    private boolean permissionMANAGE_EXTERNAL_STORAGE() {
        // Before Android 11 this access does not exist, so it always counts as granted.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            return true;
        }

        if (Environment.isExternalStorageManager()) {
            return true;
        }

        Intent intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
        Uri uri = Uri.fromParts("package", getPackageName(), null);
        intent.setData(uri);
        startActivity(intent);

        // Returns false after opening the settings page; the caller stops and the user retries
        // once access is granted.
        return false;
    }

    public void permissionRoot() {
    }
}
