package soundmeter.core;

import app.soundmeter.Logger;

public abstract class SoundLevel {

    public static float baseDbCount = 40.0f;
    public static float dbCount = 40.0f;
    public static float minDbCount = 100.0f;
    public static float maxDbCount = 0.0f;

    /**
     * Moves the shared level one fifth of the way toward the adjusted reading, with a step of at
     * least 0.1 dB in either direction. Example: base 40, reading 50, adjust 0 gives 40 + 0.2 *
     * 10 = 42.
     */
    public static void setDbCount(float originalDbCount, float diffDbCount) {
        Logger.logDebug("World", "soundmeter", "setDbCount() - originalValue:" + originalDbCount);
        Logger.logDebug("World", "soundmeter", "setDbCount() - adjustValue:" + diffDbCount);
        float calcDifferenceDbCount = 0.0F;
        // A difference of exactly zero takes the else branch and becomes -0.5, so an unchanged
        // reading still lowers the level by 0.1.
        if (((originalDbCount + diffDbCount) - baseDbCount) > 0.0f) {
            float a = (originalDbCount + diffDbCount) - baseDbCount;
            calcDifferenceDbCount = Math.max(a, 0.5f);
        } else {
            float a = (originalDbCount + diffDbCount) - baseDbCount;
            calcDifferenceDbCount = Math.min(a, -0.5f);
        }
        float tempdbCount = baseDbCount + 0.2f * calcDifferenceDbCount;
        // Both fields always carry the same value after a call; the next call builds on
        // baseDbCount.
        dbCount = tempdbCount;
        baseDbCount = tempdbCount;

        // minDbCount starts at 100 and maxDbCount at 0, so the first smoothed value replaces both
        // extremes when it lies between them.
        if (dbCount < minDbCount) minDbCount = dbCount;
        if (dbCount > maxDbCount) maxDbCount = dbCount;
    }
}
