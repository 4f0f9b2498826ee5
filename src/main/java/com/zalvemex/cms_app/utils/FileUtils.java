package com.zalvemex.cms_app.utils;

import java.io.File;

/**
 * File helpers.
 */
public class FileUtils {

    /**
     * Makes the folder dir and any missing parents.
     */
    public static void createDirFile(String dir) {
        // The result is ignored; a folder that already exists is fine.
        new File(dir).mkdirs();
    }
}
