// Replaces the maker's library class of this name; written from its callers.
package arb.mhm.arbstandard;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

public class ArbInfo {

    // True when the screen's language is written right to left (Arabic and the like).
    public static boolean isAutoArabic(Context context) {
        return TextUtils.getLayoutDirectionFromLocale(context.getResources().getConfiguration().locale)
                == View.LAYOUT_DIRECTION_RTL;
    }
}
