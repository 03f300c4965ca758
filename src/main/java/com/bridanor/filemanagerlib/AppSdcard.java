package com.bridanor.filemanagerlib;

import android.graphics.Bitmap;
import android.os.Environment;

import arb.mhm.arbactivity.ArbCompatActivity;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The phone's shared storage ("External") and the app's own storage ("System"). act is the running
 * screen, set by the launcher at start; the app's own storage is read through it.
 */
public class AppSdcard {

    public static ArbCompatActivity act;

    public static File getDirectoryExternal() {
        return Environment.getExternalStorageDirectory();
    }

    public static File getDirectorySystem() {
        return act.getFilesDir();
    }

    public static boolean createDirExternal(String name) {
        return AppRoot.createDir(new File(getDirectoryExternal(), name).getPath());
    }

    public static boolean createDirSystem(String name) {
        return AppRoot.createDir(new File(getDirectorySystem(), name).getPath());
    }

    public static boolean deleteDirExternal(String name) {
        return AppRoot.deleteDir(new File(getDirectoryExternal(), name).getPath());
    }

    public static boolean deleteDirSystem(String name) {
        return AppRoot.deleteDir(new File(getDirectorySystem(), name).getPath());
    }

    /**
     * The folder of the copy is made first. An existing copy is kept when isOverwrite is false.
     * Returns true when the copy exists afterwards.
     */
    public static boolean copyFileExternal(ArbCompatActivity act, File from, File to, boolean isOverwrite) {
        try {
            to.getParentFile().mkdirs();
            if (isOverwrite || !to.exists())
                AppRoot.copyFile(from, to);
            return to.exists();
        } catch (Exception e) {
            Global.addError("F190", e);
            return false;
        }
    }

    /**
     * True when shared storage is mounted and writable. Otherwise the permission is asked for and
     * false is returned, so the caller stops; the user repeats the action once it is granted.
     */
    public static boolean isCheckWriteExternal(ArbCompatActivity act) {
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) && getDirectoryExternal().canWrite())
            return true;
        act.permissionWRITE_EXTERNAL_STORAGE();
        return false;
    }

    /**
     * Writes bmp as a JPEG at name under shared storage, e.g. Const.defPathDef + "/file_mangager.jpg".
     */
    public static boolean saveImageExternal(Bitmap bmp, String name) {
        try {
            File file = new File(getDirectoryExternal(), name);
            file.getParentFile().mkdirs();
            FileOutputStream out = new FileOutputStream(file);
            try {
                return bmp.compress(Bitmap.CompressFormat.JPEG, 100, out);
            } finally {
                out.close();
            }
        } catch (Exception e) {
            Global.addError("F191", e);
            return false;
        }
    }

    /**
     * Root folder of the storage volume that holds path: shared storage for paths under it,
     * otherwise the first two levels, so "/storage/1234-5678/DCIM/a.jpg" gives
     * "/storage/1234-5678". Setting keys a volume's folder grant by it.
     */
    public static String getSD(String path) {
        String root = getDirectoryExternal().getPath();
        if (path.startsWith(root))
            return root;
        int pos = path.indexOf("/", path.indexOf("/", 1) + 1);
        return pos < 0 ? path : path.substring(0, pos);
    }
}
