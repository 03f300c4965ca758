/*
 * Shows a full-screen dialog that asks the user to allow writing to an external memory card, with
 * the name of the given path as its message. Its help image opens a bundled illustration, its
 * YouTube row opens a video, and its menu image closes the dialog. However the dialog is
 * dismissed, the dismiss listener then launches the system folder picker, so the caller's activity
 * receives the chosen tree under request code 15. execute returns true once the dialog is shown
 * and false if setting it up throws.
 */
package com.bridanor.filemanagerlib;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import arb.mhm.arbstandard.ArbDialogImage;
import arb.mhm.arbstandard.ArbInternet;

public class AllowWriting {

    public boolean execute(final ListActivity act, String path) {
        try {
            final Dialog dialog = new Dialog(act, android.R.style.Theme_DeviceDefault_Light_NoActionBar_Fullscreen);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialog_allow);
            final TextView textTitle = dialog.findViewById(R.id.textTitle);
            final TextView textMes = dialog.findViewById(R.id.textMes);
            final ImageView imageHelp = dialog.findViewById(R.id.imageView);
            final ImageView imageMenu = dialog.findViewById(R.id.imageMenu);
            textTitle.setText(R.string.arb_allow_writing_external_memory_card);
            textMes.setText(Global.getPathName(path));
            // Touching outside also dismisses the dialog, which through the dismiss listener opens
            // the folder picker just as the menu image does.
            dialog.setCanceledOnTouchOutside(true);
            dialog.show();

            LinearLayout layoutYouTube = dialog.findViewById(R.id.layoutYouTube);
            layoutYouTube.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ArbInternet.openYoutube(act, "agwbXy_Fjz0");
                }
            });

            imageHelp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // The illustration is decoded again on every tap; a failure here only
                        // records an error and leaves the dialog open.
                        Bitmap bmp = BitmapFactory.decodeResource(act.getResources(), R.drawable.allow_writing);
                        ArbDialogImage dialogImage = new ArbDialogImage();
                        dialogImage.IsViewClose = false;
                        dialogImage.Execute(act, bmp);
                    } catch (Exception e) {
                        Global.addError("F120", e);
                    }
                }
            });

            imageMenu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        dialog.dismiss();
                    } catch (Exception e) {
                        Global.addError("F121", e);
                    }
                }
            });

            // Runs on every dismissal, including an outside touch and the back key, so the folder
            // picker follows any way of leaving the dialog.
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    try {
                        // Choose the directory for the SD card using the SAF API.
                        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
                        // The result returns to act's onActivityResult with request code 15, so
                        // any handler there keys on this number.
                        act.startActivityForResult(intent, 15);
                    } catch (Exception e) {
                        Global.addError("F122", e);
                    }
                }
            });
            return true;
        } catch (Exception e) {
            Global.addError("F123", e);
            return false;
        }
    }

}
