/*
 * Confirmation dialog with a message, positive and negative buttons, and an optional neutral
 * button and title, all configured through the arguments bundle by the static factories or
 * ConfirmationDialogBuilder. Each button dismisses the dialog and then reports in two ways: it
 * calls the matching ConfirmationListener method on the listener from getListener, and it posts a
 * DialogResultEvent carrying the button constant and the request code. getListener uses the
 * listener set explicitly, else the target fragment, else the activity. Cancelling counts as
 * negative for the listener but posts 999 instead of a button constant, so event subscribers can
 * tell the two apart.
 */
package com.lanvenix.rei.ui.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.newrelic.agent.android.instrumentation.Instrumented;
import com.lanvenix.rei.R;
import com.lanvenix.rei.ReiApplication;
import com.lanvenix.rei.event.DialogResultEvent;

import org.greenrobot.eventbus.EventBus;

@Instrumented
//dialog fragment with custom messages, custom label texts and callback
public class ConfirmationDialogFragment extends DialogFragment {

    private ConfirmationListener listener;
    private EventBus eventBus = ReiApplication.getAppState();

    /**
     * Dismisses first, then calls the listener, then posts the event; both channels always fire
     * for one tap.
     */
    private void onPositiveClicked(int requestCode, DialogInterface dialog, int which) {
        dialog.dismiss();
        if (getListener() != null) {
            getListener().onPositive(requestCode);
        }
        eventBus.post(new DialogResultEvent(DialogInterface.BUTTON_POSITIVE, requestCode));
    }

    private void onNegativeClicked(int requestCode, DialogInterface dialog, int which) {
        dialog.dismiss();
        if (getListener() != null) {
            getListener().onNegative(requestCode);
        }
        eventBus.post(new DialogResultEvent(DialogInterface.BUTTON_NEGATIVE, requestCode));
    }


    /**
     * One-button form: the negative label is -1, but KEY_SHOW_NEGATIVE is false, so no negative
     * button is built. The request code is fixed at -1.
     */
    public static ConfirmationDialogFragment createWithTitleRes(int titleRes, int message, int labelPositive) {
        String messageString = ReiApplication.getInstance().getResources().getString(message);
        ConfirmationDialogFragment confirmationDialogFragment = create(messageString, -1, labelPositive, -1);
        confirmationDialogFragment.getArguments().putInt("TITLE_ID", titleRes);
        confirmationDialogFragment.getArguments().putBoolean("KEY_SHOW_NEGATIVE", false);
        return confirmationDialogFragment;
    }

    /**
     * The string is resolved now, so the bundle holds text rather than a resource id.
     */
    public static ConfirmationDialogFragment createWithMessageRes(int message, int labelNegative, int labelPositive, int requestCode) {
        String messageString = ReiApplication.getInstance().getResources().getString(message);
        return create(messageString, labelNegative, labelPositive, requestCode);
    }

    public static ConfirmationDialogFragment createWithTitleAndMessageRes(int titleRes, int message, int labelNegative, int labelPositive, int requestCode) {
        String messageString = ReiApplication.getInstance().getResources().getString(message);
        return createWithTitle(titleRes, messageString, labelNegative, labelPositive, requestCode);
    }

    /**
     * Adds the title to the same bundle that create attached.
     */
    public static ConfirmationDialogFragment createWithTitle(int titleRes, String message, int labelNegative, int labelPositive, int requestCode) {
        ConfirmationDialogFragment confirmationDialogFragment = create(message, labelNegative, labelPositive, requestCode);
        confirmationDialogFragment.getArguments().putInt("TITLE_ID", titleRes);
        return confirmationDialogFragment;
    }

    /**
     * All four keys are always written here, so the android ok and cancel defaults in
     * onCreateDialog apply only to builder-made fragments that leave out the labels.
     */
    public static ConfirmationDialogFragment create(CharSequence message, int labelNegative, int labelPositive, int requestCode) {
        ConfirmationDialogFragment confirmationDialogFragment = new ConfirmationDialogFragment();
        Bundle args = new Bundle();
        args.putCharSequence("MESSAGE", message);
        args.putInt("LABEL_POS", labelPositive);
        args.putInt("LABEL_NEG", labelNegative);
        args.putInt("REQUEST_CODE", requestCode);

        confirmationDialogFragment.setArguments(args);
        return confirmationDialogFragment;
    }

    /**
     * Keys left unset fall back in onCreateDialog: null message, ok and cancel labels, request
     * code 0, and no neutral button. KEY_SHOW_NEGATIVE is never written here, so the negative
     * button always shows.
     */
    public static class ConfirmationDialogBuilder {
        private Bundle arguments = new Bundle();

        public ConfirmationDialogBuilder() {
        }

        public ConfirmationDialogBuilder(CharSequence message) {
            arguments.putCharSequence("MESSAGE", message);
        }

        public ConfirmationDialogFragment build() {
            ConfirmationDialogFragment fragment = new ConfirmationDialogFragment();
            fragment.setArguments(arguments);
            return fragment;
        }

        /**
         * Resolves the text immediately and overwrites any message given to the constructor.
         */
        public ConfirmationDialogFragment.ConfirmationDialogBuilder setMessage(int messageId) {
            arguments.putCharSequence("MESSAGE", ReiApplication.getInstance().getResources().getString(messageId));
            return this;
        }
        public ConfirmationDialogFragment.ConfirmationDialogBuilder setNegativeLabel(int resId){
            arguments.putInt("LABEL_NEG", resId);
            return this;
        }
        public ConfirmationDialogFragment.ConfirmationDialogBuilder setNeutralLabel(int resId){
            arguments.putInt("LABEL_NEUTRAL", resId);
            return this;
        }
        public ConfirmationDialogFragment.ConfirmationDialogBuilder setPositiveLabel(int resId){
            arguments.putInt("LABEL_POS", resId);
            return this;
        }
        public ConfirmationDialogFragment.ConfirmationDialogBuilder setRequestCode(int requestCode) {
            arguments.putInt("REQUEST_CODE", requestCode);
            return this;
        }
        public ConfirmationDialogFragment.ConfirmationDialogBuilder setTitleId(int titleId){
            arguments.putInt("TITLE_ID", titleId);
            return this;
        }
    }

    public interface ConfirmationListener {
        /**
         * The param passed to each method is the dialog's request code.
         */
        void onPositive(int param);

        void onNegative(int param);

        void onNeutral(int param);
    }

    protected ConfirmationListener getListener() {
        if (listener != null) {
            return listener;
        } else {
            // A target fragment is cast without a check, so any target set must implement
            // ConfirmationListener.
            ConfirmationListener listener = (ConfirmationListener) getTargetFragment();
            //fall back to activity
            if (listener == null && getActivity() instanceof ConfirmationListener) {
                listener = (ConfirmationListener) getActivity();
            }
            return listener;
        }
    }

    public void setListener(ConfirmationListener listener) {
        this.listener = listener;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        // 0 when no request code was stored.
        int requestCode = getArguments().getInt("REQUEST_CODE");
        //call onNegative if cancel was triggered
        if (getListener() != null) {
            // The listener cannot tell a cancel from a negative tap; only the event's 999 marks
            // it.
            getListener().onNegative(requestCode);
        }
        eventBus.post(new DialogResultEvent(999, requestCode));
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Read once and captured by every button handler below.
        final int requestCode = getArguments().getInt("REQUEST_CODE");
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.Theme_Pattern_Dialog);
        builder.setMessage(getArguments().getCharSequence("MESSAGE"));
        builder.setPositiveButton(getArguments().getInt("LABEL_POS", android.R.string.ok), (dialog, which) -> onPositiveClicked(requestCode, dialog, which));
        // Only createWithTitleRes stores false here; every other path keeps the default true.
        if (getArguments().getBoolean("KEY_SHOW_NEGATIVE", true)) {
            builder.setNegativeButton(getArguments().getInt("LABEL_NEG", android.R.string.cancel), (dialog, which) -> onNegativeClicked(requestCode, dialog, which));
        }
        // getInt returns 0 for a missing key, and a neutral button is built only for ids above 0.
        if (getArguments().getInt("LABEL_NEUTRAL") > 0) {
            builder.setNeutralButton(getArguments().getInt("LABEL_NEUTRAL"), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    if (getListener() != null) {
                        getListener().onNeutral(requestCode);
                    }
                    eventBus.post(new DialogResultEvent(DialogInterface.BUTTON_NEUTRAL, requestCode));
                }
            });
        }

        if (getArguments().containsKey("TITLE_ID")){
            builder.setTitle(getArguments().getInt("TITLE_ID"));
        }
        return builder.create();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the explicit reference; a later getListener call falls back to the target fragment
        // or the activity.
        listener = null;
    }



    @Override
    public void onStart(){
        super.onStart();
    }

    @Override
    public void onStop(){
        super.onStop();
    }
}
