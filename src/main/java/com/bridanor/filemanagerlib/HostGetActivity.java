/*
 * Runs the main browser in file-picking mode. isGetFile is set at creation and around showProgram.
 * showProgram opens Setting.lastGetPath, and when that fails it falls back to a non-empty
 * "lastPath" intent extra.
 */
package com.bridanor.filemanagerlib;

import android.content.Intent;
import android.os.Bundle;

public class HostGetActivity extends MainApp {

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        Global.isGetFile = true;

    }

    @Override
    public void showProgram() {

        Global.isGetFile = true;

        super.showProgram();

        try {

            Global.addMes("----------HostGetActivity");

            Global.isGetFile = true;
            // The intent's "lastPath" is tried only when the saved path cannot be opened. Missing
            // extras throw and are logged as F023.
            if (!openLastPath(Setting.lastGetPath)){

                String lastPath = getIntent().getExtras().getString("lastPath");

                if (lastPath != null && !lastPath.equals("")) {

                    Global.addMes(lastPath);
                    openLastPath(lastPath);

                }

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

}
