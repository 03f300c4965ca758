// Replaces the maker's library class of this name; written from its callers.
package arb.mhm.arbstandard;

import java.util.Locale;

public class ArbDateTime {

    // Seconds as minutes:seconds, two digits each: 65 gives "01:05".
    public static String intToTime(int seconds) {
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }
}
