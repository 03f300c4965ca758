/*
 * Keeps the app's preferences in public static fields, stores them as rows of an options table
 * through Global.con, and shows them in an activity for editing. reloadRegistry fills the fields
 * from the table, keeping a field's current value when its key yields the default;
 * writeRegistryAll writes them all back, deleting each key's row before inserting a new one.
 * Inside the activity, loadSetting copies the fields into the radio buttons, switches and seek
 * bar, and writeSetting copies the widgets back before persisting. Leaving through finish asks
 * whether to save, while quit closes without asking and refreshes Global.act's info card.
 */
package com.bridanor.filemanagerlib;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import arb.mhm.arbactivity.ArbBaseActivity;
import arb.mhm.arbsqlserver.ArbDbStatement;

/**
 * The static fields are the in-memory copy of the stored settings and stay valid without an
 * instance; the private fields are widgets that mirror them only while this screen is open.
 */
public class Setting extends ArbBaseActivity {

    /**
     * indexStyle is loaded, reset and written like the others, but no widget on this screen edits
     * it.
     */
    public static int indexStyle = 0;
    /**
     * Font size choice: 0 small, 1 medium, 2 large, mapped to a text appearance by getSizeText;
     * radio buttons in loadSetting and writeSetting use the same numbering.
     */
    public static int indexSize = 1;

    public static boolean isImageBrowser = true;
    public static boolean isAudioPlayer = true;
    public static boolean isVideoPlayer = false;
    public static boolean isViewAutomatically = true;
    public static boolean isZipPlayer = true;
    public static boolean isStartHelp = true;
    public static boolean isShowHide = false;
    public static boolean isFingerprint = false;
    public static boolean isUseQuickSearch = true;
    public static boolean isAudioWav = true;
    public static boolean isAudioMp3 = true;
    public static boolean isAudioM4a = true;
    public static boolean isImagePng = true;
    public static boolean isImageHeic = true;
    public static boolean isImageJpg = true;
    public static boolean isImageJpeg = true;
    public static boolean isImageBmp = true;
    public static boolean isImageGif = true;
    public static boolean isImageSocial = true;
    public static boolean isVideoMp4 = true;
    public static boolean isVideo3gp = true;
    public static boolean isVideoWmv = true;
    public static boolean isVideoSocial = true;
    public static boolean isAudioSocial = true;
    /**
     * Counter raised by one on each startApp call and persisted under the key "indexMoreApp".
     */
    public static int indexMoreApp = 0;

    private RadioButton radioFontSmall;
    private RadioButton radioFontMedium;
    private RadioButton radioFontLarge;

    private Switch checkImageBrowser;
    private Switch checkImagePng;
    private Switch checkImageHeic;
    private Switch checkImageJpg;
    private Switch checkImageJpeg;
    private Switch checkImageBmp;
    private Switch checkImageGif;
    private Switch checkImageSocial;
    private Switch checkAudioPlayer;
    private Switch checkAudioWav;
    private Switch checkAudioMp3;
    private Switch checkAudioM4a;
    private Switch checkAudioSocial;

    private Switch checkVideoPlayer;
    private Switch checkVideoMp4;
    private Switch checkVideo3gp;
    private Switch checkVideoWmv;
    private Switch checkVideoSocial;

    private Switch checkViewAutomatically;
    private Switch checkShowType;
    private Switch checkShowHide;
    private Switch checkShowDeleteMain;
    private Switch checkFingerprint;
    private Switch checkUseQuickSearch;

    private Switch checkUseRoot;
    public static boolean isShowDeleteMain = true;
    /**
     * No widget edits isList; it changes only through setIsList, reloadRegistry and
     * defaultSettings.
     */
    public static boolean isList = false;
    public static boolean isShowType = false;
    public static boolean isUseRoot = false;

    private TextView textMaxRow;
    private SeekBar seekMaxRow;
    /**
     * Row limit edited by the seek bar in steps of 100, so 5000 shows as progress 50;
     * reloadRegistry raises any stored value below 100 to 100.
     */
    public static int maxRow = 5000;

    /**
     * These five paths are stored in the Notes column through setText and read back with getText,
     * unlike sdCardPath, which uses the Name column.
     */
    public static String lastGetPath = "";
    public static String lastSendPath = "";
    public static String lastFileMedia1 = "";
    public static String lastPathMedia1 = "";
    public static String lastDataMedia1 = "";
    public static String sdCardPath = "";


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // Every widget is bound before loadSetting runs, because loadSetting dereferences each
            // one; an exception here is logged and leaves later fields unbound.
            setContentView(R.layout.setting);
            setTitle(R.string.arb_setting);
            radioFontSmall = findViewById(R.id.radioFontSmall);
            radioFontMedium = findViewById(R.id.radioFontMedium);
            radioFontLarge = findViewById(R.id.radioFontLarge);

            checkImageBrowser = findViewById(R.id.checkImageBrowser);
            checkImagePng = findViewById(R.id.checkImagePng);
            checkImageHeic = findViewById(R.id.checkImageHeic);
            checkImageJpg = findViewById(R.id.checkImageJpg);
            checkImageJpeg = findViewById(R.id.checkImageJpeg);
            checkImageBmp = findViewById(R.id.checkImageBmp);
            checkImageGif = findViewById(R.id.checkImageGif);
            checkImageSocial = findViewById(R.id.checkImageSocial);

            checkAudioPlayer = findViewById(R.id.checkAudioPlayer);
            checkAudioWav = findViewById(R.id.checkAudioWav);
            checkAudioMp3 = findViewById(R.id.checkAudioMp3);
            checkAudioM4a = findViewById(R.id.checkAudioM4a);
            checkAudioSocial = findViewById(R.id.checkAudioSocial);

            checkVideoPlayer = findViewById(R.id.checkVideoPlayer);
            checkVideoMp4 = findViewById(R.id.checkVideoMp4);
            checkVideo3gp = findViewById(R.id.checkVideo3gp);
            checkVideoWmv = findViewById(R.id.checkVideoWmv);
            checkVideoSocial = findViewById(R.id.checkVideoSocial);

            checkViewAutomatically = findViewById(R.id.checkViewAutomatically);
            checkShowType = findViewById(R.id.checkShowType);
            checkShowHide = findViewById(R.id.checkShowHide);
            checkShowDeleteMain = findViewById(R.id.checkShowDeleteMain);
            checkFingerprint = findViewById(R.id.checkFingerprint);
            checkUseQuickSearch = findViewById(R.id.checkUseQuickSearch);
            checkUseRoot = findViewById(R.id.checkUseRoot);



            textMaxRow = findViewById(R.id.textMaxRow);
            seekMaxRow = findViewById(R.id.seekMaxRow);
            seekMaxRow.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    try {
                        // Shows the row limit the position stands for, e.g. progress 25 displays
                        // 2500; it also fires for the setProgress call made by loadSetting, so the
                        // label matches on first display.
                        textMaxRow.setText(Integer.toString(progress * 100));
                    } catch (Exception e) {
                        Global.addError("F085", e);
                    }
                }
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                public void onStopTrackingTouch(SeekBar seekBar) {
                }
            });
            Button buttonDefaultSettings = findViewById(R.id.buttonDefaultSettings);
            buttonDefaultSettings.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // Order matters: defaultSettings resets fields and empties the table,
                    // loadSetting pushes the defaults into the widgets, and only then can
                    // saveSetting, which reads the widgets, write the defaults instead of the old
                    // widget states; saveSetting then closes the screen.
                    defaultSettings();
                    loadSetting();
                    saveSetting();
                }
            });
            // Shows whatever the static fields currently hold; nothing is read from the table
            // here.
            loadSetting();
        } catch (Exception e) {
            Global.addError("F085", e);
        }
    }

    /**
     * Resets every persisted field in memory, then clears the stored rows so nothing stale
     * survives until writeSetting writes them again.
     */
    private void defaultSettings() {
        try {
            indexStyle = 0;
            indexSize = 1;
            isImageBrowser = true;
            isImagePng = true;
            isImageHeic = true;
            isImageJpg = true;
            isImageJpeg = true;
            isImageBmp = true;
            isImageGif = true;
            isImageSocial = true;
            isAudioPlayer = true;
            isAudioWav = true;
            isAudioMp3 = true;
            isAudioM4a = true;
            isAudioSocial = true;
            isVideoPlayer = false;
            isVideoMp4 = true;
            isVideo3gp = true;
            isVideoWmv = true;
            isVideoSocial = true;
            isZipPlayer = true;
            isViewAutomatically = true;
            isShowType = false;
            isShowHide = false;
            isShowDeleteMain = true;
            isFingerprint = false;
            isUseQuickSearch = true;
            isUseRoot = false;
            isList = false;
            maxRow = 5000;
            lastGetPath = "";
            lastSendPath = "";
            isStartHelp = true;
            indexMoreApp = 0;
            Setting.lastFileMedia1 = "";
            Setting.lastPathMedia1 = "";
            Setting.lastDataMedia1 = "";
            Setting.sdCardPath = "";

            // Deleting every row also removes ByStor_ entries, per-document keys and the Version
            // row, so Version is written again right after from Global.dataBase.
            Global.con.execSQL("delete from options");
            Setting.setVersion(Global.dataBase);

        } catch (Exception e) {
            Global.addError("F169", e);
        }
    }

    /**
     * Runs writeSetting and, when it returns true, shows the saved message and closes through
     * quit, which skips the confirmation dialog in finish.
     */
    private void saveSetting() {
        try {
            if (writeSetting()) {
                Global.showMes(this, R.string.arb_save_setting);
                quit();
            }
        } catch (Exception e) {
            Global.addError("F170", e);
        }
    }

    private void loadSetting() {
        try {
            // Exactly one button is checked for indexSize 0 to 2; any other value leaves all three
            // unchecked.
            radioFontSmall.setChecked(indexSize == 0);
            radioFontMedium.setChecked(indexSize == 1);
            radioFontLarge.setChecked(indexSize == 2);

            checkImageBrowser.setChecked(Setting.isImageBrowser);
            checkImagePng.setChecked(Setting.isImagePng);
            checkImageHeic.setChecked(Setting.isImageHeic);
            checkImageJpg.setChecked(Setting.isImageJpg);
            checkImageJpeg.setChecked(Setting.isImageJpeg);
            checkImageBmp.setChecked(Setting.isImageBmp);
            checkImageGif.setChecked(Setting.isImageGif);
            checkImageSocial.setChecked(Setting.isImageSocial);

            checkAudioPlayer.setChecked(Setting.isAudioPlayer);
            checkAudioWav.setChecked(Setting.isAudioWav);
            checkAudioMp3.setChecked(Setting.isAudioMp3);
            checkAudioM4a.setChecked(Setting.isAudioM4a);
            checkAudioSocial.setChecked(Setting.isAudioSocial);

            checkVideoPlayer.setChecked(Setting.isVideoPlayer);
            checkVideoMp4.setChecked(Setting.isVideoMp4);
            checkVideo3gp.setChecked(Setting.isVideo3gp);
            checkVideoWmv.setChecked(Setting.isVideoWmv);
            checkVideoSocial.setChecked(Setting.isVideoSocial);

            checkViewAutomatically.setChecked(Setting.isViewAutomatically);
            checkShowType.setChecked(Setting.isShowType);
            checkShowHide.setChecked(Setting.isShowHide);
            checkUseRoot.setChecked(Setting.isUseRoot);
            checkShowDeleteMain.setChecked(Setting.isShowDeleteMain);
            checkFingerprint.setChecked(Setting.isFingerprint);
            checkUseQuickSearch.setChecked(Setting.isUseQuickSearch);

            // Integer division drops the remainder, so maxRow 5050 shows as progress 50 and is
            // written back as 5000 by writeSetting.
            seekMaxRow.setProgress(maxRow / 100);
        } catch (Exception e) {
            Global.addError("F085", e);
        }
    }

    /**
     * Copies widget states into the static fields, then writes every field through
     * writeRegistryAll, including those not on screen, such as lastGetPath and indexMoreApp, from
     * their current values.
     */
    private boolean writeSetting() {
        try {
            // If no radio button is checked, indexSize keeps its previous value.
            if (radioFontSmall.isChecked()) {
                indexSize = 0;
            } else if (radioFontMedium.isChecked()) {
                indexSize = 1;
            } else if (radioFontLarge.isChecked()) {
                indexSize = 2;
            }

            Setting.isImageBrowser = checkImageBrowser.isChecked();
            Setting.isImagePng = checkImagePng.isChecked();
            Setting.isImageHeic = checkImageHeic.isChecked();
            Setting.isImageJpg = checkImageJpg.isChecked();
            Setting.isImageJpeg = checkImageJpeg.isChecked();
            Setting.isImageBmp = checkImageBmp.isChecked();
            Setting.isImageGif = checkImageGif.isChecked();

            Setting.isAudioPlayer = checkAudioPlayer.isChecked();
            Setting.isAudioWav = checkAudioWav.isChecked();
            Setting.isAudioMp3 = checkAudioMp3.isChecked();
            Setting.isAudioM4a = checkAudioM4a.isChecked();

            Setting.isAudioSocial = checkAudioSocial.isChecked();
            Setting.isImageSocial = checkImageSocial.isChecked();
            Setting.isVideoSocial = checkVideoSocial.isChecked();

            Setting.isVideoPlayer = checkVideoPlayer.isChecked();
            Setting.isVideoMp4 = checkVideoMp4.isChecked();
            Setting.isVideo3gp = checkVideo3gp.isChecked();
            Setting.isVideoWmv = checkVideoWmv.isChecked();

            Setting.isViewAutomatically = checkViewAutomatically.isChecked();
            Setting.isShowType = checkShowType.isChecked();
            Setting.isShowHide = checkShowHide.isChecked();
            Setting.isUseRoot = checkUseRoot.isChecked();
            Setting.isShowDeleteMain = checkShowDeleteMain.isChecked();
            Setting.isFingerprint = checkFingerprint.isChecked();
            Setting.isUseQuickSearch = checkUseQuickSearch.isChecked();
            // Progress times 100, e.g. 37 gives 3700, the inverse of the division in loadSetting.
            maxRow = seekMaxRow.getProgress() * 100;
            writeRegistryAll();
        } catch (Exception e) {
            Global.addError("F085", e);
        }
        return true;
    }

    /**
     * Reads a per-document string whose key comes from passing name through AppSdcard.getSD and
     * Global.getPathName, with an empty string as the fallback.
     */
    public static String getDocumentSDCard(String name) {
        return getStr(Global.getPathName(AppSdcard.getSD(name)), "");
    }

    /**
     * Writes under the same derived key as getDocumentSDCard, replacing any earlier row for it.
     */
    public static void setDocumentSDCard(String name, String value) {
        setStr(Global.getPathName(AppSdcard.getSD(name)), value);
    }

    /**
     * Updates the field and the Name-column row "sdCardPath", which reloadRegistry reads back with
     * getStr.
     */
    public static void setSdCardPath(String path) {
        if (Setting.sdCardPath == path) {
            return;
        }
        Setting.sdCardPath = path;
        setStr("sdCardPath", path);
    }

    /**
     * Maps indexSize to a platform text appearance, e.g. 2 gives Large; any value outside 0 to 2
     * falls back to Medium.
     */
    public static int getSizeText() {
        int retval = android.R.style.TextAppearance_Medium;
        switch (indexSize) {
            case 0:
                retval = android.R.style.TextAppearance_Small;
                break;
            case 1:
                retval = android.R.style.TextAppearance_Medium;
                break;
            case 2:
                retval = android.R.style.TextAppearance_Large;
                break;
            default:
                break;
        }
        return retval;
    }

    /**
     * Marks the help as shown and counts this start, writing two rows; e.g. indexMoreApp 3 becomes
     * 4 in memory and in the table.
     */
    public static void startApp() {
        indexMoreApp += 1;
        isStartHelp = false;
        setBool("isStartHelp", false);
        setInt("indexMoreApp", indexMoreApp);
    }

    /**
     * Overrides finish so closing the activity through finish asks first: OK saves and closes,
     * Cancel only dismisses the dialog and the activity stays open, No closes without writing. The
     * dialog is not cancelable, so only its buttons dismiss it.
     */
    public void finish() {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(R.string.arb_meg_want_save_changes);
            builder.setCancelable(false);
            builder.setPositiveButton(R.string.arb_ok, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    saveSetting();
                }
            });
            builder.setNeutralButton(R.string.arb_cancel, new DialogInterface.OnClickListener() {
                public void onClick(final DialogInterface dialog, final int id) {
                }
            });
            builder.setNegativeButton(R.string.arb_no, new DialogInterface.OnClickListener() {
                public void onClick(final DialogInterface dialog, final int id) {
                    quit();
                }
            });
            AlertDialog alert = builder.create();
            alert.show();
        } catch (Exception e) {
            Global.addError("F059", e);
        }
    }

    /**
     * Calls super.finish directly to close without the prompt, then asks Global.act to reload its
     * info card.
     */
    public void quit() {
        super.finish();
        Global.act.loadInfoCard();
    }

    ///===============================Reg================================


    public static void reloadRegistry() {
        // Uses Global.act as the context; when it is null the overload below returns without
        // reading anything.
        reloadRegistry(Global.act);
    }

    public static void reloadRegistry(Context context) {
        if (context == null)
            return;
        try {
            // Opens the shared connection on first use, since every getter below goes through
            // Global.con.
            if (Global.con == null) {
                Global.openConnection(context);
            }

            Global.addMes("-------------------------------------------------reloadRegistry");
            // Each getter is given the field's current value as its default, so a key missing from
            // the table leaves the field as it was.
            indexStyle = getInt("indexStyle", indexStyle);
            indexSize = getInt("indexSize", indexSize);
            Setting.isImageBrowser = getBool("isImageBrowser", Setting.isImageBrowser);
            Setting.isAudioPlayer = getBool("isAudioPlayer", Setting.isAudioPlayer);
            // The stored key is "isVideoPlayer1", not the field name; writeRegistryAll uses the
            // same key, so both must change together.
            Setting.isVideoPlayer = getBool("isVideoPlayer1", Setting.isVideoPlayer);
            Setting.isViewAutomatically = getBool("isViewAutomatically", Setting.isViewAutomatically);
            indexMoreApp = getInt("indexMoreApp", indexMoreApp);
            Setting.isStartHelp = getBool("isStartHelp", Setting.isStartHelp);
            // Paths are read from Notes via getText, matching setText; getStr would read the Name
            // column, which setValueText leaves empty.
            Setting.lastGetPath = getText("lastGetPath", Setting.lastGetPath);
            Setting.lastSendPath = getText("lastSendPath", Setting.lastSendPath);
            Setting.lastFileMedia1 = getText("lastFileMedia1", Setting.lastFileMedia1);
            Setting.lastPathMedia1 = getText("lastPathMedia1", Setting.lastPathMedia1);
            Setting.lastDataMedia1 = getText("lastDataMedia1", Setting.lastDataMedia1);
            Setting.isList = getBool("isList", Setting.isList);

            Setting.isShowType = getBool("isShowType", Setting.isShowType);
            Setting.isShowHide = getBool("isShowHide", Setting.isShowHide);
            Setting.isUseRoot = getBool("isUseRoot", Setting.isUseRoot);

            Setting.isAudioWav = getBool("isAudioWav", Setting.isAudioWav);
            Setting.isAudioMp3 = getBool("isAudioMp3", Setting.isAudioMp3);
            Setting.isAudioM4a = getBool("isAudioM4a", Setting.isAudioM4a);
            Setting.isImagePng = getBool("isImagePng", Setting.isImagePng);
            Setting.isImageHeic = getBool("isImageHeic", Setting.isImageHeic);
            Setting.isImageJpg = getBool("isImageJpg", Setting.isImageJpg);
            Setting.isImageJpeg = getBool("isImageJpeg", Setting.isImageJpeg);
            Setting.isImageBmp = getBool("isImageBmp", Setting.isImageBmp);
            Setting.isImageGif = getBool("isImageGif", Setting.isImageGif);
            Setting.isVideoMp4 = getBool("isVideoMp4", Setting.isVideoMp4);
            Setting.isVideo3gp = getBool("isVideo3gp", Setting.isVideo3gp);
            Setting.isVideoWmv = getBool("isVideoWmv", Setting.isVideoWmv);
            Setting.isShowDeleteMain = getBool("isShowDeleteMain", Setting.isShowDeleteMain);
            Setting.isFingerprint = getBool("isFingerprint", Setting.isFingerprint);
            Setting.isUseQuickSearch = getBool("isUseQuickSearch", Setting.isUseQuickSearch);
            Setting.isAudioSocial = getBool("isAudioSocial", Setting.isAudioSocial);
            Setting.isImageSocial = getBool("isImageSocial", Setting.isImageSocial);
            Setting.isVideoSocial = getBool("isVideoSocial", Setting.isVideoSocial);



            // sdCardPath uses the Name column, matching setStr in setSdCardPath and
            // writeRegistryAll.
            Setting.sdCardPath = getStr("sdCardPath", Setting.sdCardPath);

            maxRow = getInt("maxRow", maxRow);
            // A stored value below 100, e.g. 0, becomes 100, so the seek bar starts at progress 1
            // or more.
            if (maxRow < 100) {
                maxRow = 100;
            }

        } catch (Exception e) {
            Global.addError("F059", e);
        }
    }


    private static void writeRegistryAll() {
        writeRegistryAll(Global.act);
    }


    /**
     * Each set call below deletes its key's rows and inserts one new row, so after this runs each
     * key written here has a single row.
     */
    private static void writeRegistryAll(Context context) {
        try {
            Global.addMes("----------------writeRegistryAll");
            // A null context ends the write before any row is touched; the log message above is
            // still written.
            if (context == null)
                return;

            if (Global.con == null) {
                Global.openConnection(context);
            }

            setInt("indexStyle", indexStyle);
            setInt("indexSize", indexSize);
            setBool("isImageBrowser", Setting.isImageBrowser);
            setBool("isAudioPlayer", Setting.isAudioPlayer);
            setBool("isVideoPlayer1", Setting.isVideoPlayer);
            setBool("isViewAutomatically", Setting.isViewAutomatically);
            setInt("indexMoreApp", indexMoreApp);
            setBool("isStartHelp", Setting.isStartHelp);
            setText("lastGetPath", Setting.lastGetPath);
            setText("lastSendPath", Setting.lastSendPath);
            setText("lastFileMedia1", Setting.lastFileMedia1);
            setText("lastPathMedia1", Setting.lastPathMedia1);
            setText("lastDataMedia1", Setting.lastDataMedia1);
            setBool("isList", Setting.isList);

            setBool("isShowType", Setting.isShowType);
            setBool("isShowHide", Setting.isShowHide);
            setBool("isUseRoot", Setting.isUseRoot);

            setBool("isAudioWav", Setting.isAudioWav);
            setBool("isAudioMp3", Setting.isAudioMp3);
            setBool("isAudioM4a", Setting.isAudioM4a);
            setBool("isImagePng", Setting.isImagePng);
            setBool("isImageHeic", Setting.isImageHeic);
            setBool("isImageJpg", Setting.isImageJpg);
            setBool("isImageJpeg", Setting.isImageJpeg);
            setBool("isImageBmp", Setting.isImageBmp);
            setBool("isImageGif", Setting.isImageGif);
            setBool("isVideoMp4", Setting.isVideoMp4);
            setBool("isVideo3gp", Setting.isVideo3gp);
            setBool("isVideoWmv", Setting.isVideoWmv);
            setBool("isShowDeleteMain", Setting.isShowDeleteMain);
            setBool("isFingerprint", Setting.isFingerprint);
            setBool("isUseQuickSearch", Setting.isUseQuickSearch);
            setBool("isAudioSocial", Setting.isAudioSocial);
            setBool("isImageSocial", Setting.isImageSocial);
            setBool("isVideoSocial", Setting.isVideoSocial);


            setStr("sdCardPath", Setting.sdCardPath);

            setInt("maxRow", maxRow);

            if (maxRow < 100) {
                maxRow = 100;
            }

        } catch (Exception e) {
            Global.addError("F059", e);
        }
    }

    // Escapes single quotes so a key can be embedded in a SQL string literal
    private static String sqlText(String value) {
        return String.valueOf(value).replace("'", "''");
    }

    /**
     * Reads the Name column of the row whose key matches; any exception is logged and defaultValue
     * returned.
     */
    public static String getStr(String key, String defaultValue) {
        try {
            return Global.con.getValueStr("options", "Name", "key = '" + sqlText(key) + "'", defaultValue);
        } catch (Exception e) {
            Global.addError("F059", e);
        }
        return defaultValue;
    }

    /**
     * Same lookup as getStr but from the Notes column, where setValueText stores values.
     */
    public static String getText(String key, String defaultValue) {
        try {
            return Global.con.getValueStr("options", "Notes", "key = '" + sqlText(key) + "'", defaultValue);
        } catch (Exception e) {
            Global.addError("F059", e);
        }
        return defaultValue;
    }



    /**
     * Removes every row with this key; setStr and setText call it before inserting so a key does
     * not collect extra rows.
     */
    public static void deleteValue(String key)
    {
        try {
            String sql = " delete from options where key = '" + sqlText(key) + "'";
            Global.con.execute(sql);
        } catch (Exception e) {
            Global.addError("F059", e);
        }
    }

    /**
     * Inserts a new row with the value in Name and an empty Notes, without removing earlier rows,
     * which is why setStr deletes first by default.
     */
    public static void setValue(String key, String value)
    {
        try {
            String sql = " insert into options (key, Name, Notes) values  (?, ?, ?)";
            ArbDbStatement sq = Global.con.compileStatement(sql);
            sq.bindStr(1, key);
            sq.bindStr(2, value);
            sq.bindStr(3, "");
            sq.executeInsert();
        } catch (Exception e) {
            Global.addError("F059", e);
        }
    }

    /**
     * With remove false the delete is skipped, so a key that already exists gets a second row.
     */
    public static void setStr(String key, String value, boolean remove) {
        if (remove) {
            deleteValue(key);
        }
        setValue(key, value);
    }

    public static void setStr(String key, String value) {
        setStr(key, value, true);
    }

    // Text values are kept in the Notes column, where getText reads them
    public static void setValueText(String key, String value)
    {
        try {
            ArbDbStatement sq = Global.con.compileStatement(" insert into options ( key, Name, Notes) values (?, ?, ?)");
            sq.bindStr(1, key);
            sq.bindStr(2, "");
            sq.bindStr(3, value);
            sq.executeInsert();
        } catch (Exception e) {
            Global.addError("F059", e);
        }
    }

    /**
     * Same delete-then-insert pattern as setStr, but storing into Notes for reading with getText.
     */
    public static void setText(String key, String value, boolean remove) {

        if (remove) {
            deleteValue(key);
        }
        setValueText(key, value);
    }

    public static void setText(String key, String value) {
        setText(key, value, true);
    }

    /**
     * Reads the Name column through getValueInt; setInt stores numbers there as decimal text.
     */
    public static int getInt(String key, int defaultValue) {
        try {
            return Global.con.getValueInt("options", "Name", "key = '" + sqlText(key) + "'", defaultValue);
        } catch (Exception e) {
            Global.addError("F059", e);
        }
        return defaultValue;
    }

    /**
     * Stores decimal text in the Name column, e.g. 5000 becomes "5000".
     */
    public static void setInt(String key, int value, boolean remove) {
        setStr(key, Integer.toString(value), remove);
    }

    public static void setInt(String key, int value) {
        setInt(key, value, true);
    }

    /**
     * Reads the Name column through getValueBool; setBool writes "true" or "false" there.
     */
    public static Boolean getBool(String key, Boolean defaultValue) {
        try {
            return Global.con.getValueBool("options", "Name", "key = '" + sqlText(key) + "'", defaultValue);
        } catch (Exception e) {
            Global.addError("F059", e);
        }
        return defaultValue;
    }

    /**
     * Boolean.toString turns the value into "true" or "false" before storing it as a string.
     */
    public static void setBool(String key, Boolean value, boolean remove) {
        setStr(key, Boolean.toString(value), remove);
    }

    public static void setBool(String key, Boolean value) {
        setBool(key, value, true);
    }

    /**
     * Returns an empty string when checkOptionsExists is false, so no lookup is run against a
     * missing table; otherwise reads the Version row with an empty fallback.
     */
    public static String getVersion() {
        if (Global.con.checkOptionsExists()) {
            return getStr("Version", "");
        } else {
            return "";
        }
    }

    public static void setVersion(String value) {
        setStr("Version", value);
    }

    /**
     * Seeds the entry with 1 when the lookup yields the -1 fallback, e.g. a name never stored; a
     * stored -1 would also be replaced.
     */
    public static void checkByStorGallery(String name) {
        if (getByStor(name, -1) == -1) {
            setByStor(name, 1);
        }
    }

    /**
     * The path and list variants read the same key and differ only in the fallback, 0 here and 1
     * in getByStorList.
     */
    public static int getByStorPath(String name) {
        return getByStor(name, 0);
    }
    public static int getByStorList(String name) {
        return getByStor(name, 1);
    }

    /**
     * The key is "ByStor_" plus name, e.g. "storMusic" gives "ByStor_storMusic"; the name is
     * logged before the read.
     */
    public static int getByStor(String name, int defaultValue) {
        String key = "ByStor" + "_" + name;
        Global.addMes("get: " + name);
        return getInt(key, defaultValue);
    }

    public static void setByStor(String name, int value) {
        String key = "ByStor" + "_" + name;
        Global.addMes("set: " + name);
        setInt(key, value);
    }

    /**
     * Each reads its ByStor_ key with the list fallback of 1 when the row is absent.
     */
    public static int storMusic() { return getByStorList("storMusic"); }
    public static int storVideo() { return getByStorList("storVideo"); }
    public static int storPictures() { return getByStorList("storPictures"); }
    public static int storDocuments() { return getByStorList("storDocuments"); }
    public static int storAccounting() { return getByStorList("storAccounting"); }
    public static int storApk() { return getByStorList("storApk"); }
    public static int storAppGeneral() { return getByStorList("storAppGeneral"); }
    public static int storAppSystem() { return getByStorList("storAppSystem"); }
    public static int storAppNetwork() { return getByStorList("storAppNetwork"); }

    /**
     * Turns the fingerprint option off both in memory and in the table.
     */
    public static void restartFingerprint() {
        isFingerprint = false;
        setBool("isFingerprint", false);
    }

    /**
     * Writes only when the value changes, avoiding a delete and insert when the same value is set
     * again.
     */
    public static void setIsList(boolean value) {
        if (isList == value) {
            return;
        }
        isList = value;
        setBool("isList", isList);
    }

    /**
     * Stores the path in the Notes column via setText, where reloadRegistry reads it back with
     * getText.
     */
    public static void setLastGetPath(String value) {
        if (lastGetPath == value) {
            return;
        }
        lastGetPath = value;
        setText("lastGetPath", value);
    }

    /**
     * Same pattern as setLastGetPath for the send path.
     */
    public static void setLastSendPath(String value) {
        if (lastSendPath == value) {
            return;
        }
        lastSendPath = value;
        setText("lastSendPath", value);
    }

    /**
     * The three Media1 setters follow the same pattern, each under its own key in the Notes
     * column.
     */
    public static void setLastFileMedia1(String value) {
        if (lastFileMedia1 == value) {
            return;
        }
        lastFileMedia1 = value;
        setText("lastFileMedia1", value);
    }

    public static void setLastPathMedia1(String value) {
        if (lastPathMedia1 == value) {
            return;
        }
        lastPathMedia1 = value;
        setText("lastPathMedia1", value);
    }

    public static void setLastDataMedia1(String value) {
        if (lastDataMedia1 == value) {
            return;
        }
        lastDataMedia1 = value;
        setText("lastDataMedia1", value);
    }
}
