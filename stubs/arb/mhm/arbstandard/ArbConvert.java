// Replaces the maker's library class of this name; written from its callers.
package arb.mhm.arbstandard;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

public class ArbConvert {

    public static String BoolToSql(boolean value) {
        return value ? "1" : "0";
    }

    // Reads BoolToSql's "1" and also "true" (what Boolean.toString writes).
    public static boolean StrToBool(String value) {
        return value.equals("1") || value.equalsIgnoreCase("true");
    }

    public static int BoolToInt(boolean value) {
        return value ? 1 : 0;
    }

    /**
     * Decodes a tax-invoice QR code: base64 of fields in tag, length, UTF-8 value form (tag 1
     * seller, 2 VAT number, 3 date and time, 4 total, 5 VAT total, 6 hash, 7 signature, 8 key,
     * 9 stamp). isEnable is false for any text that is not such a code.
     */
    public static ArbClass.TFullQR getQrBill(String text) {
        ArbClass.TFullQR qr = new ArbClass.TFullQR();
        try {
            byte[] data = Base64.decode(text.trim(), Base64.DEFAULT);
            boolean[] found = new boolean[10];
            int i = 0;
            while (i < data.length) {
                int tag = data[i] & 0xFF;
                if (i + 1 >= data.length || tag < 1 || tag > 9 || found[tag])
                    return new ArbClass.TFullQR();
                int length = data[i + 1] & 0xFF;
                if (i + 2 + length > data.length)
                    return new ArbClass.TFullQR();
                String value = new String(data, i + 2, length, StandardCharsets.UTF_8);
                found[tag] = true;
                i += 2 + length;

                if (tag == 1) qr.companyName = value;
                else if (tag == 2) qr.taxNumber = value;
                else if (tag == 3) qr.datetime = value;
                else if (tag == 4) qr.totalFinal = Double.parseDouble(value);
                else if (tag == 5) qr.totalVat = Double.parseDouble(value);
                else if (tag == 6) qr.hash = value;
                else if (tag == 7) qr.signature = value;
                else if (tag == 8) qr.key = value;
                else qr.zatca = value;
            }
            // The first five fields are required.
            qr.isEnable = found[1] && found[2] && found[3] && found[4] && found[5];
            return qr;
        } catch (Exception e) {
            return new ArbClass.TFullQR();
        }
    }
}
