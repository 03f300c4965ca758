// Replaces the maker's library class of this name; written from its callers.
package arb.mhm.arbstandard;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class ArbFileZib {

    public static void zip(String file, String zipFile, String rootPath) throws IOException {
        zip(new String[]{file}, zipFile, rootPath);
    }

    /**
     * Writes zipFile with the given files and folders (a folder adds only its own entry: callers
     * list its contents themselves). Entry names are relative to rootPath.
     */
    public static void zip(String[] files, String zipFile, String rootPath) throws IOException {
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(zipFile))) {
            byte[] buffer = new byte[8192];
            for (String path : files) {
                File file = new File(path);
                String name = path.startsWith(rootPath) ? path.substring(rootPath.length()) : file.getName();
                if (file.isDirectory()) {
                    zip.putNextEntry(new ZipEntry(name.endsWith("/") ? name : name + "/"));
                    zip.closeEntry();
                    continue;
                }
                zip.putNextEntry(new ZipEntry(name));
                try (InputStream in = new FileInputStream(file)) {
                    int count;
                    while ((count = in.read(buffer)) > 0)
                        zip.write(buffer, 0, count);
                }
                zip.closeEntry();
            }
        }
    }
}
