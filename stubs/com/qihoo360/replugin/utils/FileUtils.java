// Stand-in for the com.qihoo360.replugin library (a plug-in host, not served by any registry): see README.md.
package com.qihoo360.replugin.utils;

import java.io.File;

public final class FileUtils {

    private FileUtils() {
    }

    /** Deletes the file, or the folder with everything in it, without throwing. True if it is gone. */
    public static boolean deleteQuietly(File file) {
        if (file == null) {
            return false;
        }
        try {
            File[] children = file.isDirectory() ? file.listFiles() : null;
            if (children != null) {
                for (File child : children) {
                    deleteQuietly(child);
                }
            }
            return file.delete();
        } catch (SecurityException e) {
            return false;
        }
    }
}
