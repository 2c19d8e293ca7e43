package com.syrotix.baou.helper.utils;

import java.io.File;

public class FileUtils {

    /**
     * True when the folder exists afterwards; false for null or when a plain file has the name.
     */
    public static boolean createOrExistsDir(File dir) {
        if (dir == null) {
            return false;
        }
        return dir.exists() ? dir.isDirectory() : dir.mkdirs();
    }
}
