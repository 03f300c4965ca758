package com.bridanor.filemanagerlib;

import android.content.Context;

import java.io.File;

/**
 * The files the gallery and the audio player step through. getRecord returns them and sets
 * rowCount and indexShow.
 */
public class AppRecord {

    public int rowCount = 0;
    public int indexShow = -1;

    /**
     * Keeps the rows of typeFiltra's kind: pictures for the gallery (without gif, as Global.openFile
     * opens only those there), music otherwise. They are read back from rows, the text
     * Global.getRowsStr wrote ("count;row;row;...;"). When the list handed over none (a plain folder,
     * or a long category list), the files of path are read, in that folder's own sort order.
     * indexShow is the position of file, -1 when absent.
     */
    public AppClass.RecordFile[] getRecord(Context context, String path, String file, String rows, AppClass.TypeFiltra typeFiltra) {
        try {
            AppClass.RecordFile[] records;
            int count = 0;
            if (rows.equals("")) {
                File[] files = AppRoot.listFiles(path);
                records = new AppClass.RecordFile[files.length];
                for (File f : files) {
                    String type = Global.getFileType(f.getName());
                    if (f.isDirectory() || (f.isHidden() && !Setting.isShowHide) || !isKind(type, typeFiltra))
                        continue;
                    AppClass.RecordFile record = new AppClass.RecordFile();
                    record.isDir = false;
                    record.name = f.getName();
                    record.nameShow = Setting.isShowType ? record.name : Global.getFileName(record.name, type);
                    record.file = path + "/" + f.getName();
                    record.path = path;
                    record.type = type;
                    record.lastModified = f.lastModified();
                    record.size = f.length();
                    record.details = AppFile.getFileDetails(f);
                    records[count++] = record;
                }
                count = Global.orderDirectory(records, count, Setting.getByStorPath(path));
            } else {
                String[] parts = rows.split(";");
                records = new AppClass.RecordFile[parts.length];
                // parts[0] is the count written in front of the rows.
                for (int i = 1; i < parts.length; i++) {
                    AppClass.RecordFile record = Global.getRowRecord(parts[i]);
                    if (isKind(record.type, typeFiltra))
                        records[count++] = record;
                }
            }
            rowCount = count;
            indexShow = -1;
            for (int i = 0; i < count && indexShow == -1; i++) {
                if (records[i].file.equals(file))
                    indexShow = i;
            }
            return records;
        } catch (Exception e) {
            Global.addError("F196", e);
            return null;
        }
    }

    private static boolean isKind(String type, AppClass.TypeFiltra typeFiltra) {
        if (typeFiltra == AppClass.TypeFiltra.Pictures)
            return Global.isImage(type, false);
        return Global.isMusic(type);
    }
}
