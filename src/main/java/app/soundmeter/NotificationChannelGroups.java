/*
 * Builds a NotificationChannelGroup from an id and a display name; the caller still has to
 * register it with NotificationManager.
 */
package app.soundmeter;

import android.app.NotificationChannelGroup;

/**
 * Create NotificationChannelGroups
 */
public abstract class NotificationChannelGroups {

    /**
     * Create app specific channel group
     */
    public static NotificationChannelGroup createChannelGroup(String groupId, CharSequence groupName) {
        return new NotificationChannelGroup(groupId, groupName);
    }

}
