/*
 * Lists the signed-in account's saved credit cards in sorted order, with a loading view while
 * AccountManager refreshes. From onStart to onStop the fragment is registered as an AccountManager
 * listener. Each load callback updates the loading flag and the cached card list, then redraws
 * through updateButtons. Tapping a card or the add button hands the current account to a
 * CreditCardHost ancestor, which opens the edit or new-card form.
 */
package com.lanvenix.rei.fragment.account;

import android.os.Bundle;
import android.view.View;

import com.lanvenix.rei.R;
import com.lanvenix.rei.data.checkout.Account;
import com.lanvenix.rei.data.checkout.CreditCard;
import com.lanvenix.rei.fragment.checkout.CreditCardHost;
import com.lanvenix.rei.util.ActivityUtil;
import com.lanvenix.rei.util.ViewUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import unnamed.ResourceLoadCallbacks;

public class ManageCreditCardsFragment extends BaseCreditCardListFragment implements View.OnClickListener, ResourceLoadCallbacks {

	/**
	 * True between onResourceLoadStarted and the matching success or failure callback.
	 */
	private boolean loading;
	/**
	 * A sorted copy of the account's cards, or null when there is no account or it has no card
	 * list.
	 */
	private List cards;

	@Override public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		cardViews.addCardButton.setOnClickListener(this);
	}

	@Override public void onStart() {
		super.onStart();

		// The listener is registered before refresh() so load events caused by this refresh reach
		// this fragment.
		AccountManager.getInstance().addListener(this);

		final AccountManager manager = AccountManager.getInstance();
		manager.refresh();

		// Shows whatever the manager already holds without waiting for the refresh to finish.
		reloadCards();
	}

	@Override public void onStop() {
		super.onStop();
		AccountManager.getInstance().removeListener(this);
	}

	@Override public void onResume() {
		super.onResume();
		updateButtons();
	}

	/**
	 * While loading, only the loading view is visible. The empty view is hidden in every state,
	 * and the card rows are rebuilt from cards each time.
	 */
	private void updateButtons() {
		if (cardViews != null) {
			ViewUtil.setVisible(cardViews.loadingView, loading);
			ViewUtil.setVisible(cardViews.cardsList, !loading);
			ViewUtil.setVisible(cardViews.addCardButton, !loading);
			ViewUtil.setVisible(cardViews.emptyView, false);
			updateCardViews(cards, 0);
		}
	}

	@Override protected void onCardSelected(CreditCard card) {
		// If no CreditCardHost ancestor is found, the tap does nothing.
		CreditCardHost root = (CreditCardHost) ActivityUtil.findAncestor(getActivity(), CreditCardHost.class);
		if (root != null) {
			AccountManager manager = AccountManager.getInstance();
			final Account account = (Account) manager.getAccount();
			root.displayEditCreditCard(card, account, false);
		}
	}

	@Override public void onClick(View view) {
		switch (view.getId()) {
			case R.id.btn_add_new_card: {
				CreditCardHost root = (CreditCardHost) ActivityUtil.findAncestor(getActivity(), CreditCardHost.class);
				if (root != null) {
					AccountManager manager = AccountManager.getInstance();
					final Account account = (Account) manager.getAccount();
					root.displayNewCreditCardForm(account, false);
				}
				break;
			}
		}
	}

	@Override public void onResourceLoadStarted() {
		loading = true;
		updateButtons();
	}

	@Override public void onResourceLoadSuccess() {
		loading = false;
		reloadCards();
		updateButtons();
	}

	/**
	 * On failure the old card list is kept, so cards that were already shown stay on screen.
	 */
	@Override public void onResourceLoadFailure(int err) {
		loading = false;
		updateButtons();
	}

	@Override public void onResourceCleared() {
		cards = null;
		updateButtons();
	}

	private void reloadCards() {
		// findProgressDialog, despite its name, returns the card list described at the cards
		// field.
		cards = findProgressDialog();
		updateButtons();
	}

	private static List findProgressDialog() {
		List cards = null;

		final AccountManager manager = AccountManager.getInstance();
		final Account account = (Account) manager.getAccount();

		// With no account yet, another refresh is requested unless the manager's status is -1.
		if (account == null && manager.getStatus() != -1) {
			manager.refresh();
		}

		if (account == null) {
			cards = null;
		} else {

			final List accountCards = account.getCreditCards();
			if (accountCards == null) {
				cards = null;
			} else {
				// The cards are copied into a new list before sorting, so the account's own list
				// keeps its order. Sorting uses natural ordering, so each CreditCard must be
				// Comparable.
				cards = new ArrayList(accountCards);
				Collections.sort(cards);
			}
		}

		return cards;
	}

	public static ManageCreditCardsFragment newInstance() {
		ManageCreditCardsFragment f = new ManageCreditCardsFragment();
		Bundle arguments = new Bundle();
		f.setArguments(arguments);
		return f;
	}

}
