// Replaces the maker's library class of this name; written from its callers.
package arb.mhm.arbactivity;

import android.content.Context;
import android.widget.Toast;

public class ArbLangGlobal {

    public static void showMes(Context context, int mesID) {
        Toast.makeText(context, mesID, Toast.LENGTH_SHORT).show();
    }
}
