/*
 * Groups the small enums and plain data holders shared across the file manager, together with a
 * pair of functions that translate a TypeFiltra to and from an integer code. The record classes
 * carry only public or package fields with defaults, so callers fill them directly; for example
 * AppFile fills ParentDirInfo and MediaDetails, and AppDir builds RecordFile entries.
 */
package com.bridanor.filemanagerlib;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class AppClass {

    public static enum TypeManager {
        Appliction,
        System,
    }

    /**
     * Maps each filter to a fixed code, None to 0 and the others to 1 through 9. The codes follow
     * this switch, not the enum order, so Accounting becomes 9.
     */
    public static int getTypeFiltra(AppClass.TypeFiltra typeFiltra) {
        switch (typeFiltra) {
            case Pictures:
                return 1;
            case Music:
                return 2;
            case Video:
                return 3;
            case Document:
                return 4;
            case Download:
                return 5;
            case Manager:
                return 6;
            case Search:
                return 7;
            case Apk:
                return 8;
            case Accounting:
                return 9;
            default:
                return 0;
        }
    }

    /**
     * Inverse of the code mapping above: 0 to 9 give back their filters, and any other value, such
     * as -1 or 12, falls to None, which encodes back to 0.
     */
    public static AppClass.TypeFiltra getTypeFiltra(int typePathMainIndex) {
        switch (typePathMainIndex) {
            case 0:
                return AppClass.TypeFiltra.None;
            case 1:
                return AppClass.TypeFiltra.Pictures;
            case 2:
                return AppClass.TypeFiltra.Music;
            case 3:
                return AppClass.TypeFiltra.Video;
            case 4:
                return AppClass.TypeFiltra.Document;
            case 5:
                return AppClass.TypeFiltra.Download;
            case 6:
                return AppClass.TypeFiltra.Manager;
            case 7:
                return AppClass.TypeFiltra.Search;
            case 8:
                return AppClass.TypeFiltra.Apk;
            case 9:
                return AppClass.TypeFiltra.Accounting;
            default:
                return AppClass.TypeFiltra.None;
        }
    }

    public static enum TTypeApp {
        File,
        Share,
    }

    /**
     * Declaration order differs from the integer codes: Accounting has ordinal 5 but code 9, so
     * ordinal() cannot stand in for getTypeFiltra.
     */
    public static enum TypeFiltra {
        None,
        Pictures,
        Music,
        Video,
        Document,
        Accounting,
        Download,
        Manager,
        Search,
        Apk,
    }

    public static enum StatePlayer {
        None,
        Open,
        Play,
        Pause,
        Stop,
    }

    public static class HistoryPath {
        public String title = "";
        public String path = "";
        public int select = 0;
        public int rowCount = 0;
    }

    /**
     * Accumulator for AppFile.getParentDirInfo, which increments the counts and adds each file's
     * length to size.
     */
    public static class ParentDirInfo {
        public int file = 0;
        public int folder = 0;
        public double size = 0;
    }

    /**
     * Defaults to a directory entry. AppDir sets path for directories, and file plus name for
     * files, leaving the other field empty.
     */
    public static class RecordFile {
        public String name = "";
        public String nameShow = "";
        public String file = "";
        public String path = "";
        public String type = "";
        public String details = "";
        public long lastModified = 0;
        public double size = 0;
        public boolean isDir = true;
        public boolean isHide = false;
        public boolean isEmpty = false;
        public int imageID = 0;
        public boolean isSelect = false;
        public Bitmap bmp = null;
        public boolean isLoadImage = true;
        public Drawable drawable = null;
        public int rowCount = 0;
    }

    public static class RecordMang {
        public String name = "";
        public String packageName = "";
        public String versionName = "";
        public int versionCode = 0;
        public long lastUpdateTime = 0;
        public long size = 0;
        public String file = "";
        public String details = "";
        public String part = "";
        public Bitmap bmp = null;
        public boolean isSelect = false;
        public boolean isFav = false;
    }

    public static class MediaDetails {
        public String title = "";
        public String artist = "";
        public String album = "";
        public String file = "";
        public String compilation = "";
        public Bitmap bmp = null;

        public String getDetails() {
            return getDetails("\n");
        }

        /**
         * Appends each non-empty field followed by separator, so any non-empty result ends with
         * it. With a newline separator, title "Song" and album "Best" give "Song", newline,
         * "Best", newline, and all-empty fields give an empty string. The fields must be non-null,
         * since equals is called on them.
         */
        public String getDetails(String separator) {
            String text = "";
            if (!title.equals("")) {
                text += title + separator;
            }
            if (!artist.equals("")) {
                text += artist + separator;
            }
            if (!album.equals("")) {
                text += album + separator;
            }
            if (!compilation.equals("")) {
                text += compilation + separator;
            }
            return text;
        }
    }

    /**
     * Fields are package-private, so only classes in this package can fill this view holder.
     */
    public static class BoxView {
        LinearLayout layoutBox;
        ImageView imageView;
        ImageView imageSelect;
        TextView textName;
        TextView textDetails;
    }

    public static class ListOptions {
        public TypeFiltra typeFiltra = TypeFiltra.None;
        public String titleMain;
        public String pathMain;
        public String pathHide;
        public String selectFile;
        public String openFile;
    }

    public static class MarketInfo {
        public String title = "";
        public String part = "";
        public int partID = -1;
    }

}
