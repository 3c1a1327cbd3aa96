// Stand-in for the common utility library: file helpers (image type sniffing, copying).
package com.bytedance.common.utility.io;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtils {
    public enum ImageType { JPG, PNG, GIF, UNKNOWN }

    // Detects the type from the file's leading bytes.
    public static ImageType getImageType(String path) {
        byte[] h = new byte[4];
        int n = 0;
        try (InputStream in = new FileInputStream(path)) {
            while (n < h.length) {
                int r = in.read(h, n, h.length - n);
                if (r < 0) {
                    break;
                }
                n += r;
            }
        } catch (Exception e) {
            return ImageType.UNKNOWN;
        }
        if (n >= 3 && (h[0] & 0xFF) == 0xFF && (h[1] & 0xFF) == 0xD8 && (h[2] & 0xFF) == 0xFF) {
            return ImageType.JPG;
        }
        if (n >= 4 && (h[0] & 0xFF) == 0x89 && h[1] == 'P' && h[2] == 'N' && h[3] == 'G') {
            return ImageType.PNG;
        }
        if (n >= 4 && h[0] == 'G' && h[1] == 'I' && h[2] == 'F' && h[3] == '8') {
            return ImageType.GIF;
        }
        return ImageType.UNKNOWN;
    }

    // Copies srcPath to destDir/destName, creating destDir if needed; false on any failure.
    public static boolean copyFile(String srcPath, String destDir, String destName) {
        File dir = new File(destDir);
        if (!dir.isDirectory() && !dir.mkdirs()) {
            return false;
        }
        try (InputStream in = new FileInputStream(srcPath);
             OutputStream out = new FileOutputStream(new File(dir, destName))) {
            byte[] buf = new byte[8192];
            int r;
            while ((r = in.read(buf)) > 0) {
                out.write(buf, 0, r);
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
