// Replaces the maker's library class of this name; written from its callers.
package arb.mhm.arbbarcode;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;

/**
 * The barcode scanner. It takes a picture with the device's camera app and reads the code in it;
 * the text goes back under "SCAN_RESULT". Without a camera, or when nothing is read, the result
 * is RESULT_CANCELED.
 */
public class ArbBarcodeActivity extends Activity {

    private static final int requestCamera = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        try {
            if (getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY)) {
                startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), requestCamera);
                return;
            }
        } catch (Exception e) {
            // No camera app: the scan is cancelled.
        }
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != requestCamera)
            return;
        try {
            Bitmap bitmap = (Bitmap) data.getExtras().get("data");
            int width = bitmap.getWidth(), height = bitmap.getHeight();
            int[] pixels = new int[width * height];
            bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
            String text = new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(
                    new RGBLuminanceSource(width, height, pixels)))).getText();
            setResult(RESULT_OK, new Intent().putExtra("SCAN_RESULT", text));
        } catch (Exception e) {
            // Cancelled, or no code in the picture: the result stays RESULT_CANCELED.
        }
        finish();
    }
}
