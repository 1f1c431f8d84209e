// Stand-in for the consent SDK's debug settings: holds the debug geography.
package consent;

import android.content.Context;

public class ConsentDebugSettings {
    public final int debugGeography;

    private ConsentDebugSettings(int debugGeography) {
        this.debugGeography = debugGeography;
    }

    public static class ConsentDebugSettingsBuilder {
        private int debugGeography;

        public ConsentDebugSettingsBuilder(Context context) { }

        public ConsentDebugSettingsBuilder setDebugGeography(int debugGeography) {
            this.debugGeography = debugGeography;
            return this;
        }

        public ConsentDebugSettings build() { return new ConsentDebugSettings(debugGeography); }
    }
}
