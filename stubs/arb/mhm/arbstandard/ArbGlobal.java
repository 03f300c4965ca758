// Replaces the maker's library class of this name; written from its callers.
package arb.mhm.arbstandard;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Gravity;
import android.widget.Toast;

import arb.mhm.arbsqlserver.ArbDbSQL;

/**
 * Shared state of the app: the database connection and the message log that a long press on a
 * screen's title shows.
 */
public class ArbGlobal {

    private static final String TAG = "ArbGlobal";

    public static ArbDbSQL con;

    // The message log, one message a line.
    public static String messageMain = "";

    public static synchronized void addMes(String mes) {
        messageMain += mes + "\n";
        Log.i(TAG, String.valueOf(mes));
    }

    public static synchronized void addError(String code, Exception e) {
        messageMain += "Error " + code + ": " + e + "\n";
        Log.e(TAG, "Error " + code, e);
    }

    public static void showMes(Context context, int mesID) {
        showMes(context, context.getString(mesID));
    }

    // A worker thread's message is shown from the UI thread.
    public static void showMes(final Context context, final String mes) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    showMes(context, mes);
                }
            });
            return;
        }
        Toast.makeText(context, mes, Toast.LENGTH_SHORT).show();
    }

    // The message in the middle of the screen.
    public static void showMesC(Context context, int mesID) {
        Toast toast = Toast.makeText(context, mesID, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    public static void sleepThread(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    public static boolean isTab(Context context) {
        int size = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        return size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /**
     * Makes a text safe inside rows whose fields end in ',' and whose rows end in ';':
     * '%' becomes "%25", ',' "%2C" and ';' "%3B". restoreCurrect gives the text back.
     */
    public static String currectString(String text) {
        return text.replace("%", "%25").replace(",", "%2C").replace(";", "%3B");
    }

    public static String restoreCurrect(String text) {
        // Every '%' left in the text starts one of the three codes, so "%25" goes last.
        return text.replace("%2C", ",").replace("%3B", ";").replace("%25", "%");
    }
}
