// Replaces the maker's library class of this name; written from its callers.
package arb.mhm.arbstandard;

public class ArbClass {

    // A tax-invoice QR code read by ArbConvert.getQrBill.
    public static class TFullQR {
        public boolean isEnable = false;
        public String companyName = "";
        public String taxNumber = "";
        public String datetime = "";
        public double totalFinal = 0;
        public double totalVat = 0;
        public String hash = "";
        public String signature = "";
        public String key = "";
        public String zatca = "";
        public String billGUID = "";
    }
}
