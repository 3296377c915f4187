package com.lanvenix.rei.fragment.messagecenter;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.PopupMenu;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvenix.rei.R;
import com.lanvenix.rei.activity.REIDrawerFragmentActivity;
import com.lanvenix.rei.activity.ShopHomeActivity;
import com.lanvenix.rei.fragment.FragmentCallbacks;
import com.lanvenix.rei.push.NotificationHelper;
import com.urbanairship.Logger;
import com.urbanairship.richpush.RichPushMessage;

import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import unnamed.ActionMode;
import unnamed.ActionModeCallback;
import unnamed.Analytics;
import unnamed.RichPushHelper;

/**
 * ListFragment with view children for items in rich push message list.
 */
public class MessageCenterFragment extends AbstractInboxFragment implements FragmentCallbacks, ActionModeCallback {
    /**
     * The tag is the fully qualified class name.
     */
    public static final String FRAGMENT_TAG = MessageCenterFragment.class.getName();

    /**
     * CAB menu
     */
    private ActionMode actionMode;

    private TextView selectionButton;

    @Override
    public void bindView(View view, Object data, int pos) {
        bindMessageView(view, (RichPushMessage) data, pos);
    }

    @Override
    public void a(Bundle savedInstanceState) {
        super.a(savedInstanceState);
    }

    @Override
    public void x() {
        super.x();
        // The host activity must be a REIDrawerFragmentActivity, or this cast throws.
        final REIDrawerFragmentActivity activity = (REIDrawerFragmentActivity) getActivity();
        activity.setDrawerIndicatorEnabled(false);
        getActivity().setTitle(R.string.message_center);
        // Brings the action mode back in line with any selection that survived while the fragment
        // was paused.
        updateActionMode();

        // Log analytics
        Analytics.trackPage("examplestore:message center", "examplestore_commerce", "message center", true);
    }

    @Override
    public Fragment getUpFragment() {
        return null;
    }

    @Override
    public int getItemLayoutRes() {
        return R.layout.inbox_list_item;
    }

    @Override
    public int getEmptyTextRes() {
        return R.string.message_center_no_messages;
    }

    /**
     * Format a date for display.
     *
     * @param date the Date to format
     * @return a formatted date
     */
    @SuppressWarnings("deprecation")
    private String formatDate(Date date) {
        // 24*60*60*1000 = 86,400,000, which fits in an int before it is widened to long. Messages
        // older than a day show only the date; newer ones show only the time.
        long MILLIS_IN_DAY = 24 * 60 * 60 * 1000;
        if (System.currentTimeMillis() - date.getTime() > MILLIS_IN_DAY) {
            return DateFormat.getDateFormat(getActivity()).format(date);
        }
        else {
            return DateFormat.getTimeFormat(getActivity()).format(date);
        }
    }

    /**
     * Helper method to bind a view with a message.
     *
     * @param itemView    The view to bind
     * @param itemMessage the message to bind
     * @param position    the position in the list
     */
    public void bindMessageView(View itemView, final RichPushMessage itemMessage, final int position) {
        View unreadIndicator = itemView.findViewById(R.id.unread_indicator);
        TextView title = (TextView) itemView.findViewById(R.id.title);
        TextView sentDate = (TextView) itemView.findViewById(R.id.date_sent);
        final CompoundButton selected = (CompoundButton) itemView.findViewById(R.id.message_checkbox);

        // When d() is true the read colour and description are used; otherwise the unread ones
        // are.
        if (itemMessage.d()) {
            unreadIndicator.setBackgroundColor(getResources().getColor(R.color.message_center_indicator_read));
            unreadIndicator.setContentDescription(b(R.string.message_center_message_read));
        }
        else {
            unreadIndicator.setBackgroundColor(getResources().getColor(R.color.message_center_indicator_unread));
            unreadIndicator.setContentDescription(b(R.string.message_center_message_unread));
        }

        title.setText(itemMessage.c());
        sentDate.setText(formatDate(itemMessage.e()));

        // Set selected
        selected.setChecked(isSelected(itemMessage.a()));

        // A new listener is attached on every bind so that a reused row never acts on the message
        // it showed before.
        selected.setOnClickListener(new MessageCheckListener(this, itemMessage, selected));

        itemView.setFocusable(false);
        itemView.setFocusableInTouchMode(false);
    }

    @Override
    public void clearSelection() {
        super.clearSelection();

        // onDestroyActionMode sets actionMode to null before calling clearSelection again, so the
        // two calls don't loop.
        if (actionMode != null) {
            actionMode.finish();
        }
    }

    private void updateActionMode() {
        final List<String> selected = getSelectedIds();

        // The action mode is kept active exactly while the selection is not empty.
        if (actionMode != null && selected.isEmpty()) {
            // Exit CAB
            actionMode.finish();
        }
        else if (actionMode == null && !selected.isEmpty()) {
            // Enter CAB
            final ActionBarActivity activity = (ActionBarActivity) getActivity();
            actionMode = activity.startSupportActionMode(this);
        }
    }

    @Override
    protected void setSelected(String messageId, boolean isNewlyChecked) {
        super.setSelected(messageId, isNewlyChecked);
        // The action mode is updated first so that the invalidate below applies to the mode that
        // matches the new selection.
        updateActionMode();

        if (actionMode != null) {
            // Handler for CAB title
            actionMode.invalidate();
        }
    }

    @Override
    public void onListItemClick(ListView listView, View v, int position, long id) {
        super.onListItemClick(listView, v, position, id);

        if (actionMode != null) {
            // Handler for CAB title
            actionMode.invalidate();
        }
    }

    @Override
    @SuppressLint("InflateParams")
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        // Inflate, and store the menu
        MenuInflater inflater = mode.getMenuInflater();
        inflater.inflate(R.menu.inbox_actions_menu, menu);

        // Create the dropdown selection button
        ActionBar supportActionBar = ((ActionBarActivity) getActivity()).getSupportActionBar();
        LayoutInflater customInflater = LayoutInflater.from(supportActionBar.getThemedContext());
        View customView = customInflater.inflate(R.layout.cab_selection_dropdown, null, false);
        selectionButton = (TextView) customView.findViewById(R.id.selection_button);

        final PopupMenu popupMenu = new PopupMenu(getActivity(), customView);
        popupMenu.getMenuInflater().inflate(R.menu.selection, popupMenu.getMenu());
        popupMenu.a(new PopupMenuListener(this));
        selectionButton.setOnClickListener(new SelectionButtonListener(this, popupMenu));

        mode.setCustomView(customView);

        return true;
    }

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        Logger.c("onPrepareActionMode");

        // Handle the visible menu items
        boolean shouldAllowRead = false;
        // Each selected message decides which of the two actions stays visible. A mixed selection
        // shows both, and an empty one hides both.
        boolean shouldAllowUnread = false;
        for (String messageId : getSelectedIds()) {
            if (getInbox().a(messageId).d()) {
                shouldAllowUnread = true;
            }
            else {
                shouldAllowRead = true;
            }

            // Both options already checked for, break out of loop
            if (shouldAllowRead && shouldAllowUnread) {
                break;
            }
        }

        // Hide options for the selection set
        menu.findItem(R.id.mark_read).setVisible(shouldAllowRead);
        menu.findItem(R.id.mark_unread).setVisible(shouldAllowUnread);

        // Set text of custom selection dropdown button
        if (selectionButton != null) {
            // The number of selected ids fills the string's format argument. selectionButton stays
            // null until onCreateActionMode has run.
            String label = getString(R.string.message_center_cab_selection, getSelectedIds().size());
            selectionButton.setText(label);
        }

        return true;
    }

    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        Logger.c("onActionItemClicked");

        // Copy of the selected ids
        final Set<String> selectedIds = new HashSet<String>(getSelectedIds());

        boolean handled;
        switch (item.getItemId()) {
            case R.id.mark_read:
                Analytics.trackEvent("message center_mark read", new String[0]);
                getInbox().a(selectedIds);
                // Notifications are cleared for read and deleted messages, but not for messages
                // marked unread.
                NotificationHelper.clearNotifications(selectedIds);
                handled = true;
                break;

            case R.id.mark_unread:
                Analytics.trackEvent("message center_mark unread", new String[0]);
                getInbox().b(selectedIds);
                handled = true;
                break;

            case R.id.delete:
                Analytics.trackEvent("message center_delete article", new String[0]);
                getInbox().c(selectedIds);
                NotificationHelper.clearNotifications(selectedIds);
                handled = true;
                break;

            default:
                handled = false;
                break;
        }

        // Finishing the mode leads to onDestroyActionMode, which clears the selection.
        if (handled) {
            // Exit CAB
            actionMode.finish();
            return true;
        }
        else {
            return false;
        }
    }

    @Override
    public void onDestroyActionMode(ActionMode mode) {
        Logger.c("onDestroyActionMode");

        // This guard makes clearSelection run only once per mode. Because actionMode is already
        // null, clearSelection does not call finish again.
        if (actionMode != null) {
            actionMode = null;
            clearSelection();
        }
    }

    @Override
    public void g_() {
        super.g_();

        if (actionMode != null) {
            // Menu items could have changed
            actionMode.invalidate();
        }
    }

    /**
     * @param message the selected message
     */
    @Override
    protected void onMessageSelected(RichPushMessage message) {
        // The action mode is closed before the message is opened, which also clears the selection.
        if (actionMode != null) {
            // Exit CAB
            actionMode.finish();
        }

        message.i();

        NotificationHelper.clearNotification(message.a());

        RichPushHelper.handleMessageOpened(message);

        ((ShopHomeActivity) getActivity()).displayMessageCenterMessage(message.a());

    }

}
