// Stand-in for Firebase In-App Messaging's message (see FirebaseInAppMessaging).
package com.google.firebase.inappmessaging.model;

public class InAppMessage {
    private final String campaignId;

    public InAppMessage(String campaignId) {
        this.campaignId = campaignId;
    }

    /** The campaign the message belongs to. */
    public String a() {
        return campaignId;
    }
}
