/*
 * Takes files shared into the app by a send or send-multiple intent and stages them as a paste
 * into the last send folder. Each shared Uri goes through copyFile, which tries these in order:
 * the Uri's own path, a stream copy into the app's default folder, a path from Global.getFileUrl,
 * and for images a decoded and re-saved bitmap. The first that succeeds calls copyFileUrl, which
 * appends one record to recordSend and advances indexSend. After the batch, showProgram copies the
 * filled slots into Global.record and sets the send and paste flags.
 */
package com.bridanor.filemanagerlib;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.OpenableColumns;

import arb.mhm.arbstandard.ArbFile;
import arb.mhm.arbstandard.ArbImage;

import java.io.File;
import java.util.ArrayList;

public class HostSendActivity extends MainApp {

	/**
	 * Fixed pool built by clearRecord; only slots 0 through indexSend hold real entries.
	 */
	private AppClass.RecordFile[] recordSend;
	/**
	 * Last filled slot, or -1 when nothing was staged, in which case showProgram pastes nothing.
	 */
	private int indexSend = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void showProgram()
	{
		super.showProgram();
		
		try {
			Global.addMes("----------HostSendActivity");

			// Get intent, action and MIME type
			Intent intent = getIntent();
			String action = intent.getAction();
			String type = intent.getType();

			Global.addMes(action);
			Global.addMes(type);
			// Both branches need a non-null type; any other action leaves indexSend at -1.
			if (Intent.ACTION_SEND.equals(action) && type != null) {
				Global.addMes("ACTION_SEND");

				// Must run before copyFile, since copyFileUrl writes into recordSend and counts
				// from indexSend.
				clearRecord();
				Uri copyUri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
				copyFile(copyUri, type);
			}
			else if (Intent.ACTION_SEND_MULTIPLE.equals(action) && type != null) {

				clearRecord();

				ArrayList<Uri> copyUriList = intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);

				// Each Uri is tried on its own; copyFile catches its own errors, so one bad Uri
				// does not stop the rest.
				for (int i = 0; i < copyUriList.size(); i++)
				{
					copyFile(copyUriList.get(i), type);
				}
			}

			if (indexSend != -1)
			{
				Global.addMes("indexSend: " + Integer.toString(indexSend));

				// Sized to the filled count, for example two successful copies give indexSend 1
				// and an array of 2, so unused pool slots never reach Global.record.
				Global.record = new AppClass.RecordFile[indexSend + 1];
				for (int i = 0; i < Global.record.length; i++)
				{
					Global.record[i] = new AppClass.RecordFile();
					Global.record[i].isDir = recordSend[i].isDir;
					Global.record[i].path = recordSend[i].path;
					Global.record[i].file = recordSend[i].file;
					Global.record[i].type = recordSend[i].type;
					Global.record[i].name = recordSend[i].name;
				}

				Global.isSendFile = true;
				Global.isPaste = true;
				// Opens the folder with the paste flags already set, so the staged files can be
				// pasted there.
				openLastPath(Setting.lastSendPath);
			}
		}
		catch (Exception es) {
			Global.addError("F023", es);
		}
	}

	private void clearRecord()
	{
		// Caps a batch at 100 files; copyFileUrl refuses further records.
		recordSend = new AppClass.RecordFile[100];
		for (int i = 0; i < recordSend.length; i++) {
			recordSend[i] = new AppClass.RecordFile();
		}
		indexSend = -1;
	}

	private void copyFile(Uri copyUri, String type)
	{
		try
		{
			Global.addMes("copyFile copyUri: " + copyUri);
			Global.addMes("copyFile type: " + type);
			if (copyUri == null) {

				return ;
			}

			// First attempt: treat the Uri's path as a file path, which succeeds only if that file
			// exists.
			String fileName = copyUri.getPath();
			Global.addMes("copyFile fileName: " + fileName);
			if (copyFileUrl(fileName)) {
				return ;
			}
			
			// Second attempt: copy the content stream into a local file.
			if (handleCopyFile(copyUri, type))
			{
				return ;
			}
			
			// Third attempt: a file path resolved by Global.getFileUrl.
			if (copyFileUrl(Global.getFileUrl(copyUri)))
			{
				return ;
			}
			
			// Last attempt, for image types only: rebuild the file from the decoded bitmap.
			if (type.startsWith("image/"))
			{
				executeFile(copyUri);
			}
		} catch (Exception es) {
			Global.addError("F023", es);
		}
	}
	
	private boolean handleCopyFile(Uri copyUri, String type)
	{
		Cursor returnCursor = null;
		try {
			Global.addMes("handleCopyFile type: " + type);

			returnCursor = getContentResolver().query(copyUri, null, null, null, null);
			int nameIndex = returnCursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
			int sizeIndex = returnCursor.getColumnIndex(OpenableColumns.SIZE);
			returnCursor.moveToFirst();

			// getName strips any directory part of the display name, so the copy lands directly in
			// the default folder; a name that reduces to empty, "." or ".." is refused.
			String name = new File(returnCursor.getString(nameIndex)).getName();
			if (name.equals("") || name.equals(".") || name.equals("..")) {
				returnCursor.close();
				return false;
			}
			long fileSize = returnCursor.getLong(sizeIndex);
			returnCursor.close();
			addMes("name: " + name);
			addMes("size: " + Long.toString(fileSize));

			File file = new File(AppSdcard.getDirectorySystem(), Const.defPathDef + File.separator + name);
			// A file of the same name is removed first so the copy replaces it.
			if (file.exists()) { file.delete(); }

			ArbFile.copyFileSystem(getContentResolver().openInputStream(copyUri), file);
			if (file.exists())
			{
				// May still return false if copyFileUrl finds the pool full.
				return copyFileUrl(file.getPath());
			}
		} catch (Exception e) {
			// Returning false here lets copyFile move on to the next method.
			if (returnCursor != null) { returnCursor.close(); }
			addMes("Error: " + e.getMessage());
		}

		return false;
	}

	private boolean executeFile(Uri copyUri)
	{
		Cursor cursor = null;
		try
		{
			String[] projection = new String[]{MediaStore.Images.Media.DATA};
			cursor = getContentResolver().query(copyUri, projection, null, null, null);
			String photoPath = "";
			if (cursor.moveToFirst()) {
				String columnName = projection[0];
				photoPath = cursor.getString(cursor.getColumnIndexOrThrow(columnName));
			}
			cursor.close();

			// An empty result means the DATA column gave no path, so there is nothing to load.
			if (photoPath.equals("")) { return false; }

			Bitmap bmp = ArbImage.loadBitmap(photoPath);

			if(bmp != null)
			{
				Global.addMes("bmp:OK");

				// Named after the next slot, for example share0.jpg when indexSend is -1, so
				// images in one batch do not overwrite each other.
				String fileName = Const.defPathDef + File.separator + "share" + (indexSend + 1) + ".jpg";
				File file = new File(AppSdcard.getDirectorySystem(), fileName);
				if (file.exists()) { file.delete(); }
				ArbImage.saveBitmapSystem(Global.act, bmp, fileName, "");
				copyFileUrl(file.getPath());
				// Returns true once the bitmap is saved, whatever copyFileUrl returned.
				return true;
			}

		} catch (Exception e) {
			if (cursor != null) { cursor.close(); }
			Global.addError("F030", e);
		}

		return false;
	}

	private boolean copyFileUrl(String fileName)
	{
		try
		{
			Global.addMes("copyFileUrl0: " + fileName);

			// A null name throws inside the try and also ends in false.
			if (fileName.equals("")) {
				return false;
			}

			File f = new File(fileName);
			if (f.exists()) {

				Global.addMes("copyFileUrl1: " + fileName);

				// Once indexSend reaches 99 the pool is full, so at most 100 records are stored.
				if (indexSend >= recordSend.length - 1) {
					return false;
				}

				Global.addMes("copyFile OK: " + fileName);
				indexSend++;
				recordSend[indexSend] = new AppClass.RecordFile();
				recordSend[indexSend].isDir = false;
				recordSend[indexSend].path = Global.getPathFile(fileName);
				recordSend[indexSend].file = fileName;
				recordSend[indexSend].type = Global.getFileType(fileName);
				// The name is the full file string with every occurrence of path removed.
				recordSend[indexSend].name = recordSend[indexSend].file.replace(recordSend[indexSend].path, "");

				return true;
			}
		} catch (Exception e) {
			Global.addError("F002", e);
		}

		return false;
	}
}
