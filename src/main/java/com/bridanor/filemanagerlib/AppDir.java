/*
 * Snapshots a folder tree into a flat array so it can be deleted or copied as a whole. The
 * constructor stores the root as entry 0 and walks the tree depth first, adding each folder before
 * its contents. delete relies on that order by walking the array backward, and paste by walking it
 * forward. The array holds at most 10000 entries, root included.
 */
package com.bridanor.filemanagerlib;

import java.io.File;

public class AppDir {

    private String pathMain;
    private String nameMain;
    private int index;
    private AppClass.RecordFile[] row;

    public AppDir(String pathMain, String nameMain) {
        try {
            row = new AppClass.RecordFile[10000];
            this.pathMain = pathMain;
            this.nameMain = nameMain;
            index = -1;
            index++;
            row[index] = new AppClass.RecordFile();
            row[index].path = pathMain;
            row[index].isDir = true;
            getRecord(row[index].path);
        } catch (Exception e) {
            Global.addError("F018", e);
        }
    }

    /**
     * Recursive, so each subfolder's entries follow it immediately. Folders store path and files
     * store file; an unreadable folder (null listing) adds nothing.
     */
    private void getRecord(String path) {
        try {
            File[] listFiles = AppRoot.listFiles(path);
            if (listFiles == null) return;
            for (int i = 0; i < listFiles.length; i++) {
                if (listFiles[i].isDirectory()) {
                    index++;
                    row[index] = new AppClass.RecordFile();
                    row[index].name = listFiles[i].getName();
                    row[index].path = path + "/" + listFiles[i].getName();
                    row[index].isDir = true;
                    getRecord(row[index].path);
                } else {
                    index++;
                    row[index] = new AppClass.RecordFile();
                    row[index].name = listFiles[i].getName();
                    row[index].file = path + "/" + listFiles[i].getName();
                    row[index].isDir = false;
                }
            }
        } catch (Exception e) {
            Global.addError("F017", e);
        }
    }

    public boolean delete(ListActivity l) {
        try {
            // Files go first, from the last entry back, so every folder is empty by the time the
            // second pass reaches it. Walking backward also removes child folders before their
            // parents and removes the root, entry 0, last.
            for (int i = index; i >= 0; i--) {
                if (!row[i].isDir) {
                    AppRoot.deleteFile(row[i].file);
                }
            }
            for (int i = index; i >= 0; i--) {
                if (row[i].isDir) {
                    AppRoot.deleteDir(row[i].path);
                }
            }
            return true;
        } catch (Exception e) {
            Global.addError("F016", e);
            return false;
        }
    }

    public boolean paste(String pathDir, ListActivity l) {
        try {
            // Start of the root's own name inside its path, so copies keep the root folder name.
            // pathMain /sd/a/Docs with nameMain Docs gives 6, and /sd/a/Docs/x becomes Docs/x
            // under pathDir. pathMain must end with nameMain.
            int nameStart = pathMain.length() - nameMain.length();
            for (int i = 0; i <= index; i++) {
                if (row[i].isDir) {
                    Global.addMes("+++++++++++++" + row[i].path);
                    String relativePath = row[i].path.substring(nameStart);
                    Global.addMes("--------------" + relativePath);
                    AppRoot.createDir(pathDir + File.separator + relativePath);
                }
            }
            // Runs after every folder exists. For file /sd/a/Docs/x/f.txt named f.txt, the
            // substring drops the name and its slash, leaving Docs/x as the target folder.
            for (int i = 0; i <= index; i++) {
                if (!row[i].isDir) {

                    String relativePath = row[i].file.substring(nameStart, row[i].file.length() - row[i].name.length() - 1);
                    AppRoot.copyFile(row[i].file, pathDir + File.separator + relativePath, row[i].name, false);
                }
            }
            return true;
        } catch (Exception e) {
            Global.addError("F016", e);
            return false;
        }
    }
}
