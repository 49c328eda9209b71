package com.fennemex.struggle.photo.scanner.util2;

import java.io.File;
import java.io.IOException;

public class FileUtils {

    /**
     * Returns the file at path, creating it and its folders when missing; an existing file is
     * left as it is.
     */
    public static File createFile(String path) throws IOException {
        File file = new File(path);
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        if (!file.exists()) {
            file.createNewFile();
        }
        return file;
    }
}
