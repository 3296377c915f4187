/*
 * Inbox list of rich push messages, with a contextual action bar for working on several messages
 * at once. Tapping a row's checkbox goes through onMessageSelected to updateActionMode, which
 * starts the action mode when the first message is selected and finishes it when none remain.
 * onPrepareActionMode then shows mark read or mark unread according to the read state of the
 * selection, and updates the count label. actionMode is non-null only while the bar is showing;
 * onDestroyActionMode nulls it before calling clearSelection, so clearSelection does not call
 * finish a second time. Opening a message marks it read, clears its notification and, inside
 * HomeActivity, shows it in a MessageFragment.
 */
package com.lanvenix.rei.ui.messagecenter;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ActionMode;
import androidx.appcompat.widget.PopupMenu;

import com.lanvenix.rei.R;
import com.lanvenix.rei.analytics.AnalyticsTracker;
import com.lanvenix.rei.analytics.urbanairship.AnalyticsHelper;
import com.lanvenix.rei.push.PushManager;
import com.lanvenix.rei.ui.BaseActivity;
import com.lanvenix.rei.ui.home.HomeActivity;
import com.lanvenix.rei.util.AndroidUtil;
import com.urbanairship.j;

import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import com.urbanairship.richpush.RichPushMessage;

public class MessageCenterFragment extends InboxFragment implements ActionMode.Callback {
    /**
     * The running contextual action mode, or null when none is shown; set by updateActionMode and
     * cleared by onDestroyActionMode.
     */
    private ActionMode actionMode;
    /**
     * Count label inside the action bar's custom view, created in onCreateActionMode; stays null
     * until the first action mode starts.
     */
    private TextView selectionText;

    /**
     * The message's age picks the format. Sent 30 hours ago, the age exceeds DAY_IN_MILLIS and the
     * date is shown; sent 2 hours ago, or exactly 24 hours ago, the time is shown. Both use the
     * device's locale formats.
     */
    private String formatDate(Date sent) {
        // If less than 24 hours old, show time, otherwise, show date
        if (System.currentTimeMillis() - sent.getTime() > DateUtils.DAY_IN_MILLIS) {
            return DateFormat.getDateFormat(getActivity()).format(sent);
        } else {
            return DateFormat.getTimeFormat(getActivity()).format(sent);
        }
    }

    public static MessageCenterFragment newInstance() {
        Bundle args = new Bundle();
        MessageCenterFragment fragment = new MessageCenterFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Acts only on a change: it starts a mode when there is a selection but no mode, and finishes
     * the mode when the selection is empty. Starting it calls back into onCreateActionMode with
     * this fragment as the callback.
     */
    private void updateActionMode() {
        List<String> selected = getSelectedMessageIds();
        if (actionMode != null && selected.isEmpty()) {
            actionMode.finish();
        } else if (actionMode == null && !selected.isEmpty()) {
            actionMode = ((AppCompatActivity) getActivity()).startSupportActionMode(this);
        }
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);

        // Update the count indicating how many pieces of content are selected.
        if (actionMode != null) {
            // invalidate reruns onPrepareActionMode, which refreshes the count label and the
            // visibility of mark read and mark unread.
            actionMode.invalidate();
        }
    }

    @Override
    public void clearSelection() {
        super.clearSelection();

        // Finishing triggers onDestroyActionMode, which nulls actionMode.
        if (actionMode != null) {
            actionMode.finish();
        }
    }

    @Override
    protected void onMessageOpened(final RichPushMessage message) {
        // Finish action mode if we're in action mode
        if (actionMode != null) {
            actionMode.finish();
        }

        // Mark the message as read
        message.markRead();

        // Clears the system notification for this message, so opening it from the list also
        // removes the notification.
        PushManager.clearNotification(message.getMessageId());

        AnalyticsHelper.reportRichPageOpened(message);

        // Only HomeActivity shows the opened message; in any other host the message is marked read
        // but no view opens.
        if (getActivity() instanceof HomeActivity) {
            ((HomeActivity) getActivity()).showFragment(MessageFragment.newInstance(message.getMessageId()));
        }
    }

    @Override
    protected void onMessageSelected(String messageId, boolean checked) {
        // The base class records the selection change first, so updateActionMode sees the new set
        // of selected ids.
        super.onMessageSelected(messageId, checked);
        updateActionMode();

        // When the mode was already running, this refreshes its count; a mode just started is
        // prepared again, which does no harm.
        if (actionMode != null) {
            actionMode.invalidate();
        }
    }

    /**
     * Binds a message to its list row: read indicator, title, sent date and selection checkbox.
     */
    @Override
    public void bindMessageView(View messageItemView, final RichPushMessage message, int position) {

        View readIndicator = messageItemView.findViewById(R.id.unread_indicator);
        TextView messageTitle = (TextView) messageItemView.findViewById(R.id.title);
        TextView messageDate = (TextView) messageItemView.findViewById(R.id.date_sent);
        final CompoundButton checkBox = (CompoundButton) messageItemView.findViewById(R.id.message_checkbox);
        final View checkBoxWrapper = messageItemView.findViewById(R.id.message_checkbox_wrapper);

        // Unread rows get the highlight color and read rows a transparent indicator, each with a
        // spoken description for accessibility.
        if (message.isRead()) {
            readIndicator.setBackgroundColor(androidx.core.content.ContextCompat.getColor(messageItemView.getContext(), R.color.transparent));
            readIndicator.setContentDescription(getString(R.string.message_center_message_read));
        } else {
            readIndicator.setBackgroundColor(androidx.core.content.ContextCompat.getColor(messageItemView.getContext(), R.color.highlight_color));
            readIndicator.setContentDescription(getString(R.string.message_center_message_unread));
        }

        messageTitle.setText(message.getTitle());
        messageDate.setText(formatDate(message.getSentDate()));
        // The checkbox state comes from the fragment's selection rather than the recycled row, so
        // reused rows never show a stale check.
        checkBox.setChecked(isMessageSelected(message.getMessageId()));

        // Tapping the wrapper toggles the row's checkbox and reports the new state, which can
        // start or end the action mode.
        checkBoxWrapper.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                CompoundButton checkBox = (CompoundButton) messageItemView.findViewById(R.id.message_checkbox);
                if (checkBox != null) {
                    checkBox.toggle();
                    onMessageSelected(message.getMessageId(), checkBox.isChecked());
                }
            }
        });

        messageItemView.setFocusable(false);
        messageItemView.setFocusableInTouchMode(false);
    }

    @Override
    public boolean onActionItemClicked(ActionMode ActionModeHandle, MenuItem item) {
        j.a("onActionItemClicked");

        // Copies the current selection into a set before the inbox call for the chosen item. Mark
        // read and delete also clear the matching notifications.
        Set<String> selected = new HashSet<>(getSelectedMessageIds());

        switch (item.getItemId()) {
            case R.id.mark_read:
                AnalyticsTracker.trackFormatted("message center_mark read");
                getInbox().B(selected);
                PushManager.clearNotifications(selected);
                break;

            case R.id.mark_unread:
                AnalyticsTracker.trackFormatted("message center_mark unread");
                getInbox().C(selected);
                break;

            case R.id.delete:
                AnalyticsTracker.trackFormatted("message center_delete article");
                getInbox().r(selected);
                PushManager.clearNotifications(selected);
                break;

            // Unknown items return false without finishing, so the action mode stays open.
            default:
                return false;
        }

        // Finish action mode
        if (actionMode != null) {
            // After any handled action the mode finishes, and onDestroyActionMode then clears the
            // selection.
            actionMode.finish();
        }

        return true;
    }

    @Override
    public void onInboxUpdated() {
        super.onInboxUpdated();

        // An inbox update can change read states or remove messages, so the menu and count are
        // worked out again.
        if (actionMode != null) {
            actionMode.invalidate();
        }
    }

    @Override
    public boolean onPrepareActionMode(ActionMode ActionModeHandle, Menu menu) {
        j.a("onPrepareActionMode");

        // Example: with one read and one unread message selected, both flags become true, the loop
        // stops early, and both menu items are shown. With only read messages selected, only mark
        // unread is shown. Ids for which the lookup returns null are skipped.
        boolean hasRead = false;
        boolean hasUnread = false;

        for (String messageId : getSelectedMessageIds()) {
            RichPushMessage message = getInbox().w(messageId);

            if (message == null) {
                continue;
            }

            if (message.isRead()) {
                hasRead = true;
            } else {
                hasUnread = true;
            }

            if (hasRead && hasUnread) {
                break;
            }
        }

        menu.findItem(R.id.mark_read).setVisible(hasUnread);
        menu.findItem(R.id.mark_unread).setVisible(hasRead);

        if (selectionText != null) {
            // The count covers all selected ids, including any that were skipped above.
            String text = getString(R.string.message_center_cab_selection, getSelectedMessageIds().size());
            selectionText.setText(text);
        }

        return true;
    }

    @Override
    public void onDestroyActionMode(ActionMode ActionModeHandle) {
        j.a("onDestroyActionMode");
        // actionMode is nulled before clearSelection so that the clearSelection override does not
        // call finish on a mode that is already ending.
        if (actionMode != null) {
            actionMode = null;
            clearSelection();
        }
    }

    @Override
    @SuppressLint("InflateParams")
    public boolean onCreateActionMode(ActionMode ActionModeHandle, Menu menu) {
        ActionModeHandle.getMenuInflater().inflate(R.menu.inbox_actions_menu, menu);

        final AppCompatActivity activity = (AppCompatActivity) getActivity();

        // Returning false cancels the action mode before the custom title is built.
        if (activity == null || activity.getSupportActionBar() == null) {
            return false;
        }

        // Inflating with the action bar's themed context makes the label match the bar. No parent
        // is given because the view becomes the mode's custom view.
        View selectionTitle = LayoutInflater.from(activity.getSupportActionBar().getThemedContext()).inflate(R.layout.view_cab_selection_dropdown, null, false);

        selectionText = (TextView) selectionTitle.findViewById(R.id.selection_button);

        // A popup anchored to the count label offers select all and deselect all.
        final PopupMenu popupMenu = new PopupMenu(getActivity(), selectionTitle);
        popupMenu.getMenuInflater().inflate(R.menu.selection, popupMenu.getMenu());
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Any item other than deselect all is treated as select all.
                if (item.getItemId() == R.id.menu_deselect_all) {
                    clearSelection();
                } else {
                    selectAll();
                }

                return true;
            }
        });

        selectionText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Menu menu = popupMenu.getMenu();
                menu.findItem(R.id.menu_deselect_all).setVisible(true);
                // Select all is hidden when the counts match, for example 5 of 5 messages
                // selected.
                menu.findItem(R.id.menu_select_all).setVisible(getSelectedMessageIds().size() != getMessages().size());
                popupMenu.show();
            }
        });

        // Replaces the default action mode title with the count label and its dropdown.
        ActionModeHandle.setCustomView(selectionTitle);
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Joins the options menu so that onPrepareOptionsMenu can adjust the barcode item.
        setHasOptionsMenu(true);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            // Restores the title when the fragment is shown again after being hidden.
            getActivity().setTitle(R.string.message_center);
        }
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        MenuItem barcodeButton = menu.findItem(R.id.menu_barcode);
        if (barcodeButton != null) {
            // The item may be missing from the host's menu, hence the null check; it is shown only
            // when a barcode scanner is available.
            barcodeButton.setVisible(AndroidUtil.isBarcodeScannerAvailable());
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // The up arrow is turned off only when this fragment is visible inside a BaseActivity.
        if (getActivity() instanceof BaseActivity && isVisible()) {
            ((BaseActivity) getActivity()).setUpNavigationEnabled(false);
        }
        getActivity().setTitle(R.string.message_center);

        // Brings the action mode back in line with the current selection after resuming, starting
        // or finishing it as needed.
        updateActionMode();

        AnalyticsTracker.trackCustomEvent("rei:message center", "rei_commerce",
                "message center", true);
    }

    @Override
    public int getEmptyMessageResId() {
        return R.string.message_center_no_messages;
    }

    @Override
    public int getListItemLayoutId() {
        return R.layout.view_inbox_list_item;
    }
}
