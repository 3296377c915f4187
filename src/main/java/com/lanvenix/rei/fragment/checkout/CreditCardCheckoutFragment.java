/*
 * Card picker used during checkout, built on BaseCreditCardListFragment. It keeps the Account from
 * the arguments or saved state and fills the card list from it, while loadCards can fetch cards in
 * the background with loadingCards set. updateCardList is the redraw: it decides what is visible
 * from account, loadingCards and the selected card in the arguments, and it runs on every x().
 * Choosing a card opens an edit or view screen through the activity as CreditCardCheckoutHost.
 */
package com.lanvenix.rei.fragment.checkout;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;

import com.lanvenix.rei.R;
import com.lanvenix.rei.data.checkout.Account;
import com.lanvenix.rei.data.checkout.CreditCard;
import com.lanvenix.rei.fragment.account.BaseCreditCardListFragment;
import com.lanvenix.rei.util.DisplayUtils;
import com.lanvenix.rei.util.ViewUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import unnamed.Analytics;
import unnamed.CreditCardsRequest;
import unnamed.MembershipTask;
import unnamed.TrackingEvent;

/**
 * A version of the BaseCreditCardListFragment that displays credit cards during
 * the checkout process.
 */
public class CreditCardCheckoutFragment extends BaseCreditCardListFragment {

	/* package */ Account account;
	
	/**
	 * True while the card list is loading.
	 */
	/* package */ boolean loadingCards;
	/* package */ MembershipTask cardListTask;
	
	/**
	 * One listener serves both the create button and the use-selected button.
	 */
	private final View.OnClickListener clickListener = new CardButtonClickListener(this);
	
	
	@Override
	public void e(Bundle outState)
	{
		super.e(outState);
		// Only the account is saved; the selected card stays in the arguments.
		outState.putParcelable("com.lanvenix.rei.creditcardfragment:account", account);
	}
	
	@Override
	public void a(Bundle savedInstanceState)
	{
		super.a(savedInstanceState);
		
		// Saved state takes precedence over the arguments, so an account saved in e() replaces the
		// one passed to newInstance.
		if (savedInstanceState != null)
			account = savedInstanceState.getParcelable("com.lanvenix.rei.creditcardfragment:account");
		else
			account = j().getParcelable("com.lanvenix.rei.creditcardfragment:account");
	}
	
	@Override
	public void a(View v, Bundle savedInstanceState)
	{
		super.a(v, savedInstanceState);
		
		//Link up the create card and useSelectedCard clicks.
		cardViews.createCardButton.setOnClickListener(clickListener);
		cardViews.useSelectedCardButton.setOnClickListener(clickListener);
	}
	
	@Override
	public void x()
	{
		super.x();
		
		Analytics.trackState(new TrackingEvent("checkout:credit card"));
		
		l().setTitle(R.string.creditCardTitle);
		updateCardList();
	}
	
	final void updateCardList()
	{
		// Nothing is drawn before the card views exist.
		if (cardViews != null)
		{
			if (account != null)
			{
				ViewUtils.setVisible(cardViews.cardList, true);
				// While loading, the list stays visible, the loading view shows and both buttons
				// are hidden.
				ViewUtils.setVisible(cardViews.loadingView, loadingCards);
				
				if (!loadingCards)
				{
					//Sort the credit cards
					List<CreditCard> orderedCards  = new ArrayList<CreditCard>(account.getCreditCards());
					// Sorting a copy leaves the order of the account's own list unchanged;
					// CreditCard's natural ordering decides the order.
					Collections.sort(orderedCards);

					//A selected new card is bound to the first slot and the list starts after it.
					int idx = 0;
					// Read from the arguments, not from saved state, so this is always the card
					// passed to newInstance.
					CreditCard selected = j().getParcelable("com.lanvenix.rei.creditcardfragment:selectedcard");
					if (selected != null && selected.isNew())
					{
						// A new card is drawn into the first child, and updateCardViews then
						// starts filling at index 1, so the sorted cards follow it.
						bindCard(cardViews.cardList.getChildAt(0), selected);
						idx = 1;
					}
					
					//Display the card views
					updateCardViews(orderedCards, idx);	
					// With 1 card only useSelectedCardButton shows. With no card to show, or 2 or
					// more, only createCardButton shows.
					boolean noCards = orderedCards.isEmpty() && idx == 0;
					// Example: no stored cards but a new selected card gives noCards false and
					// size 0, so only useSelectedCardButton shows; three stored cards show only
					// createCardButton.
					ViewUtils.setVisible(cardViews.useSelectedCardButton, !noCards && orderedCards.size() < 2);
					ViewUtils.setVisible(cardViews.createCardButton, noCards || orderedCards.size() >= 2);
				}
				else
				{
					ViewUtils.setVisible(cardViews.useSelectedCardButton, false);
					ViewUtils.setVisible(cardViews.createCardButton, false);
				}
			}
			else
			{
				//Hide the cards list if the Account hasn't been received.
				ViewUtils.setVisible(cardViews.cardList, false);
				ViewUtils.setVisible(cardViews.loadingView, loadingCards);
				
				ViewUtils.setVisible(cardViews.useSelectedCardButton, false);
				ViewUtils.setVisible(cardViews.createCardButton, false);
			}
		}
	}

	/**
	 * The activity from l() must implement CreditCardCheckoutHost, or this cast throws
	 * ClassCastException.
	 */
	protected CreditCardCheckoutHost getCheckoutHost() {
		return (CreditCardCheckoutHost) l();
	}
	
	@Override
	public void onCardSelected(CreditCard card)
	{
		// A null card is ignored. Editable cards open the edit screen and others the view screen,
		// both with the account and true.
		if (card != null)
		{
			if (card.isEditable())
				getCheckoutHost().displayEditCreditCard(card, account, true);
			else
				getCheckoutHost().displayViewCreditCard(card, account, true);
		}
	}
	
	@Override
	public Fragment getChildFragment() { return null; }

	@Override
	public void d(Bundle savedInstanceState) {
		super.d(savedInstanceState);
		f(true);
	}

	/**
	 * Marks loading before the task starts and keeps the task in cardListTask. It does not redraw,
	 * so the loading view appears on the next updateCardList.
	 */
	public void loadCards(long creditCardsLink) {
		loadingCards = true;
		cardListTask = new MembershipTask(new CreditCardsRequest(creditCardsLink), new CardListCallback(this));
		cardListTask.execute();
	}

	@Override
	public void a(Menu menu, MenuInflater inflater)
	{
		super.a(menu, inflater);
		DisplayUtils.hideMenuItems(menu);
	}
	
	@Override
	public void a(Menu menu)
	{
		DisplayUtils.hideMenuItems(menu);
		super.a(menu);
	}
	
	/**
	 * Both values go into the arguments. The selected card may be null, and then no card is bound
	 * ahead of the list.
	 */
	public static CreditCardCheckoutFragment newInstance(Account account, CreditCard selectedCard) {
		CreditCardCheckoutFragment fragment = new CreditCardCheckoutFragment();
		Bundle args = new Bundle();
		args.putParcelable("com.lanvenix.rei.creditcardfragment:account", account);
		//Provide the selected credit card to this screen.
		args.putParcelable("com.lanvenix.rei.creditcardfragment:selectedcard", selectedCard);
		fragment.g(args);
		return fragment;
	}
	
}
