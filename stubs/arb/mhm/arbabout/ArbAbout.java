// Replaces the maker's library class of this name; written from its callers.
package arb.mhm.arbabout;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.pm.PackageManager;

import com.bridanor.filemanagerlib.R;

/**
 * The about dialog: the app's name and version, and its maker. Constructing it shows it.
 */
public class ArbAbout {

    public enum TAboutInfo {
        SmartSoftware("Smart Software");

        public final String maker;

        TAboutInfo(String maker) {
            this.maker = maker;
        }
    }

    public ArbAbout(Activity act, TAboutInfo info) {
        String version = "";
        try {
            version = act.getPackageManager().getPackageInfo(act.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // The app's own package is always installed.
        }
        new AlertDialog.Builder(act)
                .setTitle(R.string.arb_about)
                .setMessage(act.getApplicationInfo().loadLabel(act.getPackageManager()) + "\n" + version + "\n" + info.maker)
                .setPositiveButton(R.string.arb_ok, null)
                .show();
    }
}
