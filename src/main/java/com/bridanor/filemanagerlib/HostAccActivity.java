/*
 * Runs the main file browser in file-picking mode. isGetFile is set at creation and around
 * showProgram, and startSetting turns off root use and isFree after the base settings load.
 * showProgram opens Setting.lastGetPath, clears accPathGUID and copies the intent's "type" extra
 * into Global.filtraFile, which isFiltraFile then applies. searchDirectory walks the folder tree
 * depth-first to find a directory by name.
 */
package com.bridanor.filemanagerlib;

import android.content.Intent;
import android.os.Bundle;

import java.io.File;

public class HostAccActivity extends MainApp {

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        Global.isGetFile = true;

    }

    @Override
    public void startSetting() {

        super.startSetting();

        Setting.isUseRoot = false;
        Global.isFree = false;

    }

    public int timeStart() {
        return 0;
    }

    @Override
    public void showProgram() {

        Global.isGetFile = true;

        super.showProgram();

        Global.addMes("-----------HostAccActivity");

        try {

            // Set again after super.showProgram, so the flag is true when openLastPath runs
            // whatever the base call did.
            Global.isGetFile = true;
            openLastPath(Setting.lastGetPath);
            Global.accPathGUID = "";

            // Without intent extras, getExtras() returns null and the call throws, which is logged
            // as F023; the path has already been opened by then. A missing "type" key leaves the
            // filter unchanged.
            String fileType = getIntent().getExtras().getString("type");

            if (fileType != null) {

                Global.filtraFile = fileType;
                Global.addMes("filtraFile:" + Global.filtraFile);

            }

        } catch (Exception e) {

            Global.addError("F023", e);

        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        try {

            Global.addMes("requestCode: " + Integer.toString(requestCode));
            Global.addMes("resultCode: " + Integer.toString(resultCode));

        } catch (Exception e) {

            Global.addError("F002", e);

        }

    }

    // Depth-limited search for a visible directory by name; skips Android and WhatsApp at the top level
    private String searchDirectory(String path, String name, int level){

        // Hidden entries and plain files are skipped. The first match in listing order is returned
        // depth-first. Recursion happens only below level 8, so names are checked on levels 0 to
        // 8. An empty result means not found or a listing error.
        try{

            boolean isClose;
            File[] files;

            files = AppRoot.listFiles(path);
            if (files == null)
                return "";

            for (int i = 0; i < files.length; i++) {

                if (files[i].isHidden()) {

                    isClose = true;

                } else {

                    if (files[i].isDirectory()) {

                        isClose = false;

                        if (level == 0) {

                            if (files[i].getName().equals("Android"))
                                isClose = true;
                            else if (files[i].getName().equals("WhatsApp"))
                                isClose = true;

                        }

                    } else {

                        isClose = true;

                    }

                }

                if (!isClose){

                    if (files[i].getName().equals(name)){

                        return files[i].getPath();

                    } else if (level < 8){

                        String result = searchDirectory(files[i].getPath(), name, level + 1);
                        if (!result.equals(""))
                            return result;

                    }

                }

            }

            return "";

        }catch (Exception e){

            Global.addError("F001", e);
            return "";

        }

    }

}
