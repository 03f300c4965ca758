// Replaces the maker's library class of this name; written from its callers.
package arb.mhm.arbstandard;

import android.os.StrictMode;

public class ArbShare {

    // Lets file:// links be handed to other apps (Android otherwise stops them with an exception).
    public static void startShare() {
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
    }
}
