/*
 * Gathers static file helpers for the file manager's screens. They launch a viewer or share sheet
 * for files through intents and build previews: scaled images, APK icons, a video frame with a
 * play badge, and embedded music art with tags. They also format byte sizes, walk folder trees and
 * extract zip archives. The methods share no state, apart from unzip reusing one fixed hold file
 * on external storage. Most catch their own exceptions and return null or nothing. getFileDetails
 * and the two tree walkers have no handler, so their exceptions reach the caller.
 */
package com.bridanor.filemanagerlib;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;

import arb.mhm.arbactivity.ArbCompatActivity;
import arb.mhm.arbstandard.ArbFile;
import arb.mhm.arbstandard.ArbFormat;
import arb.mhm.arbstandard.ArbImage;
import arb.mhm.arbstandard.ArbShare;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class AppFile {

    /**
     * Opens file in a viewer the user picks. The MIME type comes from ArbFile.getTypeApp for
     * typeName, and the viewer is flagged to stay out of the back stack. A missing file opens
     * nothing and only passes a message to Global.addMes.
     */
    public static void openFile(ArbCompatActivity activity, String file, String typeName) {
        try {
            ArbShare.startShare();
            Global.addMes("typeName: " + typeName);
            final String type = ArbFile.getTypeApp(activity, typeName);
            Global.addMes("type: " + type);
            File _file = new File(file);
            if (_file.exists()) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                Global.addMes("openFile: 00");
                intent.setDataAndType(Uri.fromFile(_file), type);
                intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                // Wrapping the intent in a chooser makes the system ask each time instead of going
                // straight to a default app.
                intent = Intent.createChooser(intent, Global.act.getString(R.string.arb_open_file));
                activity.startActivity(intent);
            } else {
                Global.addMes("not openFile: " + file);
            }
        } catch (Exception e) {
            Global.addError("F003", e);
        }
    }

    public static void shareFile(ArbCompatActivity activity, String file, String typeName) {
        try {
            Global.addMes("shareFile: " + file);
            String[] files = {file};
            shareFile(activity, files, typeName);
        } catch (Exception e) {
            Global.addError("F003", e);
        }
    }

    /**
     * Sends every existing path in one ACTION_SEND_MULTIPLE intent, even for a single file. Paths
     * that do not exist are skipped, so an all-missing list still launches the share with an empty
     * stream list. typeName is lowercased before the MIME lookup.
     */
    public static void shareFile(ArbCompatActivity activity, String[] file, String typeName) {
        try {
            ArbShare.startShare();
            String _typeName = typeName.toLowerCase();
            ArrayList<Uri> files = new ArrayList<Uri>();
            for (int i = 0; i < file.length; i++) {
                File _file = new File(file[i]);
                if (_file.exists()) {
                    files.add(Uri.parse("file://" + _file.getPath()));
                }
            }
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_SEND_MULTIPLE);
            intent.setType(ArbFile.getTypeApp(activity, _typeName));
            intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, files);
            activity.startActivity(intent);

        } catch (Exception e) {
            Global.addError("F003", e);
        }
    }

    /**
     * Returns a bitmap scaled to the gallery or single-view dimension. Unlike most methods here, a
     * failure returns null without recording an error.
     */
    public static Bitmap loadImage(String file, boolean isGallery) {
        try {
            float size;
            if (isGallery) {
                size = Global.act.getResources().getDimension(R.dimen.image_gallery);
            } else {
                size = Global.act.getResources().getDimension(R.dimen.image_view);
            }
            return ArbImage.loadBitmap(file, size);
        } catch (Exception e) {
            return null;
        }
    }

    public static String getFileDetails(File file) {
        return getFileDetails(file.length());
    }

    /**
     * Each unit applies only strictly above its threshold, checked from GB down. 1024 stays in
     * bytes, 1536 is divided to 1.5 and labelled KB, and exactly 1048576 gives 1024 KB rather than
     * 1 MB.
     */
    public static String getFileDetails(double size) {
        boolean isMB = size > (1024.0 * 1024.0);
        boolean isKB = size > (1024.0);
        boolean isGB = size > (1024.0 * 1024.0 * 1024.0);
        if (isGB) {
            return ArbFormat.Price((size / (1024.0 * 1024.0 * 1024.0))) + " GB";
        } else if (isMB) {
            return ArbFormat.Price((size / (1024.0 * 1024.0))) + " MB";
        } else if (isKB) {
            return ArbFormat.Price((size / (1024.0))) + " KB";
        } else {
            return ArbFormat.Price(size, true) + " bytes";
        }
    }

    /**
     * Reads the icon of an APK file that need not be installed. Pointing sourceDir and
     * publicSourceDir at the archive lets loadIcon resolve the icon from that file's resources. A
     * file that is not a readable package gives null.
     */
    public static Drawable getImageApk(Activity act, String file) {
        try {
            PackageManager pm = act.getPackageManager();
            PackageInfo pi = pm.getPackageArchiveInfo(file, PackageManager.GET_ACTIVITIES);
            if (pi != null) {
                ApplicationInfo appInfo = pi.applicationInfo;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    appInfo.sourceDir = file;
                    appInfo.publicSourceDir = file;
                }
                return appInfo.loadIcon(act.getPackageManager());
            } else {
                return null;
            }
        } catch (Exception e) {
            Global.addError("F036", e);
            return null;
        }
    }

    public static Bitmap getImageVideo(String f) {
        MediaMetadataRetriever media = new MediaMetadataRetriever();
        try {
            media.setDataSource(f);
            // select image:
            Bitmap selectedBitmap = media.getFrameAtTime(5000000, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
            if (selectedBitmap == null) return null;
            if (selectedBitmap.isRecycled()) return null;
            // play image:
            Bitmap playBitmap = BitmapFactory.decodeResource(Global.act.getResources(), R.drawable.player_center);
            // draw:
            Canvas cv = new Canvas(selectedBitmap);
            // The badge is a centered square whose side is twice the shorter edge divided by 3.5.
            // For 1920x1080, mHeight is 308, so the square spans left 652 to 1268 and top 232 to
            // 848, 616 pixels each way.
            Rect dst_rec = new Rect(0, 0, selectedBitmap.getWidth(), selectedBitmap.getHeight());
            int mWidth = (int) (selectedBitmap.getWidth() / 3.5);
            int mHeight = (int) (selectedBitmap.getHeight() / 3.5);
            if (dst_rec.width() > dst_rec.height()) {
                dst_rec.top += dst_rec.height() / 2 - mHeight;
                dst_rec.bottom = dst_rec.top + (mHeight * 2);
                dst_rec.left += dst_rec.width() / 2 - mHeight;
                dst_rec.right = dst_rec.left + (mHeight * 2);
            } else {
                dst_rec.left += dst_rec.width() / 2 - mWidth;
                dst_rec.right = dst_rec.left + (mWidth * 2);
                dst_rec.top += dst_rec.height() / 2 - mWidth;
                dst_rec.bottom = dst_rec.top + (mWidth * 2);
            }
            // Drawing onto selectedBitmap changes the returned frame itself, with the badge scaled
            // into dst_rec.
            cv.drawBitmap(playBitmap, null, dst_rec, null);
            return selectedBitmap;
        } catch (Exception e) {
            Global.addError("F036", e);
            return null;
        } finally {
            // Released on every path, including the early null returns.
            try { media.release(); } catch (Exception e) { Global.addError("F036", e); }
        }
    }

    /**
     * Reads the title, artist, album and compilation tags, turning missing ones into empty strings
     * so MediaDetails.getDetails can compare them. Only a file with embedded artwork yields a
     * result; without artwork the method returns null.
     */
    public static AppClass.MediaDetails getImageMusic(String file) {
// create class of MediaMetadataRetriever
        MediaMetadataRetriever mMediaMetadataRetriever = new MediaMetadataRetriever();
        try {
            AppClass.MediaDetails mediaDetails = new AppClass.MediaDetails();
//set data source from the file path
            mMediaMetadataRetriever.setDataSource(file);
            mediaDetails.title = mMediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_TITLE);
            mediaDetails.artist = mMediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST);
            mediaDetails.album = mMediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ALBUM);
            mediaDetails.compilation = mMediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_COMPILATION);
            if (mediaDetails.title == null) mediaDetails.title = "";
            if (mediaDetails.artist == null) mediaDetails.artist = "";
            if (mediaDetails.album == null) mediaDetails.album = "";
            if (mediaDetails.compilation == null) mediaDetails.compilation = "";
            mediaDetails.file = file;
            byte[] imageBytes = mMediaMetadataRetriever.getEmbeddedPicture();
            if (imageBytes == null) return null;
            mediaDetails.bmp = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length);
            return mediaDetails;
        } catch (Exception e) {
            Global.addError("F138", e);
            return null;
        } finally {
            try { mMediaMetadataRetriever.release(); } catch (Exception e) { Global.addError("F138", e); }
        }
    }

///////////////////// Get Parent Dir: //////////////////////////////////////////////////////////////////////////

    public static int getParentDir(String[] parentDirs, String dir, int thisIndex) {
        // Fills parentDirs with every path under dir in depth-first order, starting at slot
        // thisIndex + 1, and returns the last slot written. Folders get a trailing slash so their
        // entries join correctly, so dir must end with /. For dir /r/ holding folder a with file
        // f, starting from -1 gives /r/a/ at 0 and /r/a/f at 1, and the method returns 1.
        // parentDirs must be large enough, and an unreadable folder adds nothing.
        File[] listFiles = AppRoot.listFiles(dir);
        if (listFiles == null) return thisIndex;
        for (int i = 0; i < listFiles.length; i++) {
            if (listFiles[i].isDirectory()) {
                thisIndex++;
                parentDirs[thisIndex] = dir + listFiles[i].getName() + "/";
                thisIndex = getParentDir(parentDirs, parentDirs[thisIndex], thisIndex);
            } else {
                thisIndex++;
                parentDirs[thisIndex] = dir + listFiles[i].getName();
            }
        }
        return thisIndex;
    }

    /**
     * Adds the recursive file count, folder count and total file bytes into parentDirInfo. dir
     * must end with "/". Unreadable folders add nothing.
     */
    public static AppClass.ParentDirInfo getParentDirInfo(String dir, AppClass.ParentDirInfo parentDirInfo) {
        File[] listFiles = AppRoot.listFiles(dir);
        if (listFiles == null) return parentDirInfo;
        for (int i = 0; i < listFiles.length; i++) {
            if (listFiles[i].isDirectory()) {
                String dir2 = dir + listFiles[i].getName() + "/";
                parentDirInfo.folder++;
                // The recursion returns the same object, so the reassignment keeps one running
                // total.
                parentDirInfo = getParentDirInfo(dir2, parentDirInfo);
            } else {
                parentDirInfo.file++;
                parentDirInfo.size += listFiles[i].length();
            }
        }
        return parentDirInfo;
    }

///////////////////// zip file: //////////////////////////////////////////////////////////////////////////

    public static void unzip(String zipFile, String location) {
        // Extracts zipFile by appending each entry name directly to location, creating location
        // first if needed. Any exception stops the extraction, and entries already written stay.
        try {
            Global.addMes("--------unZip");
            Global.addMes("zipFile: " + zipFile);
            Global.addMes("location: " + location);
            File folder = new File(location);
            if (!folder.isDirectory()) {
                Global.addMes("Create Folder: " + folder.getPath());
                AppRoot.createDir(folder.getPath());
            }
            // Entries land at location plus the entry name with no separator added, so without a
            // trailing slash, location /sd/out turns a.txt into /sd/outa.txt, a sibling of out.
            // The containment check then uses the parent folder, and a null parent makes every
            // entry skipped.
            File baseDir = (location.endsWith("/") || location.endsWith(File.separator)) ? folder : folder.getAbsoluteFile().getParentFile();
            ZipInputStream zin = new ZipInputStream(new FileInputStream(zipFile));
            try {
                ZipEntry ze = null;
                while ((ze = zin.getNextEntry()) != null) {
                    String path = location + ze.getName();
                    Global.addMes(path);
                    // Entries whose canonical path leaves baseDir, such as names with ../
                    // segments, are skipped instead of written.
                    if (baseDir == null || !isInsideDir(baseDir, new File(path))) {
                        Global.addMes("Skip Entry: " + ze.getName());
                        continue;
                    }
                    if (ze.isDirectory()) {
                        File unzipFile = new File(path);
                        if (!unzipFile.isDirectory()) {
                            Global.addMes("Create Folder: " + unzipFile.getPath());
                            AppRoot.createDir(unzipFile.getPath());
                        }
                    } else {
                        File _file = null;
                        // Each file entry is streamed into this single fixed hold file on external
                        // storage, then copied to its target through AppRoot.copyFile. The hold
                        // file is deleted after the copy and reused for every entry.
                        String holdPath = AppSdcard.getDirectoryExternal().getPath() + File.separator + Const.defPathDef + File.separator + "hold";
                        _file = new File(holdPath);
                        if (_file.exists()) {
                            _file.delete();
                        }
                        Global.addMes("Create File: " + path);
                        Global.addMes("Create Hold: " + holdPath);
                        FileOutputStream fout = new FileOutputStream(holdPath);
                        try {
                            BufferedOutputStream bufout = new BufferedOutputStream(fout);
                            try {
                                byte[] buffer = new byte[1024];
                                int read = 0;
                                while ((read = zin.read(buffer)) != -1) {
                                    bufout.write(buffer, 0, read);
                                }
                                zin.closeEntry();
                            } finally {
                                bufout.close();
                            }
                        } finally {
                            fout.close();
                        }
                        if (_file != null) {
                            if (_file.exists()) {
                                AppRoot.copyFile(_file, new File(path));
                                if (_file.exists()) {
                                    _file.delete();
                                }
                            }
                        }
                    }
                }
            } finally {
                zin.close();
            }
        } catch (Exception e) {
            Global.addError("F140", e);
        }
    }

    /**
     * Compares canonical paths, which resolve .. segments and symbolic links. The separator
     * appended to the prefix keeps /sd/outx from passing as inside /sd/out, and the base folder
     * itself also counts as inside.
     */
    private static boolean isInsideDir(File baseDir, File target) throws IOException {
        String basePath = baseDir.getCanonicalPath();
        String targetPath = target.getCanonicalPath();
        String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
        return targetPath.equals(basePath) || targetPath.startsWith(prefix);
    }

}
