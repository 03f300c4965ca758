// Replaces the maker's library class of this name; written from its callers.
package arb.mhm.arbstandard;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class ArbInternet {

    private static final String storeURL = "https://play.google.com/store/apps/details?id=";

    public static void shareText(Activity act, String subject, String text) {
        shareText(act, subject, text, true);
    }

    // isChooser: let the user pick the app every time.
    public static void shareText(Activity act, String subject, String text, boolean isChooser) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, text);
        act.startActivity(isChooser ? Intent.createChooser(intent, subject) : intent);
    }

    // A link without a scheme ("www.example.com/shop") is opened as an http:// web address.
    public static void openURL(Activity act, String url) {
        Uri uri = Uri.parse(url);
        act.startActivity(new Intent(Intent.ACTION_VIEW, uri.getScheme() == null ? Uri.parse("http://" + url) : uri));
    }

    // The app's page in the store app, or on the store's web site when there is no store app.
    public static void openApp(Activity act, String packageName) {
        try {
            openURL(act, "market://details?id=" + packageName);
        } catch (ActivityNotFoundException e) {
            openURL(act, storeURL + packageName);
        }
    }

    public static void reatingApp(Activity act) {
        openApp(act, act.getPackageName());
    }

    public static void shareApp(Activity act) {
        shareText(act, act.getApplicationInfo().loadLabel(act.getPackageManager()).toString(),
                storeURL + act.getPackageName());
    }

    public static void openYoutube(Activity act, String id) {
        try {
            openURL(act, "vnd.youtube:" + id);
        } catch (ActivityNotFoundException e) {
            openURL(act, "https://www.youtube.com/watch?v=" + id);
        }
    }

    /**
     * The page at url, "" when it cannot be read. data is unused: the only caller passes "".
     * isNewLine keeps the page's line breaks.
     */
    public static String getURLs(String url, String data, boolean isNewLine) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            StringBuilder page = new StringBuilder();
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8))) {
                String line;
                while ((line = reader.readLine()) != null)
                    page.append(line).append(isNewLine ? "\n" : "");
            } finally {
                connection.disconnect();
            }
            return page.toString();
        } catch (Exception e) {
            ArbGlobal.addError("ArbInternet.getURLs", e);
            return "";
        }
    }
}
