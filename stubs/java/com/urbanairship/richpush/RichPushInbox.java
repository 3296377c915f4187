// Stand-in for the Airship push SDK, which no registry here serves: only the members the app calls.
package com.urbanairship.richpush;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The message-center inbox, held in memory: messages handed to it with {@link #addMessage} are
 * listed newest first, looked up (w), marked read (B) or unread (C), deleted (r) and counted
 * unread (z). Listeners added with q and removed with G hear of every change.
 */
public class RichPushInbox {

    /** Told when the inbox changes. */
    public interface Listener {
        void onInboxUpdated();
    }

    private final Map<String, RichPushMessage> messages = new LinkedHashMap<>();
    private final List<Listener> listeners = new CopyOnWriteArrayList<>();
    private final RichPushUser user = new RichPushUser();

    /** Puts a message into the inbox (replacing one with the same id). */
    public void addMessage(RichPushMessage message) {
        synchronized (this) {
            message.inbox = this;
            messages.put(message.getMessageId(), message);
        }
        notifyListeners();
    }

    /** The messages, newest first. */
    public synchronized List<RichPushMessage> getMessages() {
        List<RichPushMessage> result = new ArrayList<>(messages.values());
        Collections.sort(result, new Comparator<RichPushMessage>() {
            @Override
            public int compare(RichPushMessage left, RichPushMessage right) {
                return right.getSentDate().compareTo(left.getSentDate());
            }
        });
        return result;
    }

    /** The inbox user. */
    public RichPushUser A() {
        return user;
    }

    /** Marks the messages with these ids read. */
    public void B(Collection<String> messageIds) {
        setRead(messageIds, true);
    }

    /** Marks the messages with these ids unread. */
    public void C(Collection<String> messageIds) {
        setRead(messageIds, false);
    }

    /** Removes a listener. */
    public void G(Listener listener) {
        listeners.remove(listener);
    }

    /** Adds a listener. */
    public void q(Listener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /** Deletes the messages with these ids. */
    public void r(Collection<String> messageIds) {
        synchronized (this) {
            for (String id : messageIds) {
                RichPushMessage removed = messages.remove(id);
                if (removed != null) {
                    removed.inbox = null;
                }
            }
        }
        notifyListeners();
    }

    /**
     * Refreshes the inbox: there is no server here, so the refresh ends on the main thread's next turn, as the SDK's
     * fetch ends after it is asked for, and the listeners registered by then hear the current contents.
     */
    public void u() {
        new android.os.Handler(android.os.Looper.getMainLooper()).post(this::notifyListeners);
    }

    /** The message with this id, or null. */
    public synchronized RichPushMessage w(String messageId) {
        return messages.get(messageId);
    }

    /** How many messages are unread. */
    public synchronized int z() {
        int count = 0;
        for (RichPushMessage message : messages.values()) {
            if (!message.isRead()) {
                count++;
            }
        }
        return count;
    }

    private void setRead(Collection<String> messageIds, boolean read) {
        synchronized (this) {
            for (String id : messageIds) {
                RichPushMessage message = messages.get(id);
                if (message != null) {
                    message.read = read;
                }
            }
        }
        notifyListeners();
    }

    private void notifyListeners() {
        for (Listener listener : listeners) {
            listener.onInboxUpdated();
        }
    }
}
