// Stand-in for the Airship push SDK, which no registry here serves: only the members the app calls.
package com.urbanairship.richpush;

import android.os.Bundle;

import java.util.Date;

/** A message-center message: id, title, sent date, extras, the URL of its body, and whether it was read. */
public class RichPushMessage {
    private final String messageId;
    private final String title;
    private final String messageBodyUrl;
    private final Date sentDate;
    private final Bundle extras;
    volatile boolean read;
    RichPushInbox inbox;

    public RichPushMessage(String messageId, String title, String messageBodyUrl, Date sentDate, Bundle extras) {
        this.messageId = messageId;
        this.title = title;
        this.messageBodyUrl = messageBodyUrl;
        this.sentDate = sentDate != null ? sentDate : new Date();
        this.extras = extras != null ? extras : new Bundle();
    }

    public String getMessageId() {
        return messageId;
    }

    public String getTitle() {
        return title;
    }

    public String getMessageBodyUrl() {
        return messageBodyUrl;
    }

    public Date getSentDate() {
        return sentDate;
    }

    public Bundle getExtras() {
        return extras;
    }

    public boolean isRead() {
        return read;
    }

    /** Marks the message read (the inbox it is in tells its listeners). */
    public void markRead() {
        if (inbox != null) {
            inbox.B(java.util.Collections.singleton(messageId));
        } else {
            read = true;
        }
    }
}
