/*
 * Lists the installed apps as rows of a ListView, keeping either system apps or all other apps
 * depending on the manager type, and runs per-app actions on them: details screen, launch, share,
 * APK backup, clearing data and uninstall. reloadGeneral fills rows and rowCount and then sorts
 * them by the stored preference; every other method reads rows only below rowCount. Actions target
 * one of two selections. Outside select mode they use selectRow, the single highlighted row. While
 * the activity's isSelect is on, they use each row's isSelect mark instead. A long press switches
 * select mode on or off, and a short press either toggles a mark or highlights the row and opens
 * the activity's menu.
 */
package com.bridanor.filemanagerlib;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.Settings;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import arb.mhm.arbstandard.ArbConvert;
import arb.mhm.arbstandard.ArbInfo;

import java.io.File;
import java.util.List;

public class ManagerAdapter extends BaseAdapter {
    /**
     * Sized to every installed package, but reloadGeneral fills only slots 0 to rowCount - 1 and
     * the remaining slots stay null.
     */
    private AppClass.RecordMang[] rows;
    /**
     * Set from ArbInfo.isAutoArabic; when true, getView right-aligns the name and details text,
     * otherwise it left-aligns them.
     */
    private boolean isRight = true;

    /**
     * Number of filled rows; getCount, every loop and every bounds check use it rather than
     * rows.length.
     */
    public int rowCount;

    /**
     * Decides which packages belong to the list, which stored sort setting applies, and whether
     * favourite stars are read and shown.
     */
    private AppClass.TypeManager typeManager;
    public ManagerActivity act;
    private ListView list;
    /**
     * Index of the highlighted row, or -1 when none is highlighted; used by every action while
     * select mode is off.
     */
    private int selectRow = -1;
    /**
     * The selectRow value that setRowList last handled, so repeated calls for the same row do
     * nothing.
     */
    private int indexRowSelectHold = -1;

    /**
     * The rows are loaded at construction. If loading throws, the error is logged as F113, and
     * rowCount may stay 0, which leaves an empty list.
     */
    public ManagerAdapter(ManagerActivity act, ListView list, AppClass.TypeManager typeManager)
    {
        try {
            this.act = act;
            this.typeManager = typeManager;
            this.rowCount = 0;
            this.list = list;
            this.isRight = ArbInfo.isAutoArabic(act);
            reloadGeneral();
        } catch (Exception ex) {
            Global.addError("F113", ex);
        }
    }

    /**
     * An app counts as a system app when it has FLAG_SYSTEM or FLAG_UPDATED_SYSTEM_APP, so an
     * updated preinstalled app also appears only in the System list. The System type keeps these
     * apps and every other type keeps the rest.
     */
    private boolean belongsToList(ApplicationInfo pInfo) {
        boolean isSystemApp = ((pInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0 || (pInfo.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0);
        if(this.typeManager == AppClass.TypeManager.System){ return isSystemApp; }
        return !isSystemApp;
    }

    /**
     * Rebuilds rows from scratch, so earlier marks and icons are dropped. Kept packages are packed
     * from slot 0 with no gaps. For example, with 120 installed packages of which 35 match, rows
     * has length 120, rowCount becomes 35, and slots 35 to 119 stay null.
     */
    private void reloadGeneral() {
        PackageManager packageManager = this.act.getPackageManager();
        List<PackageInfo> packages = packageManager.getInstalledPackages(0);
        rows = new AppClass.RecordMang[packages.size()];
        int index = -1;
        for(int i = 0; i < packages.size(); i++) {
            PackageInfo packageInfo = packages.get(i);
            // A package with no versionName is skipped entirely and is not counted in the total.
            if(packageInfo.versionName == null) { continue; }

            if(belongsToList(packageInfo.applicationInfo)) {
                // Size and details are taken from publicSourceDir, while the file field that
                // backup and share use stores sourceDir.
                File f = new File(packageInfo.applicationInfo.publicSourceDir);

                // index starts at -1 and is incremented before use, so the first kept package
                // lands in slot 0 and index ends on the last filled slot.
                index++; rows[index] = new AppClass.RecordMang();
                rows[index].name = packageInfo.applicationInfo.loadLabel(this.act.getPackageManager()).toString();
                rows[index].packageName = packageInfo.packageName;
                rows[index].versionName = packageInfo.versionName;
                rows[index].versionCode = packageInfo.versionCode;
                rows[index].lastUpdateTime = packageInfo.lastUpdateTime;
                rows[index].file = packageInfo.applicationInfo.sourceDir;
                rows[index].size = f.length();
                rows[index].details = AppFile.getFileDetails(f) + "    " + rows[index].versionName + "    " + rows[index].packageName;
                rows[index].bmp = convertDrawable(packageInfo.applicationInfo.loadIcon(this.act.getPackageManager()));
                // The favourite flag is read from the "fav_" + packageName setting only when stars
                // are shown; otherwise it keeps the record's default.
                if((typeManager == AppClass.TypeManager.Appliction || typeManager == AppClass.TypeManager.System) && Global.isShowVoteApps) {
                    rows[index].isFav = Setting.getBool("fav_" + rows[index].packageName, false);
                }
            }
        }

        this.rowCount = index + 1;
        // Sort settings: 1 sorts by update time with the newest first, 2 by size with the largest
        // first, 3 by favourites and then name, and any other value by name.
        int sort = (typeManager == AppClass.TypeManager.System ? Setting.storAppSystem() : Setting.storAppGeneral());
        if(sort == 1){ orderDate(); }else if(sort == 2){ orderSize(); }else if(sort == 3){ orderFav(); } else{ orderName(); }
        Global.showMes(act, this.act.getString(R.string.arb_total_applications) + ": " + Integer.toString(rowCount));
    }

    private Bitmap convertDrawable(Drawable drawable) {
        // An icon without an intrinsic size (-1, a plain colour) is drawn at 1 x 1, since
        // createBitmap throws for sizes below 1.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, drawable.getIntrinsicWidth()), Math.max(1, drawable.getIntrinsicHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // The white fill goes down before the icon is drawn, so transparent parts of the icon show
        // white. setBounds stretches the icon to the whole bitmap.
        canvas.drawColor(Color.WHITE);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * Looks up entry number part of the parts_list array. An index out of range throws, the error
     * is logged as F001, and an empty string is returned.
     */
    public String getPartName(int part) {
        try {
            return (this.act.getResources().getStringArray(R.array.parts_list)[part]);
        } catch (Exception ex) {
            Global.addError("F001", ex);
        }
        return "";
    }

    /**
     * Bubble sort over the first rowCount rows, ascending by lowercased name, with passes repeated
     * until a pass makes no swap. Only a strictly greater name swaps, so equal names keep their
     * order. An exception logs the error and leaves the rows partly sorted.
     */
    public void orderName(){
        boolean swapped = true;

        while(swapped) {
            swapped = false;
            try {
                for (int x = 0; x < this.rowCount-1; x++) {
                    if(rows[x].name.toLowerCase().compareTo(rows[x+1].name.toLowerCase()) > 0) {
                        moveRow(x, x+1);
                        swapped = true;
                    }
                }
            } catch (Exception ex) {
                Global.addError("F001", ex);
                break;
            }
        }
    }

    /**
     * Sorts by name first. The second bubble sort swaps only on a strict difference, so the name
     * order survives inside each favourite group.
     */
    public void orderFav(){
        orderName(); boolean swapped = true;

        while(swapped) {
            swapped = false;
            try {
                for (int x = 0; x < this.rowCount-1; x++) {
                    // A row moves ahead of its neighbour when its isFav converts to the larger
                    // number through ArbConvert.BoolToInt.
                    if(ArbConvert.BoolToInt(rows[x].isFav) < ArbConvert.BoolToInt(rows[x+1].isFav)) {
                        moveRow(x, x+1);
                        swapped = true;
                    }
                }
            } catch (Exception ex) {
                Global.addError("F001", ex);
                break;
            }
        }
    }

    /**
     * Descending lastUpdateTime, so the most recently installed or updated app comes first.
     */
    public void orderDate(){
        boolean swapped = true;

        while(swapped) {
            swapped = false;
            try {
                for (int x = 0; x < this.rowCount-1; x++) {
                    if(rows[x].lastUpdateTime < rows[x+1].lastUpdateTime) {
                        moveRow(x, x+1);
                        swapped = true;
                    }
                }
            } catch (Exception ex) {
                Global.addError("F001", ex);
                break;
            }
        }
    }

    /**
     * Descending APK length in bytes, so the largest app comes first; equal sizes keep their
     * earlier order.
     */
    public void orderSize(){
        boolean swapped = true;

        while(swapped) {
            swapped = false;
            try {
                for (int x = 0; x < this.rowCount-1; x++) {
                    if(rows[x].size < rows[x+1].size) {
                        moveRow(x, x+1);
                        swapped = true;
                    }
                }
            } catch (Exception ex) {
                Global.addError("F001", ex);
                break;
            }
        }
    }

    /**
     * Sorts by name first, then ascending by lowercased part, so rows with the same part stay
     * alphabetical.
     */
    public void orderPart(){
        orderName(); boolean swapped = true;

        while(swapped) {
            swapped = false;
            try {
                for (int x = 0; x < this.rowCount-1; x++) {
                    if(rows[x].part.toLowerCase().compareTo(rows[x+1].part.toLowerCase()) > 0) {
                        moveRow(x, x+1);
                        swapped = true;
                    }
                }
            } catch (Exception ex) {
                Global.addError("F001", ex);
                break;
            }
        }
    }

    /**
     * Exchanges the contents of two records field by field, so the array entries themselves stay
     * in place. versionName, versionCode and isSelect are not exchanged and stay with the array
     * position.
     */
    private void moveRow(int pos1, int pos2){
        String name = this.rows[pos1].name;
        this.rows[pos1].name = this.rows[pos2].name;
        this.rows[pos2].name = name;

        String packageName = this.rows[pos1].packageName;
        this.rows[pos1].packageName = this.rows[pos2].packageName;
        this.rows[pos2].packageName = packageName;

        String file = this.rows[pos1].file;
        this.rows[pos1].file = this.rows[pos2].file;
        this.rows[pos2].file = file;

        String details = this.rows[pos1].details;
        this.rows[pos1].details = this.rows[pos2].details;
        this.rows[pos2].details = details;

        long lastUpdateTime = this.rows[pos1].lastUpdateTime;
        this.rows[pos1].lastUpdateTime = this.rows[pos2].lastUpdateTime;
        this.rows[pos2].lastUpdateTime = lastUpdateTime;

        long size = this.rows[pos1].size;
        this.rows[pos1].size = this.rows[pos2].size;
        this.rows[pos2].size = size;

        boolean isFav = this.rows[pos1].isFav;
        this.rows[pos1].isFav = this.rows[pos2].isFav;
        this.rows[pos2].isFav = isFav;

        String part = this.rows[pos1].part;
        this.rows[pos1].part = this.rows[pos2].part;
        this.rows[pos2].part = part;

        Bitmap bmp = this.rows[pos1].bmp;
        this.rows[pos1].bmp = this.rows[pos2].bmp;
        this.rows[pos2].bmp = bmp;
    }

    public int rowCount()
    {
        return this.rowCount;
    }

    @Override
    public int getCount() {
        return this.rowCount;
    }

    /**
     * Returns the position itself rather than a record; callers read rows directly for the data.
     */
    @Override
    public Object getItem(int i) {
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    /**
     * Counts marked rows below rowCount and skips null slots. If anything throws, it logs the
     * error and returns 0.
     */
    public int countRecordSelect(){
        int count = 0;

        try {
            for (int x = 0; x < this.rowCount(); x++) {
                if(this.rows[x] != null && this.rows[x].isSelect) { count++; }
            }
        } catch (Exception ex) {
            Global.addError("F010", ex);
            return 0;
        }

        return count;
    }

    /**
     * Repeats a click on the highlighted row; nothing happens when selectRow is -1.
     */
    public void clickSelect(View view){
        clickSelect(view, selectRow);
    }

    /**
     * In select mode the row's mark is toggled and the title shows the new count. When that count
     * reaches 0, select mode ends; for example, unmarking the last of two marked rows gives 0 and
     * turns isSelect off. Outside select mode a non-null view is needed: the row is highlighted
     * and the activity's showMore menu opens for that view.
     */
    private void clickSelect(View view, int pos){
        if(pos == -1) { return; }
        try {
            if(this.act.isSelect) {
                this.rows[pos].isSelect = !this.rows[pos].isSelect;
                int count = countRecordSelect();
                this.act.setTitleApp(count);
                if(count == 0) { this.act.isSelect = false; }
                this.refresh();
            } else if(view != null) {
                selectRow = pos;
                act.showMore(view, false);
            }
        } catch (Exception ex) {
            Global.addError("F115", ex);
        }
    }

    /**
     * The position comes from the tag that getView and setViewInfo put on layoutBox; the cast
     * unboxes the stored Integer.
     */
    public class row_click implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            try {
                int position = (int)v.getTag();
                clickSelect(v, position);
            } catch (Exception ex) {
                Global.addError("F114", ex);
            }
        }
    }

    /**
     * This is the pattern shared by the bulk actions. In select mode every marked row below
     * rowCount is handled; otherwise only selectRow is. When selectRow is -1, the per-row method
     * indexes rows[-1], and its own catch logs the error.
     */
    public void openInfo(){
        try {
            if(this.act.isSelect) {
                for (int x = 0; x < this.rowCount; x++) {
                    if(this.rows[x].isSelect) {
                        openInfo(x);
                    }
                }
            } else {
                openInfo(selectRow);
            }
        } catch (Exception ex) {
            Global.addError("F155", ex);
        }
    }

    public void runApp(){
        try {
            if(this.act.isSelect) {
                for (int x = 0; x < this.rowCount; x++) {
                    if(this.rows[x].isSelect) {
                        runApp(x);
                    }
                }
            } else {
                runApp(selectRow);
            }
        } catch (Exception ex) {
            Global.addError("F156", ex);
        }
    }

    public void shareApp(){
        try {
            if(this.act.isSelect) {
                for (int x = 0; x < this.rowCount; x++) {
                    if(this.rows[x].isSelect) {
                        shareApp(x);
                    }
                }
            } else {
                shareApp(selectRow);
            }
        } catch (Exception ex) {
            Global.addError("F157", ex);
        }
    }

    /**
     * Runs on a background thread behind an indeterminate progress dialog. The finally block
     * cancels the dialog even after an error. With several marked rows, each backup is followed by
     * a one-second pause.
     */
    public void backupApp(){
        final ProgressDialog dialog = ProgressDialog.show(this.act, "", this.act.getString(R.string.arb_meg_loading_please_wait), true);

        Thread th = new Thread() {
            public void run() {
                try {
                    if(!act.isSelect) {
                        backupApp(selectRow);
                    } else {
                        for (int x = 0; x < rowCount; x++) {
                            if (rows[x].isSelect) {
                                backupApp(x);
                                Global.sleepThread(1000L);
                            }
                        }
                    }
                } catch (Exception ex) {
                    Global.addError("F117", ex);
                } finally {
                    dialog.cancel();
                }
            }
        };

        th.start();
    }

    /**
     * In root mode each marked row opens its own confirmation dialog, one per app.
     */
    public void clearApp(){
        try {
            if(this.act.isSelect) {
                for (int x = 0; x < this.rowCount; x++) {
                    if(this.rows[x].isSelect) {
                        clearApp(x);
                    }
                }
            } else {
                clearApp(selectRow);
            }
        } catch (Exception ex) {
            Global.addError("F158", ex);
        }
    }

    public void deleteApp(){
        try {
            if(this.act.isSelect) {
                for (int x = 0; x < this.rowCount; x++) {
                    if(this.rows[x].isSelect) {
                        deleteApp(x);
                    }
                }
            } else {
                deleteApp(selectRow);
            }
        } catch (Exception ex) {
            Global.addError("F159", ex);
        }
    }

    /**
     * Marks every row but does not switch on act.isSelect or update the title, so the marks only
     * show once select mode is on.
     */
    public void selectAll(){
        try {
            for (int x = 0; x < this.rowCount; x++) {
                this.rows[x].isSelect = true;
            }
            this.refresh();
        } catch (Exception ex) {
            Global.addError("F160", ex);
        }
    }

    /**
     * Opens the system settings page for the app, using a URI of the form package:<packageName>.
     */
    public void openInfo(int pos){
        try {
            Intent intent = new Intent();
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.fromParts("package", rows[pos].packageName, null));
            this.act.startActivity(intent);
        } catch (Exception ex) {
            Global.addError("F161", ex);
        }
    }

    public void runApp(int pos){
        try {
            Intent launchIntent = this.act.getPackageManager().getLaunchIntentForPackage(rows[pos].packageName);
            this.act.startActivity(launchIntent);
        } catch (Exception ex) {
            Global.addError("F162", ex);
        }
    }

    /**
     * Hands the activity and the whole record to FileShare.execute.
     */
    public void shareApp(int pos){
        try {
            FileShare fs = new FileShare();
            fs.execute(this.act, this.rows[pos]);
        } catch (Exception ex) {
            Global.addError("F118", ex);
        }
    }

    /**
     * Requests write permission first and returns without a message if external storage is still
     * not writable. The APK at the record's file path is copied to Backups/<packageName>.apk in
     * the external directory, so backing up the same app twice targets the same file name. The
     * success message shows the destination path.
     */
    public void backupApp(int pos){
        try {
            this.act.permissionWRITE_EXTERNAL_STORAGE();
            if (!AppSdcard.isCheckWriteExternal(this.act)) { return; }
            Global.addMes("backup: " + this.rows[pos].file);

            AppSdcard.createDirSystem("Backups");
            String nameFile = "Backups" + File.separator + this.rows[pos].packageName + ".apk";
            File fileSource = new File(this.rows[pos].file);
            File fileDest = new File(AppSdcard.getDirectoryExternal(), nameFile);
            if(AppSdcard.copyFileExternal(this.act, fileSource, fileDest, true)) {
                Global.showMes(this.act, this.act.getString(R.string.arb_backup_successfully) + "\n" + fileDest.getPath());
            }
        } catch (Exception ex) {
            Global.addError("F163", ex);
        }
    }

    /**
     * Without root, the activity's clearData handles the package directly. With root, a
     * non-cancelable dialog asks first, and clearApp2 runs only on OK.
     */
    public void clearApp(final int pos){
        try {
            if(!Global.isRoot) {
                this.act.clearData(this.rows[pos].packageName);
            } else {
                AlertDialog.Builder builder = new AlertDialog.Builder(this.act);
                builder.setMessage(this.act.getString(R.string.arb_meg_delete_data));
                builder.setCancelable(false);
                builder.setPositiveButton(this.act.getString(R.string.arb_ok), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        clearApp2(pos);
                    }
                });
                builder.setNegativeButton(this.act.getString(R.string.arb_cancel), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
                builder.create().show();
            }
        } catch (Exception ex) {
            Global.addError("F119", ex);
        }
    }

    /**
     * Goes through Global.act rather than this adapter's activity.
     */
    public void clearApp2(int pos){
        try {
            Global.act.clearDataRoot(this.rows[pos].packageName);
        } catch (Exception ex) {
            Global.addError("F120", ex);
        }
    }

    /**
     * Without root, posLast is set before the activity's deleteApp runs, so it holds this row's
     * index during that call. With root, a confirmation dialog leads to deleteApp2.
     */
    public void deleteApp(final int pos){
        try {
            if(!Global.isRoot) {
                this.act.posLast = pos;
                this.act.deleteApp(this.rows[pos].packageName);
            } else {
                AlertDialog.Builder builder = new AlertDialog.Builder(this.act);
                builder.setMessage(this.act.getString(R.string.arb_meg_delete_app));
                builder.setCancelable(false);
                builder.setPositiveButton(this.act.getString(R.string.arb_ok), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        deleteApp2(pos);
                    }
                });
                builder.setNegativeButton(this.act.getString(R.string.arb_cancel), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
                builder.create().show();
            }
        } catch (Exception ex) {
            Global.addError("F021", ex);
        }
    }

    /**
     * On a background thread, the root uninstall runs, then the thread waits ten seconds and posts
     * a reload to the UI thread. The reload rebuilds and re-sorts rows and highlights the same
     * index, which may now hold a different app; setPosRow ignores it if it is out of range. The
     * finally block cancels the dialog once the reload is posted, not once it has run.
     */
    public void deleteApp2(final int pos){
        final ProgressDialog dialog = ProgressDialog.show(this.act, "", this.act.getString(R.string.arb_meg_loading_please_wait), true);

        Thread th = new Thread() {
            public void run() {
                try {
                    Global.act.deleteAppRoot(rows[pos].packageName);
                    sleep(10000);
                    act.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            reloadGeneral();
                            refresh();
                            setPosRow(pos);
                        }
                    });
                } catch (Exception ex) {
                    Global.addError("F080", ex);
                } finally {
                    dialog.cancel();
                }
            }
        };

        th.start();
    }

    /**
     * Calls notifyDataSetChanged directly, so the caller must be on the UI thread; refreshAll
     * posts the same call instead.
     */
    public void refresh(){
        notifyDataSetChanged();
    }

    /**
     * View-holder pattern: a new view is inflated and its BoxView stored in the view's tag, and a
     * recycled view reuses that holder. Click and position tags are set again in setViewInfo, so
     * recycled views get the current position. The long-click listener is attached only here and
     * reads the tag when it fires.
     */
    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        AppClass.BoxView box = null;

        try {
            LayoutInflater inflater = this.act.getLayoutInflater();

            if (view == null) {
                box = new AppClass.BoxView();

                view = inflater.inflate(R.layout.box_list, null);
                box.layoutBox = view.findViewById(R.id.layoutBox);
                box.textName = view.findViewById(R.id.textName);
                box.textDetails = view.findViewById(R.id.textDetails);
                box.imageView = view.findViewById(R.id.imageView);
                box.imageSelect = view.findViewById(R.id.imageSelect);

                box.imageSelect.setTag(position);
                box.layoutBox.setTag(position);
                box.layoutBox.setOnClickListener(new row_click());
                box.layoutBox.setOnLongClickListener(new row_long_click());
                if (this.isRight) {
                    box.textName.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
                    box.textDetails.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
                } else {
                    box.textName.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                    box.textDetails.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                }
                view.setTag(box);
            }
            else { box = (AppClass.BoxView) view.getTag(); }

            setViewInfo(box, this.rows[position], position);
        } catch (Exception ex) {
            Global.addError("F006", ex);
        }

        return view;
    }

    /**
     * Does nothing for a null row. The background is highlighted for a marked row in select mode
     * or for the selectRow row. The default file icon is used when bmp is null, for example after
     * freeBitmap.
     */
    public void setViewInfo(AppClass.BoxView box, AppClass.RecordMang row, int position) {
        if (row != null) {
            try {
                box.textName.setText(row.name);
                box.textName.setTextAppearance(Setting.getSizeText());
                box.textDetails.setText(row.details);
                if(row.bmp == null){
                    box.imageView.setImageResource(R.drawable.type_file);
                } else {
                    box.imageView.setImageBitmap(row.bmp);
                }

                if(row.isFav) { box.imageSelect.setImageResource(R.drawable.arb_fav_enable); } else { box.imageSelect.setImageResource(R.drawable.arb_fav_false); }
                box.layoutBox.setTag(position);
                box.layoutBox.setOnClickListener(new row_click());
                box.imageSelect.setTag(position);
                if(this.act.isSelect && row.isSelect) {
                    box.layoutBox.setBackgroundResource(R.drawable.arb_db_button_select);
                } else if(this.selectRow == position) {
                    box.layoutBox.setBackgroundResource(R.drawable.arb_db_button_select);
                } else{
                    box.layoutBox.setBackgroundResource(R.drawable.arb_db_button);
                }

                // The empty branch leaves the star as it is; otherwise the star is hidden.
                if((typeManager == AppClass.TypeManager.Appliction || typeManager == AppClass.TypeManager.System) && Global.isShowVoteApps) {
                } else{
                    box.imageSelect.setVisibility(View.GONE);
                }
            } catch (Exception ex) {
                Global.addError("F006", ex);
            }
        }
    }

    /**
     * Looks for an exact name match first and then a substring match, both ignoring case, with no
     * wrap-around. When next is false the search starts after selectRow; when next is true it
     * starts at 0. For example, with selectRow 4 and next false it starts at 5, and with selectRow
     * -1 it starts at 0. With no match the highlight is cleared and false is returned.
     */
    public boolean setSearch(String strSearch, boolean next){
        try {
            int start = 0;
            if(!next){ start = selectRow + 1; }

            for(int x=start; x<rowCount; x++) {
                if (rows[x].name.toLowerCase().equals(strSearch.toLowerCase())) {
                    setPosRow(x);
                    return true;
                }
            }

            for(int x=start; x<rowCount; x++) {
                if (rows[x].name.toLowerCase().contains(strSearch.toLowerCase())) {
                    setPosRow(x);
                    return true;
                }
            }

            selectRow = -1;
            refresh();
        } catch (Exception ex) {
            Global.addError("F006", ex);
        }

        return false;
    }

    /**
     * Highlights the row, redraws and scrolls to it; indexes outside 0 to rowCount - 1 are
     * ignored.
     */
    public void setPosRow (int row){
        try {
            if(row >= 0 && row < rowCount) {
                selectRow = row; refresh(); list.setSelection(row);
            }
        } catch (Exception ex) {
            Global.addError("F006", ex);
        }
    }

    /**
     * Posts notifyDataSetChanged to the UI thread, so it may be called from background threads.
     */
    public void refreshAll(){
        this.act.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    notifyDataSetChanged();
                } catch (Exception ex) { Global.addError("F040", ex); }
            }
        });
    }

    /**
     * Returns early when selectRow equals the value it last handled; otherwise it redraws and
     * scrolls lst to the highlighted row.
     */
    public void setRowList(ListView lst){
        try{
            if(indexRowSelectHold == selectRow) { return; }
            indexRowSelectHold = selectRow;

            refreshAll();
            lst.setSelection(selectRow);
            lst.setFocusable(true);
        }catch(Exception ex){
            Global.addError("F006", ex);
        }
    }

    /**
     * Moves the highlight up one row, stopping at 0; from -1 it also goes to 0.
     */
    public void lastRow(ListView lst){
        try {
            if (selectRow <= 0) {
                selectRow = 0;
            } else {
                selectRow--;
            }

            setRowList(lst);
        } catch (Exception ex) {
            Global.addError("F006", ex);
        }
    }

    /**
     * Moves the highlight down one row, stopping at rowCount - 1; with an empty list this sets
     * selectRow to -1.
     */
    public void nextRow(ListView lst){
        try {
            if (selectRow >= rowCount - 1) {
                selectRow = rowCount - 1;
            } else {
                selectRow++;
            }

            setRowList(lst);
        } catch (Exception ex) {
            Global.addError("F006", ex);
        }
    }

    /**
     * An out-of-range row falls back to the first row instead of being ignored.
     */
    public void setRow(ListView lst, int row){
        try {
            if(row < 0 || row >= rowCount) {
                selectRow = 0;
            } else {
                selectRow = row;
            }

            setRowList(lst);
        } catch (Exception ex) {
            Global.addError("F006", ex);
        }
    }

    /**
     * Recycles and clears every loaded icon and counts each one in Global.indexFreeBitmap. Rows
     * then show the default icon until reloadGeneral builds new bitmaps.
     */
    public void freeBitmap(){
        try {
            for (int x = 0; x < rowCount(); x++) {
                if(rows[x] != null && rows[x].bmp != null) {
                    Global.indexFreeBitmap++;
                    rows[x].bmp.recycle();
                    rows[x].bmp = null;
                }
            }
        } catch (Exception ex) {
            Global.addError("F001", ex);
        }
    }

    /**
     * Toggles select mode and clears the highlight. Entering the mode unmarks all rows, marks only
     * the pressed row and sets the title count to 1. Leaving it keeps the marks, but setViewInfo
     * no longer shows them. Returning true consumes the long press so no click follows it.
     */
    public class row_long_click implements View.OnLongClickListener {
        @Override
        public boolean onLongClick(View v) {
            try {
                int position = (int)v.getTag();
                selectRow = -1;
                act.isSelect = !act.isSelect;
                if(!act.isSelect) {
                    refresh();
                } else {
                    for (int x = 0; x < rowCount; x++) {
                        rows[x].isSelect = false;
                    }
                    rows[position].isSelect = true;
                    act.setTitleApp(countRecordSelect());
                    refresh();
                }
            } catch (Exception ex) {
                Global.addError("F008", ex);
            }

            return true;
        }
    }
}
