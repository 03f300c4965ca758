// Replaces the maker's library class of this name; written from its callers.
package arb.mhm.arbstandard;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.provider.Settings;

public class ArbDeveloper {

    // True when this is a debuggable (developer's) build of the app; set by reloadDeveloperOption.
    public static boolean isApp = false;

    public static void reloadDeveloperOption(Context context) {
        isApp = (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    // True when the device's developer options are switched on.
    public static boolean isDeveloperApp(Context context) {
        return Settings.Global.getInt(context.getContentResolver(), Settings.Global.DEVELOPMENT_SETTINGS_ENABLED, 0) != 0;
    }
}
