/*
 * Shows a dialog that gates the app behind a fingerprint check on Android M and later. execute
 * builds and shows the dialog, then setFingerprint connects an ArbFingerprint's callbacks to the
 * dialog's text and image. isDialogShow decides what a dismissal means: while it is true, any
 * dismissal closes the whole app. closeDialog clears it before cancelling, so a match or an
 * unsupported device lets the app continue. On a match, closeThread waits a second before closing
 * so the success state stays visible.
 */
package com.bridanor.filemanagerlib;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

public class Login {

    private Dialog dialog;
    /**
     * Stays true until closeDialog; the dismiss listener reads it to decide whether to close the
     * app.
     */
    private boolean isDialogShow = true;

    public Login ()
    {
    }

    public boolean execute(MainApp act)
    {
        try {
            // Below M no dialog is shown and false is returned.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                return false;
            }

            dialog = new Dialog(act);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.login);

            ImageView imageMenu = dialog.findViewById(R.id.imageMenu);
            imageMenu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Cancelling while isDialogShow is still true leads the dismiss listener to
                    // close the app.
                    Login.this.dialog.cancel();
                }
            });

            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {

                    try {

                        // dismissed without a successful login: close the app
                        if (isDialogShow) {
                            Global.act.closeAll();
                        }
                    } catch (Exception e) {
                        Global.addError("F126", e);
                    }
                }
            });

            // Touches outside the dialog do not dismiss it.
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();

            setFingerprint();

            return true;
        } catch (Exception e) {
            Global.addError("F127", e);
        }

        return false;
    }

    public void setFingerprint()
    {
        try
        {
            dialog.findViewById(R.id.layoutFingerprint).setVisibility(View.VISIBLE);
            final TextView textFingerprint = dialog.findViewById(R.id.textFingerprint);
            final ImageView imageFingerprint = dialog.findViewById(R.id.imageFingerprint);

            final ArbFingerprint arbFingerprint = new ArbFingerprint();
            arbFingerprint.setOnSetMes(new ArbFingerprint.OnSetMes() {
                @Override
                public void onSetMes(String mes) {
                    try {
                        textFingerprint.setText(mes);
                        Global.addMes(mes);
                    } catch (Exception e) {
                        Global.addError("F130", e);
                    }
                }
            });

            arbFingerprint.setOnSetFingerprint(new ArbFingerprint.OnSetFingerprint() {
                @Override
                public void onSetFingerprint(boolean isOk, String mes) {
                    try {
                        // Results arriving after the dialog is gone are ignored.
                        if (!dialog.isShowing()) {
                            return;
                        }

                        if (isOk) {

                            imageFingerprint.setImageResource(R.drawable.arb_db_fingerprint_true);
                            textFingerprint.setText(mes);

                            // Closes after a short delay instead of at once.
                            closeThread();

                            Global.addMes(mes);
                        } else {

                            // On a failed match the dialog stays open for another attempt.
                            imageFingerprint.setImageResource(R.drawable.arb_db_fingerprint_false);
                            textFingerprint.setText(mes);

                            Global.addMes(mes);
                        }
                    } catch (Exception es) {
                        Global.addError("F131", es);
                    }
                }
            });

            arbFingerprint.setOnSetSupportFingerprint(new ArbFingerprint.OnSetSupportFingerprint() {
                @Override
                public void onSetSupportFingerprint(boolean isOk) {
                    // Without fingerprint support the dialog closes and the app continues.
                    if (!isOk) {
                        try {
                            closeDialog(true);
                        } catch (Exception e) {
                            Global.addError("F128", e);
                        }
                    }
                }
            });

            arbFingerprint.excute(Global.act);
        } catch (Exception es) {
            Global.addError("F124", es);
            // A setup failure closes the dialog without closing the app, then calls
            // Setting.restartFingerprint.
            closeDialog(false);
            Setting.restartFingerprint();
        }
    }

    private void closeDialog (boolean isDialog) {

        try {
            // Must be cleared before cancel so the dismiss listener sees false and does not close
            // the app.
            isDialogShow = false;
            // The argument is only logged.
            Global.addMes("closeDialog:" + Boolean.toString(isDialog));

            dialog.cancel();
        } catch (Exception e) {
            Global.addError("F132", e);
        }
    }

    public void closeThread () {
        // create a thread
        Thread thread = new Thread() {
            @Override
            public void run() {
                try {
                    // Sleeps on a background thread so the UI keeps running; the dialog is then
                    // closed back on the UI thread.
                    Thread.sleep(1000);

                    Global.act.runOnUiThread(new Runnable() {
                        public void run() {
                            closeDialog(true);
                        }
                    });
                } catch (Exception es) {
                    Global.addError("F073", es);
                }
            }
        };
        thread.start();
    }
}
