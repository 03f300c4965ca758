/*
 * Shows one folder at a time as a list or grid and lets the user move between folders, select
 * entries, and copy, cut, paste, delete, rename, share or zip them. onCreate reads the launch
 * extras into listOptions, wires each toolbar view to main_click through an integer tag, and
 * starts the first reloadThread. reloadThread draws the breadcrumb. reloadAdapter then builds a
 * new adapter on a worker thread, pushes a history entry, and posts the list binding and
 * changeSetting to the UI thread. Back, the menu button and finish unwind selection and history
 * through backAll before closing, and write actions first pass checkWrite.
 */
package com.bridanor.filemanagerlib;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import arb.mhm.arbactivity.ArbCompatActivity;
import arb.mhm.arbstandard.ArbFileZib;

import com.bridanor.filemanagerlib.AppClass.HistoryPath;
import com.bridanor.filemanagerlib.AppClass.ListOptions;
import com.bridanor.filemanagerlib.AppClass.TypeFiltra;

import java.io.File;
import java.util.Arrays;

//region public class ListActivity extends StorActivity
public class ListActivity extends StorActivity {

    //region Parameters
    public boolean isSelect = false;
    /**
     * True only until the first reloadAdapter has built an adapter. While it is true, a Pictures
     * filter opens in the box adapter even when Setting.isList is set (outside touch mode). Every
     * later reload follows isList.
     */
    private boolean isStartLoad = true;
    /**
     * Navigation stack. indexHistory is -1 while empty and otherwise points at the current entry.
     * reloadAdapter pushes when addPath is true and backAll pops. getHistory requires indexHistory
     * >= 0.
     */
    private HistoryPath[] history = new HistoryPath[1000];
    private int indexHistory = -1;
    /**
     * Set only in onCreate. checkWrite returns true at once when it is set, and otherwise falls
     * back to the document tree stored for pathMain.
     */
    private boolean isWriteSD = false;

    /**
     * Each toolbar view gets one of these values as its tag in onCreate, and main_click branches
     * on that tag, so the values must stay distinct.
     */
    private final int menuID = 0;
    private final int copyID = 1;
    private final int cutID = 2;
    private final int pasteID = 3;
    private final int deleteID = 4;
    private final int renameID = 5;
    private final int createFolderID = 6;
    private final int shareID = 7;
    private final int listID = 8;
    private final int boxID = 9;
    private final int refreshID = 10;
    private final int storID = 11;
    private final int moreID = 12;
    private final int cameraID = 13;
    private final int upID = 14;
    private final int writeID = 15;
    //endregion

    //region Objecs
    private TextView textTitle;
    private TextView textPath00;
    private TextView textPath01;
    private TextView textPath02;
    private TextView textPath03;
    private TextView textPath04;
    private TextView textPath05;
    private TextView textPath06;
    private TextView textPath07;
    private TextView textPath08;
    private TextView textPath09;
    private ImageView imagePath00;
    private ImageView imagePath01;
    private ImageView imagePath02;
    private ImageView imagePath03;
    private ImageView imagePath04;
    private ImageView imagePath05;
    private ImageView imagePath06;
    private ImageView imagePath07;
    private ImageView imagePath08;
    private ImageView imagePath09;
    private HorizontalScrollView scrollPath;
    private LinearLayout layoutCopy;
    private LinearLayout layoutCut;
    private LinearLayout layoutPaste;
    private ImageView imagePaste;
    private LinearLayout layoutDelete;
    private LinearLayout layoutRename;
    private LinearLayout layoutMore;
    private ImageView imageShare;
    private ImageView imageCreateFolder;
    private ImageView imageList;
    private ImageView imageBox;
    private ImageView imageRefresh;
    /**
     * Replaced on each reloadAdapter by a ListAdapter or BoxAdapter for the current folder. Most
     * actions below read its rows, selection and pathMain. It stays null until the first load has
     * built it on the worker thread.
     */
    private AppAdapter adapter;
    private ListView listManager;
    /**
     * Filled from the intent extras in onCreate. selectFile and openFile are used by the first
     * reloadAdapter that reaches them and are then cleared. openNewPath resets typeFiltra to None,
     * and so does backAll when history runs out.
     */
    public ListOptions listOptions = new ListOptions();
    /**
     * reloadThread shows this only for a filtered list or more than 500 rows. The worker's finally
     * tests the same condition again to decide whether to cancel it.
     */
    private ProgressDialog dialogLoad;
    private TextView textNotes;
    //endregion

    //region Other..
    private boolean isRunReload = false;
    //endregion

    //region Override Events
    //region protected void onCreate(Bundle savedInstanceState)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.list);
        // All setup shares one try, so an exception at any step, such as absent extras, is logged
        // as F063 and the remaining wiring is skipped.
        try {
            listOptions.titleMain = getIntent().getExtras().getString("titleMain");
            listOptions.pathMain = getIntent().getExtras().getString("pathMain");
            listOptions.pathHide = getIntent().getExtras().getString("pathHide");
            listOptions.selectFile = getIntent().getExtras().getString("selectFile");
            listOptions.openFile = getIntent().getExtras().getString("openFile");
            // The filter arrives as an int extra and is mapped to the enum by
            // AppClass.getTypeFiltra.
            listOptions.typeFiltra = AppClass.getTypeFiltra(getIntent().getExtras().getInt("typeFiltra"));

            // The launch values are written to the message log through Global.addMes.
            Global.addMes("titleMain:" + listOptions.titleMain);
            Global.addMes("pathMain:" + listOptions.pathMain);
            Global.addMes("pathHide:" + listOptions.pathHide);
            Global.addMes("selectFile:" + listOptions.selectFile);
            Global.addMes("openFile:" + listOptions.openFile);

            textTitle = findViewById(R.id.textTitle);
            textTitle.setOnLongClickListener(new ArbCompatActivity.show_mes_dialog());

            textPath00 = findViewById(R.id.textPath00);
            textPath01 = findViewById(R.id.textPath01);
            textPath02 = findViewById(R.id.textPath02);
            textPath03 = findViewById(R.id.textPath03);
            textPath04 = findViewById(R.id.textPath04);
            textPath05 = findViewById(R.id.textPath05);
            textPath06 = findViewById(R.id.textPath06);
            textPath07 = findViewById(R.id.textPath07);
            textPath08 = findViewById(R.id.textPath08);
            textPath09 = findViewById(R.id.textPath09);

            imagePath00 = findViewById(R.id.imagePath00);
            imagePath01 = findViewById(R.id.imagePath01);
            imagePath02 = findViewById(R.id.imagePath02);
            imagePath03 = findViewById(R.id.imagePath03);
            imagePath04 = findViewById(R.id.imagePath04);
            imagePath05 = findViewById(R.id.imagePath05);
            imagePath06 = findViewById(R.id.imagePath06);
            imagePath07 = findViewById(R.id.imagePath07);
            imagePath08 = findViewById(R.id.imagePath08);
            imagePath09 = findViewById(R.id.imagePath09);

            // Every breadcrumb label shares this listener type. The folder each label opens is the
            // full path that showPartPath stores as the label's tag.
            textPath00.setOnClickListener(new path_click());
            textPath01.setOnClickListener(new path_click());
            textPath02.setOnClickListener(new path_click());
            textPath03.setOnClickListener(new path_click());
            textPath04.setOnClickListener(new path_click());
            textPath05.setOnClickListener(new path_click());
            textPath06.setOnClickListener(new path_click());
            textPath07.setOnClickListener(new path_click());
            textPath08.setOnClickListener(new path_click());
            textPath09.setOnClickListener(new path_click());

            scrollPath = findViewById(R.id.scrollPath);

            ImageView imageMenu = findViewById(R.id.imageMenu);
            // The tag is stored as a boxed Integer, and main_click casts it back to int to pick
            // the action.
            imageMenu.setTag(menuID);
            imageMenu.setOnClickListener(new main_click());
            // A long press closes through finish, which this class overrides to unwind selection
            // and history first.
            imageMenu.setOnLongClickListener(new ads_long_clicker());

            ImageView imageUp = findViewById(R.id.imageUp);
            imageUp.setTag(upID);
            imageUp.setOnClickListener(new main_click());

            listManager = findViewById(R.id.listManager);

            layoutCopy = findViewById(R.id.layoutCopy);
            layoutCopy.setTag(copyID);
            layoutCopy.setOnClickListener(new main_click());

            layoutCut = findViewById(R.id.layoutCut);
            layoutCut.setTag(cutID);
            layoutCut.setOnClickListener(new main_click());

            layoutPaste = findViewById(R.id.layoutPaste);
            layoutPaste.setTag(pasteID);
            layoutPaste.setOnClickListener(new main_click());

            // imagePaste has no listener of its own. changeSetting swaps its icon between the cut
            // and copy images.
            imagePaste = findViewById(R.id.imagePaste);

            ImageView imageCamera = findViewById(R.id.imageCamera);
            imageCamera.setTag(cameraID);
            imageCamera.setOnClickListener(new main_click());
            // The camera button is made visible here only when the activity was opened to pick a
            // file.
            if (Global.isGetFile)
                imageCamera.setVisibility(View.VISIBLE);

            layoutDelete = findViewById(R.id.layoutDelete);
            layoutDelete.setTag(deleteID);
            layoutDelete.setOnClickListener(new main_click());

            layoutRename = findViewById(R.id.layoutRename);
            layoutRename.setTag(renameID);
            layoutRename.setOnClickListener(new main_click());

            layoutMore = findViewById(R.id.layoutMore);
            layoutMore.setTag(moreID);
            layoutMore.setOnClickListener(new main_click());

            imageShare = findViewById(R.id.imageShare);
            imageShare.setTag(shareID);
            imageShare.setOnClickListener(new main_click());

            imageCreateFolder = findViewById(R.id.imageCreateFolder);
            imageCreateFolder.setTag(createFolderID);
            imageCreateFolder.setOnClickListener(new main_click());

            imageList = findViewById(R.id.imageList);
            imageList.setTag(listID);
            imageList.setOnClickListener(new main_click());

            imageBox = findViewById(R.id.imageBox);
            imageBox.setTag(boxID);
            imageBox.setOnClickListener(new main_click());

            imageRefresh = findViewById(R.id.imageRefresh);
            imageRefresh.setTag(refreshID);
            imageRefresh.setOnClickListener(new main_click());

            textNotes = findViewById(R.id.textNotes);
            textNotes.setTag(writeID);
            textNotes.setOnClickListener(new main_click());

            ImageView imageStor = findViewById(R.id.imageStor);
            imageStor.setTag(storID);
            imageStor.setOnClickListener(new main_click());

            // Touch mode forces the list layout setting. reloadAdapter also picks ListAdapter
            // whenever touch mode is on, so the box layout is not used there.
            if (Global.isTouchMode) {
                Setting.isList = true;
                listManager.setFocusableInTouchMode(false);
            }

            // First load. rowCount 0 means no progress dialog unless a filter is set. isHistory
            // true pushes the first history entry, and select -1 lets selectFile or openFile
            // choose the row.
            reloadThread(listOptions.titleMain, listOptions.pathMain, 0, true, -1);

            if (Global.isTouchMode)
                Global.addMes("isTouchMode: true");
            else {
                if (!Global.isFree)
                    Global.addMes("isFree: false");
            }

            setTitleApp(0);

            // Any one of three routes sets isWriteSD: a writable main folder, root access, or a
            // document tree already stored for pathMain.
            File file = new File(listOptions.pathMain);
            if (file.isDirectory() && file.canWrite())
                isWriteSD = true;
            if (!isWriteSD && (Global.isRoot || !Setting.getDocumentSDCard(listOptions.pathMain).equals("")))
                isWriteSD = true;
            // The notice carries writeID, so tapping it runs checkWrite, which asks for the grant.
            if (!isWriteSD)
                textNotes.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            Global.addError("F063", e);
        }
    }
    //endregion
    //endregion

    //region Functions&Procedures
    public void refreshAll() {
        // Refresh with no follow-up navigation, because openFile is empty.
        refreshAll("", "");
    }

    /**
     * Clears selection and any pending copy or cut, re-reads the folder with adapter.reload on a
     * worker thread, then redraws with adapter.refresh on the UI thread. When openFile is given,
     * an unfiltered list opens the child folder name inside the adapter. A filtered list instead
     * hands openFile to openNewPath, which starts a new list activity. The progress dialog is
     * cancelled in the worker's finally once the UI work has been posted.
     */
    public void refreshAll(final String openFile, final String name) {
        try {
            isSelect = false;
            Global.isPaste = false;
            Global.isCut = false;
            final ProgressDialog dialog = ProgressDialog.show(ListActivity.this, "", getString(R.string.arb_meg_loading_please_wait), true);

            // Only the slow adapter.reload runs off the UI thread. The redraw and any navigation
            // are posted back.
            new Thread() {
                public void run() {
                    try {
                        adapter.reload();
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    adapter.refresh();
                                    if (!openFile.equals("")) {
                                        if (listOptions.typeFiltra == TypeFiltra.None)
                                            adapter.openDir(name);
                                        else
                                            openNewPath(openFile, name);
                                    }
                                    // Only unfiltered lists reset the title here. Filtered lists
                                    // keep the row count that reloadAdapter set.
                                    if (listOptions.typeFiltra == TypeFiltra.None)
                                        setTitleApp(0);
                                } catch (Exception e) {
                                }
                            }
                        });
                    } catch (Exception e) {
                        Global.addError("F042", e);
                    } finally {
                        dialog.cancel();
                    }
                }
            }.start();
        } catch (Exception e) {
            Global.addError("F065", e);
        }
    }

    /**
     * Clears the filter first, even when nothing ends up being opened. Returns true only when
     * pathMain names an existing directory, which is then shown unfiltered in a new list activity.
     * An empty path, a file, a missing path or an exception gives false.
     */
    public boolean openNewPath(String pathMain, String titleMain) {
        try {
            Global.addMes("openNewPath01: " + pathMain);
            if (listOptions.typeFiltra != TypeFiltra.None)
                listOptions.typeFiltra = TypeFiltra.None;

            if (!pathMain.equals("")) {
                Global.addMes("openNewPath02: " + pathMain);
                File file = new File(pathMain);
                // Only directories are opened. A path naming a file falls through to false.
                if (file.isDirectory()) {
                    Global.act.openListActivity(ListActivity.this, titleMain, pathMain, TypeFiltra.None);
                    return true;
                }
            }
            return false;
        } catch (Exception e) {
            Global.addError("F068", e);
            return false;
        }
    }

    /**
     * A positive count replaces the title with that number, which is how reloadAdapter shows
     * countRowAll for filtered lists. Zero or a negative value restores titleMain, so a filtered
     * list with 0 rows still shows titleMain.
     */
    public void setTitleApp(int select) {
        try {
            if (select > 0)
                textTitle.setText(Integer.toString(select));
            else
                textTitle.setText(listOptions.titleMain);
        } catch (Exception e) {
            Global.addError("F051", e);
        }
    }

    /**
     * Records the row index in the current history entry so backAll can restore it. Negative
     * indexes are ignored. At least one history entry must exist.
     */
    public void setSelect(int index) {
        if (index >= 0)
            getHistory().select = index;
    }

    /**
     * Reloads the current history entry without pushing a new one. select is -1, so the saved row
     * is not restored. Used after switching between list and box layout.
     */
    public void reloadThread() {
        reloadThread(getHistory().title, getHistory().path, getHistory().rowCount, false, -1);
    }

    /**
     * rowCount only decides whether a progress dialog is shown. isHistory becomes reloadAdapter's
     * addPath. select is the row to show afterwards, where -1 lets selectFile or openFile pick it.
     */
    public void reloadThread(final String title, final String path, final int rowCount, final boolean isHistory, final int select) {
        if (isRunReload)
            return;

        // Guard flag, set before the worker starts and cleared in its finally. A call made while a
        // load is running returns at the top and is dropped, not queued.
        isRunReload = true;
        try {
            // The breadcrumb is drawn on the calling thread before the load starts, so it shows
            // the new folder while the adapter is still being built.
            showPartPath(path);

            // For example, an unfiltered folder reloaded from history with 600 rows shows the
            // dialog, while a breadcrumb click passes rowCount 0 and shows none.
            if (listOptions.typeFiltra != TypeFiltra.None || rowCount > 500)
                dialogLoad = ProgressDialog.show(ListActivity.this, "", getString(R.string.arb_meg_loading_please_wait), true);

            new Thread() {
                public void run() {
                    try {
                        // The adapter is built on this worker thread; reloadAdapter posts the UI
                        // updates itself.
                        reloadAdapter(title, path, isHistory, select);
                    } catch (Exception e) {
                        Global.addError("F043", e);
                    } finally {
                        try {
                            if (listOptions.typeFiltra != TypeFiltra.None || rowCount > 500)
                                dialogLoad.cancel();
                        } catch (Exception e) {
                            Global.addError("F051", e);
                        }
                        isRunReload = false;
                    }
                }
            }.start();
        } catch (Exception e) {
            Global.addError("F073", e);
        }
    }

    /**
     * Strips a storage root from path and shows the remaining folders as up to ten clickable
     * breadcrumb labels. The root is pathHide when it is set. Otherwise each of internal storage,
     * USB and SD card that path starts with replaces the previous match, so the SD card wins when
     * several match.
     */
    private void showPartPath(String path) {
        try {
            String part = listOptions.pathHide;
            if (part.equals("")) {
                if (!Global.act.internalStorage.equals(""))
                    if (path.indexOf(Global.act.internalStorage) == 0)
                        part = Global.act.internalStorage;
                if (!Global.act.usbCard.equals(""))
                    if (path.indexOf(Global.act.usbCard) == 0)
                        part = Global.act.usbCard;
                if (!Global.act.sdCard.equals(""))
                    if (path.indexOf(Global.act.sdCard) == 0)
                        part = Global.act.sdCard;
            }

            // Example: part "/s" and path "/s/A/B/C" leave "/A/B/C". The leading slash is dropped
            // below, giving "A/B/C".
            path = path.replace(part, "");

            // All labels and arrows are hidden first, so labels left from a deeper previous folder
            // do not stay on screen.
            textPath00.setVisibility(View.GONE);
            textPath01.setVisibility(View.GONE);
            textPath02.setVisibility(View.GONE);
            textPath03.setVisibility(View.GONE);
            textPath04.setVisibility(View.GONE);
            textPath05.setVisibility(View.GONE);
            textPath06.setVisibility(View.GONE);
            textPath07.setVisibility(View.GONE);
            textPath08.setVisibility(View.GONE);
            textPath09.setVisibility(View.GONE);

            imagePath00.setVisibility(View.GONE);
            imagePath01.setVisibility(View.GONE);
            imagePath02.setVisibility(View.GONE);
            imagePath03.setVisibility(View.GONE);
            imagePath04.setVisibility(View.GONE);
            imagePath05.setVisibility(View.GONE);
            imagePath06.setVisibility(View.GONE);
            imagePath07.setVisibility(View.GONE);
            imagePath08.setVisibility(View.GONE);
            imagePath09.setVisibility(View.GONE);

            // Room for 100 segments. Every slot starts as "" because the placement loop below
            // treats an empty name as an unused slot.
            int max = 100;
            String[] names = new String[max];
            String[] paths = new String[max];
            for (int i = 0; i < max; i++) {
                names[i] = "";
                paths[i] = "";
            }

            // A single leading slash is removed so the split below does not begin with an empty
            // segment.
            if (path.indexOf("/") == 0)
                path = path.substring(1, path.length());

            // Splits at each slash while building cumulative paths. For "A/B/C" with part "/s":
            // names[0] is "A" with path "/s/A", and names[1] is "B" with "/s/A/B". The loop then
            // stops with "C" left over.
            int index = -1;
            int pos0 = path.indexOf("/");
            while (pos0 > 0) {
                index++;
                names[index] = path.substring(0, pos0);

                part += "/" + names[index];
                paths[index] = part;

                path = path.substring(pos0 + 1, path.length());
                pos0 = path.indexOf("/");
            }

            // The last segment has no trailing slash, so it is added here: names[2] is "C" with
            // "/s/A/B/C". When path was exactly the root, nothing is added and no label shows.
            if (!path.equals("")) {
                names[index + 1] = path;
                paths[index + 1] = part + "/" + names[index + 1];
            }

            // The deepest folder goes to textPath09, its parents fill the views to the left
            int i = 0;
            // Walking from the end, iRow counts segments from the deepest. "C" gets iRow 0
            // (textPath09), "B" gets 1 (textPath08) and "A" gets 2 (textPath07). Segments whose
            // iRow is above 9 match no branch and are not shown.
            int iRow = -1;
            for (i = max - 1; i >= 0; i--) {
                if (names[i].equals(""))
                    continue;

                iRow++;
                if (iRow == 9) {
                    textPath00.setText(names[i]);
                    textPath00.setTag(paths[i]);
                    textPath00.setVisibility(View.VISIBLE);
                    imagePath00.setVisibility(View.VISIBLE);
                }
                if (iRow == 8) {
                    textPath01.setText(names[i]);
                    textPath01.setTag(paths[i]);
                    textPath01.setVisibility(View.VISIBLE);
                    imagePath01.setVisibility(View.VISIBLE);
                }
                if (iRow == 7) {
                    textPath02.setText(names[i]);
                    textPath02.setTag(paths[i]);
                    textPath02.setVisibility(View.VISIBLE);
                    imagePath02.setVisibility(View.VISIBLE);
                }
                if (iRow == 6) {
                    textPath03.setText(names[i]);
                    textPath03.setTag(paths[i]);
                    textPath03.setVisibility(View.VISIBLE);
                    imagePath03.setVisibility(View.VISIBLE);
                }
                if (iRow == 5) {
                    textPath04.setText(names[i]);
                    textPath04.setTag(paths[i]);
                    textPath04.setVisibility(View.VISIBLE);
                    imagePath04.setVisibility(View.VISIBLE);
                }
                if (iRow == 4) {
                    textPath05.setText(names[i]);
                    textPath05.setTag(paths[i]);
                    textPath05.setVisibility(View.VISIBLE);
                    imagePath05.setVisibility(View.VISIBLE);
                }
                if (iRow == 3) {
                    textPath06.setText(names[i]);
                    textPath06.setTag(paths[i]);
                    textPath06.setVisibility(View.VISIBLE);
                    imagePath06.setVisibility(View.VISIBLE);
                }
                if (iRow == 2) {
                    textPath07.setText(names[i]);
                    textPath07.setTag(paths[i]);
                    textPath07.setVisibility(View.VISIBLE);
                    imagePath07.setVisibility(View.VISIBLE);
                }
                if (iRow == 1) {
                    textPath08.setText(names[i]);
                    textPath08.setTag(paths[i]);
                    textPath08.setVisibility(View.VISIBLE);
                    imagePath08.setVisibility(View.VISIBLE);
                }
                if (iRow == 0) {
                    textPath09.setText(names[i]);
                    textPath09.setTag(paths[i]);
                    textPath09.setVisibility(View.VISIBLE);
                    imagePath09.setVisibility(View.VISIBLE);
                }
            }

            // Posted with a delay so the scroll runs after the labels made visible above have been
            // laid out. That keeps the deepest folder in view.
            scrollPath.postDelayed(new Runnable() {
                @Override
                public void run() {
                    scrollPath.fullScroll(View.FOCUS_RIGHT);
                }
            }, 100);
        } catch (Exception e) {
            Global.addError("F073", e);
        }
    }

    /**
     * Runs on the worker thread started by reloadThread. Only the code inside runOnUiThread may
     * touch views.
     */
    private void reloadAdapter(String title, String path, boolean addPath, final int select) {
        try {
            if (addPath) {
                // When the next push would pass the end, the array doubles; for example 1000 slots
                // become 2000.
                if (indexHistory + 1 == history.length)
                    history = Arrays.copyOf(history, history.length * 2);
                indexHistory++;
                // Each push writes a fresh entry at the new index, replacing whatever an earlier,
                // longer trail left in that slot.
                history[indexHistory] = new HistoryPath();
                history[indexHistory].path = path;
                history[indexHistory].title = title;
                history[indexHistory].select = select;
            }

            // In pick-file mode the folder is saved as the last one used.
            if (Global.isGetFile)
                Setting.setLastGetPath(path);

            // The previous adapter's bitmaps are released before the adapter is replaced.
            if (adapter != null)
                adapter.freeBitmap();

            // Example outside touch mode with isList true: a Pictures filter on the first load
            // gets BoxAdapter because isStartLoad is still true. Any later reload gets
            // ListAdapter.
            if (Global.isTouchMode || (Setting.isList && (listOptions.typeFiltra != TypeFiltra.Pictures || !isStartLoad)))
                adapter = new ListAdapter(this, path);
            else
                adapter = new BoxAdapter(this, path);

            // The row count is stored once the adapter exists, so a later backAll can pass it to
            // reloadThread to decide on the progress dialog.
            if (addPath)
                history[indexHistory].rowCount = adapter.countRowAll;

            isStartLoad = false;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Copied into a local because select is final and pos may be replaced by a
                        // file lookup.
                        int pos = select;
                        // Binding the new adapter here replaces the previous folder's rows on
                        // screen.
                        listManager.setAdapter(adapter);
                        if (listOptions.typeFiltra != TypeFiltra.None)
                            setTitleApp(adapter.countRowAll);
                        else
                            setTitleApp(0);

                        // The footer is updated for the new adapter's selection state.
                        changeSetting();

                        boolean openFD = false;
                        // selectFile is tried first, then openFile. Each is cleared after use, and
                        // only openFile also opens the entry it finds.
                        if (pos == -1 && !listOptions.selectFile.equals("")) {
                            pos = adapter.getIndexFile(listOptions.selectFile);
                            listOptions.selectFile = "";
                        }
                        if (pos == -1 && !listOptions.openFile.equals("")) {
                            Global.addMes("Open File A: " + listOptions.openFile);
                            pos = adapter.getIndexFile(listOptions.openFile);
                            Global.addMes("Open File B: " + pos);
                            listOptions.openFile = "";
                            openFD = true;
                        }
                        // Outside touch mode, a position found by file lookup (select -1) is an
                        // item index, so it is divided by columnCount to get the grid row. With 4
                        // columns, item 9 gives setSelection(2). A select restored from history is
                        // passed unchanged.
                        if (pos != -1) {
                            if (Global.isTouchMode)
                                adapter.setRow(listManager, pos);
                            else
                                listManager.setSelection(select == -1 ? pos / adapter.columnCount : pos);

                            if (openFD) {
                                Global.addMes("Open File C: " + pos);
                                // openFileThread opens the entry after a 500 ms pause, on the UI
                                // thread.
                                openFileThread(pos);
                            }
                        }

                        if (Global.isTouchMode)
                            listManager.setFocusable(true);
                    } catch (Exception e) {
                    }
                }
            });
        } catch (Exception e) {
            Global.addError("F027", e);
        }
    }

    /**
     * Shows the footer actions for the current state. In selection mode with at least one row
     * selected, copy, cut, more and share appear and paste hides. Delete shows only if
     * Setting.isShowDeleteMain is set. Otherwise paste shows when a copy or cut is pending, and
     * the selection actions hide.
     */
    public void changeSetting() {
        try {
            int sel = adapter.countRecordSelect();
            if (isSelect && sel > 0) {
                // Having something selected in selection mode discards the clipboard flags, so
                // paste stays hidden until the next copy or cut.
                Global.isPaste = false;
                Global.isCut = false;
                layoutCopy.setVisibility(View.VISIBLE);
                layoutCut.setVisibility(View.VISIBLE);
                layoutPaste.setVisibility(View.GONE);
                if (Setting.isShowDeleteMain)
                    layoutDelete.setVisibility(View.VISIBLE);

                layoutMore.setVisibility(View.VISIBLE);
                // Rename works on the one record from adapter.getRecord, so it is offered only
                // when exactly one row is selected.
                if (sel == 1)
                    layoutRename.setVisibility(View.VISIBLE);
                else
                    layoutRename.setVisibility(View.GONE);
                imageShare.setVisibility(View.VISIBLE);
            } else {
                // When both flags are set, the cut icon is the one shown.
                if (Global.isPaste || Global.isCut) {
                    if (Global.isCut)
                        imagePaste.setImageResource(R.drawable.paste_cut);
                    else
                        imagePaste.setImageResource(R.drawable.paste_copy);
                    layoutPaste.setVisibility(View.VISIBLE);
                } else
                    layoutPaste.setVisibility(View.GONE);

                layoutCopy.setVisibility(View.GONE);
                layoutMore.setVisibility(View.GONE);
                layoutCut.setVisibility(View.GONE);
                layoutDelete.setVisibility(View.GONE);
                layoutRename.setVisibility(View.GONE);
                imageShare.setVisibility(View.GONE);
            }

            // New folders can be created only in an unfiltered list.
            if (listOptions.typeFiltra == TypeFiltra.None)
                imageCreateFolder.setVisibility(View.VISIBLE);
            else
                imageCreateFolder.setVisibility(View.GONE);

            // The button shown is the one that switches to the other layout.
            if (Setting.isList) {
                imageList.setVisibility(View.GONE);
                imageBox.setVisibility(View.VISIBLE);
            } else {
                imageList.setVisibility(View.VISIBLE);
                imageBox.setVisibility(View.GONE);
            }

            // The footer is shown when any of these five is visible. More and share are not part
            // of the test.
            if (layoutPaste.getVisibility() == View.VISIBLE || layoutCopy.getVisibility() == View.VISIBLE || layoutCut.getVisibility() == View.VISIBLE || layoutRename.getVisibility() == View.VISIBLE || layoutDelete.getVisibility() == View.VISIBLE)
                findViewById(R.id.include_footer).setVisibility(View.VISIBLE);
            else
                findViewById(R.id.include_footer).setVisibility(View.GONE);
        } catch (Exception e) {
            Global.addError("F024", e);
        }
    }

    /**
     * Sleeps 500 ms on a worker thread, then opens item i through the adapter on the UI thread. i
     * is the item index from getIndexFile.
     */
    public void openFileThread(final int i) {
        new Thread() {
            public void run() {
                try {
                    sleep(500);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                adapter.openFile(true, i);
                            } catch (Exception e) {
                            }
                        }
                    });
                } catch (Exception e) {
                    Global.addError("F074", e);
                }
            }
        }.start();
    }

    /**
     * Runs pasteFile on a worker thread behind a progress dialog, which is cancelled once
     * pasteFile returns or throws.
     */
    public void pasteFileThread() {
        final ProgressDialog dialog = ProgressDialog.show(ListActivity.this, "", getString(R.string.arb_meg_loading_please_wait), true);
        new Thread() {
            public void run() {
                try {
                    pasteFile();
                } catch (Exception e) {
                    Global.addError("F074", e);
                } finally {
                    dialog.cancel();
                }
            }
        }.start();
    }

    /**
     * Returns the current history entry. indexHistory must be at least 0.
     */
    public HistoryPath getHistory() {
        return history[indexHistory];
    }

    /**
     * Copies or moves every entry in Global.record into the current folder. Folders go through
     * pasteDirectory, and files through AppRoot.copyFile with Global.isCut deciding a move. Runs
     * on the worker thread started by pasteFileThread. In any outcome the finally clears the
     * selection and clipboard flags and posts a reload and footer update to the UI thread.
     */
    public void pasteFile() {
        try {
            // Global.record is what the last copy or cut handed over through adapter.setRecord.
            for (int i = 0; i < Global.record.length; i++) {
                if (Global.record[i].isDir)
                    pasteDirectory(Global.record[i].path, Global.record[i].name);
                else
                    AppRoot.copyFile(Global.record[i].file, getHistory().path, Global.record[i].name, Global.isCut);
            }

            // After a send-to paste, the target folder is saved as the last send path and send
            // mode ends.
            if (Global.isSendFile) {
                Setting.setLastSendPath(getHistory().path);
                Global.isSendFile = false;
            }
        } catch (Exception e) {
            Global.addError("F014", e);
        } finally {
            isSelect = false;
            Global.isPaste = false;
            Global.isCut = false;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        adapter.reload();
                        adapter.refresh();
                        changeSetting();
                    } catch (Exception e) {
                        Global.addError("F014", e);
                    }
                }
            });
        }
    }

    /**
     * True when Global.record holds no folder, including when it is empty. Any exception, for
     * example from a null record array, gives false.
     */
    public boolean isPasteFileOnly() {
        try {
            for (int i = 0; i < Global.record.length; i++) {
                if (Global.record[i].isDir)
                    return false;
            }
            return true;
        } catch (Exception e) {
            Global.addError("F014", e);
            return false;
        }
    }

    /**
     * Shares the selected rows. When adapter.isRecordFolder() is true, the selection is zipped and
     * the zip is shared instead. Otherwise the selected file paths are packed to the front of
     * files, and the type passed on is that of the last selected row.
     */
    public void shareFile() {
        try {
            if (adapter.isRecordFolder()) {
                showCompress2("share", true);
                return;
            }

            // files is sized for every row, but only the first iRow + 1 slots get filled.
            String[] files = new String[adapter.rowCount()];
            String type = "";
            int iRow = -1;
            for (int a = 0; a < adapter.rowCount(); a++) {
                if (adapter.row[a] == null || !adapter.row[a].isSelect)
                    continue;

                iRow++;
                files[iRow] = adapter.row[a].file;
                type = adapter.row[a].type;
            }

            // With no row selected, nothing is shared.
            if (iRow == -1)
                return;

            // Example: rows 0, 2 and 5 selected give iRow 2, so a three-element array goes to the
            // multi-file overload. A single row uses the single-file overload.
            if (iRow == 0)
                AppFile.shareFile(this, files[0], type);
            else {
                String[] newFiles = new String[iRow + 1];
                for (int i = 0; i <= iRow; i++)
                    newFiles[i] = files[i];
                AppFile.shareFile(this, newFiles, type);
            }
        } catch (Exception e) {
            Global.addError("F014", e);
        }
    }

    /**
     * Asks for a new name, pre-filled with nameShow. When extensions are shown, only the part
     * before the extension is preselected: name "song.mp3" with type "mp3" gives startToEnd 4 and
     * selects 0 to 4, "song". When extensions are hidden, the OK handler appends the type again
     * before calling renameFile2.
     */
    public void renameFile() {
        try {
            final AlertDialog.Builder builder = new AlertDialog.Builder(ListActivity.this);
            builder.setTitle(getString(R.string.arb_rename));
            builder.setMessage(getString(R.string.arb_meg_rename));
            builder.setCancelable(false);

            final EditText editText = new EditText(ListActivity.this);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.setMargins(10, 10, 10, 10);
            editText.setLayoutParams(params);

            final AppClass.RecordFile record = adapter.getRecord();
            editText.setText(record.nameShow);
            int startToEnd = 0;
            if (Setting.isShowType && !record.type.equals("") && !record.isDir) {
                if (!record.isDir && !record.type.equals(""))
                    startToEnd = record.type.length() + 1;
                editText.setSelection(0, record.name.length() - startToEnd);
            } else
                editText.setSelection(0, record.nameShow.length());
            builder.setView(editText);

            builder.setPositiveButton(getString(R.string.arb_ok), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    // Example with extensions hidden: the user types "tune" for a file of type
                    // "mp3", and renameFile2 receives "tune.mp3". Folders and files without a type
                    // pass the text unchanged.
                    if (!record.isDir && !Setting.isShowType) {
                        if (record.type.equals(""))
                            renameFile2(editText.getText().toString());
                        else
                            renameFile2(editText.getText().toString() + "." + record.type);
                    } else
                        renameFile2(editText.getText().toString());
                }
            });

            builder.setNegativeButton(getString(R.string.arb_cancel), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                }
            });

            AlertDialog alertDialog = builder.create();
            alertDialog.show();
        } catch (Exception e) {
            Global.addError("F020", e);
        }
    }

    /**
     * Asks for a folder name. createFolder2 then creates the folder inside the current history
     * folder.
     */
    public void createFolder() {
        try {
            final AlertDialog.Builder builder = new AlertDialog.Builder(ListActivity.this);
            builder.setTitle(getString(R.string.arb_meg_new_folder));
            builder.setCancelable(false);

            final EditText editText = new EditText(ListActivity.this);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.setMargins(10, 10, 10, 10);
            editText.setLayoutParams(params);

            builder.setView(editText);

            builder.setPositiveButton(getString(R.string.arb_ok), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    createFolder2(editText.getText().toString());
                }
            });

            builder.setNegativeButton(getString(R.string.arb_cancel), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                }
            });

            AlertDialog alertDialog = builder.create();
            alertDialog.show();
        } catch (Exception e) {
            Global.addError("F020", e);
        }
    }

    /**
     * Builds the new full path by cutting the record's name off the end of its old path and
     * appending nameNew. File "/d/old.txt" with name "old.txt" and nameNew "new.txt" gives
     * "/d/new.txt". Folders use record.path the same way. Returns false only when an exception is
     * caught. The finally reloads the list on the calling thread, which is the dialog's UI thread.
     */
    public boolean renameFile2(String nameNew) {
        try {
            String renameOld = "";
            String renameNew = "";

            AppClass.RecordFile record = adapter.getRecord();
            File fileOld;
            if (record.isDir) {
                fileOld = new File(record.path);
                renameOld = record.path;
                // The substring keeps everything up to the old name, including the separator
                // before it.
                renameNew = renameOld.substring(0, renameOld.length() - record.name.length()) + nameNew;
            } else {
                fileOld = new File(record.file);
                renameOld = record.file;
                renameNew = renameOld.substring(0, renameOld.length() - record.name.length()) + nameNew;
            }

            Global.addMes("renameOld: " + record.file);
            Global.addMes("nameOld: " + record.name);
            Global.addMes("renameNew: " + renameNew);
            Global.addMes("nameNew: " + nameNew);
            AppRoot.renameFile(fileOld, new File(renameNew));
            return true;
        } catch (Exception e) {
            Global.addError("F013", e);
            return false;
        } finally {
            isSelect = false;
            adapter.reload();
            adapter.refresh();
            changeSetting();
        }
    }

    /**
     * Creates the folder on a worker thread, then always posts to the UI thread to leave selection
     * mode, reload, redraw and close the dialog, even when creation failed.
     */
    public void createFolder2(final String nameNew) {
        final ProgressDialog dialog = ProgressDialog.show(ListActivity.this, "", getString(R.string.arb_meg_loading_please_wait), true);
        new Thread() {
            public void run() {
                try {
                    // The new folder is joined to the current history folder with the platform
                    // separator.
                    AppRoot.createDir(getHistory().path + File.separator + nameNew);
                } catch (Exception e) {
                    Global.addError("F013", e);
                } finally {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                isSelect = false;
                                adapter.reload();
                                adapter.refresh();
                                changeSetting();
                            } catch (Exception e) {
                                Global.addError("F013", e);
                            }
                            dialog.cancel();
                        }
                    });
                }
            }
        }.start();
    }

    /**
     * Runs deleteFile2 on a worker thread behind a progress dialog that is cancelled in the
     * finally.
     */
    public void deleteFile2Thread() {
        final ProgressDialog dialog = ProgressDialog.show(ListActivity.this, "", getString(R.string.arb_meg_loading_please_wait), true);
        new Thread() {
            public void run() {
                try {
                    sleep(1);
                    deleteFile2();
                } catch (Exception e) {
                    Global.addError("F075", e);
                } finally {
                    dialog.cancel();
                }
            }
        }.start();
    }

    /**
     * Delete asks twice: this first dialog, then deleteFileMes2, which lists every selected path.
     * Only that second OK starts deleteFile2Thread. Nothing is asked when checkWrite fails.
     */
    public void deleteFile() {
        try {
            if (!checkWrite())
                return;

            final AlertDialog.Builder builder = new AlertDialog.Builder(ListActivity.this);
            builder.setMessage(getString(R.string.arb_meg_delete_files));
            builder.setCancelable(false);

            builder.setPositiveButton(getString(R.string.arb_ok), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    deleteFileMes2();
                }
            });

            builder.setNegativeButton(getString(R.string.arb_cancel), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                }
            });

            AlertDialog alertDialog = builder.create();
            alertDialog.show();
        } catch (Exception e) {
            Global.addError("F021", e);
        }
    }

    /**
     * Appends one line per selected row to the warning text: the folder path for folders and the
     * file path for files.
     */
    public void deleteFileMes2() {
        try {
            String mes = getString(R.string.arb_meg_delete_files);
            for (int i = 0; i < adapter.rowCount(); i++) {
                if (adapter.row[i] == null || !adapter.row[i].isSelect)
                    continue;

                mes += "\n";
                if (adapter.row[i].isDir)
                    mes += adapter.row[i].path;
                else
                    mes += adapter.row[i].file;
            }

            Global.addMes(mes);

            final AlertDialog.Builder builder = new AlertDialog.Builder(ListActivity.this);
            builder.setMessage(mes);
            builder.setCancelable(false);

            builder.setPositiveButton(getString(R.string.arb_ok), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    deleteFile2Thread();
                }
            });

            builder.setNegativeButton(getString(R.string.arb_cancel), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                }
            });

            AlertDialog alertDialog = builder.create();
            alertDialog.show();
        } catch (Exception e) {
            Global.addError("F021", e);
        }
    }

    /**
     * Deletes each selected row on the worker thread. Folders go through deleteDirectory and files
     * through AppRoot.deleteFile. The finally leaves selection mode and posts a reload and footer
     * update to the UI thread.
     */
    public void deleteFile2() {
        try {
            for (int i = 0; i < adapter.rowCount(); i++) {
                if (adapter.row[i] == null || !adapter.row[i].isSelect)
                    continue;

                if (adapter.row[i].isDir)
                    deleteDirectory(adapter.row[i].path, adapter.row[i].name);
                else
                    AppRoot.deleteFile(adapter.row[i].file);
            }
        } catch (Exception e) {
            Global.addError("F014", e);
        } finally {
            isSelect = false;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    adapter.reload();
                    adapter.refresh();
                    changeSetting();
                }
            });
        }
    }

    /**
     * Deletes a folder through AppDir. Errors are logged here, so a failing folder does not stop
     * the loop in deleteFile2.
     */
    public void deleteDirectory(String pathMain, String pathName) {
        try {
            AppDir appDir = new AppDir(pathMain, pathName);
            appDir.delete(ListActivity.this);
        } catch (Exception e) {
            Global.addError("F015", e);
        }
    }

    /**
     * Copies the folder into the current history folder, then deletes the source when the pending
     * action is a cut. Errors are logged here, so pasteFile goes on with the next record.
     */
    public void pasteDirectory(String pathMain, String pathName) {
        try {
            AppDir appDir = new AppDir(pathMain, pathName);
            appDir.paste(getHistory().path, ListActivity.this);
            if (Global.isCut)
                appDir.delete(ListActivity.this);
        } catch (Exception e) {
            Global.addError("F016", e);
        }
    }

    /**
     * Back first leaves selection mode or steps back in history. The activity closes only when
     * backAll reports nothing left to undo.
     */
    @Override
    public void onBackPressed() {
        if (backAll())
            return;

        super.onBackPressed();
    }

    /**
     * Every finish call in this class goes through backAll too, including those from the menu, a
     * long press, the camera button and upPath. So a finish may reload an earlier folder instead
     * of closing.
     */
    @Override
    public void finish() {
        if (backAll())
            return;

        super.finish();
    }

    /**
     * Moves to the parent of the current folder, or finishes when the folder is pathMain, empty,
     * or one of the storage roots. The parent is found by scanning back from the second-to-last
     * character, so a trailing slash is ignored: "/s/A/B" finds the slash at index 4 and gives
     * "/s/A". The parent is pushed as a new history entry.
     */
    public void upPath() {
        try {
            isSelect = false;
            String pathOld = getHistory().path;

            if (pathOld.equals(listOptions.pathMain) || pathOld.equals("")) {
                finish();
                return;
            }

            if (!pathOld.equals("")) {
                // Storage roots also end the activity instead of moving above them.
                if (pathOld.equals(Global.act.internalStorage)) {
                    finish();
                    return;
                }
                if (pathOld.equals(Global.act.usbCard)) {
                    finish();
                    return;
                }
                if (pathOld.equals(Global.act.sdCard)) {
                    finish();
                    return;
                }
            }

            int pos = -1;
            String newPath = "";
            // The loop stops above index 0, so a path whose only slash is the leading one leaves
            // newPath as "".
            for (int i = pathOld.length() - 2; i > 0; i--) {
                String value = pathOld.substring(i, i + 1);
                if (value.equals("/")) {
                    newPath = pathOld.substring(0, i);
                    break;
                }
            }

            // The title is taken from Global.getPathName(newPath), and pos stays -1 so no saved
            // row is restored.
            reloadThread(Global.getPathName(newPath), newPath, 0, true, pos);
        } catch (Exception e) {
            Global.addError("F028", e);
        }
    }

    /**
     * Undoes one step and reports whether it did. Selection mode is left first. Otherwise the
     * history index steps back, and if that entry is still a folder it is reloaded with its saved
     * row count and row, without a new push. Example: entries [root, A, B] at index 2 reload A at
     * index 1. When no earlier folder is left, bitmaps are freed, the filter is cleared,
     * loadInfoCard runs, and false lets the caller close.
     */
    public boolean backAll() {
        try {
            if (isSelect) {
                setTitleApp(0);
                isSelect = false;
                adapter.refresh();
                return true;
            }

            // The index moves back before the check, so the entry tested is the previous folder.
            indexHistory--;
            if (indexHistory >= 0 && new File(getHistory().path).isDirectory()) {
                reloadThread(getHistory().title, getHistory().path, getHistory().rowCount, false, getHistory().select);
                return true;
            }

            if (adapter != null)
                adapter.freeBitmap();

            listOptions.typeFiltra = TypeFiltra.None;
            Global.act.loadInfoCard();
        } catch (Exception e) {
            Global.addError("F028", e);
        }
        return false;
    }

    //region Events
    //region Override Events
    @Override
    public void reloadThread(int index) {
        // Saves index under a key for the active filter, or under the current folder path when no
        // filter is set, then refreshes. The storID branch of main_click reads the same values
        // back. A value of -1 changes nothing.
        if (index != -1) {
            if (listOptions.typeFiltra == TypeFiltra.Music)
                Setting.setByStor("storMusic", index);
            else if (listOptions.typeFiltra == TypeFiltra.Video)
                Setting.setByStor("storVideo", index);
            else if (listOptions.typeFiltra == TypeFiltra.Pictures)
                Setting.setByStor("storPictures", index);
            else if (listOptions.typeFiltra == TypeFiltra.Document)
                Setting.setByStor("storDocuments", index);
            else if (listOptions.typeFiltra == TypeFiltra.Accounting)
                Setting.setByStor("storAccounting", index);
            else if (listOptions.typeFiltra == TypeFiltra.Apk)
                Setting.setByStor("storApk", index);
            else
                Setting.setByStor(getHistory().path, index);

            refreshAll();
        }
    }
    //endregion
    //region Click Listeners
    private class main_click implements View.OnClickListener {
        /**
         * Dispatches on the integer tag set in onCreate. Any exception is logged as F064.
         */
        @Override
        public void onClick(View view) {
            try {
                int tag = (int) view.getTag();
                if (tag == menuID) {
                    // If backAll does nothing, finish is called, and finish runs backAll once more
                    // before closing.
                    if (backAll())
                        return;

                    finish();
                } else if (tag == upID)
                    upPath();
                else if (tag == copyID) {
                    // The selection is handed to adapter.setRecord and paste is enabled; pasteFile
                    // later walks Global.record. Copy has no write check because the source stays
                    // in place.
                    adapter.setRecord();
                    Global.isPaste = true;
                    isSelect = false;
                    adapter.refresh();
                    changeSetting();
                } else if (tag == cutID) {
                    // Cut removes the source on paste, so it needs write access as well.
                    if (!checkWrite())
                        return;

                    adapter.setRecord();
                    Global.isCut = true;
                    isSelect = false;
                    adapter.refresh();
                    changeSetting();
                } else if (tag == pasteID) {
                    if (!checkWrite())
                        return;

                    pasteFileThread();
                } else if (tag == deleteID) {
                    deleteFile();
                } else if (tag == renameID) {
                    if (!checkWrite())
                        return;

                    renameFile();
                } else if (tag == createFolderID) {
                    if (!checkWrite())
                        return;

                    createFolder();
                } else if (tag == shareID) {
                    shareFile();
                } else if (tag == listID) {
                    isSelect = false;
                    // Saves the layout choice, then reloads the current entry so reloadAdapter
                    // picks the matching adapter.
                    Setting.setIsList(true);
                    changeSetting();
                    reloadThread();
                } else if (tag == boxID) {
                    isSelect = false;
                    Setting.setIsList(false);
                    changeSetting();
                    reloadThread();
                } else if (tag == refreshID)
                    refreshAll();
                else if (tag == storID) {
                    // Reads back the value saved by reloadThread(int) for the active filter, or
                    // for the current folder when unfiltered.
                    int stor = 0;
                    if (listOptions.typeFiltra == TypeFiltra.Music)
                        stor = Setting.storMusic();
                    else if (listOptions.typeFiltra == TypeFiltra.Video)
                        stor = Setting.storVideo();
                    else if (listOptions.typeFiltra == TypeFiltra.Pictures)
                        stor = Setting.storPictures();
                    else if (listOptions.typeFiltra == TypeFiltra.Document)
                        stor = Setting.storDocuments();
                    else if (listOptions.typeFiltra == TypeFiltra.Accounting)
                        stor = Setting.storAccounting();
                    else if (listOptions.typeFiltra == TypeFiltra.Apk)
                        stor = Setting.storApk();
                    else
                        stor = Setting.getByStorPath(getHistory().path);

                    showStor(view, false, false, stor);
                } else if (tag == moreID)
                    showMore(view);
                else if (tag == cameraID) {
                    // The activity finishes after starting the camera. Through backAll, this may
                    // step back in history instead of closing.
                    Global.act.openCamera();
                    finish();
                } else if (tag == writeID) {
                    // The result is ignored. The call is made only to start the grant request.
                    checkWrite();
                }
            } catch (Exception e) {
                Global.addError("F064", e);
            }
        }
    }

    /**
     * Opens the folder stored in the breadcrumb label's tag as a new history entry.
     */
    private class path_click implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            try {
                String path = (String) view.getTag();
                Global.addMes("path_click: " + path);
                reloadThread(Global.getPathName(path), path, 0, true, -1);
            } catch (Exception e) {
                Global.addError("F073", e);
            }
        }
    }

    /**
     * A long press on the menu button goes through finish, so history is unwound before closing.
     */
    private class ads_long_clicker implements View.OnLongClickListener {
        @Override
        public boolean onLongClick(View v) {
            finish();
            return true;
        }
    }
    //endregion
    //endregion

    public boolean checkWrite() {
        // True when the main folder was found writable at start or a document tree is stored for
        // pathMain. Otherwise the grant flow starts and false is returned, so the caller drops the
        // action and the user repeats it after granting.
        if (isWriteSD)
            return true;
        else {
            // A stored document tree for pathMain counts as write access even while isWriteSD is
            // false.
            if (Setting.getDocumentSDCard(listOptions.pathMain).equals("")) {
                setPermission();
                return false;
            } else
                return true;
        }
    }

    /**
     * Compares the last path segments of path and pathMain, and returns true when the first
     * contains the second. For example, "Music2" contains "Music" and gives true.
     */
    public boolean checkDocumentFileDelete(String path) {
        String name = Global.getPathName(path);
        String nameMain = Global.getPathName(listOptions.pathMain);
        Global.addMes("/*----------------------------");
        Global.addMes(path);
        Global.addMes(listOptions.pathMain);
        Global.addMes(name);
        Global.addMes(nameMain);
        return name.indexOf(nameMain) >= 0;
    }

    /**
     * Returns false on every path. Below KitKat no grant is requested.
     */
    public boolean setPermission() {
        try {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT)
                return false;
            // AllowWriting is started for pathMain. The chosen tree arrives later in
            // onActivityResult.
            new AllowWriting().execute(ListActivity.this, listOptions.pathMain);
            return false;
        } catch (Exception e) {
            Global.addError("F062", e);
            return false;
        }
    }

    /**
     * Request code 15 carries the chosen document tree. The tree is stored for pathMain, which
     * lets checkWrite pass from then on even though isWriteSD stays false.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == 15) {
            try {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT)
                    return;

                Uri treeUri = data.getData();
                // takePersistableUriPermission keeps the read and write grant across restarts of
                // the app.
                getContentResolver().takePersistableUriPermission(treeUri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                Setting.setDocumentSDCard(listOptions.pathMain, treeUri.toString());
                textNotes.setVisibility(View.GONE);
            } catch (Exception e) {
                Global.addError("F125", e);
            }
        }
    }

    /**
     * Keyboard row movement and selection are passed to the adapter together with the list view.
     */
    @Override
    public void nextRow() {
        adapter.nextRow(listManager);
    }

    @Override
    public void lastRow() {
        adapter.lastRow(listManager);
    }

    @Override
    public void clickSelect() {
        adapter.clickSelect();
    }

    /**
     * Asks for the zip name, pre-filled with the name of adapter.getRecord() without its
     * extension. "photos.jpg" with type "jpg" becomes "photos". A type stored with a leading dot,
     * such as ".jpg", is removed as it is.
     */
    public void showCompress() {
        try {
            final AlertDialog.Builder builder = new AlertDialog.Builder(ListActivity.this);
            builder.setTitle(getString(R.string.arb_compress));
            builder.setMessage(getString(R.string.arb_meg_rename));
            builder.setCancelable(false);

            final EditText editText = new EditText(ListActivity.this);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.setMargins(10, 10, 10, 10);
            editText.setLayoutParams(params);

            AppClass.RecordFile record = adapter.getRecord();
            Global.addMes("name: " + record.nameShow);
            Global.addMes("type: " + record.type);
            String mName = "";
            if (record.type.equals("") || record.type.indexOf(".") == 0)
                mName = record.nameShow.replace(record.type, "");
            else
                mName = record.nameShow.replace("." + record.type, "");

            editText.setText(mName);
            editText.setSelection(0, mName.length());
            builder.setView(editText);

            builder.setPositiveButton(getString(R.string.arb_ok), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    showCompress2(editText.getText().toString(), false);
                }
            });

            builder.setNegativeButton(getString(R.string.arb_cancel), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                }
            });

            AlertDialog alertDialog = builder.create();
            alertDialog.show();
        } catch (Exception e) {
            Global.addError("F020", e);
        }
    }

    /**
     * Runs the zip on a worker thread behind a progress dialog. name is used only when not
     * sharing; shareFile passes "share" with isShare true. Only a non-share run reloads the list
     * afterwards.
     */
    public void showCompress2(final String name, final boolean isShare) {
        final ProgressDialog dialog = ProgressDialog.show(ListActivity.this, "", getString(R.string.arb_meg_loading_please_wait), true);
        new Thread() {
            public void run() {
                try {
                    // The zip is always built as compress.zip in the app folder on external
                    // storage, after the one a share left is removed. For sharing it is sent as
                    // is. Otherwise it replaces name + ".zip" in the current folder and the
                    // temporary file is removed.
                    String zipFile = AppSdcard.getDirectoryExternal().getPath() + File.separator + Const.defPathDef + File.separator + "compress.zip";
                    new File(zipFile).delete();
                    showCompress3(zipFile, isShare);

                    // Waits one second before checking that the zip exists.
                    sleep(1000);

                    File file = new File(zipFile);
                    if (file.exists()) {
                        if (isShare)
                            AppFile.shareFile(ListActivity.this, zipFile, ".zip");
                        else {
                            AppRoot.deleteFile(adapter.pathMain + File.separator + name + ".zip");
                            AppRoot.copyFile(zipFile, adapter.pathMain, name + ".zip", false);
                            File f = new File(zipFile);
                            if (f.exists())
                                f.delete();
                        }
                    }
                } catch (Exception e) {
                    Global.addError("F075", e);
                } finally {
                    if (!isShare) {
                        isSelect = false;
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    adapter.reload();
                                    adapter.refresh();
                                    changeSetting();
                                } catch (Exception e) {
                                    Global.addError("F075", e);
                                }
                            }
                        });
                    }
                    dialog.cancel();
                }
            }
        }.start();
    }

    /**
     * Expands the selection into file paths and sums the file sizes. When the total is under 4000
     * MB, it zips them with adapter.pathMain + "/" as the base passed to ArbFileZib.zip. Larger
     * selections only show a message.
     */
    public void showCompress3(String nameZip, boolean isShare) {
        try {
            Global.messageMain = "";

            int iRow = -1;
            // Holds up to 10000 entries. Folders add a trailing "/", and getParentDir's return
            // value becomes the new last index after it adds the folder's contents.
            String[] fileSelect = new String[10000];
            for (int a = 0; a < adapter.rowCount(); a++) {
                if (adapter.row[a] == null || !adapter.row[a].isSelect)
                    continue;

                if (adapter.row[a].isDir) {
                    iRow++;
                    fileSelect[iRow] = adapter.row[a].path + "/";
                    iRow = AppFile.getParentDir(fileSelect, fileSelect[iRow], iRow);
                } else {
                    iRow++;
                    fileSelect[iRow] = adapter.row[a].file;
                }
            }
            // iRow was the last filled index, and adding 1 turns it into the count. With nothing
            // selected, -1 becomes 0.
            iRow++;
            String[] files = new String[iRow];
            for (int i = 0; i < iRow; i++)
                files[i] = fileSelect[i];

            double total = 0;
            for (int i = 0; i < files.length; i++) {
                // Folder entries are skipped so that only file bytes are counted.
                if (new File(files[i]).isDirectory())
                    continue;
                File file = new File(files[i]);
                total += (double) file.length();
            }

            Global.addMes("Total: " + Double.toString(total));
            // Size in whole megabytes, truncated. 5 GB is 5,368,709,120 bytes, which gives 5120
            // and is refused. The limit is reached at 4,194,304,000 bytes.
            int sizeMb = (int) (total / 1024 / 1024);
            Global.addMes("progress: " + Integer.toString(sizeMb));
            if (sizeMb < 4000)
                ArbFileZib.zip(files, nameZip, adapter.pathMain + "/");
            else
                Global.showMes(this, R.string.arb_mes_compress_large_sized_file);
        } catch (Exception e) {
            Global.addError("F014", e);
        }
    }

    /**
     * Shows the properties of adapter.getRecord(). Returns what FileProperties.execute reports, or
     * false on an exception.
     */
    public boolean showProperties() {
        try {
            return new FileProperties().execute(this, adapter.getRecord());
        } catch (Exception e) {
            Global.addError("F014", e);
            return false;
        }
    }

    /**
     * Opens the record's folder, unfiltered, in a new list activity. Nothing happens when
     * getRecord returns null.
     */
    public void openNewWindows() {
        try {
            AppClass.RecordFile record = adapter.getRecord();
            if (record != null)
                Global.act.openListActivity(ListActivity.this, Global.getPathName(record.path), record.path, "", record.file, "", TypeFiltra.None);
        } catch (Exception e) {
            Global.addError("F014", e);
        }
    }

    /**
     * Returns false both for a file record and for any exception, such as one from a null record.
     */
    public boolean isSelectDir() {
        try {
            if (adapter.getRecord().isDir)
                return true;
            return false;
        } catch (Exception e) {
            Global.addError("F014", e);
            return false;
        }
    }

    public void selectAll() {
        adapter.selectAll();
    }

    public void runFile() {
        adapter.runFile();
    }

    public void hideFile() {
        adapter.hideFile();
    }

    public void readOnlyFile() {
        adapter.readOnlyFile();
    }

    public void selectNone() {
        adapter.selectNone();
    }

    public int countSelect() {
        return adapter.countSelect();
    }

    public boolean isSelectAll() {
        return adapter.isSelectAll();
    }

    /**
     * Runs the parent hook, then Global.addBeforeMes.
     */
    @Override
    public void addBeforeMes() {
        super.addBeforeMes();
        Global.addBeforeMes();
    }

    /**
     * Builds the overflow menu from the selection. Run appears for one selected file, and open in
     * new window for one selected folder. Select none replaces select all when everything is
     * selected. Compress and properties are always added, and delete only when it is not already
     * in the footer. Item ids map back as 1 select all, 2 select none, 3 compress, 4 run, 5
     * properties, 6 new window, 7 delete.
     */
    public void showMore(final View view) {
        try {
            int select = countSelect();

            PopupMenu popupMenu = new PopupMenu(this, view);

            // With several rows selected, select is not 1, so both run and open in new window are
            // left out.
            if (!isSelectDir() && select == 1)
                popupMenu.getMenu().add(3, 4, 0, getString(R.string.arb_run));

            if (isSelectDir() && select == 1)
                popupMenu.getMenu().add(5, 6, 0, getString(R.string.arb_open_new_window));

            if (isSelectAll())
                popupMenu.getMenu().add(1, 2, 0, getString(R.string.arb_select_none));
            else
                popupMenu.getMenu().add(0, 1, 0, getString(R.string.arb_select_all));

            popupMenu.getMenu().add(2, 3, 0, getString(R.string.arb_compress));

            if (!Setting.isShowDeleteMain)
                popupMenu.getMenu().add(6, 7, 0, getString(R.string.arb_delete));

            popupMenu.getMenu().add(4, 5, 0, getString(R.string.arb_properties));

            popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                public boolean onMenuItemClick(MenuItem item) {
                    try {
                        int id = item.getItemId();
                        if (id == 3)
                            showCompress();
                        else if (id == 5)
                            showProperties();
                        else if (id == 1)
                            selectAll();
                        else if (id == 4)
                            runFile();
                        else if (id == 2)
                            selectNone();
                        else if (id == 6)
                            openNewWindows();
                        else if (id == 7)
                            deleteFile();

                        return true;
                    } catch (Exception e) {
                        Global.addError("F002", e);
                        return false;
                    }
                }
            });

            popupMenu.show();
        } catch (Exception e) {
            Global.addError("F002", e);
        }
    }
    //endregion
    //endregion
}
//endregion
