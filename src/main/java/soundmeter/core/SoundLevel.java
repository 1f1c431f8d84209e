package soundmeter.core;

import app.soundmeter.Logger;

public abstract class SoundLevel {

    public static float defaultDbCount2 = 40.0f;
    public static float defaultDbCount = 40.0f;
    public static float minDbCount = 100.0f;
    public static float maxDbCount = 0.0f;

    /**
     * Moves the shared level one fifth of the way toward the adjusted reading, with a step of at
     * least 0.1 dB in either direction. Example: default 40, reading 50, adjust 0 gives 40 + 0.2 *
     * 10 = 42.
     */
    public static void setDbCount2(float originalDbCount, float diffDbCount) {
        Logger.logDebug("World", "soundmeter", "setDbCount() - originalValue:" + originalDbCount);
        Logger.logDebug("World", "soundmeter", "setDbCount() - adjustValue:" + diffDbCount);
        float calcDifferenceDbCount = 0.0F;
        // A difference of exactly zero takes the else branch and becomes -0.5, so an unchanged
        // reading still lowers the level by 0.1.
        if (((originalDbCount + diffDbCount) - defaultDbCount2) > 0.0f) {
            float a = (originalDbCount + diffDbCount) - defaultDbCount2;
            calcDifferenceDbCount = Math.max(a, 0.5f);
        } else {
            float a = (originalDbCount + diffDbCount) - defaultDbCount2;
            calcDifferenceDbCount = Math.min(a, -0.5f);
        }
        float tempdbCount = defaultDbCount2 + 0.2f * calcDifferenceDbCount;
        // Both fields always carry the same value after a call; the next call builds on
        // defaultDbCount2.
        defaultDbCount = tempdbCount;
        defaultDbCount2 = tempdbCount;

        // minDbCount starts at 100 and maxDbCount at 0, so the first smoothed value replaces both
        // extremes when it lies between them.
        if (defaultDbCount < minDbCount) minDbCount = defaultDbCount;
        if (defaultDbCount > maxDbCount) maxDbCount = defaultDbCount;
    }
}
