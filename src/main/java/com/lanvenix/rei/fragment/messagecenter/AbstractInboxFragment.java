package com.lanvenix.rei.fragment.messagecenter;

import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.lanvenix.rei.REIApplication;
import com.urbanairship.UAirship;
import com.urbanairship.richpush.RichPushInbox;
import com.urbanairship.richpush.RichPushMessage;
import com.urbanairship.richpush.j;

import java.util.ArrayList;
import java.util.List;

/**
 * List view of the messages in the user's rich push inbox
 */
public abstract class AbstractInboxFragment extends ListFragment implements ViewBinder, com.urbanairship.richpush.g, j {

    /**
     * Message Adapter
     */
    protected InboxAdapter adapter;

    /**
     * Message Ids that have been selected
     */
    private List<String> selectedIds = new ArrayList<String>();

    /**
     * Boolean value if most recent message update failed and user has not been notified yet
     */
    private boolean updateFailed = false;

    /**
     * List of messages.
     */
    private List<RichPushMessage> messages;

    /**
     * Reference to the rich push inbox.
     */
    private RichPushInbox inbox;

    /**
     * This relies on inbox having been assigned in a(Bundle). The list is refreshed before the
     * listeners are registered, so it starts from the inbox's current contents.
     */
    @Override
    public void x() {
        super.x();
        refreshMessages();
        UAirship.shared().n().a(this);
        inbox.a(this);
    }

    @Override
    public void y() {
        // Unregisters the same two listeners, on the same objects, that x() registered.
        super.y();
        UAirship.shared().n().b(this);
        inbox.b(this);
    }

    @Override
    public void a(Bundle savedInstanceState) {
        super.a(savedInstanceState);
        // The adapter exists only from here on; any method that touches adapter before this point
        // would throw.
        adapter = new InboxAdapter(getActivity(), getItemLayoutRes(), this);
        setListAdapter(adapter);
        this.e(true);
        inbox = UAirship.shared().n().d();
    }

    @Override
    public void d(Bundle savedInstanceState) {
        super.d(savedInstanceState);
        CharSequence emptyText = b(getEmptyTextRes());
        setEmptyText(emptyText);
    }

    @Override
    public void onListItemClick(ListView listView, View v, int position, long id) {
        onMessageSelected((RichPushMessage) adapter.getItem(position));
    }

    /**
     * Returns the live list, not a copy. Callers that act on it while the selection can change
     * should copy it first, as onActionItemClicked does.
     */
    public List<String> getSelectedIds() {
        return this.selectedIds;
    }

    /**
     * Clears any existing selection.
     */
    public void clearSelection() {
        selectedIds.clear();
        adapter.notifyDataSetChanged();
    }

    public void reloadSelectedIds() {
        selectedIds.clear();
        // Selects every message currently listed. messages must already have been loaded by
        // refreshMessages.
        for (RichPushMessage message : messages) {
            selectedIds.add(message.a());
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Shows an error toast when a pending update failed.
     */
    @Override
    public void b(boolean updateSuccessful) {
        // A toast shows when this update failed, and the flag is reset either way. The
        // application context lets the toast show even if the fragment is detached.
        updateFailed = updateFailed || !updateSuccessful;
        if (updateFailed) {
            if (!updateSuccessful) {
                Toast.makeText(REIApplication.getInstance(), "Failed to update messages!", Toast.LENGTH_LONG).show();
            }
            updateFailed = false;
        }
        a(true);
    }

    @Override
    public void c(boolean forceUpdate) {
    }

    @Override
    public void g_() {
        refreshMessages();
    }

    /**
     * Refresh the message list
     */
    private void refreshMessages() {
        // The message list is replaced as a whole. selectedIds is not pruned here, so it can still
        // hold ids that are no longer listed.
        messages = inbox.b();
        adapter.setMessages(messages);
    }

    protected void setSelected(String messageId, boolean isChecked) {
        // The contains checks keep the list free of duplicates. The adapter is notified even when
        // nothing changed.
        if (isChecked && !selectedIds.contains(messageId)) {
            selectedIds.add(messageId);
        }
        else if (!isChecked && selectedIds.contains(messageId)) {
            selectedIds.remove(messageId);
        }
        adapter.notifyDataSetChanged();
    }

    protected boolean isSelected(String messageId) {
        return selectedIds.contains(messageId);
    }

    /**
     * Get the rich push inbox.
     *
     * @return the inbox
     */
    public RichPushInbox getInbox() {
        return inbox;
    }

    /**
     * Get the rich push messages.
     *
     * @return the messages
     */
    public List<RichPushMessage> getMessages() {
        return messages;
    }

    public abstract int getItemLayoutRes();

    public abstract int getEmptyTextRes();

    protected abstract void onMessageSelected(RichPushMessage message);

}
