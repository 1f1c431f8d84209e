// Stand-in for the analytics SDK's tracker: keeps each sent hit with the screen name; no network.
package com.google.android.gms.analytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Tracker {
    public final int configResId;
    private final List<Map<String, String>> sentHits = new ArrayList<>();
    private volatile String screenName;

    Tracker(int configResId) {
        this.configResId = configResId;
    }

    public void setScreenName(String screenName) { this.screenName = screenName; }

    /** Keeps a copy of the hit with the current screen name under "&cd". */
    public synchronized void send(Map<String, String> hit) {
        Map<String, String> sent = new HashMap<>(hit);
        if (screenName != null) {
            sent.put("&cd", screenName);
        }
        sentHits.add(sent);
    }

    public synchronized List<Map<String, String>> getSentHits() { return new ArrayList<>(sentHits); }
}
