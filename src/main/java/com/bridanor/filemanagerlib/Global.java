/*
 * Holds the app's shared static state and helpers for a file manager. The helpers split paths into
 * folder, name and extension, and sort file records. They classify extensions, mostly gated by
 * Setting flags, and turn records to text and back. They also route a file to an in-app viewer, a
 * zip extraction or an external opener. openConnection opens the database and runs the table
 * script when the stored version marker differs. openZip, getFileUrl and addBeforeMes read
 * Global.act, so it must be set before they are called.
 */
package com.bridanor.filemanagerlib;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import arb.mhm.arbactivity.ArbCompatActivity;
import arb.mhm.arbsqlserver.ArbDbSQL;
import arb.mhm.arbsqlserver.ArbSQLClass;
import arb.mhm.arbstandard.ArbConvert;
import arb.mhm.arbstandard.ArbGlobal;

import java.io.File;

public class Global extends ArbGlobal {

    /**
     * Starts true; HostAccActivity.startSetting sets it to false.
     */
    public static boolean isFree = true;

    public static boolean isRoot;

    public static boolean isCut;

    public static boolean isPaste;

    /**
     * Both host activities set this to true in onCreate and again before and after
     * super.showProgram.
     */
    public static boolean isGetFile;

    public static boolean isSendFile;

    public static String dataBase = "Database";

    public static AppClass.RecordFile[] record;

    /**
     * HostAccActivity clears this to an empty string in showProgram.
     */
    public static String accPathGUID = "";

    /**
     * openZip reads dialog strings from this activity, getFileUrl queries its content resolver,
     * and addBeforeMes reads its resources.
     */
    public static MainApp act;

    public static String filtraFile = "";

    /**
     * checkTypeFiltra compares lower-cased names against this value as stored, so it matches only
     * when it is kept in lower case.
     */
    public static String lastSearch = "";

    public static boolean isShowVoteApps;

    public static boolean isTouchMode;

    public static VideoActivity videoActivity;

    /**
     * Call counter used only by isViewInterstitial.
     */
    private static int indexInterstitialAds;

    /**
     * Reported and reset to zero by addBeforeMes, together with indexFreeBitmap.
     */
    public static int indexCreateBitmap;

    public static int indexFreeBitmap;

    public static boolean isViewInterstitial(){

        // The counter is incremented before the test. Calls 1 to 4 return false, call 5 returns
        // true, then only calls 15, 30, 45 and so on return true.
        indexInterstitialAds++;
        if (indexInterstitialAds % 15 == 0 || indexInterstitialAds == 5)
            return true;
        else
            return false;

    }

    public static boolean openConnection(Context context){

        try {

            // Assigns the inherited con field, so later database calls use this connection.
            con = new ArbDbSQL(context, Global.dataBase, true);
            if (con.open()){

                // The version marker stores the database name. When it differs, the raw table
                // script runs and the marker is written, so the script is not repeated until the
                // marker changes.
                if (!Setting.getVersion().equals(Global.dataBase)){

                    showMesC(context, R.string.arb_start_setting);
                    con.executeFile(R.raw.arb_tables, ArbSQLClass.ConvertFile.None);
                    Setting.setVersion(Global.dataBase);

                }

                return true;

            } else
                return false;

        } catch (Exception e) {

            // Any failure, including in the table script, is logged and reported as false.
            addError("Error001", e);
            return false;

        }

    }

    public static String getFileType(String file){

        String Type = "";

        try{

            // Scans backwards from the second-to-last character down to index 1 and returns the
            // text after the last dot, keeping its case. "photo.JPG" gives "JPG". A name with no
            // dot, a dot only at index 0 (".nomedia") or only at the end gives "".
            for (int i = file.length() - 2 ; i > 0; i--) {

                if (file.substring(i, i + 1).equals(".")){

                    Type = file.substring(i + 1, file.length());
                    break;

                }

            }

            return Type;

        }catch (Exception e){

            Global.addError("F087", e);
            return "";

        }

    }

    public static String getPathFile(String file){

        String Path = "";

        try{

            // Returns the text before the last slash, without the slash. "/sdcard/a.txt" gives
            // "/sdcard", and a trailing slash is skipped, so "/sdcard/dir/" also gives "/sdcard".
            // Index 0 is never checked, so "/a.txt" gives "".
            for (int i = file.length() - 2 ; i > 0 ; i--) {

                if (file.substring(i, i + 1).equals("/")){

                    Path = file.substring(0, i);
                    break;

                }

            }

            return Path;

        } catch (Exception e){

            Global.addError("F088", e);
            return "";

        }

    }

    public static String getPathName(String file){

        String Name = "";

        try {

            // Same scan as getFileName, but the slash is kept: "/sdcard/a.txt" gives "/a.txt". A
            // path whose only slash is at index 0 gives "".
            for (int i = file.length() - 2; i > 0; i--) {

                if (file.substring(i, i + 1).equals("/")) {

                    Name = file.substring(i, file.length());
                    break;

                }

            }

            return Name;

        } catch (Exception e){

            Global.addError("F089", e);
            return "";

        }

    }

    public static String getFileName(String file){

        String Name = "";

        try {

            // Returns the text after the last slash: "/sdcard/a.txt" gives "a.txt". A string with
            // no slash past index 0 gives "".
            for (int i = file.length() - 2; i > 0; i--) {

                if (file.substring(i, i + 1).equals("/")) {

                    Name = file.substring(i + 1, file.length());
                    break;

                }

            }

            return Name;

        } catch (Exception e){

            Global.addError("F090", e);
            return "";

        }

    }

    public static String getFileName(String file, String type){

        // Removes every occurrence of the dotted type, not just the ending. "a.txt.txt" with "txt"
        // gives "a".
        file = file.replace("." + type, "");
        return file;

    }

    /**
     * None accepts everything. Search accepts names containing lastSearch. The other filters
     * delegate to the matching extension check, and any filter whose check fails ends at the final
     * false.
     */
    public static boolean checkTypeFiltra(AppClass.TypeFiltra typeFiltra, String type, String name){

        if (typeFiltra == AppClass.TypeFiltra.None){

            return true;

        } else if (typeFiltra == AppClass.TypeFiltra.Pictures){

            if (isImage(type))
                return true;

        } else if (typeFiltra == AppClass.TypeFiltra.Music){

            if (isMusic(type))
                return true;

        } else if (typeFiltra == AppClass.TypeFiltra.Video){

            if (isVideo(type))
                return true;

        } else if (typeFiltra == AppClass.TypeFiltra.Document){

            if (isDocuments(type))
                return true;

        } else if (typeFiltra == AppClass.TypeFiltra.Accounting){

            if (isAccounting(type, name))
                return true;

        } else if (typeFiltra == AppClass.TypeFiltra.Apk){

            if (isApk(type))
                return true;

        } else if (typeFiltra == AppClass.TypeFiltra.Search){

            if (name.toLowerCase().equals(lastSearch))
                return true;
            if (name.toLowerCase().contains(lastSearch))
                return true;

        }

        return false;

    }

    public static boolean isAppFolder(String name){

        // Exact, case-insensitive comparison against four messenger folder names, so "WhatsApp"
        // matches but "WhatsApp Images" does not.
        name = name.toLowerCase();

        if (name.toLowerCase().equals("whatsapp"))
            return true;
        else if (name.toLowerCase().equals("whatsapp business"))
            return true;
        else if (name.toLowerCase().equals("viber"))
            return true;
        else if (name.toLowerCase().equals("telegram"))
            return true;
        else
            return false;

    }

    /**
     * For the picture, music and video filters, a messenger folder is hidden unless the matching
     * Setting social flag is on. Every other filter and folder name passes.
     */
    public static boolean checkAppFiltra(AppClass.TypeFiltra typeFiltra, String name){

        if (typeFiltra == AppClass.TypeFiltra.None){

            return true;

        } else if (typeFiltra == AppClass.TypeFiltra.Pictures){

            if (!Setting.isImageSocial){

                if (isAppFolder(name))
                    return false;

            }

        } else if (typeFiltra == AppClass.TypeFiltra.Music){

            if (!Setting.isAudioSocial){

                if (isAppFolder(name))
                    return false;

            }

        } else if (typeFiltra == AppClass.TypeFiltra.Video){

            if (!Setting.isVideoSocial){

                if (isAppFolder(name))
                    return false;

            }

        }

        return true;

    }

    public static String getFileName(String file, String fileName, String type){

        // Strips the folder prefix, then the extension. With file "/sdcard/", fileName
        // "/sdcard/a.mp3" and type "mp3", the result is "a". Like the two-argument form, it
        // removes every occurrence, not just a leading or trailing one.
        fileName = fileName.replace(file, "");
        fileName = fileName.replace("." + type, "");
        return fileName;

    }

    public static boolean isFiltraFile(String type){

        try{

            // Any filter value not listed here, or an exception, falls through to accepting the
            // file.
            if (Global.filtraFile.equals("")){

                return true;

            } else if (Global.filtraFile.equals("image/*")){

                return isImage(type);

            } else if (Global.filtraFile.equals("file/gbak")){

                return isBackup(type);

            } else if (Global.filtraFile.equals("file/rpg")){

                return isReport(type);

            }

        } catch (Exception e){

            Global.addError("F129", e);

        }

        return true;

    }

    public static boolean isImage(String type){

        // Gif is allowed in this form; openFile uses the two-argument form with false.
        return isImage(type, true);

    }

    public static boolean isImage(String type, boolean isGif){

        // Each extension counts only while its Setting flag is on. Passing isGif false rejects gif
        // even when isImageGif is set.
        type = type.toLowerCase();

        if (Setting.isImageHeic && type.equals("heic"))
            return true;
        else if (Setting.isImagePng && type.equals("png"))
            return true;
        else if (Setting.isImageJpg && type.equals("jpg"))
            return true;
        else if (Setting.isImageJpeg && type.equals("jpeg"))
            return true;
        else if (Setting.isImageBmp && type.equals("bmp"))
            return true;
        else if (Setting.isImageGif && isGif && type.equals("gif"))
            return true;
        else
            return false;

    }

    public static boolean isMusic(String type){

        // Accepts only wav, mp3 and m4a, each while its Setting flag is on.
        type = type.toLowerCase();

        if (Setting.isAudioWav && type.equals("wav"))
            return true;
        else if (Setting.isAudioMp3 && type.equals("mp3"))
            return true;
        else if (Setting.isAudioM4a && type.equals("m4a"))
            return true;
        else
            return false;

    }

    public static boolean isVideo(String type){

        // Accepts only mp4, 3gp and wmv, each while its Setting flag is on.
        type = type.toLowerCase();

        if (Setting.isVideoMp4 && type.equals("mp4"))
            return true;
        else if (Setting.isVideo3gp && type.equals("3gp"))
            return true;
        else if (Setting.isVideoWmv && type.equals("wmv"))
            return true;
        else
            return false;

    }

    public static boolean isZip(String type){

        type = type.toLowerCase();

        if (type.equals("zip"))
            return true;
        else
            return false;

    }

    public static boolean isDocuments(String type){

        // Fixed list not gated by Setting. It includes archives (zip, rar) and the gbak and rpg
        // types that isAccounting also accepts.
        type = type.toLowerCase();

        if (type.equals("pdf"))
            return true;
        else if (type.equals("docx"))
            return true;
        else if (type.equals("doc"))
            return true;
        else if (type.equals("xls"))
            return true;
        else if (type.equals("xlsx"))
            return true;
        else if (type.equals("zip"))
            return true;
        else if (type.equals("enc"))
            return true;
        else if (type.equals("vcf"))
            return true;
        else if (type.equals("csv"))
            return true;
        else if (type.equals("rpg"))
            return true;
        else if (type.equals("xml"))
            return true;
        else if (type.equals("txt"))
            return true;
        else if (type.equals("gbak"))
            return true;
        else if (type.equals("rar"))
            return true;
        else
            return false;

    }

    public static boolean isAccounting(String type, String name){

        type = type.toLowerCase();

        // A zip counts only when its name contains "data_20"; rpg and gbak always count.
        if (type.equals("rpg"))
            return true;
        else if (type.equals("gbak"))
            return true;
        else if (type.equals("zip") && name.contains("data_20"))
            return true;
        else
            return false;

    }

    public static boolean isBackup(String type){

        type = type.toLowerCase();

        if (type.equals("gbak"))
            return true;
        else
            return false;

    }

    public static boolean isReport(String type){

        type = type.toLowerCase();

        if (type.equals("rpg"))
            return true;
        else
            return false;

    }

    public static boolean isApk(String type){

        type = type.toLowerCase();

        return type.equals("apk");

    }

    public static void moreApps(){

    }

    // Bubble sort by the chosen key, then a second pass moves directories ahead of files
    public static int orderDirectory(AppClass.RecordFile[] records, int recordCount, int sort){

        // Sort keys: 1 is newest lastModified first, 2 is largest size first, 3 is type A to Z
        // ignoring case, and any other value is name A to Z ignoring case. Passes repeat until one
        // makes no swap.
        try{

            addMes("orderDirectory1: " + Integer.toString(sort));
            int index, last;
            boolean check;

            check = true;
            while (check){

                check = false;
                // Only the first recordCount entries are compared. With recordCount 0 or 1, last
                // is at most 0 and no pass runs.
                last = recordCount - 1;
                for (index = 0; index < last; index++){

                    if (sort == 1){

                        if (records[index].lastModified < records[index + 1].lastModified){

                            moveRow(records, index, index + 1);
                            check = true;

                        }

                    } else if (sort == 2){

                        if (records[index].size < records[index + 1].size){

                            moveRow(records, index, index + 1);
                            check = true;

                        }

                    } else if (sort == 3){

                        if (records[index].type.toLowerCase().compareTo(records[index + 1].type.toLowerCase()) > 0){

                            moveRow(records, index, index + 1);
                            check = true;

                        }

                    } else {

                        if (records[index].name.toLowerCase().compareTo(records[index + 1].name.toLowerCase()) > 0){

                            moveRow(records, index, index + 1);
                            check = true;

                        }

                    }

                }

            }

            // Swaps happen only when a file directly precedes a directory, so the order from the
            // first pass is kept within the directories and within the files.
            check = true;
            while (check){

                check = false;
                last = recordCount - 1;
                for (index = 0; index < last; index++){

                    if (!records[index].isDir && records[index + 1].isDir){

                        moveRow(records, index, index + 1);
                        check = true;

                    }

                }

            }

            // Cuts the list to Setting.maxRow and nulls every later slot up to the array's end.
            // For example, with 1200 records and maxRow 1000, 1000 is returned and records[1000]
            // onward become null.
            if (recordCount > Setting.maxRow){

                recordCount = Setting.maxRow;
                for (int i = recordCount; i < records.length; i++)
                    records[i] = null;

            }

            return recordCount;

        } catch (Exception e){

            // On failure the array may be partly sorted; the incoming count is returned unchanged.
            Global.addError("F001", e);
            return recordCount;

        }

    }

    /**
     * Swaps field values instead of array references, so each RecordFile object stays in its slot.
     * A field added to RecordFile must also be swapped here, or it stays with the wrong row.
     */
    private static void moveRow(AppClass.RecordFile[] records, int row1, int row2){

        boolean swapBool;
        String swapStr;
        long swapLong;
        double swapDouble;
        int swapInt;

        swapBool = records[row1].isDir;
        records[row1].isDir = records[row2].isDir;
        records[row2].isDir = swapBool;

        swapBool = records[row1].isEmpty;
        records[row1].isEmpty = records[row2].isEmpty;
        records[row2].isEmpty = swapBool;

        swapBool = records[row1].isHide;
        records[row1].isHide = records[row2].isHide;
        records[row2].isHide = swapBool;

        swapStr = records[row1].name;
        records[row1].name = records[row2].name;
        records[row2].name = swapStr;

        swapStr = records[row1].nameShow;
        records[row1].nameShow = records[row2].nameShow;
        records[row2].nameShow = swapStr;

        swapStr = records[row1].file;
        records[row1].file = records[row2].file;
        records[row2].file = swapStr;

        swapStr = records[row1].path;
        records[row1].path = records[row2].path;
        records[row2].path = swapStr;

        swapStr = records[row1].type;
        records[row1].type = records[row2].type;
        records[row2].type = swapStr;

        swapLong = records[row1].lastModified;
        records[row1].lastModified = records[row2].lastModified;
        records[row2].lastModified = swapLong;

        swapDouble = records[row1].size;
        records[row1].size = records[row2].size;
        records[row2].size = swapDouble;

        swapStr = records[row1].details;
        records[row1].details = records[row2].details;
        records[row2].details = swapStr;

        swapInt = records[row1].imageID;
        records[row1].imageID = records[row2].imageID;
        records[row2].imageID = swapInt;

    }

    /**
     * Writes the fields in a fixed order, each followed by a comma, including imageID, and
     * getRowRecord reads them back in that order. Text fields pass through currectString, which
     * getRowRecord undoes with restoreCurrect.
     */
    private static String getRowStr(AppClass.RecordFile record){

        String result;

        result = ArbConvert.BoolToSql(record.isDir) + ",";
        result += ArbConvert.BoolToSql(record.isEmpty) + ",";
        result += ArbConvert.BoolToSql(record.isHide) + ",";
        result += currectString(record.name) + ",";
        result += currectString(record.nameShow) + ",";
        result += currectString(record.file) + ",";
        result += currectString(record.path) + ",";
        result += currectString(record.type) + ",";
        result += Long.toString(record.lastModified) + ",";
        result += Double.toString(record.size) + ",";
        result += currectString(record.details) + ",";
        result += Integer.toString(record.imageID) + ",";

        return result;

    }

    /**
     * Each step takes the text before the next comma and drops it with its comma. A row with a
     * missing field makes indexOf return -1 and substring throw. Nothing is caught here, so the
     * caller sees the exception.
     */
    public static AppClass.RecordFile getRowRecord(String row){

        int index;
        AppClass.RecordFile result;

        result = new AppClass.RecordFile();

        index = row.indexOf(",");
        result.isDir = ArbConvert.StrToBool(row.substring(0, index));
        row = row.substring(index + 1, row.length());

        index = row.indexOf(",");
        result.isEmpty = ArbConvert.StrToBool(row.substring(0, index));
        row = row.substring(index + 1, row.length());

        index = row.indexOf(",");
        result.isHide = ArbConvert.StrToBool(row.substring(0, index));
        row = row.substring(index + 1, row.length());

        index = row.indexOf(",");
        result.name = restoreCurrect(row.substring(0, index));
        row = row.substring(index + 1, row.length());

        index = row.indexOf(",");
        result.nameShow = restoreCurrect(row.substring(0, index));
        row = row.substring(index + 1, row.length());

        index = row.indexOf(",");
        result.file = restoreCurrect(row.substring(0, index));
        row = row.substring(index + 1, row.length());

        index = row.indexOf(",");
        result.path = restoreCurrect(row.substring(0, index));
        row = row.substring(index + 1, row.length());

        index = row.indexOf(",");
        result.type = restoreCurrect(row.substring(0, index));
        row = row.substring(index + 1, row.length());

        index = row.indexOf(",");
        result.lastModified = Long.parseLong(row.substring(0, index));
        row = row.substring(index + 1, row.length());

        index = row.indexOf(",");
        result.size = Double.parseDouble(row.substring(0, index));
        row = row.substring(index + 1, row.length());

        index = row.indexOf(",");
        result.details = restoreCurrect(row.substring(0, index));
        row = row.substring(index + 1, row.length());

        index = row.indexOf(",");
        // Needs the trailing comma that getRowStr writes after imageID.
        result.imageID = Integer.parseInt(row.substring(0, index));

        return result;

    }

    public static String getRowsStr(AppClass.RecordFile[] records, int rowCount){

        try{

            // Format is the count, then each row, every part ending in ";". Two rows give
            // "2;<row0>;<row1>;". Every entry below rowCount must be non-null, or the exception is
            // logged and "" returned.
            String result = Integer.toString(rowCount) + ";";

            for (int i = 0; i < rowCount; i++){

                result += getRowStr(records[i]) + ";";

            }

            return result;

        }catch (Exception e){

            Global.addError("F001", e);
            return "";

        }

    }

    // Serializes only a window of up to 250 rows on each side of index
    public static String getRowsStr(AppClass.RecordFile[] records, int rowCount, int index){

        int minIndex, maxIndex, rowIndex;
        String rowsStr;

        rowsStr = "";
        rowIndex = 0;

        // The window is [index-250, index+250), clamped to [0, rowCount). Index 100 with 1000 rows
        // covers rows 0 to 349, and the prefix is "350;". The prefix counts the rows written, not
        // rowCount.
        minIndex = index - 250;
        maxIndex = index + 250;

        if (minIndex < 0)
            minIndex = 0;
        if (maxIndex > rowCount)
            maxIndex = rowCount;

        try{

            for (int i = minIndex; i < maxIndex; i++){

                rowsStr += getRowStr(records[i]) + ";";
                rowIndex++;

            }

            return Integer.toString(rowIndex) + ";" + rowsStr;

        }catch (Exception e){

            Global.addError("F001", e);
            return "";

        }

    }

    public static void openFile(final ArbCompatActivity act, final ListActivity listActivity,
                                final String path, final String file, final String type,
                                final String nameRow, int rowCount, boolean mainLevel){

        try {

            // Each in-app viewer is used only at the main level and while its Setting switch is
            // on. Gif is excluded from the gallery, so it goes to AppFile.openFile. Only the
            // gallery receives rowCount.
            if (mainLevel && Setting.isImageBrowser && isImage(type, false)){

                Intent myIntent = new Intent(act, GalleryActivity.class);
                myIntent.putExtra("file", file);
                myIntent.putExtra("path", path);
                myIntent.putExtra("type", type);
                myIntent.putExtra("rows", nameRow);
                myIntent.putExtra("rowCount", rowCount);
                act.startActivity(myIntent);

            } else if (mainLevel && Setting.isAudioPlayer && isMusic(type)){

                Intent myIntent = new Intent(act, AudioActivity.class);
                myIntent.putExtra("file", file);
                myIntent.putExtra("path", path);
                myIntent.putExtra("type", type);
                myIntent.putExtra("rows", nameRow);
                act.startActivity(myIntent);

            } else if (mainLevel && Setting.isVideoPlayer && isVideo(type)){

                Intent myIntent = new Intent(act, VideoActivity.class);
                myIntent.putExtra("file", file);
                myIntent.putExtra("path", path);
                myIntent.putExtra("type", type);
                myIntent.putExtra("rows", nameRow);
                act.startActivity(myIntent);

            } else if (mainLevel && Setting.isZipPlayer && isZip(type)){

                openZip(act, listActivity, path, file, type, nameRow);

            } else {

                // Everything not routed above, including any file when mainLevel is false, goes to
                // AppFile.openFile.
                AppFile.openFile(act, file, type);

            }

        } catch (Exception e){

            Global.addError("F001", e);

        }

    }

    /**
     * Shows a non-cancelable confirmation. On OK, the target folder is the file path without its
     * extension. "/sdcard/x/photos.zip" gives folder "/sdcard/x/photos/" and name "photos". The
     * path and type arguments are only logged or unused.
     */
    public static void openZip(final ArbCompatActivity act, final ListActivity listActivity,
                               final String path, final String file, final String type,
                               final String nameRow){

        try{

            AlertDialog.Builder dialog;

            dialog = new AlertDialog.Builder(act);
            dialog.setMessage(Global.act.getString(R.string.arb_mes_extract_here));
            dialog.setCancelable(false);

            dialog.setPositiveButton(Global.act.getString(R.string.arb_ok), new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface arg0, int arg1) {

                    try {

                        String folderPath, nameFolder;
                        int last;

                        folderPath = file;

                        // A file name with no dot makes lastIndexOf return -1, and substring
                        // throws; the catch below logs it as F021.
                        last = folderPath.lastIndexOf(".");
                        folderPath = folderPath.substring(0, last);

                        last = folderPath.lastIndexOf("/");
                        nameFolder = folderPath.substring(last + 1);

                        ArbGlobal.addMes("openZip");
                        ArbGlobal.addMes(path);
                        ArbGlobal.addMes(file);
                        ArbGlobal.addMes(folderPath);
                        ArbGlobal.addMes(nameFolder);

                        extractZip(act, listActivity, file, folderPath + "/", nameFolder);

                    } catch (Exception e) {

                        addError("F021", e);

                    }

                }

            });

            dialog.setNegativeButton(Global.act.getString(R.string.arb_cancel), new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface arg0, int arg1) {

                    arg0.cancel();

                }

            });

            dialog.create().show();

        }catch (Exception e){

            Global.addError("F021", e);

        }

    }

    public static void extractZip(final ArbCompatActivity act, final ListActivity listActivity,
                                  final String file, final String location, final String nameFolder){

        try {

            // The progress dialog is shown on the calling thread before the worker starts, and the
            // worker's finally block always cancels it.
            final ProgressDialog pro = ProgressDialog.show(act, "", act.getString(R.string.arb_meg_loading_please_wait), true);

            new Thread() {

                public void run() {

                    try {

                        // Unzip runs off the UI thread. The list refresh is posted back to the UI
                        // thread and happens only if unzip did not throw.
                        AppFile.unzip(file, location);
                        act.runOnUiThread(new Runnable() {

                            @Override
                            public void run() {

                                // With a null listActivity, the archive is extracted and nothing
                                // is refreshed.
                                if (listActivity != null)
                                    listActivity.refreshAll(location, nameFolder);

                            }

                        });

                    } catch (Exception e) {

                        addError("F075", e);

                    } finally {

                        pro.cancel();

                    }

                }

            }.start();

        } catch (Exception e) {

            addError("F021", e);

        }

    }

    public static String getFileUrl(Uri uri){

        Cursor cursor = null;
        int column_index;
        String path;

        path = "";

        try {

            String[] projection = {MediaStore.Images.Media.DATA};

            // Reads the MediaStore DATA column for the uri through Global.act's resolver. If the
            // cursor has no row, the path stays empty. A path is returned only when that file
            // exists on disk.
            cursor = act.getContentResolver().query(uri, projection, null, null, null);
            if (cursor.moveToFirst()){

                column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                path = cursor.getString(column_index);

            }
            cursor.close();

            if (new File(path).exists())
                return path;
            else
                return "";

        }catch (Exception e){

            // The cursor is closed here too, since a failure after the query would skip the close
            // above. A null cursor from the query throws before that close and ends here.
            if (cursor != null)
                cursor.close();
            addError("F136", e);
            return "";

        }

    }

    public static void addBeforeMes(){

        // Ten blank lines and a header set this block apart in the log, followed by the bitmap
        // counters and two dimension values.
        addMes("");
        addMes("");
        addMes("");
        addMes("");
        addMes("");
        addMes("");
        addMes("");
        addMes("");
        addMes("");
        addMes("");
        addMes("System---------------------------------------------");

        addMes("indexCreateBitmap: " + Integer.toString(indexCreateBitmap));
        addMes("indexFreeBitmap: " + Integer.toString(indexFreeBitmap));

        addMes("image_view: " + Float.toString(act.getResources().getDimension(R.dimen.image_view)));
        addMes("image_gallery: " + Float.toString(act.getResources().getDimension(R.dimen.image_gallery)));

        // Zeroing the counters makes each call report the counts since the previous call.
        indexCreateBitmap = 0;
        indexFreeBitmap = 0;

    }

}
