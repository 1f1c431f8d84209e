/*
 * Chooses and prepares the folder where the app writes files: a SmartSoundMeter folder on shared
 * external storage below Android 10, and the app's internal files directory from Android 10 on.
 */
package app.soundmeter;

import android.content.Context;
import android.os.Build;
import android.os.Environment;

import java.io.File;
import java.io.IOException;

/**
 * File and directory helpers
 */
public abstract class FileUtils {

    public static final String rootPath = Environment.getExternalStorageDirectory().getPath() + File.separator;
    public static final String appDirPath = rootPath + "SmartSoundMeter" + File.separator;

    static {
        // Folders are made once, at class load, and only on the older path. The results of mkdirs
        // are not checked.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            File file = new File(rootPath);
            if (!file.exists()) {
                file.mkdirs();
            }
            file = new File(appDirPath);
            if (!file.exists()) {
                file.mkdirs();
            }
        }
    }

    /**
     * Replaces any existing file with an empty one. fileName is resolved inside the base folder,
     * with or without a leading separator.
     */
    public static File createFile(Context context, String fileName) {
        // Create File
        File file = new File(getBaseDir(context), fileName);
        if (file.exists()) file.delete();
        // If creation fails, the IOException is logged and the File is still returned, so callers
        // may get a path with no file behind it.
        try {
            file.createNewFile();
        } catch (IOException e) {
            Logger.logError("FileUtils", "soundmeter", e);
        }
        return file;
    }

    public static String getBaseDir(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) return appDirPath;
        else return context.getFilesDir().toString();
    }

}
