// Stand-in for Firebase In-App Messaging, which no reachable registry serves. It keeps the members
// the app calls (the obfuscated a() and j() among them). No campaign server exists here, so a
// triggered event shows no message; the click listener it was handed is kept.
package com.google.firebase.inappmessaging;

public class FirebaseInAppMessaging {
    private static final FirebaseInAppMessaging instance = new FirebaseInAppMessaging();
    private boolean automaticDataCollectionEnabled;
    private Boolean messagesSuppressed = Boolean.FALSE;
    private FirebaseInAppMessagingClickListener clickListener;

    public static FirebaseInAppMessaging getInstance() {
        return instance;
    }

    public void setAutomaticDataCollectionEnabled(boolean enabled) {
        automaticDataCollectionEnabled = enabled;
    }

    /** Sets whether messages are suppressed. */
    public void j(Boolean suppressed) {
        messagesSuppressed = suppressed;
    }

    /** Adds the listener told of clicks on a shown message. */
    public void a(FirebaseInAppMessagingClickListener listener) {
        clickListener = listener;
    }

    /** Removes the listener if it is the one kept. */
    public void removeClickListener(FirebaseInAppMessagingClickListener listener) {
        if (clickListener == listener) {
            clickListener = null;
        }
    }

    /** Would show the campaigns bound to this event; there are none here. */
    public void triggerEvent(String eventName) {
    }
}
