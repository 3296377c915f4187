/*
 * An abstract list fragment that mirrors the inbox's messages in a BaseAdapter and keeps a set of
 * selected message ids beside them. onResume and each inbox update call onInboxUpdated, which
 * replaces the list and prunes the selection. Every selection change refreshes the adapter, and
 * subclasses can read the selection through isMessageSelected while binding rows.
 */
package com.lanvenix.rei.ui.messagecenter;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.ListFragment;

import com.urbanairship.UAirship;
import com.urbanairship.richpush.RichPushInbox;
import com.urbanairship.richpush.RichPushMessage;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * List of the messages of the push inbox, newest first, with a selection of message ids. A tap
 * opens a message, or, while messages are selected, adds it to or drops it from the selection.
 * Subclasses name the row layout and the empty text, and bind each row. The list follows the inbox
 * while the fragment is resumed.
 */
public abstract class InboxFragment extends ListFragment implements RichPushInbox.Listener {

    /**
     * Insertion-ordered, so getSelectedMessageIds lists ids in the order they were selected, and
     * selectAll adds them in list order after any already chosen.
     */
    private final Set<String> selectedMessageIds = new LinkedHashSet<>();
    private List<RichPushMessage> messages = new ArrayList<>();
    private final MessageAdapter adapter = new MessageAdapter();

    public abstract int getEmptyMessageResId();

    public abstract int getListItemLayoutId();

    public abstract void bindMessageView(View messageItemView, RichPushMessage message, int position);

    /** Called when a message is tapped outside of selection. */
    protected abstract void onMessageOpened(RichPushMessage message);

    protected RichPushInbox getInbox() {
        return UAirship.shared().q();
    }

    public List<RichPushMessage> getMessages() {
        return messages;
    }

    public List<String> getSelectedMessageIds() {
        // A copy, so callers cannot change the selection through it.
        return new ArrayList<>(selectedMessageIds);
    }

    public boolean isMessageSelected(String messageId) {
        return selectedMessageIds.contains(messageId);
    }

    protected void onMessageSelected(String messageId, boolean checked) {
        if (checked) {
            selectedMessageIds.add(messageId);
        } else {
            selectedMessageIds.remove(messageId);
        }
        adapter.notifyDataSetChanged();
    }

    public void clearSelection() {
        selectedMessageIds.clear();
        adapter.notifyDataSetChanged();
    }

    public void selectAll() {
        for (RichPushMessage message : messages) {
            selectedMessageIds.add(message.getMessageId());
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setEmptyText(getString(getEmptyMessageResId()));
        setListAdapter(adapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        getInbox().q(this);
        // Reloads at once, so changes made while paused show without waiting for the next update.
        onInboxUpdated();
    }

    @Override
    public void onPause() {
        getInbox().G(this);
        super.onPause();
    }

    /** Reloads the messages; ids of messages no longer in the inbox leave the selection. */
    @Override
    public void onInboxUpdated() {
        messages = getInbox().getMessages();
        Set<String> ids = new LinkedHashSet<>();
        for (RichPushMessage message : messages) {
            ids.add(message.getMessageId());
        }
        // E.g. a selection of {a, c} with an inbox now holding a and b leaves {a}.
        selectedMessageIds.retainAll(ids);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onListItemClick(@NonNull ListView l, @NonNull View v, int position, long id) {
        RichPushMessage message = messages.get(position);
        // E.g. with selection {a}, tapping b gives {a, b}, tapping a then gives {b}, and once the
        // selection is empty the next tap opens a message again.
        if (selectedMessageIds.isEmpty()) {
            onMessageOpened(message);
        } else {
            onMessageSelected(message.getMessageId(), !isMessageSelected(message.getMessageId()));
        }
    }

    private class MessageAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return messages.size();
        }

        @Override
        public RichPushMessage getItem(int position) {
            return messages.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Positions serve as ids, since a message's id is a string.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are recycled, so bindMessageView must set every part of a reused row.
            View view = convertView != null ? convertView
                    : LayoutInflater.from(parent.getContext()).inflate(getListItemLayoutId(), parent, false);
            bindMessageView(view, getItem(position), position);
            return view;
        }
    }
}
