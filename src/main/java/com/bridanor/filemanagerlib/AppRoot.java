package com.bridanor.filemanagerlib;

import android.net.Uri;
import android.provider.DocumentsContract;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * File operations of the lists. Each is tried with java.io first. Where that fails, a path whose
 * volume has a stored folder grant (Setting.getDocumentSDCard, set through AllowWriting) is written
 * through that document tree, and last, with Global.isRoot, MainApp's matching root command runs.
 */
public class AppRoot {

    public static File[] listFiles(String path) {
        return new File(path).listFiles();
    }

    /**
     * Overwrites to. Copying a file onto itself returns at once, since opening the target would
     * empty the source.
     */
    public static boolean copyFile(File from, File to) {
        if (from.equals(to))
            return true;
        try {
            copy(new FileInputStream(from), new FileOutputStream(to));
            return true;
        } catch (Exception e) {
            Global.addMes("copyFile: " + e.getMessage());
        }
        try {
            Uri uri = to.exists() ? getUri(to.getPath()) : createDocument(to.getPath(), "application/octet-stream");
            if (uri != null) {
                copy(new FileInputStream(from), AppSdcard.act.getContentResolver().openOutputStream(uri, "wt"));
                return true;
            }
        } catch (Exception e) {
            Global.addError("F192", e);
        }
        return Global.isRoot && Global.act.copyFileRoot(from.getPath(), to.getPath());
    }

    /**
     * Copies file into toDir under name; with isCut the file is moved (renamed when it stays on the
     * same volume, otherwise copied and then deleted). Pasting into the file's own folder does
     * nothing.
     */
    public static boolean copyFile(String file, String toDir, String name, boolean isCut) {
        File from = new File(file);
        File to = new File(toDir, name);
        if (from.equals(to))
            return true;
        if (isCut && from.renameTo(to))
            return true;
        if (!copyFile(from, to))
            return false;
        if (isCut)
            deleteFile(file);
        return true;
    }

    /**
     * A folder that already exists counts as created. Through a document tree only the last level
     * is made, so the parent must exist.
     */
    public static boolean createDir(String path) {
        File dir = new File(path);
        return dir.mkdirs() || dir.isDirectory() || createDocument(path, DocumentsContract.Document.MIME_TYPE_DIR) != null
                || (Global.isRoot && Global.act.createDirRoot(path));
    }

    /**
     * Deletes the folder with everything in it.
     */
    public static boolean deleteDir(String path) {
        File[] files = listFiles(path);
        if (files != null) {
            for (File file : files) {
                if (file.isDirectory())
                    deleteDir(file.getPath());
                else
                    deleteFile(file.getPath());
            }
        }
        return new File(path).delete() || deleteDocument(path) || (Global.isRoot && Global.act.deleteDirRoot(path));
    }

    public static boolean deleteFile(String path) {
        return new File(path).delete() || deleteDocument(path) || (Global.isRoot && Global.act.deleteFileRoot(path));
    }

    /**
     * Through a document tree only the name changes, so to must be in the same folder as from (the
     * list renames in place).
     */
    public static boolean renameFile(File from, File to) {
        return from.renameTo(to) || renameDocument(from, to) || (Global.isRoot && Global.act.renameRoot(from.getPath(), to.getPath()));
    }

    /**
     * The document of path inside the tree granted for its volume, or null when the volume has no
     * grant. With the tree "1234-5678:", "/storage/1234-5678/DCIM/a.jpg" is "1234-5678:DCIM/a.jpg".
     */
    private static Uri getUri(String path) {
        String tree = Setting.getDocumentSDCard(path);
        if (tree.equals(""))
            return null;
        Uri treeUri = Uri.parse(tree);
        String id = DocumentsContract.getTreeDocumentId(treeUri);
        String relative = path.substring(AppSdcard.getSD(path).length());
        if (relative.startsWith("/"))
            relative = relative.substring(1);
        return DocumentsContract.buildDocumentUriUsingTree(treeUri, id.substring(0, id.indexOf(':') + 1) + relative);
    }

    private static Uri createDocument(String path, String mimeType) {
        try {
            File file = new File(path);
            Uri parent = getUri(file.getParent());
            if (parent == null)
                return null;
            return DocumentsContract.createDocument(AppSdcard.act.getContentResolver(), parent, mimeType, file.getName());
        } catch (Exception e) {
            Global.addError("F193", e);
            return null;
        }
    }

    private static boolean deleteDocument(String path) {
        try {
            Uri uri = getUri(path);
            return uri != null && DocumentsContract.deleteDocument(AppSdcard.act.getContentResolver(), uri);
        } catch (Exception e) {
            Global.addError("F194", e);
            return false;
        }
    }

    private static boolean renameDocument(File from, File to) {
        try {
            Uri uri = getUri(from.getPath());
            if (uri == null)
                return false;
            DocumentsContract.renameDocument(AppSdcard.act.getContentResolver(), uri, to.getName());
            return true;
        } catch (Exception e) {
            Global.addError("F195", e);
            return false;
        }
    }

    // The source is opened first, so a missing file leaves no empty copy behind.
    private static void copy(InputStream input, OutputStream output) throws Exception {
        try (InputStream in = input; OutputStream out = output) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1)
                out.write(buffer, 0, read);
        }
    }
}
