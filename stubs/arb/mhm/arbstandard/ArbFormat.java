// Replaces the maker's library class of this name; written from its callers.
package arb.mhm.arbstandard;

import java.text.DecimalFormat;

public class ArbFormat {

    // With grouping and up to two decimals: 1536 / 1024 gives "1.5", 1234567 gives "1,234,567".
    public static String Price(double value) {
        return Price(value, false);
    }

    // isInt: a whole number (a count of bytes), without decimals.
    public static String Price(double value, boolean isInt) {
        return new DecimalFormat(isInt ? "#,##0" : "#,##0.##").format(value);
    }

    // Without grouping, always two decimals: 1150 gives "1150.00".
    public static String priceNone(double value) {
        return new DecimalFormat("0.00").format(value);
    }
}
