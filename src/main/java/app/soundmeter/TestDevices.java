/*
 * Holds fixed device-ID lists and resolves the folder for captured output. Like FileUtils, it
 * chooses shared storage or the app's files directory by Android version.
 */
package app.soundmeter;

import android.content.Context;
import android.os.Build;
import android.os.Environment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public abstract class TestDevices {

    // Test device IDs
    public static final List<String> testDeviceIds = new ArrayList<>(Arrays.asList(
            "B3EEABB8EE11C2BE770B684D95219ECB",
            "B587D920075D167446766C93F442BC8F",
            "B25A719789CD14D493BBE81B5D5BD475",
            "8B1C14BDA096E2F3AD10673695D1D1CB",
            "3F72D6964F6CD803917BD1AA4A137D65",
            "36392143561188F69AAF78C524B1B541",
            "2394569FE0CA74820527FCDCF066AAE1",
            "DDFC4D3F0C4B4277CFAC56F8B5BD1E5C",
            "DDA879BF280CC750C6A4DCCB4EF2A683"
    ));

    /**
     * Single-item list holding the first entry of testDeviceIds; both lists are modifiable
     * ArrayLists.
     */
    public static final List<String> primaryTestDeviceId = new ArrayList<>(Collections.singletonList("B3EEABB8EE11C2BE770B684D95219ECB"));

    // External storage before Android 10, the app's files directory afterwards
    public static String getCapturesDir(final Context context) {
        // The older-version path is the captures subfolder of FileUtils.appDirPath and is not
        // created here. Newer versions get the files directory itself, with no captures subfolder.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            String outputDir = Environment.getExternalStorageDirectory().toString() + "/SmartSoundMeter/captures";
            return outputDir;
        }
        else return context.getFilesDir().toString();
    }


}
