/*
 * Drives the account payment-methods screen: it loads the account's credit cards, shows them
 * sorted in the attached PaymentMethodsView, and deletes a card after the user confirms.
 * attachView stores the view through StateHolder and starts a load with progress. Each network
 * request reports back through an inner ErrorMessageHandler callback, which calls the matching
 * success or error method here. Deletion takes two steps: setPendingDelete remembers the card and
 * asks for confirmation, then confirmPendingDelete sends the request, and its success reloads the
 * list without progress. clearValue detaches and cancels both outstanding requests.
 */
package com.lanvenix.rei.ui.account;

import com.lanvenix.http.HttpError;
import com.lanvenix.rei.analytics.AnalyticsTracker;
import com.lanvenix.rei.api.AccountResourceManager;
import com.lanvenix.rei.api.AddCreditCardTask;
import com.lanvenix.rei.api.ErrorMessageHandler;
import com.lanvenix.rei.api.SecureAccountInfoRequest;
import com.lanvenix.rei.model.checkout.Account;
import com.lanvenix.rei.model.checkout.CreditCard;
import com.lanvenix.rei.ui.StateHolder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import unnamed.Payload;

public class AccountPaymentMethodsPresenter extends StateHolder<PaymentMethodsView> {
    /**
     * Sent with both the load request and the delete request, and set only in the constructor.
     */
    private long accountId;

    /**
     * Latest load request; each loadPaymentMethods call and clearValue detach and cancel it.
     */
    private SecureAccountInfoRequest loadTask;
    /**
     * Latest delete request; only clearValue cancels it, and a second delete just overwrites this
     * reference.
     */
    private AddCreditCardTask deleteTask;

    /**
     * Card waiting for confirmation; setPendingDelete sets it and confirmPendingDelete clears it
     * once the request is sent.
     */
    private CreditCard selectedCard;

    public AccountPaymentMethodsPresenter(long accountId) {
        this.accountId = accountId;
    }

    private void deleteCardRequest(CreditCard card) {
        if (card.isTemporaryCard()) {
            // A temporary card cannot be deleted.
            return;
        }

        // Contact REI API to delete the card.
        AddCreditCardTask task = new AddCreditCardTask(card.getSequenceId(), accountId, new DeleteCardCallback(card));
        deleteTask = task;
        task.execute();

        // The DeleteCardCallback built for this card later reports success or failure of this
        // request.
        getValue().showDeleting();
    }

    /**
     * Reloads with showProgress false, so the list refreshes without the loading indicator; the
     * card argument is not used here.
     */
    private void onDeleteSuccess(CreditCard card) {
        // Show informational message about successful deletion.
        getValue().showDeleteSuccess();

        // Refresh the payment methods.
        loadPaymentMethods(false);
    }

    private void onAccountLoadError() {
        getValue().showLoadError();
        getValue().showEmptyState();
    }

    private void onAccountLoaded(Account account) {
        // The loaded account is cached in the AccountResourceManager singleton before the view is
        // updated, even when it has no cards.
        AccountResourceManager.getInstance().setResource(account);

        List<CreditCard> cards = account.getCreditCards();

        List<CreditCard> items = new ArrayList<>();
        // A null card list is treated like an empty one, so the empty state is shown instead of a
        // list.
        if (cards == null || cards.isEmpty()) {
            // Show empty state
            AnalyticsTracker.trackFormatted("account payment methods_empty redirect");
            getValue().showEmptyState();
        } else {
            // Cards are copied into a new list before sorting by CreditCard's natural ordering, so
            // the account's own list keeps its order.
            items.addAll(cards);
            Collections.sort(items);

            // Show the payment method list.
            getValue().showCards(items);
            getValue().hideLoading();
        }
    }

    @Override
    public void clearValue() {
        super.clearValue();

        // The view is cleared first, then each outstanding request has its callback detached
        // before cancel(true), so a late response has no handler pointing back at this presenter.
        if (loadTask != null) {
            loadTask.setCallback(null);
            loadTask.cancel(true);
        }
        if (deleteTask != null) {
            deleteTask.setCallback(null);
            deleteTask.cancel(true);
        }
    }

    public void attachView(PaymentMethodsView view) {
        super.setValue(view);

        AnalyticsTracker.trackCustomEvent("rei:account payment methods", "your account", "your account", false);

        // Load payment methods.
        loadPaymentMethods(true /* show progress */);
    }

    public void loadPaymentMethods(boolean showProgress) {
        // Cancel any running load before starting a new one.
        if (loadTask != null) {
            loadTask.setCallback(null);
            loadTask.cancel(true);
        }

        loadTask = new SecureAccountInfoRequest(new AccountLoadCallback(), accountId);
        loadTask.execute();

        // With showProgress false, as in the reload after a delete, the current list stays on
        // screen while the request runs.
        if (showProgress) {
            getValue().showLoading();
        }
    }

    /**
     * Only switches the view back to its content; it does not start a new load.
     */
    public void onRefresh() {
        getValue().showContent();
    }

    /**
     * Keeps the card being deleted so the success path can pass it on; any HTTP error goes to
     * onDeleteError.
     */
    private class DeleteCardCallback extends ErrorMessageHandler<Payload> {
        private CreditCard card;

        public DeleteCardCallback(CreditCard card) {
            super();
            this.card = card;
        }

        @Override
        public void handleNetworkRequestSuccess(Payload deleteCardResponse)
        {
            onDeleteSuccess(card);
        }

        @Override
        public void handleNetworkRequestError(HttpError e)
        {
            onDeleteError();
        }
    }

    /**
     * Sends the account request result to onAccountLoaded, or any HTTP error to
     * onAccountLoadError.
     */
    private class AccountLoadCallback extends ErrorMessageHandler<Account> {
        @Override
        public void handleNetworkRequestSuccess(Account account)
        {
            onAccountLoaded(account);
        }

        @Override
        public void handleNetworkRequestError(HttpError e)
        {
            onAccountLoadError();
        }
    }

    public void onCardSelected(CreditCard card) {
        getValue().showCardDetails(card);
    }

    /**
     * Reports the failure and hides the loading indicator; the card list is not reloaded.
     */
    public void onDeleteError() {
        getValue().showDeleteFailure();
        getValue().hideLoading();
    }

    public void setPendingDelete(CreditCard card) {
        selectedCard = card;
        getValue().showDeleteConfirmation(card);
    }

    /**
     * Returns early when no card is pending. Otherwise the selection is cleared after the request
     * is sent, so a repeated confirm returns early. A temporary card is cleared too, even though
     * deleteCardRequest skips it.
     */
    public void confirmPendingDelete() {
        if (selectedCard == null) {
            return;
        }
        deleteCardRequest(selectedCard);
        selectedCard = null;
    }

    /**
     * Editing opens the same card-details view as selecting a card.
     */
    public void onEditCard(CreditCard card) {
        getValue().showCardDetails(card);
    }
}
