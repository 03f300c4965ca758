/*
 * Opens a file handed to the app by a view intent: it shows the file list for the file's folder,
 * then opens the file on top of it. showProgram first tries the data Uri's own path and, if that
 * fails for ACTION_VIEW with a type, retries with the path from Global.getFileUrl.
 */
package com.bridanor.filemanagerlib;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import java.io.File;

public class HostView extends MainApp {

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
	}

	@Override
	public void showProgram()
	{
		super.showProgram();

		try {

			// A missing data Uri throws here and is logged by the catch.
			Uri uri = getIntent().getData();

			String fileName = uri.getPath();
			if (openFile(fileName)) {
				return ;
			}

			// Get intent, action and MIME type
			Intent intent = getIntent();
			String action = intent.getAction();
			String type = intent.getType();
			if (Intent.ACTION_VIEW.equals(action) && type != null) {

				openFile(Global.getFileUrl(uri));
				return ;
			}
		}
		catch (Exception es) {
			Global.addError("F023", es);
		}
	}

	private boolean openFile(String fileName)
	{
		try {
			Global.addMes("HostView: " + fileName);
			if (fileName.equals("")) {
				return false;
			}

			String pathNext = Global.getPathFile(fileName);
			String fileNext = fileName;
			String fileNameType =  Global.getFileType(fileName);

			File f = new File(fileNext);
			File fPath = new File(pathNext);
			// Opens only when the file exists and its parent path is a directory; otherwise it
			// returns false so the caller can retry.
			if (f.exists() && fPath.isDirectory()) {

				// The list opens first so that the file opened next sits above it.
				openListActivity(this, getString(R.string.arb_last_open), pathNext, AppClass.TypeFiltra.None);

				Global.openFile(this, null, pathNext, fileNext, fileNameType, "", 1, true);
				return true;
			}
		} catch (Exception e) {
			Global.addError("F023", e);
		}

		return false;
	}

	/**
	 * Only logs the request and result codes.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);

		try
		{
			Global.addMes("requestCode: " + Integer.toString(requestCode));
			Global.addMes("resultCode: " + Integer.toString(resultCode));
		} catch (Exception e) {
			Global.addError("F002", e);
		}
	}
}
