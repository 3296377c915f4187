/*
 * Base for screens that show one saved credit card, with edit and delete in the options menu. The
 * card, the account and a checkout flag come from arguments built by createArguments. Edit passes
 * all three to the CreditCardHost. Delete asks for confirmation, then on yes runs
 * DeleteCreditCardTask with the card's sequence id and the account's last-updated value and shows
 * a progress dialog. The task is cancelled in z.
 */
package com.lanvenix.rei.fragment.checkout;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import com.lanvenix.rei.R;
import com.lanvenix.rei.data.checkout.Account;
import com.lanvenix.rei.data.checkout.CreditCard;
import com.lanvenix.rei.fragment.FragmentCallbacks;
import com.lanvenix.rei.fragment.REIFragment;
import com.lanvenix.rei.fragment.dialog.ConfirmationDialogFragment;
import com.lanvenix.rei.fragment.dialog.ConfirmationListener;

import unnamed.DeleteCreditCardTask;

public class BaseCreditCardFragment extends REIFragment implements
        ConfirmationListener, FragmentCallbacks {

    private CreditCard card;
    Account account;
    private boolean inCheckout;
    DeleteCreditCardTask deleteTask;

    @Override
    public void a(Bundle savedInstanceState) {
        super.a(savedInstanceState);
        f(true);

        Bundle args = j();
        // Reads the same keys createArguments writes; inCheckout is false when its key is absent.
        card = args.getParcelable(ARG_CARD);
        account = args.getParcelable(ARG_ACCOUNT);
        inCheckout = args.getBoolean(ARG_IS_IN_CHECKOUT, false);
    }

    @Override
    public void z() {
        super.z();
        // Cancels with true and clears the field, so a pending delete does not call back into a
        // closed screen.
        if (deleteTask != null) {
            deleteTask.cancel(true);
            deleteTask = null;
        }
    }
    
    @Override
    public void a(View view, Bundle savedInstanceState) {
        super.a(view, savedInstanceState);
        // The layout must contain btn_cvv_info, or findViewById gives null and setting the
        // listener throws.
        view.findViewById(R.id.btn_cvv_info).setOnClickListener( 
                new CvvInfoClickListener(this));
    }

    @Override
    public void a(Menu menu, MenuInflater inflater) {
        super.a(menu, inflater);
        inflater.inflate(R.menu.menu_view_card, menu);		
        updateMenu(menu);
    }
        
	@Override
	public void a(Menu menu) {
		super.a(menu);
		updateMenu(menu);
	}

	@Override
	public boolean a(MenuItem item) {
		boolean result = true;
		switch(item.getItemId()) {
		case R.id.menu_edit:
		    getCreditCardHost().displayEditCreditCard(card, account, inCheckout);
			break;
		case R.id.menu_delete:
		    // Confirm!
		    ConfirmationDialogFragment dialog = ConfirmationDialogFragment.newInstance(a(R.string.deleteCreditCardWarning,
		            card.getCardType().getDisplayName(), card.getLastDigits()), R.string.cancel, R.string.ok, -1);
		    dialog.setCallback(this);
		    dialog.a(n(), "deleteDialog");
			break;
		default:
			result = super.a(item);
			break;
		}
		
		return result;
	}

	@Override
	public Fragment getContentFragment() {
		return null;
	}

	@Override
	public void onYesSelected(int transactionToken) {
	    // Needs both card and account from the arguments; a null either one throws here.
	    this.deleteTask = new DeleteCreditCardTask(
	            this.card.getSequenceId(), this.account.getLastUpdated(), new DeleteCardCallback(this));
	    this.deleteTask.execute();
	    showDefaultProgressDialog();
	}
	
	@Override
	public void onNoSelected(int transactionToken) {
		// Do nothing.
	}
	
	protected void updateMenu(Menu menu) {		
		menu.findItem(R.id.menu_search).setVisible(false);
		menu.findItem(R.id.menu_cart).setVisible(false);
		// Delete shows only when a card exists and isValidTender is false; search and cart are
		// always hidden.
		menu.findItem(R.id.menu_delete).setVisible(card != null && !card.isValidTender());
	}
	
    protected CreditCard getCard() {
        return this.card;
    }
	
    protected Account getAccount() {
        return this.account;
    }
    
    protected boolean isInCheckout() {
        return this.inCheckout;
    }
    
    /**
     * The cast throws ClassCastException unless the host implements CreditCardHost.
     */
    protected CreditCardHost getCreditCardHost() {
        return (CreditCardHost) l();
    }
    
    protected static Bundle createArguments(Account account, CreditCard card, boolean inCheckout) {
        Bundle args = new Bundle();
        args.putParcelable(ARG_ACCOUNT, account);
        args.putParcelable(ARG_CARD, card);
        args.putBoolean(ARG_IS_IN_CHECKOUT, inCheckout);
        return args;
    }
 
    
    /**
     * Argument keys used by both createArguments and the read in a(Bundle).
     */
    private static final String ARG_ACCOUNT = "com.lanvenix.rei.basecreditcardfragment:account";
    private static final String ARG_CARD = "com.lanvenix.rei.basecreditcardfragment:card";
    private static final String ARG_IS_IN_CHECKOUT = "isInCheckout";

}
