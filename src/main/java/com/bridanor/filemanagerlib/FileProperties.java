/*
 * Builds and shows a properties dialog for one file or folder record, filling in its name, type,
 * location, size, time fields, hidden flag and icon. For a folder, the size and the type label
 * come from AppFile.getParentDirInfo, which supplies the total size and the counts of child
 * folders and files. Both checkboxes are disabled, so the dialog only displays values. Tapping the
 * location closes the dialog and opens a list view at the record's path. Tapping the menu icon
 * closes it and calls act.readOnlyFile() only when the read-only box ended up checked after
 * starting unchecked.
 */
package com.bridanor.filemanagerlib;

import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import arb.mhm.arbstandard.ArbInfo;

import java.text.SimpleDateFormat;
import java.util.Date;

public class FileProperties{
    /**
     * Returns true once the dialog is shown and its listeners are attached; any exception during
     * setup is logged under F135 and gives false. The click listeners reach the views and the
     * dialog through the final locals captured here.
     */
    public boolean execute(final ListActivity act, final AppClass.RecordFile r){
        try {
            final Dialog dialogProperties;

            dialogProperties = new Dialog(act);
            dialogProperties.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialogProperties.setContentView(R.layout.dialog_properties);

            final TextView textTitle=dialogProperties.findViewById(R.id.textTitle);
            final TextView textName = dialogProperties.findViewById(R.id.textName);
            final TextView textType=dialogProperties.findViewById(R.id.textType);
            final TextView textLocation=dialogProperties.findViewById(R.id.textLocation);
            final TextView textSize=dialogProperties.findViewById(R.id.textSize);
            final TextView textCreated=dialogProperties.findViewById(R.id.textCreated);
            final TextView textModified=dialogProperties.findViewById(R.id.textModified);
            final TextView textAccessed=dialogProperties.findViewById(R.id.textAccessed);
            final CheckBox checkHidden=dialogProperties.findViewById(R.id.checkHidden);
            final CheckBox checkReadOnly=dialogProperties.findViewById(R.id.checkReadOnly);
            final ImageView imageView=dialogProperties.findViewById(R.id.imageView);
            ImageView imageMenu=dialogProperties.findViewById(R.id.imageMenu);

            // The type and size start from the record, and only the folder branch replaces them.
            String type=r.type;
            double size = r.size;
            if(r.isDir){
                AppClass.ParentDirInfo parentDirInfo = new AppClass.ParentDirInfo();
                // A "/" is appended to the path before the lookup, and the returned object
                // replaces the empty one passed in.
                parentDirInfo=AppFile.getParentDirInfo(r.path+"/", parentDirInfo);
                size = parentDirInfo.size;
                String folderPart;
                // Example: 2 subfolders and 3 files give "<arb_folder> (<arb_folder>: 2
                // <arb_file>: 3)"; an empty folder gives "<arb_folder> ()" because both parts stay
                // empty.
                if(parentDirInfo.folder>0)
                {
                    folderPart=act.getString(R.string.arb_folder)+": "+Integer.toString(parentDirInfo.folder);
                }else{
                    folderPart="";
                }
                String filePart;
                if(parentDirInfo.file>0)
                {
                    filePart="";
                    // A space separates the two parts only when a folder part precedes the file
                    // part.
                    if(!folderPart.equals(""))filePart=" ";
                    filePart=filePart+act.getString(R.string.arb_file)+": "+Integer.toString(parentDirInfo.file);
                }else{
                    filePart="";
                }
                type = act.getString(R.string.arb_folder)+" ("+folderPart+filePart+")";
            }
            textTitle.setText(R.string.arb_properties);
            textName.setText(r.name);
            textType.setText(type);
            textLocation.setText(r.path);
            // The byte count is the double size cast to long, so any fractional part is dropped.
            textSize.setText(AppFile.getFileDetails(size)+"("+Long.toString((long)size)+" bytes"+")");
            // The created, modified and accessed fields all show r.lastModified; "hh ... a" gives
            // a 12-hour clock with an AM/PM marker.
            Date date = new Date(r.lastModified);
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss a");
            textCreated.setText(sdf.format(date));
            textModified.setText(sdf.format(date));
            textAccessed.setText(sdf.format(date));
            checkHidden.setChecked(r.isHide);
            // Read-only is always shown unchecked, and disabling both boxes keeps the user from
            // changing either one.
            checkReadOnly.setChecked(false);
            checkHidden.setEnabled(false);
            checkReadOnly.setEnabled(false);
            // Snapshot of the read-only box's starting state, which the menu click compares
            // against to detect a change.
            final boolean isReadOnlyHold = checkReadOnly.isChecked();
            // Icon choice: use the bitmap when it is present and not recycled, otherwise use
            // imageID when it is non-zero, otherwise keep the layout's default image.
            if(r.bmp==null)
            {
                if(r.imageID!=0)imageView.setImageResource(r.imageID);
            }else{
                try {
                    if(!r.bmp.isRecycled()){
                        imageView.setImageBitmap(r.bmp);
                    }else{
                        if(r.imageID!=0)imageView.setImageResource(r.imageID);
                    }
                }catch (Exception ex){
                    Global.addError("F006", ex);
                }
            }
            // Only the title, name, type, location, size and created fields are aligned; the
            // modified and accessed fields keep their layout gravity.
            if(ArbInfo.isAutoArabic(act)){
                textTitle.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
                textName.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
                textType.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
                textLocation.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
                textSize.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
                textCreated.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
            }else{
                textTitle.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
                textName.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
                textType.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
                textLocation.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
                textSize.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
                textCreated.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
            }
            dialogProperties.setCanceledOnTouchOutside(true);
            dialogProperties.show();
            textLocation.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    try {
                        dialogProperties.dismiss();
                        // Opens the list at the record's own path, using the name
                        // Global.getPathName derives from it, with no filter.
                        Global.act.openListActivity(act, Global.getPathName(r.path), r.path, "", r.file, "", AppClass.TypeFiltra.None);
                    }catch (Exception ex){
                        Global.addError("F133", ex);
                    }
                }
            });
            imageMenu.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    try {
                        dialogProperties.dismiss();
                        //--readOnly
                        if(checkReadOnly.isChecked() && checkReadOnly.isChecked()!=isReadOnlyHold) {
                            act.readOnlyFile();
                        }
                    }catch (Exception ex){
                        Global.addError("F134", ex);
                    }
                }
            });
            return true;
        }catch (Exception ex){
            Global.addError("F135", ex);
            return false;
        }
    }
}
