// Stand-in for the APK channel reader library: reads the channel written into the app's package
// as the text of the entry "META-INF/channel"; null when there is none or reading fails.
package com.bytedance.reader_apk;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class d {
    public static String a(Context context) {
        try (ZipFile zip = new ZipFile(context.getApplicationInfo().sourceDir)) {
            ZipEntry entry = zip.getEntry("META-INF/channel");
            if (entry == null) {
                return null;
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (InputStream in = zip.getInputStream(entry)) {
                byte[] buf = new byte[1024];
                int r;
                while ((r = in.read(buf)) > 0) {
                    out.write(buf, 0, r);
                }
            }
            return out.toString("UTF-8").trim();
        } catch (Exception e) {
            return null;
        }
    }
}
