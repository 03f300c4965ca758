// Replaces the maker's library class of this name; written from its callers.
package arb.mhm.arbbarcode;

import android.app.Activity;
import android.os.Bundle;

/**
 * Stand-in for the camera scanner, a device this build has none of: the scan is cancelled. A
 * scanner hands its text back under "SCAN_RESULT".
 */
public class ArbBarcodeActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        finish();
    }
}
