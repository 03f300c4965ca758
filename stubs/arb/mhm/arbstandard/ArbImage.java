// Replaces the maker's library class of this name; written from its callers.
package arb.mhm.arbstandard;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.bridanor.filemanagerlib.AppSdcard;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class ArbImage {

    // The picture in the file, null when it cannot be read.
    public static Bitmap loadBitmap(String file) {
        return BitmapFactory.decodeFile(file);
    }

    // The picture scaled so that its larger side is at most size pixels.
    public static Bitmap loadBitmap(String file, float size) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file, options);
        int larger = Math.max(options.outWidth, options.outHeight);
        options.inJustDecodeBounds = false;
        options.inSampleSize = 1;
        while (larger / (options.inSampleSize * 2) >= size)
            options.inSampleSize *= 2;
        Bitmap bitmap = BitmapFactory.decodeFile(file, options);
        if (bitmap == null || Math.max(bitmap.getWidth(), bitmap.getHeight()) <= size)
            return bitmap;
        float scale = size / Math.max(bitmap.getWidth(), bitmap.getHeight());
        return getResizedBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                Math.max(1, Math.round(bitmap.getHeight() * scale)));
    }

    public static Bitmap getResizedBitmap(Bitmap bitmap, int width, int height) {
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    /**
     * Writes the picture as name (PNG when it ends in .png, JPEG otherwise) into the folder path
     * ("" for none) of the app's own storage, the folder AppSdcard.getDirectorySystem names.
     */
    public static void saveBitmapSystem(Context context, Bitmap bitmap, String name, String path) throws IOException {
        File file = new File(new File(AppSdcard.getDirectorySystem(), path), name);
        file.getParentFile().mkdirs();
        Bitmap.CompressFormat format = name.toLowerCase().endsWith(".png") ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(format, 90, out);
        }
    }
}
