// Stand-in for the consent SDK's debug settings: holds the debug geography.
package com.google.android.ump;

import android.content.Context;

public class ConsentDebugSettings {
    public final int debugGeography;

    private ConsentDebugSettings(int debugGeography) {
        this.debugGeography = debugGeography;
    }

    public static class Builder {
        private int debugGeography;

        public Builder(Context context) { }

        public Builder setDebugGeography(int debugGeography) {
            this.debugGeography = debugGeography;
            return this;
        }

        public ConsentDebugSettings build() { return new ConsentDebugSettings(debugGeography); }
    }
}
