/*
 * Abstract base for screens that show one saved credit card, reading the account, the card and a
 * checkout flag from the bundle that createArguments builds. The options menu offers delete and
 * edit. Delete opens a confirmation dialog whose OK button reaches onPositive, which starts an
 * AddCreditCardTask and shows progress. DeleteCardListener then hides progress and navigates
 * according to the checkout flag and whether the card was the account's only one. The hosting
 * activity may implement CardActionListener to hear edit and info taps and OrderPaymentSource to
 * supply the order; both are optional, and lookups return null otherwise.
 */
package com.lanvenix.rei.ui.creditcard;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import com.newrelic.agent.android.instrumentation.Instrumented;
import com.lanvenix.http.HttpError;
import com.lanvenix.rei.R;
import com.lanvenix.rei.ReiApplication;
import com.lanvenix.rei.api.AddCreditCardTask;
import com.lanvenix.rei.api.ErrorMessageHandler;
import com.lanvenix.rei.event.CvvInfoEvent;
import com.lanvenix.rei.event.CreditCardUpdatedEvent;
import com.lanvenix.rei.model.checkout.Account;
import com.lanvenix.rei.model.checkout.CreditCard;
import com.lanvenix.rei.model.checkout.Order;
import com.lanvenix.rei.themes.ThemeableFragment;
import com.lanvenix.rei.ui.dialog.ConfirmationDialogFragment;
import com.lanvenix.rei.ui.OrderPaymentSource;
import com.lanvenix.rei.util.AndroidUtil;

import unnamed.Payload;

@Instrumented
public abstract class CreditCardLegacyFragment extends ThemeableFragment implements ConfirmationDialogFragment.ConfirmationListener
{
    private AddCreditCardTask deleteTask;

    private Account account;
    private CreditCard card;

    /* statics */

    protected static Bundle createArguments(Account account, CreditCard card, boolean inCheckout)
    {
        // These keys are the ones onCreate reads back, so renaming one side alone leaves the card
        // or account null and the checkout flag false.
        Bundle args = new Bundle();
        args.putParcelable("com.lanvenix.rei.basecreditcardfragment:account", account);
        args.putParcelable("com.lanvenix.rei.basecreditcardfragment:card", card);
        args.putBoolean("isInCheckout", inCheckout);

        return args;
    }

    /* getters */

    protected Account getAccount()
    {
        return account;
    }

    /**
     * Returns null when the activity does not implement CardActionListener or the fragment is
     * detached (instanceof on null is false), so callers must check before use.
     */
    protected CardActionListener getListener()
    {
        if (getActivity() instanceof CardActionListener)
        {
            return (CardActionListener) getActivity();
        }
        else
        {
            return null;
        }
    }

    /**
     * Same pattern as getListener: null unless the activity implements OrderPaymentSource.
     */
    protected Order getOrder()
    {
        if (getActivity() instanceof OrderPaymentSource)
        {
            return ((OrderPaymentSource) getActivity()).getOrder();
        }
        else
        {
            return null;
        }
    }

    protected CreditCard getCard()
    {
        return card;
    }

    protected boolean isInCheckout()
    {
        return inCheckout;
    }

    /**
     * Set only in onCreate from the "isInCheckout" argument, defaulting to false when absent.
     */
    private boolean inCheckout;


    /* ConfirmationListener */

    @Override
    public void onPositive(int dialogId)
    {

        // lastCard is decided when OK is tapped: an account holding exactly one card gives true,
        // so a successful delete outside checkout closes the activity. The task is kept so
        // onDestroy can cancel it.
        deleteTask = new AddCreditCardTask(card.getSequenceId(),account.getUserId(),new DeleteCardListener(card, account.getCreditCards().size() == 1));
        deleteTask.execute();

        // Progress is hidden again by both the success and the error handler of
        // DeleteCardListener.
        showProgress();
    }

    @Override
    public void onNegative(int dialogId)
    {
        // nothing
    }

    @Override
    public void onNeutral(int dialogId)
    {
        // nothing
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Without this, onCreateOptionsMenu and onPrepareOptionsMenu are not called for this
        // fragment.
        setHasOptionsMenu(true);

        // The fragment must have been given arguments, for instance from createArguments; a
        // missing bundle fails on the next line.
        Bundle args = getArguments();
        this.card = args.getParcelable("com.lanvenix.rei.basecreditcardfragment:card");
        this.account = args.getParcelable("com.lanvenix.rei.basecreditcardfragment:account");
        this.inCheckout = args.getBoolean("isInCheckout", false);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
        super.onCreateOptionsMenu(menu, inflater);

        inflater.inflate(R.menu.menu_view_card, menu);
        refreshTheme();
    }

    @Override
    protected boolean usesThemedToolbar()
    {
        return true;
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Cancels a delete still running when the fragment goes away and drops the reference so a
        // repeated destroy does nothing.
        if(deleteTask!=null) {
            deleteTask.cancel(true);
            deleteTask = null;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            case R.id.menu_delete:
                ConfirmationDialogFragment dialog = ConfirmationDialogFragment.create(getString(R.string.deleteCreditCardWarning, card.getType().getShortName(), card.getEndOfMaskedNumber()), R.string.cancel, R.string.ok, -1);
                // This fragment is the dialog's listener, so OK leads to onPositive and cancel to
                // the empty onNegative.
                dialog.setListener(this);
                dialog.show(getFragmentManager(), "deleteDialog");
                return true;

            case R.id.menu_edit:
                // The update event is posted whether or not the activity implements
                // CardActionListener; the listener call is the only part that depends on it.
                ReiApplication.getAppState().post(new CreditCardUpdatedEvent(card));
                if (getListener() != null)
                {
                    getListener().onEditCard(card, account, inCheckout);
                }

                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu)
    {
        super.onPrepareOptionsMenu(menu);
        MenuItem delete = menu.findItem(R.id.menu_delete);
        if (delete != null)
        {
            // Delete is hidden for a missing card and for temporary cards, so onPositive only runs
            // for a stored card.
            delete.setVisible(card != null && !card.isTemporaryCard());
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        // Subclass layouts must contain btn_cvv_info, or findViewById returns null and this line
        // throws.
        view.findViewById(R.id.btn_cvv_info).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                AndroidUtil.hideKeyboard(view);
                ReiApplication.getAppState().post(new CvvInfoEvent());
                if (getActivity() instanceof CardActionListener)
                {
                    ((CardActionListener) getActivity()).onInfoClicked();
                }
            }
        });
    }

    /**
     * Handles the reply to the delete request; the constructor passes the error message resource
     * to ErrorMessageHandler.
     */
    private class DeleteCardListener extends ErrorMessageHandler<Payload>
    {
        private CreditCard card;

        private boolean lastCard;

        public DeleteCardListener(CreditCard card, boolean lastCard)
        {
            super(R.string.error_deleting_credit_card);
            this.card = card;
            this.lastCard = lastCard;
        }

        @Override
        public void handleNetworkRequestSuccess(Payload response)
        {
            // Progress is hidden first. In checkout, the screen goes back one step. Outside
            // checkout, deleting the only card closes the activity, and any other
            // delete goes back one step.
            hideProgress();
            if (isInCheckout()) {
                navigateBack();
            } else if (lastCard) {
                closeActivity();
            } else {
                navigateBack();
            }
            // Clearing the field lets onDestroy skip cancelling a task that has already finished.
            deleteTask = null;
        }

        @Override
        public void handleNetworkRequestError(HttpError error)
        {
            // After the base handler deals with the error, progress is hidden and the task
            // forgotten; no navigation happens, so the screen stays on the card.
            super.handleNetworkRequestError(error);
            hideProgress();
            deleteTask = null;
        }
    }
}
