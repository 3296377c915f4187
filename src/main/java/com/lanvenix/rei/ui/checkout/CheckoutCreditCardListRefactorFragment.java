/*
 * Shows the order's saved credit cards in two groups: the card already applied, and all other
 * saved cards. The host activity acts on each choice. populateCards rebuilds both groups from
 * order and appliedCard each time the fragment resumes and after the applied card is cleared. A
 * tap on a row, on a detach button or on the add button goes straight to the listener when no
 * credit card is applied. When one is applied, the tap first opens a confirmation dialog; the
 * fragment stores the chosen action and card in pendingAction and pendingTender, and onPositive
 * carries it out.
 */
package com.lanvenix.rei.ui.checkout;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.valrivio.mobile.model.checkout.CheckoutTender;
import com.valrivio.mobile.model.checkout.Order;
import com.lanvenix.rei.R;
import com.lanvenix.rei.analytics.AnalyticsTracker;
import com.lanvenix.rei.themes.ThemeableFragment;
import com.lanvenix.rei.ui.dialog.ConfirmationDialogFragment;
import com.lanvenix.rei.util.OrderUtils;
import com.lanvenix.rei.util.ViewUtils;

import java.util.ArrayList;
import java.util.List;

import unnamed.CheckoutTrackingEvent;

public class CheckoutCreditCardListRefactorFragment extends ThemeableFragment implements ConfirmationDialogFragment.ConfirmationListener {

    // Actions awaiting confirmation in the dialog
    private static final int ACTION_CHANGE_CARD = 1;
    /**
     * Values stored in pendingAction; onPositive switches on them.
     */
    private static final int ACTION_RESET_CARD = 2;
    private static final int ACTION_NEW_CARD = 3;

    /**
     * Holds the views of one inflated card row; itemView is kept so the row can be tagged, given a
     * click listener and added to a list.
     */
    static class CardViewHolder {
        @Bind(R.id.credit_card_description)
        TextView description;
        @Bind(R.id.credit_card_detach)
        ImageButton detach;
        @Bind(R.id.credit_card_expired)
        TextView expired;

        View itemView;
        @Bind(R.id.credit_card_title)
        TextView title;

        CardViewHolder(View itemView) {
            ButterKnife.bind(this, itemView);
            this.itemView = itemView;
        }
    }

    /**
     * The host activity implements this; getListener casts getActivity(), so a host without it
     * fails with ClassCastException on the first callback.
     */
    public interface CreditCardListener {
        void onCancelled();
        void onNewCardRequested();
        void onAddCardRequested();
        void onCardSelected(CheckoutTender checkoutTender );
        void onCardRemoved(CheckoutTender checkoutTender, Order order);
    }

    @Bind(R.id.credit_cards_add)
    FloatingActionButton mAddButton;
    @Bind(R.id.credit_cards_applied_container)
    CardView mAttachedContainer;
    @Bind(R.id.credit_cards_applied_header)
    TextView mAttachedHeader;
    @Bind(R.id.credit_cards_applied_rows)
    LinearLayout mAttachedRows;
    @Bind(R.id.credit_cards_detached_container)
    CardView mDetachedContainer;
    @Bind(R.id.credit_cards_detached_header)
    TextView mDetachedHeader;
    @Bind(R.id.credit_cards_detached_rows)
    LinearLayout mDetachedRows;
    @Bind(R.id.credit_cards_progress_overlay)
    RelativeLayout mProgressOverlay;
    /**
     * Read from the fragment arguments; null when no card is applied, and set to null by
     * resetAppliedCard.
     */
    private CheckoutTender appliedCard;
    private ConfirmationDialogFragment confirmationDialog;
    private LayoutInflater inflater;
    private Order order;
    /**
     * Gets the tender from the tag that bindCardRow set. Tapping the applied card removes it.
     * Tapping another card while a credit card is applied asks for confirmation first. Otherwise
     * the card is selected at once.
     */
    private View.OnClickListener onCardClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            CheckoutTender tender = (CheckoutTender) v.getTag();
            if(isSameCard(tender, appliedCard)){
                getListener().onCardRemoved(tender, order);
            }else if(hasAppliedCard()) {
                showConfirmationDialog(ACTION_CHANGE_CARD, tender);
            } else {
                getListener().onCardSelected(tender);
            }
        }
    };
    /**
     * Only the applied row shows a detach button, since canDetach is true only there. A credit
     * card asks for confirmation; any other tender type is cleared straight away.
     */
    private View.OnClickListener onDetachClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            CheckoutTender tender = (CheckoutTender) v.getTag();
            if(hasAppliedCard()){
                showConfirmationDialog(ACTION_RESET_CARD, tender);
            }else{
                resetAppliedCard();

            }
        }
    };
    /**
     * The dialog's positive callback does not carry the tender, so it is kept here until
     * onPositive runs; it is null for the new-card action.
     */
    private int pendingAction;
    private CheckoutTender pendingTender;

    /**
     * Both the row and its detach button are tagged with the tender, so the two shared listeners
     * can tell which card was tapped. The expired label is always hidden here.
     */
    private void bindCardRow(CardViewHolder holder, CheckoutTender checkoutTender, boolean canDetach) {
        holder.itemView.setOnClickListener(onCardClickListener);
        holder.itemView.setTag(checkoutTender);
        holder.detach.setOnClickListener(onDetachClickListener);
        holder.detach.setTag(checkoutTender);
        holder.title.setText(getCardTitle(checkoutTender));
        holder.description.setText(OrderUtils.getPaymentDescription(getContext(), checkoutTender));
        ViewUtils.setVisibleOrGone(holder.expired, false);
        ViewUtils.setVisibleOrGone(holder.detach, canDetach);
    }

    private CardViewHolder createCardViewHolder() {
        // Passing mAttachedRows with false gives layout params without attaching, so the same row
        // can be added to either list.
        View cardRowView = inflater.inflate(R.layout.include_checkout_credit_card_row, mAttachedRows, false);
        return new CardViewHolder(cardRowView);
    }

    /**
     * With saved cards left, the list is rebuilt without an applied row; with none left, the host
     * is asked to add a card.
     */
    private void resetAppliedCard(){
        appliedCard = null;
        if(!OrderUtils.getSavedCreditCards(order).isEmpty()) {
            populateCards();
        } else {
            getListener().onAddCardRequested();
        }

    }

    /**
     * MASTERCARD gives "REI " plus its display name; any other type gives the display name alone;
     * a null type gives "Credit Card".
     */
    private String getCardTitle(CheckoutTender checkoutTender) {
        CheckoutTender.CreditCardType cardType = checkoutTender.getCreditCardType();
        String title = "";
        if (cardType == CheckoutTender.CreditCardType.MASTERCARD) title += "REI ";
        if(cardType != null) {
            title+= cardType.getDisplayName();
        }else{
            title ="Credit Card";
        }
        return title;
    }

    private CreditCardListener getListener() {
        return (CreditCardListener) getActivity();
    }

    /**
     * Only a credit card tender counts, so other applied tender types skip the confirmation
     * dialog.
     */
    private boolean hasAppliedCard(){
        return appliedCard!=null && appliedCard.getType() == CheckoutTender.CheckoutTenderType.CREDITCARD;
    }
    /**
     * False if either tender is null; otherwise number and expiration must match ignoring case,
     * and the sequence ids must be equal.
     */
    private boolean isSameCard(CheckoutTender tender1, CheckoutTender tender2) {
        return tender1 != null && tender2 != null &&
                tender1.getNumber().equalsIgnoreCase(tender2.getNumber()) &&
                tender1.getExpiration().equalsIgnoreCase(tender2.getExpiration()) &&
                tender1.getSequenceId() == tender2.getSequenceId();
    }

    /**
     * The reset action gets the remove title and remove button; change and new-card share the swap
     * title and continue button.
     */
    private void showConfirmationDialog(int action, CheckoutTender tender) {
        boolean isRemoveAction = action == ACTION_RESET_CARD;
        pendingAction = action;
        pendingTender = tender;
        ConfirmationDialogFragment.ConfirmationDialogBuilder builder = new ConfirmationDialogFragment.ConfirmationDialogBuilder();
        builder.setTitleId(isRemoveAction ? R.string.credit_card_confirm_dialog_remove_title : R.string.credit_card_confirm_dialog_swap_title);
        builder.setMessage(R.string.credit_card_confirm_dialog_message);
        builder.setPositiveLabel(isRemoveAction ? R.string.remove : R.string.btn_continue);
        builder.setNegativeLabel(R.string.cancel);
        confirmationDialog = builder.build();
        confirmationDialog.setListener(this);
        confirmationDialog.show(getFragmentManager(), "confirmation");
    }

    private void populateCards() {
        List<CheckoutTender> detached = new ArrayList<>();
        // Only an applied card whose sequence id is not -1 is filtered out of the saved list.
        // Example: saved cards A, B and C with B applied give attached B and detached A and C. If
        // B's id is -1, all three are detached and B is also shown as attached.
        boolean hasAppliedSavedCard = (appliedCard != null && appliedCard.getSequenceId() != -1L);
        if(hasAppliedSavedCard) {
            for (CheckoutTender card : OrderUtils.getSavedCreditCards(order)) {
                if (!isSameCard(appliedCard, card)) {
                    detached.add(card);
                }
            }
        }else {
            detached.addAll(OrderUtils.getSavedCreditCards(order));
        }
        ViewUtils.setVisibleOrGone(mAddButton, true);
        ViewUtils.setVisibleOrGone(mProgressOverlay, false);
        ViewUtils.setVisibleOrGone(mAttachedHeader, (appliedCard != null));
        ViewUtils.setVisibleOrGone(mAttachedContainer, (appliedCard != null));
        ViewUtils.setVisibleOrGone(mDetachedHeader, !detached.isEmpty());
        ViewUtils.setVisibleOrGone(mDetachedContainer, !detached.isEmpty());

        // Both containers are emptied before adding rows, because populateCards runs on every
        // resume and rows would otherwise pile up.
        mAttachedRows.removeAllViews();
        if(appliedCard!=null ) {
            CardViewHolder attachedView = createCardViewHolder();
            bindCardRow(attachedView, appliedCard, true);
            mAttachedRows.addView(attachedView.itemView);
        }

        mDetachedRows.removeAllViews();
        for (CheckoutTender card : detached) {
            CardViewHolder detachedView= createCardViewHolder();
            bindCardRow(detachedView, card, false);
            mDetachedRows.addView(detachedView.itemView);
        }

    }

    /**
     * Cancelling leaves pendingAction and pendingTender as they are; the next
     * showConfirmationDialog overwrites them.
     */
    @Override
    public void onNegative(int action) {

    }

    @Override
    public void onNeutral(int action) {

    }

    /**
     * Dispatches on the stored pendingAction, not on the action argument.
     */
    @Override
    public void onPositive(int action) {
        switch(pendingAction){
            case ACTION_CHANGE_CARD: {
                getListener().onCardSelected(pendingTender);
                break;
            }
            case ACTION_RESET_CARD: {
                resetAppliedCard();
                break;
            }
            case ACTION_NEW_CARD: {
                getListener().onNewCardRequested();
                break;
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // getArguments must be non-null; a missing KEY_CARD leaves appliedCard null, so no card
        // shows as applied.
        order = args.getParcelable("KEY_ORDER");
        appliedCard = args.getParcelable("KEY_CARD");
        // Kept for createCardViewHolder, which inflates rows long after onCreateView's inflater is
        // out of scope.
        inflater = LayoutInflater.from(getContext());
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View fragmentView = super.onCreateView(inflater, container, savedInstanceState);
        // Fills the @Bind fields from the view returned by the base class; populateCards needs
        // them, so it can run only between this and onDestroyView.
        ButterKnife.bind(this, fragmentView);
        return fragmentView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_checkout_credit_cards;
    }

    @Override
    protected boolean usesThemedToolbar() {
        return true;
    }

    /**
     * The add button asks for confirmation only while a credit card is applied, as row taps do.
     */
    @OnClick(R.id.credit_cards_add)
    public void onNewCardClicked() {
        if(hasAppliedCard()) {
            showConfirmationDialog(ACTION_NEW_CARD, null);
        }else{
            getListener().onNewCardRequested();
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        cleanUpOnPause();
        // The dialog is dismissed on pause; the pending action stays stored but is not carried
        // out.
        if(confirmationDialog!= null){
            confirmationDialog.dismiss();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        AnalyticsTracker.trackEvent(new CheckoutTrackingEvent("checkout:credit card"));
        getActivity().setTitle(R.string.credit_cards_title);
        // Rebuilding here brings the list up to date with the current order and appliedCard each
        // time the screen returns.
        populateCards();
    }
}
