/*
 * The fields are static, so every tracker subclass shares the same two clients.
 */
package app.heartbeat;

import com.facebook.appevents.AppEventsLogger;
import com.google.firebase.analytics.FirebaseAnalytics;

/**
 * Base of the analytics trackers: the shared Firebase and Facebook clients (null until a tracker
 * sets them) and the event-name cut.
 */
public class BaseTracker {
    public static FirebaseAnalytics firebaseAnalytics;
    public static AppEventsLogger appEventsLogger;

    /**
     * The first max characters of text; e.g. a 45-character name cut to 40.
     */
    public final String truncate(String text, int max) {
        // Cuts only when text is longer than max, so text of exactly max characters comes back
        // unchanged. Null text throws, and so does a negative max with any text.
        return text.length() > max ? text.substring(0, max) : text;
    }
}
