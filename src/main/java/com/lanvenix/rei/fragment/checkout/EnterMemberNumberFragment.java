/*
 * Lets the user type a member number during checkout, pre-filled from the order's current number,
 * which newInstance stores in the arguments and onCreateView reads back under the same key. Save
 * and look-up buttons are handled by listener fields that act on this fragment through
 * setMemberNumberText, showError, hideForm and showForm. An invalid number raises a confirmation
 * dialog targeted back at this fragment; other errors show inline, or as a toast when there is no
 * view. Choosing yes in dialog 1 returns to checkout with a null order.
 */
package com.lanvenix.rei.fragment.checkout;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvenix.rei.R;
import com.lanvenix.rei.REIApplication;
import com.lanvenix.rei.data.checkout.Order;
import com.lanvenix.rei.fragment.FragmentCallbacks;
import com.lanvenix.rei.fragment.FragmentHost;
import com.lanvenix.rei.fragment.dialog.ConfirmationDialogFragment;
import com.lanvenix.rei.fragment.dialog.ConfirmationListener;

import unnamed.Analytics;
import unnamed.StringUtils;
import unnamed.TrackingEvent;

/**
 * Fragment in which the user enters their member number.
 */
public class EnterMemberNumberFragment extends UpdateCheckoutFragment
        implements ConfirmationListener, FragmentCallbacks, FragmentHost {

    protected TextView memberNumberField;

    private final View.OnClickListener saveNumberClickListener = new MemberNumberSaveClickListener(this);

    private final View.OnClickListener lookUpClickListener = new MemberNumberLookUpClickListener(this);

    public static Fragment newInstance(Order order) {
        Fragment fragment = new EnterMemberNumberFragment();
        Bundle args = buildArguments(order);
        // This key must match the one read in onCreateView, or the field starts empty.
        args.putString("com.lanvenix.rei.fragment.checkout.entermembernumberfragment:memberNumber",
                order.getMemberNumber());
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View v = inflater.inflate(R.layout.fragment_member_number, container, false);
        memberNumberField = (TextView) v.findViewById(R.id.memberNumberField);

        v.findViewById(R.id.saveNumberBtn).setOnClickListener(saveNumberClickListener);
        String memberNumber = getArguments().getString(
                "com.lanvenix.rei.fragment.checkout.entermembernumberfragment:memberNumber");
        // Only a non-empty stored number is copied into the field, so the layout's default text is
        // kept otherwise.
        if (StringUtils.isNotEmpty(memberNumber)) {
            memberNumberField.setText(memberNumber);
        }

        v.findViewById(R.id.lookUpNumberBtn).setOnClickListener(lookUpClickListener);
        return v;
    }

    @Override
    public void onDestroyView() {
        super.z();
        // Cleared with the view; setMemberNumberText and showError read this field and so must
        // only run while the view exists.
        memberNumberField = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        Analytics.track(new TrackingEvent("checkout:checkout member number"));
        getActionBar().setTitle(R.string.memberNumber);
    }

    /**
     * Both toggles call getView, so they are only valid while the view is attached.
     */
    protected void hideForm() {
        getView().findViewById(R.id.form).setVisibility(View.GONE);
    }

    protected void showForm() {
        getView().findViewById(R.id.form).setVisibility(View.VISIBLE);
    }

    @Override
    public Fragment getHostFragment() {
        return null;
    }

    public void setMemberNumberText(String memberNumber) {
        memberNumberField.setText(memberNumber);
    }

    protected void showError(String error, boolean invalidMemberNumber) {
        // Is this fragment attached to a view?
        View v = getView();
        if(v != null) {
            if(invalidMemberNumber) {
                // Uses dialog id 1 and request code 1, which onYesSelected checks before acting.
                ConfirmationDialogFragment f = ConfirmationDialogFragment.newInstance(
                        getString(R.string.error_invalid_member_number, memberNumberField.getText().toString()),
                        R.string.edit, R.string.btn_continue, 1);
                f.setTargetFragment(this, 1);
                f.show(n(), "dialog");
            }
            else{
                TextView errorV = (TextView) v.findViewById(R.id.errorText);
                errorV.setVisibility(View.VISIBLE);
                errorV.setText(error);
            }
        }
        else{
            // no view to show the error in, so show a toast
            Toast.makeText(REIApplication.getInstance(), error,
                    Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public boolean onBackPressed() {
        boolean backHandled = true;
        // Returns true after calling o().c() when o().e() is above zero; otherwise returns false
        // so the caller handles back.
        if(o().e() > 0) {
            o().c();
        }
        else{
            backHandled = false;
        }
        return backHandled;
    }

    @Override
    public void onYesSelected(int dialogId) {
        if(dialogId == 1) {
            // Passing null hands control back to the checkout activity without giving it an
            // updated order.
            getCheckoutActivity().setOrderAndDisplayCheckoutFragment(null);
        }
    }

    @Override
    public void onNoSelected(int dialogId) {
        // no operation is required
    }
}
