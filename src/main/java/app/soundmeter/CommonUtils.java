/*
 * Static helpers that return a fixed fallback instead of throwing. They map a font-size setting
 * string to a pair of text dimensions, read the device's first locale as a language code, and
 * capitalize a word. Each method sets its fallback, overwrites it inside a try block, and logs any
 * caught exception through Logger before returning whatever value it then holds.
 */
package app.soundmeter;

import android.content.Context;

import com.tordaro.smartsoundmeter.R;

import java.util.Locale;

public abstract class CommonUtils {

    /**
     * Returns {normal, small} sizes in pixels, as Resources.getDimension gives them. Consecutive
     * setting values share a bucket: for example, "12" and "13" both read the _md pair.
     */
    public static Float[] getTextSizes(Context context, String fontSize) {
        Float[] textSizes = new Float[2];
        // Fallbacks used if resource lookup throws; a null fontSize makes the switch throw, so
        // these values are returned.
        textSizes[0] = 14f;
        textSizes[1] = 10f;
        try {
            // If the first lookup in a case succeeds and the second throws, the result mixes a
            // resource size at index 0 with the fallback at index 1.
            switch (fontSize) {
                case "10" :
                case "11" :
                    textSizes[0] = context.getResources().getDimension(R.dimen.textSizeNormal_sm);
                    textSizes[1] = context.getResources().getDimension(R.dimen.textSizeSmall_sm);
                    break;
                case "12" :
                case "13" :
                    textSizes[0] = context.getResources().getDimension(R.dimen.textSizeNormal_md);
                    textSizes[1] = context.getResources().getDimension(R.dimen.textSizeSmall_md);
                    break;
                case "14" :
                case "15" :
                    textSizes[0] = context.getResources().getDimension(R.dimen.textSizeNormal_lg);
                    textSizes[1] = context.getResources().getDimension(R.dimen.textSizeSmall_lg);
                    break;
                case "16" :
                case "17" :
                    textSizes[0] = context.getResources().getDimension(R.dimen.textSizeNormal_xl);
                    textSizes[1] = context.getResources().getDimension(R.dimen.textSizeSmall_xl);
                    break;
                case "18" :
                case "19" :
                    textSizes[0] = context.getResources().getDimension(R.dimen.textSizeNormal_xxl);
                    textSizes[1] = context.getResources().getDimension(R.dimen.textSizeSmall_xxl);
                    break;
                // Any unlisted string, such as "20" or "", gets the same _lg pair as "14" and
                // "15".
                default :
                    textSizes[0] = context.getResources().getDimension(R.dimen.textSizeNormal_lg);
                    textSizes[1] = context.getResources().getDimension(R.dimen.textSizeSmall_lg);
            }
        } catch (Exception e) { Logger.logError("CommonUtils", "soundmeter", e); }
        return textSizes;
    }

    public static String getLanguageCode(Context context) {
        String languageCode = "en";
        try {
            // Lower-casing with Locale.US keeps the result independent of the device's own locale
            // rules. If the lookup throws, "en" is returned.
            languageCode = (context.getResources().getConfiguration().getLocales().get(0)).getLanguage().toLowerCase(Locale.US);
        } catch (Exception e) {
            Logger.logError("CommonUtils", "soundmeter", e);
        }
        return languageCode;
    }

    /**
     * Lower-cases everything, then upper-cases the first character, so "hELLO" becomes "Hello". An
     * empty string throws at substring and is returned unchanged, and null is returned as null.
     */
    public static String capitalize(String input) {
        String capitalizedString = input;
        try {
            capitalizedString = input.toLowerCase().substring(0, 1); //changing 1st character to small
            capitalizedString = capitalizedString.toUpperCase() + input.toLowerCase().substring(1); //added remaining string ahead
        } catch (Exception e) { Logger.logError("CommonUtils", "soundmeter", e); }
        return capitalizedString;
    }

}
