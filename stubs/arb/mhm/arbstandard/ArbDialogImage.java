// Replaces the maker's library class of this name; written from its callers.
package arb.mhm.arbstandard;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.bridanor.filemanagerlib.R;

/**
 * Shows a picture in a dialog.
 */
public class ArbDialogImage {

    // Whether the dialog has a close button; without it, Back or a tap outside closes it.
    public boolean IsViewClose = true;

    public void Execute(Activity act, Bitmap bitmap) {
        ImageView image = new ImageView(act);
        image.setAdjustViewBounds(true);
        image.setImageBitmap(bitmap);
        AlertDialog.Builder builder = new AlertDialog.Builder(act).setView(image);
        if (IsViewClose)
            builder.setPositiveButton(R.string.arb_ok, null);
        AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }
}
