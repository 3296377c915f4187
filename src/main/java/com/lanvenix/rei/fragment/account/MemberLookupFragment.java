/*
 * Looks up a store membership from a first and last name plus either a member number or an email
 * and phone number. Two selectable views choose the mode. Their selected state is the single
 * source of truth that onClick, updateFieldWatchers and submitLookup all read. Switching mode
 * swaps which input is visible, animates the phone row, and moves the AccountFormWatcher's
 * required fields. On submit, the fields are validated with toasts, a progress dialog is shown and
 * a LookupTask runs with a LookupCallback. onMemberFound then saves the result, sets push tags,
 * may start a member sync, and tells the host activity the lookup succeeded.
 */
package com.lanvenix.rei.fragment.account;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvenix.rei.R;
import com.lanvenix.rei.REIApplication;
import com.lanvenix.rei.activity.REIShoppingDrawerActivity;
import com.lanvenix.rei.data.AccountSession;
import com.lanvenix.rei.data.ReiMembership;
import com.lanvenix.rei.data.checkout.Account;
import com.lanvenix.rei.fragment.REIFragment;
import com.lanvenix.rei.fragment.FragmentCallbacks;
import com.lanvenix.rei.fragment.dialog.ReiAlertDialogBuilder;
import com.lanvenix.rei.fragment.drawer.DrawerItem;
import com.lanvenix.rei.push.PushTagHelper;
import com.lanvenix.rei.push.REIPushTag;
import com.lanvenix.rei.util.KeyboardUtil;
import com.lanvenix.rei.util.StringUtil;

import unnamed.AccountFormWatcher;
import unnamed.MemberSyncThread;
import unnamed.LookupTask;
import unnamed.MemberNumberRequest;
import unnamed.MemberContactRequest;
import unnamed.NetworkChecker;

public class MemberLookupFragment extends REIFragment implements View.OnClickListener, TextView.OnEditorActionListener,
        FragmentCallbacks {
    /**
     * Watches the name fields plus whichever mode fields are currently required, and is tied to
     * the submit button; updateFieldWatchers changes its field set when the mode switches.
     */
    private AccountFormWatcher lookupFieldWatcher;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_member_lookup, container, false);

        EditText memberNumberField = (EditText) rootView.findViewById(R.id.memberField);
        memberNumberField.setOnEditorActionListener(this);

        EditText emailField = (EditText) rootView.findViewById(R.id.emailField);
        emailField.setOnEditorActionListener(this);

        EditText phoneField = (EditText) rootView.findViewById(R.id.phoneField);
        phoneField.setOnEditorActionListener(this);

        // Member-number mode is the default, so the layout starts with the member field shown and
        // the email and phone fields treated as optional.
        View lookupMember = rootView.findViewById(R.id.memberNumberLookup);
        lookupMember.setSelected(true);
        lookupMember.setOnClickListener(this);

        View lookupAlt = rootView.findViewById(R.id.emailPhoneLookup);
        lookupAlt.setOnClickListener(this);

        Button submitButton = (Button) rootView.findViewById(R.id.submitMemberLookupBtn);
        submitButton.setOnClickListener(this);

        TextView firstNameField = (TextView) rootView.findViewById(R.id.firstNameField);
        TextView lastNameField = (TextView) rootView.findViewById(R.id.lastNameField);

        // The two name fields are required in both modes, so their listeners are added once here
        // and never removed.
        lookupFieldWatcher = new AccountFormWatcher(submitButton, firstNameField, lastNameField);
        firstNameField.addTextChangedListener(lookupFieldWatcher);
        lastNameField.addTextChangedListener(lookupFieldWatcher);

        // Puts the watcher into its starting mode, with the member number required, and evaluates
        // the submit state before the view is shown.
        updateFieldWatchers(rootView);

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();

        // The host activity is cast to REIShoppingDrawerActivity, so hosting this fragment in any
        // other activity throws ClassCastException here.
        getActivity().setTitle(R.string.memberLookupTitle);
        ((REIShoppingDrawerActivity) getActivity()).setDrawerSelection(DrawerItem.DrawerType.ACCOUNT);
    }

    @Override
    public Fragment getNestedFragment() {
        return null;
    }

    private void submitLookup() {
        // Without a network connection this method does nothing else: no toast and no task.
        if (NetworkChecker.isNetworkAvailable(getActivity())) {
            // Toasts use the application context, so they do not depend on this fragment's
            // activity.
            Context context = REIApplication.getInstance();
            View rootView = getView();


            EditText firstNameField = (EditText) rootView.findViewById(R.id.firstNameField);
            String firstName = firstNameField.getText().toString();
            // Checks run in order: first name, last name, then the fields for the current mode.
            // The first missing value shows its toast and returns, so at most one error appears
            // per submit.
            if (StringUtil.isEmpty(firstName)) {
                Toast.makeText(context, R.string.error_missing_first_name, Toast.LENGTH_SHORT).show();
                return;
            }

            EditText lastNameField = (EditText) rootView.findViewById(R.id.lastNameField);
            String lastName = lastNameField.getText().toString();
            if (StringUtil.isEmpty(lastName)) {
                Toast.makeText(context, R.string.error_missing_last_name, Toast.LENGTH_SHORT).show();
                return;
            }

            final LookupTask task;
            View alternateLookup = rootView.findViewById(R.id.emailPhoneLookup);
            // The mode comes from the selected state of the email/phone toggle, not from which
            // fields are visible.
            if (alternateLookup.isSelected()) {
                EditText emailField = (EditText) rootView.findViewById(R.id.emailField);
                String email = emailField.getText().toString();
                if (StringUtil.isEmpty(email)) {
                    Toast.makeText(context, R.string.error_missing_email, Toast.LENGTH_SHORT).show();
                    return;
                }

                EditText phoneField = (EditText) rootView.findViewById(R.id.phoneField);
                String phone = phoneField.getText().toString();
                if (StringUtil.isEmpty(phone)) {
                    Toast.makeText(context, R.string.error_missing_phone, Toast.LENGTH_SHORT).show();
                    return;
                }

                MemberContactRequest contactRequest = new MemberContactRequest(firstName, lastName, phone, email);
                task = new LookupTask(new LookupCallback(this), contactRequest, null);

            } else {
                EditText memberNumberField = (EditText) rootView.findViewById(R.id.memberField);
                String memberNumber = memberNumberField.getText().toString();
                if (StringUtil.isEmpty(memberNumber)) {
                    Toast.makeText(context, R.string.error_missing_member_number, Toast.LENGTH_SHORT).show();
                    return;
                }

                MemberNumberRequest numberRequest = new MemberNumberRequest(firstName, lastName, memberNumber, null);
                // A new task and callback are built on every submit; tasks are never reused.
                task = new LookupTask(new LookupCallback(this), numberRequest, null);
            }

            // The progress dialog is shown just before the task starts, so it is only shown for a
            // request that passed validation.
            showProgressDialogForMessage(R.string.memberLookupMessage);

            task.execute();
        }
    }

    private void animatePhoneField(boolean show) {
        final Resources resources = REIApplication.getInstance().getResources();
        // The dimension in pixels is cast to int, dropping any fraction.
        int phoneCellHeight = (int) resources.getDimension(R.dimen.memberLookupPhoneCellHeight);
        // Needs the view to exist; the only callers are click handlers that run while it is
        // attached.
        View phoneField = getView().findViewById(R.id.phoneField);

        // Animate the retract or expand
        Animation anim = new PhoneFieldAnimation(phoneField, phoneCellHeight, show);

        // 500 ms for both the expand and collapse directions.
        anim.setDuration(500);
        phoneField.startAnimation(anim);
    }

    /**
     * In member-number mode the number is required, and email and phone are optional with their
     * listeners removed. In email/phone mode the reverse holds. updateState runs at the end
     * because the required set changed without any text change, and the submit button must be
     * re-evaluated at once.
     */
    private void updateFieldWatchers(View rootView) {
        EditText memberNumberField = (EditText) rootView.findViewById(R.id.memberField);
        EditText emailField = (EditText) rootView.findViewById(R.id.emailField);
        EditText phoneField = (EditText) rootView.findViewById(R.id.phoneField);
        View lookupWithMember = rootView.findViewById(R.id.memberNumberLookup);
        if (lookupWithMember.isSelected()) {
            lookupFieldWatcher.setOptional(emailField);
            lookupFieldWatcher.setOptional(phoneField);
            lookupFieldWatcher.setRequired(memberNumberField);
            emailField.removeTextChangedListener(lookupFieldWatcher);
            phoneField.removeTextChangedListener(lookupFieldWatcher);

            memberNumberField.addTextChangedListener(lookupFieldWatcher);
        } else {

            lookupFieldWatcher.setRequired(emailField);
            lookupFieldWatcher.setRequired(phoneField);
            lookupFieldWatcher.setOptional(memberNumberField);
            emailField.addTextChangedListener(lookupFieldWatcher);
            phoneField.addTextChangedListener(lookupFieldWatcher);

            memberNumberField.removeTextChangedListener(lookupFieldWatcher);
        }
        lookupFieldWatcher.updateState();
    }

    // UI handlers

    @Override
    public void onClick(View v) {
        final View rootView = getView();
        final EditText memberNumberField = (EditText) rootView.findViewById(R.id.memberField);
        final EditText emailField = (EditText) rootView.findViewById(R.id.emailField);
        final View lookupAlt = rootView.findViewById(R.id.emailPhoneLookup);
        final View lookupWithMember = rootView.findViewById(R.id.memberNumberLookup);
        // True when switching to email/phone mode; it is passed to animatePhoneField as show, so
        // the phone row expands there and collapses in the other case.
        boolean swipe = false;


        switch (v.getId()) {
            case R.id.emailPhoneLookup:
                // The guard skips clicks on the mode that is already selected. That keeps each
                // listener added only once per field and avoids replaying the animation.
                if (!lookupAlt.isSelected()) {
                    memberNumberField.setVisibility(View.GONE);
                    emailField.setVisibility(View.VISIBLE);
                    swipe = true;
                    animatePhoneField(swipe);
                    lookupAlt.setSelected(true);
                    lookupWithMember.setSelected(false);

                    updateFieldWatchers(rootView);
                }
                break;
            case R.id.memberNumberLookup:
                if (!lookupWithMember.isSelected()) {
                    memberNumberField.setVisibility(View.VISIBLE);
                    emailField.setVisibility(View.GONE);
                    swipe = false;
                    animatePhoneField(swipe);
                    lookupAlt.setSelected(false);
                    lookupWithMember.setSelected(true);

                    updateFieldWatchers(rootView);
                }
                break;
            case R.id.submitMemberLookupBtn:
                // The keyboard is hidden before validation, so any error toast is not covered by
                // it.
                KeyboardUtil.hideKeyboard(v);
                submitLookup();
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        boolean handled = false;
        // Handles the Done action, or Enter on a field whose IME options are exactly Done.
        // Returning false for anything else leaves other actions, such as Next, to the default
        // handling.
        if (EditorInfo.IME_ACTION_DONE == actionId || (EditorInfo.IME_ACTION_DONE == v.getImeOptions() && KeyEvent.KEYCODE_ENTER ==
                event.getKeyCode())) {
            v.clearFocus();
            KeyboardUtil.hideKeyboard(v);
            handled = true;
        }
        return handled;
    }

    // alert
    final void showInvalidMemberAlert() {
        // Uses the base class's showAlertDialog, unlike the mismatch alert below, which shows its
        // dialog through the fragment manager.
        ReiAlertDialogBuilder dialogBuilder = new ReiAlertDialogBuilder(getString(R.string.error_invalid_member_alert_body));
        dialogBuilder.setTitle(R.string.error_invalid_member_alert_title);
        showAlertDialog(dialogBuilder.build());
    }

    final void showMembershipMismatchAlert() {
        // we only show the alert if the root view is set
        View rootView = getView();
        if (rootView != null) {
            // The dialog is shown with the tag "AlertDialogFragment".
            String dialogMessage = StringUtil.getResourceString(R.string.account_membership_mismatch_message);
            new ReiAlertDialogBuilder(dialogMessage)
                    .setTitle(R.string.account_membership_mismatch_title)
                    .build()
                    .show(getFragmentManager(), "AlertDialogFragment");
        }
    }

    private void onMemberFound(ReiMembership membership, Account account) {

        MembershipManager membershipManager = MembershipManager.getInstance();
        // The membership is saved together with the account it was found for, before tags or sync
        // run.
        membershipManager.saveMembership(membership, account);

        Double dividend = membership.getDividendBalance();
        // A missing dividend becomes -1 so it takes the same branch as zero. For example, 12.5
        // adds both tags, while 0 or null adds only REI_MEMBER.
        double dividendAmount = (dividend != null) ? dividend.doubleValue() : -1;
        if (dividendAmount > 0) {
            PushTagHelper.addTags(REIPushTag.REI_MEMBER, REIPushTag.REI_MEMBER_HAS_NON_ZERO_DIVIDEND);
        } else {
            PushTagHelper.addTags(REIPushTag.REI_MEMBER);
        }

        // we only sync if the user is logged in or has a guest session
        if (AccountSession.isLoggedIn() || AccountSession.isGuest()) {
            // The sync runs on its own thread, keyed only by the member number.
            new MemberSyncThread(membership.getMemberNumber()).start();
        }

        View rootView = getView();
        // The host is only notified while the view exists. The activity is cast to
        // MemberLookupHost, so any other host throws here.
        if (rootView != null) {
            MemberLookupHost root = (MemberLookupHost) getActivity();
            root.memberLookupSucceeded();
        }
    }
}
