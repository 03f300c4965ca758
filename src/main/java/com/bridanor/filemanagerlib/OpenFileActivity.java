/*
 * Handles ACTION_VIEW intents that carry a data URI and a MIME type, after MainApp's own
 * showProgram. It turns the URI into a local file path and opens the file if that path exists.
 * getFilePath tries three ways in turn: the URI's raw path, then a copy of the content into the
 * app's default folder made by handlePathFile, then Global.getFileUrl. An empty string means every
 * way failed.
 */
package com.bridanor.filemanagerlib;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.OpenableColumns;

import arb.mhm.arbstandard.ArbFile;

import java.io.File;

public class OpenFileActivity extends MainApp {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void showProgram() {
        super.showProgram();
        try {
            Global.addMes("----------OpenFileActivity");
            Intent intent = getIntent();
            String action = intent.getAction();
            String type = intent.getType();
            Global.addMes(action);
            Global.addMes(type);

            // An intent without a type is ignored, even if it carries data.
            if (Intent.ACTION_VIEW.equals(action) && type != null) {
                Uri mediaUri = intent.getData();
                if (mediaUri != null) {
                    String mediaUrl = getFilePath(mediaUri, type);
                    addMes("mediaUri: " + mediaUrl);
                    // getFilePath returns an empty string rather than null when it fails, so this
                    // check is the only failure test needed.
                    if (!mediaUrl.equals("")) {
                        File f = new File(mediaUrl);
                        if (f.exists()) {
                            openLastFile(f.getPath());
                        }
                    }

                }
            }
        } catch (Exception e) {
            Global.addError(Mes.Mes023, e);
        }
    }

    private String getFilePath(Uri mediaUri, String type) {
        try {
            if (mediaUri == null) {
                Global.addMes("copyUri0: NULL");
                return "";
            }

            // Runs before any resolution attempt, whatever the URI turns out to be.
            openLastPath(Setting.lastSendPath);
            String resultPath;
            String path = mediaUri.getPath();
            File newFile = new File(path);
            // Plain file URIs resolve here, because their path is already a real file; content
            // URIs usually fall through to the copy step.
            if (newFile.exists()) return path;

            resultPath = handlePathFile(mediaUri, type);
            if (!resultPath.equals("")) return resultPath;

            String fileUrl = Global.getFileUrl(mediaUri);
            newFile = new File(fileUrl);
            if (newFile.exists()) return fileUrl;

        } catch (Exception e) {
            Global.addError(Mes.Mes023, e);
        }
        return "";
    }

    private String handlePathFile(Uri uri, String type) {
        Cursor returnCursor = null;
        try {
            File output;

            addMes(type);

            // A null cursor, or a missing DISPLAY_NAME or SIZE column (index -1), throws below.
            // The catch then returns an empty string, and getFilePath goes on to its last attempt.
            returnCursor = getContentResolver().query(uri, null, null,
                    null, null);

            int nameIndex = returnCursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);

            int sizeIndex = returnCursor.getColumnIndex(OpenableColumns.SIZE);

            returnCursor.moveToFirst();

            String name = returnCursor.getString(nameIndex);

            long size = (returnCursor.getLong(sizeIndex));
            returnCursor.close();

            addMes("name: " + name);
            addMes("size: " + Long.toString(size));

            File outputDir = new File(AppSdcard.getDirectoryExternal(), Const.defPathDef);
            // getName() strips any directories from the provider's display name, so "a/b.mp3"
            // becomes "b.mp3".
            output = new File(outputDir, new File(name).getName());
            File outputParent = output.getCanonicalFile().getParentFile();
            // Rejects names that still point outside outputDir. For the name "..", output is
            // outputDir/.., whose canonical parent is two levels above outputDir, so the check
            // fails and an empty string is returned.
            if (outputParent == null || !outputParent.equals(outputDir.getCanonicalFile())) {
                addMes("Error: invalid name: " + name);
                return "";
            }

            // Any earlier file with the same name is deleted and replaced by the new copy.
            if(output.exists())
                output.delete();

            ArbFile.copyFileSystem(getContentResolver().openInputStream(uri), output);
            if(output.exists()) {
                return output.getPath();
            }
        } catch (Exception e) {
            if (returnCursor != null)
                returnCursor.close();
            addMes("Error: " + e.getMessage());
        }

        return "";
    }
}
