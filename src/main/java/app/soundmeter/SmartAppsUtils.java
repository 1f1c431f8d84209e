/*
 * Sends the user to app-store pages and to the system share sheet. Each public open method builds
 * a market details link for one fixed package id and hands it to startActivityOrMarket, which
 * launches it and logs any failure instead of throwing. shareApp builds a plain-text message and
 * shows a chooser.
 */
package app.soundmeter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.tordaro.smartsoundmeter.R;

public abstract class SmartAppsUtils {

    public static void shareApp(Context context) {
        Logger.logInfo("SmartAppsUtils", "soundmeter", "linkAppShare() - Common.STORE_CODE:G");
        try {
            // The message reads "[ name ]", a blank line, the store link prefix followed by this
            // app's package name, a blank line, then the share text.
            String appName = "[ " + context.getString(R.string.app_name) + " ]";
            String packageName = context.getString(R.string.social_links_playStoreAppLink) + context.getPackageName();
            String msg = appName + "\n\n" + packageName + "\n\n" + context.getString(R.string.app_share_message);
            Intent share = new Intent(Intent.ACTION_SEND);
            share.addCategory(Intent.CATEGORY_DEFAULT);
            share.putExtra(Intent.EXTRA_TEXT, msg);
            share.setType("text/plain");
            // The chooser title comes from resources; a launch failure is logged and nothing else
            // happens.
            context.startActivity(Intent.createChooser(share, context.getString(R.string.set_share_title)));
        } catch (Exception e) {
            Logger.logError("SmartAppsUtils", "soundmeter", e);
        }
    }

    public static void openStorePage(Context context) {
        Logger.logInfo("SmartAppsUtils", "soundmeter", "linkCheckForUpdates() - Common.STORE_CODE:G");
        // The id here is a fixed string, not the running package name that shareApp uses.
        Uri uri = Uri.parse("market://details?id=org.example.meterapp");
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        // NEW_TASK lets the intent start from a non-Activity Context, such as a service or the
        // application.
        goToMarket.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivityOrMarket(context, goToMarket);
    }

    /**
     * This launcher and the ones after it differ only in the package id passed to the private
     * overload.
     */
    public static void openSmartCalculator(Context context) {
        openStorePage(context, "org.example.calculatorapp");
    }

    public static void openQuickSettings(Context context) {
        openStorePage(context, "org.example.quicksettingsapp");
    }

    public static void openNotes(Context context) {
        openStorePage(context, "org.example.notesapp");
    }

    public static void openTranslateFree(Context context) {
        openStorePage(context, "org.example.translateapp");
    }

    public static void openCurrencyConverter(Context context) {
        openStorePage(context, "org.example.currencyapp");
    }

    public static void openPoliceSiren(Context context) {
        openStorePage(context, "org.example.sirenapp");
    }

    public static void openFileManager(Context context) {
        openStorePage(context, "org.example.filemanagerapp");
    }

    public static void openAppManager(Context context) {
        openStorePage(context, "org.example.appmanagerapp");
    }

    public static void openPasswordManager(Context context) {
        openStorePage(context, "org.example.passwordapp");
    }

    public static void openMetalDetector(Context context) {
        openStorePage(context, "org.example.metaldetectorapp");
    }

    /**
     * Opens another app's store page the way openStorePage opens this one's.
     */
    private static void openStorePage(Context context, String storeId) {
        Logger.logInfo("SmartAppsUtils", "soundmeter", "openStorePage() - " + storeId);
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + storeId));
        goToMarket.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivityOrMarket(context, goToMarket);
    }

    /**
     * When no app handles the link, for example when no store app is installed, the
     * ActivityNotFoundException is logged and the call returns normally.
     */
    public static void startActivityOrMarket(Context context, Intent goToMyket) {
        Logger.logInfo("SmartAppsUtils", "soundmeter", "CommonUtils > startActivityOrMarket()");
        try {
            context.startActivity(goToMyket);
        } catch (Exception e) {
            Logger.logError("SmartAppsUtils", "soundmeter", e);
        }
    }

}
