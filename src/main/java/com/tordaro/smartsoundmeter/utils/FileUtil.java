/*
 * Chooses the folder where the app keeps its files, and creates empty files in that folder. Below
 * Android Q the folder is a SmartSoundMeter folder on external storage, which is created when the
 * class loads. From Q on, the folder is the app's internal files directory.
 */
package com.tordaro.smartsoundmeter.utils;

import android.content.Context;
import android.os.Build;
import android.os.Environment;

import java.io.File;
import java.io.IOException;

public class FileUtil {
    public static final String storageRootPath = Environment.getExternalStorageDirectory().getPath() + File.separator;
    public static final String appFolderPath = storageRootPath + "SmartSoundMeter" + File.separator;

    static {
        // The folders are created only below Q, the same condition that getAppFolderPath checks.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            File s = new File(storageRootPath);
            File appS = new File(appFolderPath);
            if (!s.exists()) {
                s.mkdirs();
            }
            if (!appS.exists()) {
                appS.mkdirs();
            }
        }
        try {
            System.loadLibrary("access");
        } catch (UnsatisfiedLinkError e) {

        }
    }

    /**
     * Deletes any existing file with this name, then creates an empty one. If creation fails, the
     * error is only printed and the File is still returned.
     */
    public static File recreateFile(Context context, String filename) {
        File f = new File(getAppFolderPath(context), filename);
        if (f.exists()) f.delete();
        try {
            f.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return f;
    }
    public static final String getAppFolderPath(Context context){
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.Q ? appFolderPath : context.getFilesDir().toString();
    }
}
