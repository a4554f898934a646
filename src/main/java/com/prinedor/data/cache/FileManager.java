package com.prinedor.data.cache;

import com.prinedor.util.UIUtils;

import java.io.File;

/**
 * Folders under the app's external files folder. Each path ends with a separator and the folder
 * is created when missing.
 */
public class FileManager {
    private static FileManager instance;

    public static synchronized FileManager getInstance() {
        if (instance == null) {
            instance = new FileManager();
        }
        return instance;
    }

    public String getMusicPath() {
        return getPath("music");
    }

    public String getVideoPath() {
        return getPath("video");
    }

    public String getUpdatePath() {
        return getPath("update");
    }

    private String getPath(String name) {
        File dir = new File(UIUtils.getContext().getExternalFilesDir(null), name);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath() + File.separator;
    }
}
