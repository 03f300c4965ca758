/*
 * Builds and serves the entries of one file listing for a list or grid view: either the contents
 * of one folder or, when a type filter is active, matching files gathered from the internal
 * storage, SD card and USB roots. The constructor calls reload, which fills the row array and
 * rowCount, then hands over to the UI thread to start a background pass that writes folder
 * summaries and notifies the view. setViewInfo binds each entry and queues thumbnails through
 * loadImage, and a loader thread fills them, with indexLoadImage as a generation that reload and
 * freeBitmap bump to cancel pending work. Selection lives in each record's isSelect flag, while
 * act.isSelect switches between selecting and opening.
 */
package com.bridanor.filemanagerlib;

import android.view.View;
import android.widget.ListView;

import arb.mhm.arbstandard.ArbFile;
import arb.mhm.arbstandard.ArbInfo;

import java.io.File;

/**
 * rowCount and countRowAll are inherited; the loops here scan rowCount() slots of row and skip
 * null ones, since the arrays are sized larger than the entries they hold.
 */
public class AppAdapter extends AppBaseAdapter {

    public ListActivity act;
    /**
     * Entries of the current listing, filled from index 0 with trailing slots left null; replaced
     * whole by each getDirectory call that can list its folder, or by the getFileTree call that
     * starts a filtered scan.
     */
    public AppClass.RecordFile[] row;
    /**
     * True for the grid layout; openDir then converts an entry index to its list row by dividing
     * by columnCount.
     */
    public boolean isBoxShow = false;
    /**
     * Entries per list row; getDirectory reserves this many extra slots, and rowCount() multiplies
     * by it.
     */
    public int columnCount = 1;
    /**
     * Folder listed by reload when no type filter is set.
     */
    public String pathMain;
    public boolean isRight = true;
    /**
     * Generation of the current listing. reload and freeBitmap increment it, and a loader thread
     * that captured an older value stops applying its pending work.
     */
    public int indexLoadImage = 0;
    /**
     * Per-slot thumbnail request flags, indexed like row; set by loadImage and cleared by the
     * loader, reload or freeBitmap.
     */
    public boolean[] loadImage = new boolean[Setting.maxRow];
    /**
     * Whether the listing counts as a gallery; decided by the share of media in getDirectory or by
     * the filter in getFile, and forced off in touch mode. Image loading passes it, combined with
     * isBoxShow, to AppFile.loadImage.
     */
    public boolean isGallery = false;
    /**
     * Set when a folder listing holds video, or when the Video filter is on.
     */
    public boolean isGalleryName = false;
    /**
     * Highlighted entry, moved by lastRow, nextRow and setRow, and drawn by setViewInfo in touch
     * mode.
     */
    public int selectRow = 0;
    /**
     * Requests queued since the loader last finished; above 10, further requests are dropped while
     * the loader runs.
     */
    private int countLoadImage = 0;
    /**
     * True while a loader thread is active, so loadImage starts a new one only when none is
     * running.
     */
    private boolean isRunLoadImage = false;
    /**
     * Last selectRow applied to the ListView; starts at -1 so the first setRowList call always
     * applies.
     */
    private int indexRowSelectHold = -1;

    /**
     * Sets pathMain before reload, which reads it; startSetting runs first as a hook that does
     * nothing here. Any failure is only logged, leaving the adapter with whatever reload had
     * filled.
     */
    public AppAdapter(ListActivity act, String pathMain_) {
        this.act = act;
        pathMain = pathMain_;
        indexLoadImage = 0;
        try {
            isRight = ArbInfo.isAutoArabic(act);
            startSetting();
            reload();
        } catch (Exception e) {
            Global.addError("F109", e);
        }
    }

    /**
     * Empty hook called by the constructor before the first reload.
     */
    public void startSetting() {
    }

    /**
     * Clearing the flags and bumping the generation first makes a running loader skip requests for
     * the old entries, whose indices no longer match the new array. The listing itself is built on
     * the calling thread; only the folder summaries are deferred.
     */
    public void reload() {
        try {
            Global.addMes("----------------reloadMain");
            for (int i = 0; i < loadImage.length; i++) {
                loadImage[i] = false;
            }
            indexLoadImage++;
            // No filter lists pathMain alone; any filter scans all storage roots recursively.
            if (act.listOptions.typeFiltra == AppClass.TypeFiltra.None) {
                rowCount = getDirectory(pathMain);
            } else {
                rowCount = getFile();
            }
            // countRowAll keeps the total that openFile uses to decide on and build the playlist
            // text.
            countRowAll = rowCount;
            // getDirectoryDetailsAll is started from the UI thread and then moves to a thread of
            // its own, so the view can show the listing before the folder summaries arrive.
            act.runOnUiThread(new Runnable() {
                public void run() {
                    try {
                        getDirectoryDetailsAll();
                    } catch (Exception e) {
                        Global.addError("F108", e);
                    }
                }
            });
        } catch (Exception e) {
            Global.addError("F108", e);
        }
    }

    /**
     * Builds the detail text of folder entry index and stores isEmpty and rowCount on its record,
     * which openDir later passes on. Hidden children are never counted here, whatever
     * Setting.isShowHide says, and files count only when no filter text is set or their type
     * passes Global.isFiltraFile. Example: 3 visible files and 2 visible folders give the file
     * label and ':3', a space, then the folder label and ':2', with rowCount 5.
     */
    private String getDirectoryDetails(int index) {
        try {
            File[] filelist = AppRoot.listFiles(row[index].path);
            // An unreadable folder gets the empty label but keeps its previous rowCount.
            if (filelist == null) {
                row[index].isEmpty = true;
                return act.getString(R.string.arb_empty);
            }
            int countDir = 0;
            int countFile = 0;
            for (int i = 0; i < filelist.length; i++) {
                if (filelist[i].isHidden()) {
                    continue;
                }
                if (filelist[i].isDirectory()) {
                    countDir++;
                } else {
                    if (Global.filtraFile.equals("") || Global.isFiltraFile(Global.getFileType(filelist[i].getName()))) {
                        countFile++;
                    }
                }
            }
            if (countDir == 0 & countFile == 0) {
                row[index].isEmpty = true;
                row[index].rowCount = countDir + countFile;
                return act.getString(R.string.arb_empty);
            } else {
                // Files come before folders; the space is added only when both parts are present.
                String text = "";

                if (countFile > 0) {
                    text = act.getString(R.string.arb_file);
                    text += ':' + Integer.toString(countFile);
                }
                if (countDir > 0) {
                    if (!text.equals("")) {
                        text += " ";
                    }
                    text += act.getString(R.string.arb_folder);
                    text += ':' + Integer.toString(countDir);
                }
                row[index].isEmpty = false;
                row[index].rowCount = countDir + countFile;
                return text;
            }
        } catch (Exception e) {
            Global.addError("F001", e);
        }
        // Reached only after an exception.
        row[index].isEmpty = true;
        return act.getString(R.string.arb_empty);
    }

    /**
     * Fills row with the visible folders and filtered files of path and returns the entry count
     * that Global.orderDirectory gives back for the order stored for this path. Hidden entries are
     * kept only when Setting.isShowHide is on. Returns 0 when the folder can't be listed or an
     * error occurs; in the first case row still holds the previous listing.
     */
    public int getDirectory(String path) {
        Global.addMes("getDirectory: " + path);

        try {
            File[] filelist = AppRoot.listFiles(path);
            if (filelist == null) {
                Global.addMes("getDirectory: Null");
                return 0;
            }
            // Reset here because the checks below only ever set them.
            isGallery = false;
            isGalleryName = false;
            // lastIndex tracks the last filled slot, so lastIndex + 1 records go to orderDirectory
            // and later slots stay null.
            row = new AppClass.RecordFile[filelist.length + columnCount];
            String fileType;
            int countGallery = -1;
            int lastIndex = -1;
            for (int i = 0; i < filelist.length; i++) {
                if (!filelist[i].isHidden() || Setting.isShowHide) {
                    if (filelist[i].isDirectory()) {
                        lastIndex++;
                        row[lastIndex] = new AppClass.RecordFile();
                        row[lastIndex].name = filelist[i].getName();
                        row[lastIndex].path = path + "/" + filelist[i].getName();
                        row[lastIndex].isDir = true;
                        row[lastIndex].details = "";
                        row[lastIndex].nameShow = row[lastIndex].name;
                        row[lastIndex].bmp = null;
                        row[lastIndex].isHide = filelist[i].isHidden();
                        row[lastIndex].lastModified = filelist[i].lastModified();
                        if (act.listOptions.typeFiltra != AppClass.TypeFiltra.None) {
                            // Stepping lastIndex back lets the next kept entry reuse this slot,
                            // which drops a directory whose record is marked empty.
                            if (row[lastIndex].isEmpty) {
                                lastIndex--;
                            }
                        }
                    } else {
                        // Files pass through Global.isFiltraFile even when no type filter is on;
                        // folders are never filtered by it.
                        fileType = Global.getFileType(filelist[i].getName());
                        if (Global.isFiltraFile(fileType)) {
                            lastIndex++;
                            addFileRow(lastIndex, fileType, path, filelist[i]);
                            // Images and videos both count toward the gallery share; only videos
                            // also set isGalleryName.
                            if (Global.isImage(row[lastIndex].type)) {
                                countGallery++;
                            }
                            if (Global.isVideo(row[lastIndex].type)) {
                                isGalleryName = true;
                                countGallery++;
                            }
                        }
                    }
                }
            }
            // countGallery and lastIndex both start at -1, so each is a count minus one and they
            // compare directly. The folder shows as a gallery when every kept entry is an image or
            // video, or when only a few others remain. Example: 25 entries (lastIndex = 24) with 21
            // media (countGallery = 20) pass the lastIndex > 20 rule. An empty listing also passes
            // the first test.
            if (countGallery >= lastIndex) {
                if (!isGallery) {
                    // isGallery was reset above, so this call is made every time the first rule
                    // holds.
                    Setting.checkByStorGallery(path);
                }
                isGallery = true;
            } else if (lastIndex > 20 && countGallery >= lastIndex - 4) {
                isGallery = true;
            } else if (lastIndex > 10 && countGallery >= lastIndex - 3) {
                isGallery = true;
            } else if (lastIndex > 5 && countGallery >= lastIndex - 2) {
                isGallery = true;
            } else if (lastIndex > 2 && countGallery >= lastIndex - 1) {
                isGallery = true;
            }
            // Touch mode overrides every rule above.
            if (Global.isTouchMode) {
                isGallery = false;
            }

            // The count returned here becomes rowCount in reload.
            return Global.orderDirectory(row, lastIndex + 1, Setting.getByStorPath(path));
        } catch (Exception e) {
            Global.addError("F001", e);
        }
        return 0;
    }

    /**
     * Runs on its own thread and writes details, isEmpty and rowCount into each folder record
     * while the view may already be drawing them. A single notifyDataSetChanged is posted back to
     * the UI thread once all folders are done, and none at all when the listing holds no folder.
     */
    private void getDirectoryDetailsAll() {
        Thread th = new Thread() {
            @Override
            public void run() {
                try {
                    boolean isUpdate = false;
                    for (int i = 0; i < rowCount(); i++) {
                        if (row[i] == null) {
                            continue;
                        }
                        if (row[i].isDir) {
                            row[i].details = getDirectoryDetails(i);
                            isUpdate = true;
                        }
                    }
                    if (!isUpdate) {
                        return;
                    }
                    act.runOnUiThread(new Runnable() {
                        public void run() {
                            try {
                                notifyDataSetChanged();
                            } catch (Exception e) {
                                Global.addError("F108", e);
                            }
                        }
                    });
                } catch (Exception e) {
                    Global.addError("F042", e);
                }
            }
        };
        th.start();
    }

    /**
     * Collects the files matching the type filter from internal storage, then from the SD card and
     * USB roots when their paths are non-empty, into one row array. count carries the last filled
     * index across the roots, starting at -1 so the first root that can be listed allocates the
     * array. The entries are then ordered with the sort setting stored for that filter type, or 1
     * for other filters, and the resulting count is returned.
     */
    public int getFile() {
        try {
            Global.addMes("----------------getFile: " + Global.act.internalStorage + " --- " + Global.act.sdCard + " --- " + Global.act.usbCard);
            // Pictures and Video show as a gallery without measuring the share of media.
            isGallery = (act.listOptions.typeFiltra == AppClass.TypeFiltra.Pictures
                    || act.listOptions.typeFiltra == AppClass.TypeFiltra.Video);
            if (Global.isTouchMode) {
                isGallery = false;
            }
            isGalleryName = (act.listOptions.typeFiltra == AppClass.TypeFiltra.Video);
            int count = -1;
            count = getFileTree(Global.act.internalStorage, count, -1, true);
            if (!Global.act.sdCard.equals("")) {
                count = getFileTree(Global.act.sdCard, count, -1, true);
            }
            if (!Global.act.usbCard.equals("")) {
                count = getFileTree(Global.act.usbCard, count, -1, true);
            }
            // Turns the last filled index into an entry count; if nothing was added it stays -1
            // and becomes 0.
            count++;

            if (act.listOptions.typeFiltra == AppClass.TypeFiltra.Music) {
                return Global.orderDirectory(row, count, Setting.storMusic());
            }
            if (act.listOptions.typeFiltra == AppClass.TypeFiltra.Video) {
                return Global.orderDirectory(row, count, Setting.storVideo());
            }
            if (act.listOptions.typeFiltra == AppClass.TypeFiltra.Pictures) {
                return Global.orderDirectory(row, count, Setting.storPictures());
            }
            if (act.listOptions.typeFiltra == AppClass.TypeFiltra.Document) {
                return Global.orderDirectory(row, count, Setting.storDocuments());
            }
            if (act.listOptions.typeFiltra == AppClass.TypeFiltra.Accounting) {
                return Global.orderDirectory(row, count, Setting.storAccounting());
            }
            if (act.listOptions.typeFiltra == AppClass.TypeFiltra.Apk) {
                return Global.orderDirectory(row, count, Setting.storApk());
            }
            return Global.orderDirectory(row, count, 1);
        } catch (Exception e) {
            Global.addError("F001", e);
        }
        return 0;
    }

    /**
     * Recursively appends the files of path that pass Global.checkTypeFiltra to row, starting
     * after index countOld_, and returns the new last filled index. Folders are entered only when
     * Global.checkAppFiltra accepts their name. Example: called with -1 on a root holding 2
     * matching files and a subfolder with 3 more, it fills slots 0 to 4 and returns 4.
     */
    public int getFileTree(String path, int countOld_, int depth_, boolean isUseQuickSearchRoot) {
        int countOld = countOld_;

        try {
            File[] filelist = AppRoot.listFiles(path);
            // An unreadable folder adds nothing; when it is the first root, row is left as it was
            // and the next root allocates it.
            if (filelist == null) {
                return countOld;
            }
            if (countOld == -1) {
                row = new AppClass.RecordFile[100000];
            }
            // A folder whose listing alone could push past row.length - 5 is skipped whole, files
            // and subfolders alike, which keeps the scan inside the 100000-slot array.
            if (filelist.length + countOld > row.length - 5) {
                return countOld;
            }
            String fileType;
            // Roots are called with depth_ -1, so depth counts levels below the root, with 0 for
            // the root itself. Subfolders are entered only up to depth 5, so files are collected
            // down to depth 6.
            int depth = depth_ + 1;
            for (int i = 0; i < filelist.length; i++) {
                if (!filelist[i].isHidden() || Setting.isShowHide) {
                    if (filelist[i].isDirectory()) {
                        // quick search skips the "Android" folder when filtering from a root
                        boolean isLoadDir = (!(Setting.isUseQuickSearch && isUseQuickSearchRoot && (!Global.filtraFile.equals("") || act.listOptions.typeFiltra != AppClass.TypeFiltra.None))
                                || !filelist[i].getName().equals("Android"));
                        if (isLoadDir) {
                            if (depth <= 5) {
                                if (Global.checkAppFiltra(act.listOptions.typeFiltra, filelist[i].getName())) {
                                    countOld = getFileTree(path + "/"
                                            + filelist[i].getName(), countOld, depth, false);
                                }
                            }
                        }
                    } else {
                        fileType = Global.getFileType(filelist[i].getName());
                        if (Global.checkTypeFiltra(act.listOptions.typeFiltra, fileType, filelist[i].getName())) {
                            // Second guard: files past row.length - 2 are dropped one by one.
                            if (countOld < row.length - 2) {
                                countOld++;
                                addFileRow(countOld, fileType, path, filelist[i]);
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            Global.addError("F001", e);
            // The entry value is returned, so records this call added before the failure lie
            // beyond the count and are overwritten by later calls or left out of the ordering.
            return countOld_;
        }
        return countOld;
    }

    /**
     * Fills slot index with a new record for file f inside pathParent: file holds the full path,
     * path the parent folder, and imageID the drawable found under type_ plus the type.
     * setViewInfo treats an imageID of 0 as having no icon.
     */
    private void addFileRow(int index, String fileType, String pathParent, File f) {
        row[index] = new AppClass.RecordFile();
        row[index].type = fileType;
        row[index].file = pathParent + "/" + f.getName();
        row[index].name = f.getName();
        row[index].path = pathParent;
        row[index].isDir = false;
        row[index].bmp = null;
        row[index].imageID = ArbFile.getDrawableID(act, "type_" + row[index].type);
        row[index].isHide = f.isHidden();
        row[index].lastModified = f.lastModified();
        row[index].size = f.length();
        // With Setting.isShowType off, the type moves from the shown name to the details: nameShow
        // comes from Global.getFileName and details end with the upper-case type.
        if (Setting.isShowType) {
            row[index].details = AppFile.getFileDetails(f);
        } else {
            row[index].details = AppFile.getFileDetails(f) + " " + row[index].type.toUpperCase();
        }
        if (Setting.isShowType) {
            row[index].nameShow = row[index].name;
        } else {
            row[index].nameShow = Global.getFileName(row[index].name, row[index].type);
        }
    }

    /**
     * Marks the list row of the entry, then asks the activity to load the folder, passing the
     * child count that the background pass in getDirectoryDetailsAll stores on the record.
     */
    private void openDir(int index) {
        // In grid view the selection is by list row: with 3 columns, entry 7 sits on row 7 / 3 =
        // 2.
        if (isBoxShow) {// grid view
            act.setSelect(index / columnCount);
        } else {
            act.setSelect(index);
        }
        act.reloadThread(Global.getPathName(row[index].path), row[index].path, row[index].rowCount, true, -1);
    }

    /**
     * Opens entry index through Global.openFile, along with its folder and type, countRowAll and
     * isClick, which runFile passes as false. For Music, Pictures and Video listings below 500
     * entries, the text carries all rows from Global.getRowsStr; Pictures listings above 500 use
     * the overload that also takes index. Other filters, a plain folder listing, or exactly 500
     * entries send empty text.
     */
    public void openFile(boolean isClick, int index) {
        String text = "";

        if (countRowAll < 500 && (act.listOptions.typeFiltra == AppClass.TypeFiltra.Music
                || act.listOptions.typeFiltra == AppClass.TypeFiltra.Pictures
                || act.listOptions.typeFiltra == AppClass.TypeFiltra.Video)) {
            text = Global.getRowsStr(row, countRowAll);
        } else if (countRowAll > 500 && act.listOptions.typeFiltra == AppClass.TypeFiltra.Pictures) {
            text = Global.getRowsStr(row, countRowAll, index);
        }
        Global.openFile(act, act, row[index].path, row[index].file, row[index].type, text, countRowAll, isClick);
    }

    /**
     * Redraws the list and then calls act.changeSetting directly, so callers must be on the UI
     * thread; refreshAll is the variant for other threads.
     */
    public void refresh() {
        try {
            notifyDataSetChanged();
            act.changeSetting();
        } catch (Exception e) {
            Global.addError("F010", e);
        }
    }

    /**
     * Number of slots scanned by the loops below; each loop skips null slots, since row may be
     * longer than its filled part.
     */
    public int rowCount() {
        return rowCount * columnCount;
    }

    /**
     * Counts the records with isSelect set; returns 0 after an error.
     */
    public int countRecordSelect() {
        try {
            int countRec = 0;
            for (int i = 0; i < rowCount(); i++) {
                if (row[i] == null) {
                    continue;
                }
                if (row[i].isSelect) {
                    countRec++;
                }
            }
            return countRec;
        } catch (Exception e) {
            Global.addError("F010", e);
        }
        return 0;
    }

    /**
     * Reports whether any selected entry is a folder. An error returns true.
     */
    public boolean isRecordFolder() {
        try {
            for (int i = 0; i < rowCount(); i++) {
                if (row[i] == null) {
                    continue;
                }
                if (row[i].isSelect) {
                    if (row[i].isDir) {
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            Global.addError("F010", e);
            return true;
        }
        return false;
    }

    /**
     * Copies the selected entries into a new Global.record array sized to their count, in listing
     * order, carrying only isDir, path, file and name. With nothing selected, Global.record keeps
     * its previous value.
     */
    public void setRecord() {
        try {
            int countRec = countRecordSelect();
            if (countRec == 0) {
                return;
            }
            Global.record = new AppClass.RecordFile[countRec];
            int recordIndex = -1;
            for (int i = 0; i < rowCount(); i++) {
                if (row[i] == null) {
                    continue;
                }
                if (row[i].isSelect) {
                    recordIndex++;
                    Global.record[recordIndex] = new AppClass.RecordFile();
                    Global.record[recordIndex].isDir = row[i].isDir;
                    Global.record[recordIndex].path = row[i].path;
                    Global.record[recordIndex].file = row[i].file;
                    Global.record[recordIndex].name = row[i].name;
                }
            }
        } catch (Exception e) {
            Global.addError("F011", e);
        }
    }

    /**
     * Returns the first selected record in listing order, the array element itself, or null when
     * none is selected or an error occurs.
     */
    public AppClass.RecordFile getRecord() {
        try {
            if (countRecordSelect() == 0) {
                return null;
            }
            for (int i = 0; i < rowCount(); i++) {
                if (row[i] == null) {
                    continue;
                }
                if (row[i].isSelect) {
                    return row[i];
                }
            }
        } catch (Exception e) {
            Global.addError("F011", e);
        }
        return null;
    }

    /**
     * Same search as getRecord, but returns the slot index, or -1.
     */
    public int getRecordIndex() {
        try {
            if (countRecordSelect() == 0) {
                return -1;
            }
            for (int i = 0; i < rowCount(); i++) {
                if (row[i] == null) {
                    continue;
                }
                if (row[i].isSelect) {
                    return i;
                }
            }
        } catch (Exception e) {
            Global.addError("F011", e);
        }
        return -1;
    }

    /**
     * Queues a picture fetch for slot index and starts the loader if none runs. A slot already
     * queued is not counted again. While a loader runs and more than 10 requests have been queued,
     * new ones are dropped; setViewInfo queues again on the next bind while the picture is still
     * missing.
     */
    public void loadImage(int index) {
        if (countLoadImage > 10 && isRunLoadImage) {
            return;
        }

        if (loadImage[index]) {
            return;
        }
        loadImage[index] = true;
        countLoadImage++;
        if (!isRunLoadImage) {
            loadImageThread();
        }
    }

    /**
     * Single background loader for thumbnails and icons. holdLoad records the generation at start.
     * Once reload or freeBitmap bumps indexLoadImage, flags still pending from the older listing
     * are skipped and the outer loop ends; flags the new listing set meanwhile get a new loader.
     */
    private void loadImageThread() {
        isRunLoadImage = true;
        // Captured once; every check below compares it with the live counter.
        final int holdLoad = indexLoadImage;
        Thread th = new Thread() {
            @Override
            public void run() {
                try {
                    boolean isLoadMore = true;
                    while (isLoadMore) {
                        for (int i = 0; i < loadImage.length; i++) {
                            if (!loadImage[i]) {
                                continue;
                            }
                            if (holdLoad != indexLoadImage) {
                                continue;
                            }
                            // A record whose isLoadImage is false is not fetched, though its slot
                            // flag is still cleared below.
                            if ((row[i].isLoadImage)) {
                                // Each type has its own fetch: images, videos and music covers set
                                // bmp, while APKs set drawable; a music file without a cover
                                // leaves bmp null.
                                if ((Global.isImage(row[i].type))) {
                                    row[i].bmp = AppFile.loadImage(row[i].file, isGallery & isBoxShow);
                                } else if (Global.isVideo(row[i].type)) {
                                    row[i].bmp = AppFile.getImageVideo(row[i].file);
                                } else if (Global.isApk(row[i].type)) {
                                    row[i].drawable = AppFile.getImageApk(act, row[i].file);
                                } else if (Global.isMusic(row[i].type)) {
                                    AppClass.MediaDetails md = AppFile.getImageMusic(row[i].file);
                                    if (md != null) {
                                        row[i].bmp = md.bmp;
                                    }
                                }
                                if (row[i].bmp != null || row[i].drawable != null) {
                                    // Counts the pictures produced; freeBitmap counts the releases
                                    // in Global.indexFreeBitmap.
                                    Global.indexCreateBitmap++;
                                }

                                // Redraws after each fetch so pictures appear one by one.
                                refreshAll();
                            }
                            // A reload during the fetch leaves the new listing's flag for its
                            // own loader.
                            if (holdLoad == indexLoadImage) {
                                loadImage[i] = false;
                                row[i].isLoadImage = false;
                            }
                        }
                        // Rescans because loadImage may have set new flags for this generation
                        // while the pass ran.
                        isLoadMore = false;
                        for (int i = 0; i < loadImage.length; i++) {
                            if (loadImage[i]) {
                                if (holdLoad == indexLoadImage) {
                                    isLoadMore = true;
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    Global.addError("F033", e);
                } finally {
                    // Cleared before the check below so that a new loader can start; it sets
                    // isRunLoadImage again, which stops this loop from starting a second one.
                    isRunLoadImage = false;
                    countLoadImage = 0;
                    // Flags a newer listing set while this loader ran get a loader of their own.
                    for (int i = 0; i < loadImage.length; i++) {
                        if (loadImage[i] && holdLoad != indexLoadImage && !isRunLoadImage) {
                            loadImageThread();
                        }
                    }
                }
            }
        };
        th.start();
    }

    /**
     * Posts notifyDataSetChanged to the UI thread, so it can be called from the loader thread as
     * well as from setRowList.
     */
    public void refreshAll() {
        act.runOnUiThread(new Runnable() {
            public void run() {
                try {
                    notifyDataSetChanged();
                } catch (Exception e) {
                    Global.addError("F040", e);
                }
            }
        });
    }

    /**
     * Releases every picture of the current listing: bitmaps are recycled and cleared, drawables
     * are only dropped, and each counts once in Global.indexFreeBitmap.
     */
    public void freeBitmap() {
        try {
            // The generation is bumped and the flags cleared before recycling, so a running loader
            // skips its remaining flags and none is started for them.
            indexLoadImage++;
            for (int i = 0; i < loadImage.length; i++) {
                loadImage[i] = false;
            }
            for (int i = 0; i < rowCount(); i++) {
                if (row[i] == null) {
                    continue;
                }
                if (row[i].bmp == null) {
                    continue;
                }
                Global.indexFreeBitmap++;
                row[i].bmp.recycle();
                row[i].bmp = null;
            }
            for (int i = 0; i < rowCount(); i++) {
                if (row[i] == null) {
                    continue;
                }
                if (row[i].drawable == null) {
                    continue;
                }
                Global.indexFreeBitmap++;
                row[i].drawable = null;
            }
        } catch (Exception e) {
            Global.addError("F001", e);
        }
    }

    /**
     * Binds record rowInfo at slot index to box. Folder icons depend on the hidden state first,
     * then the empty state. With Setting.isViewAutomatically, images, APKs, videos and music show
     * their fetched picture, or the type icon while loadImage fetches it; otherwise the type icon
     * or the generic file icon is shown. A null rowInfo leaves the box as it was.
     */
    public void setViewInfo(final AppClass.BoxView box, AppClass.RecordFile rowInfo, final int index) {
        try {
            if (rowInfo != null) {
                box.textName.setText(rowInfo.nameShow);
                box.textName.setTextAppearance(Setting.getSizeText());
                box.textDetails.setText(rowInfo.details);
                if (rowInfo.isDir && rowInfo.isHide) {
                    box.imageView.setImageResource(R.drawable.type_dir_hide);
                } else if (rowInfo.isDir && rowInfo.isEmpty) {
                    box.imageView.setImageResource(R.drawable.type_dir_empty);
                } else if (rowInfo.isDir) {
                    box.imageView.setImageResource(R.drawable.type_dir);
                } else if (Setting.isViewAutomatically && Global.isImage(rowInfo.type)) {
                    if (rowInfo.bmp == null) {
                        if (rowInfo.imageID != 0) {
                            box.imageView.setImageResource(rowInfo.imageID);
                        }
                        loadImage(index);
                    } else {
                        try {
                            // A bitmap that is already recycled is not drawn; the type icon is
                            // shown instead.
                            if (!rowInfo.bmp.isRecycled()) {
                                box.imageView.setImageBitmap(rowInfo.bmp);
                            } else {
                                if (rowInfo.imageID != 0) {
                                    box.imageView.setImageResource(rowInfo.imageID);
                                }
                            }
                        } catch (Exception e) {
                            Global.addError("F006", e);
                        }
                    }
                } else if (Setting.isViewAutomatically && Global.isApk(rowInfo.type)) {
                    if (rowInfo.drawable == null) {
                        if (rowInfo.imageID != 0) {
                            box.imageView.setImageResource(rowInfo.imageID);
                        }
                        loadImage(index);
                    } else {
                        try {
                            box.imageView.setImageDrawable(rowInfo.drawable);
                        } catch (Exception e) {
                            Global.addError("F006", e);
                        }
                    }
                } else if (Setting.isViewAutomatically && Global.isVideo(rowInfo.type)) {
                    if (rowInfo.bmp == null) {
                        if (rowInfo.imageID != 0) {
                            box.imageView.setImageResource(rowInfo.imageID);
                        }
                        loadImage(index);
                    } else {
                        try {
                            if (!rowInfo.bmp.isRecycled()) {
                                box.imageView.setImageBitmap(rowInfo.bmp);
                            }
                        } catch (Exception e) {
                            Global.addError("F006", e);
                        }
                    }
                } else if (Setting.isViewAutomatically && Global.isMusic(rowInfo.type)) {
                    if (rowInfo.bmp == null) {
                        if (rowInfo.imageID != 0) {
                            box.imageView.setImageResource(rowInfo.imageID);
                        }
                        loadImage(index);
                    } else {
                        try {
                            if (!rowInfo.bmp.isRecycled()) {
                                box.imageView.setImageBitmap(rowInfo.bmp);
                            }
                        } catch (Exception e) {
                            Global.addError("F006", e);
                        }
                    }
                } else {
                    if (rowInfo.imageID != 0) {
                        box.imageView.setImageResource(rowInfo.imageID);
                    } else {
                        box.imageView.setImageResource(R.drawable.type_file);
                    }
                }
                // The check overlay appears only in selection mode, filled or empty according to
                // the record's isSelect.
                if (act.isSelect) {
                    box.imageSelect.setVisibility(View.VISIBLE);

                    if (rowInfo.isSelect) {
                        box.imageSelect.setImageResource(R.drawable.select_1);
                    } else {
                        box.imageSelect.setImageResource(R.drawable.select_0);
                    }
                } else {
                    box.imageSelect.setVisibility(View.GONE);
                }

                // The tag carries the slot index that both click listeners read back; new listener
                // objects are attached on every bind.
                box.layoutBox.setTag(index);
                box.layoutBox.setOnClickListener(new row_click());
                box.layoutBox.setOnLongClickListener(new row_long_click());
                // Only touch mode shows the selectRow highlight; in other modes the box keeps its
                // background.
                if (Global.isTouchMode) {
                    if (selectRow == index) {
                        box.layoutBox.setBackgroundResource(R.drawable.arb_db_button_select);
                    } else {
                        box.layoutBox.setBackgroundResource(R.drawable.arb_db_button);
                    }

                }
            }
        } catch (Exception e) {
            Global.addError("F006", e);
        }
    }

    /**
     * Sends a tap to clickSelect with the index that setViewInfo stored in the view tag.
     */
    public class row_click implements View.OnClickListener {
        public void onClick(View v) {
            try {
                int index = (Integer) v.getTag();
                clickSelect(index);
            } catch (Exception e) {
                Global.addError("F019", e);
            }
        }
    }

    /**
     * Handles a tap on slot index. In get-file mode a file is handed to Global.act.closeAllGet
     * instead of being opened, while folders still open. In selection mode the tap toggles the
     * entry, updates the title count and leaves selection mode when the count drops to 0.
     * Otherwise folders open through openDir and files through openFile, except those with an
     * empty type. Index -1, as left by nextRow on an empty listing, does nothing.
     */
    public void clickSelect(int index) {
        try {
            if (index == -1) {
                return;
            }
            if (Global.isGetFile && !row[index].isDir) {
                Global.act.closeAllGet(row[index].file);
                return;
            }
            if (act.isSelect) {
                row[index].isSelect = !row[index].isSelect;
                int countRec = countRecordSelect();
                act.setTitleApp(countRec);
                if (countRec == 0) {
                    act.isSelect = false;
                }
                refresh();
            } else {
                if (row[index].isDir) {
                    openDir(index);
                } else {
                    if (!row[index].type.equals(""))
                        openFile(true, index);
                }
            }
        } catch (Exception e) {
            Global.addError("F025", e);
        }
    }

    /**
     * Opens the first selected entry as a non-click open; nothing happens when none is selected.
     */
    public void runFile() {
        try {
            int index = getRecordIndex();
            if (index != -1) {
                openFile(false, index);
            }
        } catch (Exception e) {
            Global.addError("F152", e);
        }
    }

    public void hideFile() {
        try {
            int index = getRecordIndex();
            if (index != -1) {
                File f = new File(row[index].file);
            }
        } catch (Exception e) {
            Global.addError("F041", e);
        }
    }

    /**
     * Marks the first selected entry's file read-only through File.setReadOnly and logs its path.
     */
    public void readOnlyFile() {
        try {
            int index = getRecordIndex();
            if (index != -1) {
                File f = new File(row[index].file);
                f.setReadOnly();
                Global.addMes("setReadOnly: " + row[index].file);
            }
        } catch (Exception e) {
            Global.addError("F153", e);
        }
    }

    /**
     * A long press toggles selection mode. Leaving it only redraws, keeping each record's
     * isSelect; entering it clears every selection and selects the pressed entry alone. In
     * get-file mode nothing changes. Returning true on every path marks the long press as
     * consumed, so Android does not also deliver a click.
     */
    public class row_long_click implements View.OnLongClickListener {
        public boolean onLongClick(View v) {
            try {
                if (Global.isGetFile) {
                    return true;
                }
                int index = (Integer) v.getTag();
                if (index == -1) {
                    return true;
                }
                act.isSelect = !act.isSelect;
                if (!act.isSelect) {
                    refresh();
                    return true;
                }
                for (int i = 0; i < rowCount(); i++) {
                    if (row[i] == null) {
                        continue;
                    }
                    row[i].isSelect = false;
                }
                row[index].isSelect = true;
                act.setTitleApp(countRecordSelect());
                refresh();
            } catch (Exception e) {
                Global.addError("F008", e);
            }
            return true;
        }
    }

    /**
     * Applies selectRow to the ListView: redraws so the touch highlight moves, selects that
     * position and makes the list focusable. Nothing happens when selectRow equals the value last
     * applied.
     */
    public void setRowList(ListView lst) {
        try {
            if (indexRowSelectHold == selectRow) {
                return;
            }
            indexRowSelectHold = selectRow;
            refreshAll();
            lst.setSelection(selectRow);
            lst.setFocusable(true);
        } catch (Exception e) {
            Global.addError("F006", e);
        }
    }

    /**
     * Moves the highlight up one entry, stopping at 0; a negative value is also reset to 0.
     */
    public void lastRow(ListView lst) {
        try {
            if (selectRow <= 0) {
                selectRow = 0;
            } else {
                selectRow--;
            }
            setRowList(lst);
        } catch (Exception e) {
            Global.addError("F006", e);
        }
    }

    /**
     * Moves the highlight down one entry, clamped to rowCount - 1, using the rowCount field rather
     * than rowCount(). An empty listing sets selectRow to -1, which clickSelect ignores.
     */
    public void nextRow(ListView lst) {
        try {
            if ((selectRow) >= (rowCount - 1)) {
                selectRow = (rowCount - 1);
            } else {
                selectRow++;
            }
            setRowList(lst);
        } catch (Exception e) {
            Global.addError("F006", e);
        }
    }

    /**
     * Moves the highlight to index, or to 0 when index lies outside 0 to rowCount - 1.
     */
    public void setRow(ListView lst, int index) {
        try {
            if ((index < 0) || (index >= rowCount)) {
                selectRow = 0;
            } else {
                selectRow = index;
            }
            setRowList(lst);
        } catch (Exception e) {
            Global.addError("F006", e);
        }
    }

    /**
     * Finds the first slot whose full path equals file, marks it selected as a side effect and
     * returns its index, or -1 when none matches or an error occurs.
     */
    public int getIndexFile(String file) {
        try {
            for (int i = 0; i < rowCount(); i++) {
                if (row[i] == null) {
                    continue;
                }
                if (row[i].file.equals(file)) {
                    row[i].isSelect = true;
                    return i;
                }
            }
        } catch (Exception e) {
            Global.addError("F006", e);
        }
        return -1;
    }

    /**
     * Looks up the first entry with this name and passes it to clickSelect, so the outcome follows
     * the current mode: in selection mode it toggles the entry rather than opening it.
     */
    public void openDir(String name) {
        try {
            for (int i = 0; i < rowCount(); i++) {
                if (row[i] == null) {
                    continue;
                }
                if (row[i].name.equals(name)) {
                    clickSelect(i);
                    break;
                }
            }
        } catch (Exception e) {
            Global.addError("F006", e);
        }
    }

    /**
     * Taps the highlighted selectRow entry.
     */
    public void clickSelect() {
        clickSelect(selectRow);
    }

    /**
     * Marks every entry selected and redraws; act.isSelect is left as it is.
     */
    public void selectAll() {
        try {
            for (int i = 0; i < rowCount(); i++) {
                if (row[i] == null) {
                    continue;
                }
                row[i].isSelect = true;
            }
            refresh();
        } catch (Exception e) {
            Global.addError("F006", e);
        }
    }

    /**
     * Clears every selection and redraws; act.isSelect is left as it is.
     */
    public void selectNone() {
        try {
            for (int i = 0; i < rowCount(); i++) {
                if (row[i] == null) {
                    continue;
                }
                row[i].isSelect = false;
            }
            refresh();
        } catch (Exception e) {
            Global.addError("F006", e);
        }
    }

    /**
     * Returns true when every entry is selected, which includes an empty listing and the case
     * after an error.
     */
    public boolean isSelectAll() {
        try {
            for (int i = 0; i < rowCount(); i++) {
                if (row[i] == null) {
                    continue;
                }
                if (!row[i].isSelect) {
                    return false;
                }
            }
        } catch (Exception e) {
            Global.addError("F006", e);
        }
        return true;
    }

    /**
     * Counts the selected entries like countRecordSelect, but an error returns the count reached
     * so far.
     */
    public int countSelect() {
        int countSel = 0;
        try {
            for (int i = 0; i < rowCount(); i++) {
                if (row[i] == null) {
                    continue;
                }
                if (row[i].isSelect) {
                    countSel++;
                }
            }
        } catch (Exception e) {
            Global.addError("F006", e);
        }
        return countSel;
    }

    /**
     * Returns the highest filled slot within rowCount(), or -1 when there is none.
     */
    public int getLastRowIndex() {
        int lastIndex = -1;
        try {
            for (int i = 0; i < rowCount(); i++) {
                if (row[i] == null) {
                    continue;
                }
                lastIndex = i;
            }
        } catch (Exception e) {
            Global.addError("F006", e);
        }
        return lastIndex;
    }

}
