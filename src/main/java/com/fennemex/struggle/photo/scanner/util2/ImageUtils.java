/*
 * Reads a whole file into a byte array in 8 KB chunks; try-with-resources closes the stream even
 * when a read fails.
 */
package com.fennemex.struggle.photo.scanner.util2;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class ImageUtils {

    /** The file's bytes as they are stored. */
    public static byte[] getImageBytes(String path) throws IOException {
        try (InputStream in = new FileInputStream(path)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            // Only n bytes are copied, so a short last read adds no stale buffer bytes.
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        }
    }
}
