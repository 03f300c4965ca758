/*
 * Shows a share dialog for one installed-app record, with its name, its icon and a QR code
 * encoding the app's Play Store URL. Four buttons act on the record: share the URL as text, copy
 * the APK to an external folder and share it, copy it and share a zip of it, or open the store
 * page. Both copy paths first check write access through AppSdcard and stop silently when that
 * check fails. encodeQR turns a ZXing bit matrix into an ARGB bitmap of black and white pixels.
 * After the listeners are set, the activity is asked for the external-storage write permission.
 */
package com.bridanor.filemanagerlib;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import arb.mhm.arbstandard.ArbFileZib;
import arb.mhm.arbstandard.ArbInfo;
import arb.mhm.arbstandard.ArbInternet;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;

import java.io.File;
import java.util.EnumMap;
import java.util.Map;

public class FileShare{
    /**
     * Returns true once the dialog is shown and its handlers are attached; a setup exception is
     * logged as F135 and gives false.
     */
    public boolean execute(final ManagerActivity act, final AppClass.RecordMang r){
        try {
            final Dialog dialogProperties;
            dialogProperties = new Dialog(act);
            dialogProperties.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialogProperties.setContentView(R.layout.dialog_share);

            TextView textTitle=dialogProperties.findViewById(R.id.textTitle);
            TextView textName = dialogProperties.findViewById(R.id.textName);
            ImageView imageView=dialogProperties.findViewById(R.id.imageView);
            ImageView imageQR=dialogProperties.findViewById(R.id.imageQR);
            ImageView imageMenu=dialogProperties.findViewById(R.id.imageMenu);
            Button buttonShareLink=dialogProperties.findViewById(R.id.buttonShareLink);
            Button buttonShareApp=dialogProperties.findViewById(R.id.buttonShareApp);
            Button buttonShareZip=dialogProperties.findViewById(R.id.buttonShareZip);
            Button buttonGooglePlay=dialogProperties.findViewById(R.id.buttonGooglePlay);

            textName.setText(r.name);

            if(ArbInfo.isAutoArabic(act)){
                textTitle.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
                textName.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
            }else{
                textTitle.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
                textName.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
            }

            // With no bitmap for the record, the generic type_file drawable stands in as the icon.
            if(r.bmp==null)
            {
                    imageView.setImageResource(R.drawable.type_file);
            }else{
                    imageView.setImageBitmap(r.bmp);
            }

            // The sizes are read before the dialog is shown, while the view is not yet laid out
            // and normally reports 0.
            int width = imageView.getWidth();
            int height = imageView.getHeight();
            int iWidth;
            // The smaller side is used so the QR code is square; a 0 result falls back to 400, so
            // a 0×0 view yields a 400×400 code.
            if(width>height)iWidth=height;else iWidth=width;
            if(iWidth==0)iWidth=400;

            // The same URL is rebuilt in the share-link handler, so any change to the format must
            // be made in both places.
            String shared_text = "https://play.google.com/store/apps/details?id=" + r.packageName;
            Bitmap bitmap=encodeQR(iWidth, shared_text);
            // A null result, from empty text or a failed encode, leaves imageQR showing its layout
            // default.
            if(bitmap!=null) imageQR.setImageBitmap(bitmap);

            dialogProperties.setCanceledOnTouchOutside(true);
            dialogProperties.show();
            buttonShareLink.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    try {
                        String subject = r.name;
                        String shared_text = "https://play.google.com/store/apps/details?id=" + r.packageName;
                        ArbInternet.shareText(act, subject, shared_text);
                    }catch (Exception ex){
                        Global.addError("F166", ex);
                    }
                }
            });
            buttonShareApp.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    try {
                        if(!AppSdcard.isCheckWriteExternal(act)){
                            return;
                        }
                        Global.addMes("share00: " + r.file);
                        String nameApkCopy = r.name + ".apk";
                        // The copy is placed under Const.defPathDef in the external directory and
                        // named after the app; for example, a record named "Notes" gives
                        // defPathDef + "/Notes.apk".
                        final String path = Const.defPathDef + File.separator + nameApkCopy;
                        AppSdcard.createDirExternal(Const.defPathDef);
                        File fSrc = new File(r.file);
                        File fDest = new File(AppSdcard.getDirectoryExternal(), path);
                        Global.addMes("share01: " + fDest.getPath());
                        AppSdcard.copyFileExternal(act, fSrc, fDest, true);
                        Global.addMes("share02: " + fDest.getPath());
                        // Sharing is attempted only if the copy actually left a file at the
                        // destination.
                        if(fDest.exists()){
                            AppFile.shareFile(act, fDest.getPath(), "apk");
                        }
                    }catch (Exception ex){
                        Global.addError("F133", ex);
                    }
                }
            });
            buttonShareZip.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    try {
                        if(!AppSdcard.isCheckWriteExternal(act)){
                            return;
                        }
                        Global.addMes("share: " + r.file);
                        String nameApkCopy = r.name + ".apk";
                        final String path = Const.defPathDef + File.separator + nameApkCopy;
                        AppSdcard.createDirExternal(Const.defPathDef);
                        File fSrc = new File(r.file);
                        File fDest = new File(AppSdcard.getDirectoryExternal(), path);
                        Global.addMes("share: " + fDest.getPath());
                        AppSdcard.copyFileExternal(act, fSrc, fDest, true);
                        if(fDest.exists()){
                            // Both paths are derived by string replacement on the full path; for
                            // ".../Apps/Notes.apk", folderDest is ".../Apps/" and fileDest is
                            // ".../Apps/Notes.zip". String.replace changes every occurrence, not
                            // only the file name.
                            String folderDest = fDest.getPath().replace(nameApkCopy, "");
                            String fileDest = fDest.getPath().replace(".apk", ".zip");
                            ArbFileZib.zip(fDest.getPath(), fileDest, folderDest);
                            File file = new File(fileDest);
                            // The zip is shared only if ArbFileZib.zip produced the file.
                            if(file.exists())AppFile.shareFile(act, fileDest, "zip");
                        }
                    }catch (Exception ex){
                        Global.addError("F133", ex);
                    }
                }
            });
            buttonGooglePlay.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    try {
                        ArbInternet.openApp(act,r.packageName);
                    }catch (Exception ex){
                        Global.addError("F167", ex);
                    }
                }
            });
            imageMenu.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    try {
                        dialogProperties.dismiss();
                    }catch (Exception ex){
                        Global.addError("F134", ex);
                    }
                }
            });
            // Runs after the dialog is shown; each copy button rechecks write access when tapped
            // rather than relying on this request.
            act.permissionWRITE_EXTERNAL_STORAGE();
            return true;
        }catch (Exception ex){
            Global.addError("F135", ex);
            return false;
        }
    }

    /**
     * Returns null for empty text, and also logs under F107 and returns null when encoding or
     * bitmap creation throws. The matrix is requested as iWidth×iWidth with a UTF-8 character-set
     * hint, and the bitmap takes its size from the matrix's own dimensions.
     */
    private Bitmap encodeQR(int iWidth, String shared_text){
        try {
            if(shared_text.equals(""))return null;
            Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
            hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
            BitMatrix result = new MultiFormatWriter().encode(shared_text, BarcodeFormat.QR_CODE, iWidth, iWidth, hints);
            int w = result.getWidth();
            int h = result.getHeight();
            // Pixels are stored row-major at y*w+x; for example, with w=400 the module at (3,2)
            // goes to index 803. Set modules become black and all others white.
            int[] pixels = new int[w * h];
            for (int y = 0; y < h; y++) {
                int offset = y * w;
                for (int x = 0; x < w; x++) {
                    pixels[offset + x] = result.get(x, y) ? Color.BLACK : Color.WHITE;
                }
            }
            Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            // Uses a stride of w, matching the row-major layout of the pixels array above.
            bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
            return bitmap;
        }catch (Exception ex){
            Global.addError("F107", ex);
            return null;
        }
    }
}
