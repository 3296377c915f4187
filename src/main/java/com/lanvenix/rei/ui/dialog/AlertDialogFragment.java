/*
 * Shows a one-button alert whose message, optional title and request code come from the arguments
 * bundle filled by Builder. The OK button calls the AlertCallback set on this instance. Every
 * dismissal reports the request code in up to three ways: to the activity and to the target
 * fragment when either implements DialogResultListener, and as an AlertDismissedEvent on the event
 * bus from ReiApplication. onStart turns web addresses, e-mail addresses and phone numbers in the
 * message into tappable links.
 */
package com.lanvenix.rei.ui.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.newrelic.agent.android.instrumentation.Instrumented;
import com.lanvenix.rei.R;
import com.lanvenix.rei.ReiApplication;
import com.lanvenix.rei.event.AlertDismissedEvent;

import org.greenrobot.eventbus.EventBus;

@Instrumented
public class AlertDialogFragment extends DialogFragment {
    /**
     * Held only on this instance, not in the arguments bundle.
     */
    AlertCallback listener;
    private EventBus eventBus = ReiApplication.getAppState();

    /**
     * The keys written here are the ones read by onCreateDialog and onDismiss; each constructor
     * sets exactly one of the two message keys.
     */
    public static class Builder {
        private Bundle arguments = new Bundle();

        public Builder(CharSequence message) {
            arguments.putCharSequence("MESSAGE", message);
        }
        public Builder(int messageId) {
            arguments.putInt("MESSAGE_ID", messageId);
        }

        public AlertDialogFragment build() {
            AlertDialogFragment fragment = new AlertDialogFragment();
            fragment.setArguments(arguments);
            return fragment;
        }

        public Builder setRequestCode(int requestCode) {
            arguments.putInt("REQUEST", requestCode);
            return this;
        }
        public Builder setTitleId(int titleId) {
            arguments.putInt("TITLE_ID", titleId);
            return this;
        }
    }

    /**
     * Only reports the OK tap; the dialog still closes, so onDismiss runs and its notifications
     * follow as well.
     */
    private void onPositiveClick(DialogInterface dialogInterface, int i) {
        if (listener != null) {
            listener.onConfirm();
        }
    }

    public void setListener(AlertCallback listener) {
        this.listener = listener;
    }

    public interface AlertCallback {
        void onConfirm();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.Theme_Pattern_Dialog);
        // A resource id wins over literal text; with neither key present the dialog has no
        // message.
        if (getArguments().containsKey("MESSAGE_ID")){
            builder.setMessage(getArguments().getInt("MESSAGE_ID"));
        }else if (getArguments().containsKey("MESSAGE")){
            builder.setMessage(getArguments().getCharSequence("MESSAGE"));
        }

        builder.setPositiveButton(android.R.string.ok, (dialog, which) -> onPositiveClick(dialog, which));
        if (getArguments().containsKey("TITLE_ID")){
            builder.setTitle(getArguments().getInt("TITLE_ID"));
        }
        return builder.create();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // The activity and the target fragment can both be told; without setRequestCode, getInt
        // yields 0.
        if (getActivity() instanceof DialogResultListener){
            int requestCode = getArguments().getInt("REQUEST");
            ((DialogResultListener) getActivity()).onResult(requestCode);
        }
        if (getTargetFragment() instanceof DialogResultListener){
            int requestCode = getArguments().getInt("REQUEST");
            ((DialogResultListener) getTargetFragment()).onResult(requestCode);
        }
        // Posted on every dismissal, whether or not any listener was found.
        eventBus.post(new AlertDismissedEvent(getArguments().getInt("REQUEST")));
    }

    @Override
    public void onStart() {
        super.onStart();
        // Without LinkMovementMethod the spans that Linkify adds would show but not react to taps.
        TextView textView = ((TextView) getDialog().findViewById(android.R.id.message));
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        Linkify.addLinks(textView, Linkify.ALL);
    }

    @Override
    public void onStop(){
        super.onStop();
    }
}
