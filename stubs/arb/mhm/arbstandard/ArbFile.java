// Replaces the maker's library class of this name; written from its callers.
package arb.mhm.arbstandard;

import android.content.Context;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLConnection;
import java.util.Locale;

public class ArbFile {

    // Types that neither MimeTypeMap nor the JVM's table know everywhere.
    private static final String[][] types = {
            {"apk", "application/vnd.android.package-archive"},
            {"3gp", "video/3gpp"},
            {"wmv", "video/x-ms-wmv"},
            {"mkv", "video/x-matroska"},
            {"heic", "image/heic"},
    };

    // The id of the view with this name, 0 when there is none.
    public static int getLayoutID(Context context, String name) {
        return context.getResources().getIdentifier(name, "id", context.getPackageName());
    }

    // The drawable with this name (resource names are lower case), 0 when there is none.
    public static int getDrawableID(Context context, String name) {
        return context.getResources().getIdentifier(name.toLowerCase(Locale.ROOT), "drawable", context.getPackageName());
    }

    // The MIME type of a file extension, "*/*" when it is unknown.
    public static String getTypeApp(Context context, String ext) {
        ext = ext.toLowerCase(Locale.ROOT);
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
        if (type == null)
            type = URLConnection.guessContentTypeFromName("file." + ext);
        for (int i = 0; type == null && i < types.length; i++) {
            if (types[i][0].equals(ext))
                type = types[i][1];
        }
        return type == null ? "*/*" : type;
    }

    // Copies the stream into the file (creating its folder) and closes the stream.
    public static void copyFileSystem(InputStream input, File file) throws IOException {
        File dir = file.getParentFile();
        if (dir != null)
            dir.mkdirs();
        try (InputStream in = input; OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int count;
            while ((count = in.read(buffer)) > 0)
                out.write(buffer, 0, count);
        }
    }
}
