/*
 * Shows a membership's dividend and lets the user enter a donation amount. onCreateView reads the
 * ReiMembership stored under "MEMBER_INFO", shows its dividend and starts a MembershipLoadRequest
 * whose callback holds this fragment. It also attaches a key listener, a text watcher and click
 * listeners that receive this fragment. The fields are package-visible, so same-package helpers
 * holding the fragment can reach them. Back navigation rebuilds a DividendFragment from the same
 * membership.
 */
package com.lanvenix.rei.fragment.account;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lanvenix.rei.R;
import com.lanvenix.rei.activity.REIShoppingDrawerActivity;
import com.lanvenix.rei.data.ReiMembership;
import com.lanvenix.rei.fragment.FragmentCallbacks;
import com.lanvenix.rei.fragment.REIFragment;
import com.lanvenix.rei.fragment.drawer.DrawerItem;
import com.lanvenix.rei.ui.AnimatedTextUpdater;

import java.text.NumberFormat;
import java.util.Locale;

import unnamed.MembershipLoadRequest;

public class DividendDonationFragment extends REIFragment implements FragmentCallbacks {
  ReiMembership membership;
  DividendDonationViews views;

  AnimatedTextUpdater amountTicker;
  /**
   * Starts at -1.00; nothing in this class assigns it afterwards.
   */
  double donationAmount = -1.00;

  /**
   * Locale.US fixes the currency format regardless of device locale, e.g. 12.5 formats as
   * "$12.50".
   */
  static final NumberFormat currencyFormat = NumberFormat.getCurrencyInstance(Locale.US);

  public static Fragment newInstance(ReiMembership membership) {
    REIFragment dividendDonationFragment = new DividendDonationFragment();
    Bundle bundle = new Bundle();
    bundle.putParcelable("MEMBER_INFO", membership);
    dividendDonationFragment.g(bundle);
    return dividendDonationFragment;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View result = inflater.inflate(R.layout.dividend_donation, container, false);

    views = new DividendDonationViews(result);

    // Read only here, so membership stays null until a view is built; a missing parcelable makes
    // the next line throw NullPointerException.
    membership = j().getParcelable("MEMBER_INFO");

    views.dividendAmountView.setText(membership.getDividendDisplay());

    // The load request is started again on every view creation.
    new MembershipLoadRequest(new MembershipLoadCallback(this), membership).execute();
    views.donationField.setKeyListener(new DonationKeyListener());
    views.donationField.addTextChangedListener(new DonationTextWatcher(this));
    // The no-argument Handler binds to the looper of the thread creating the view and drives the
    // ticker on tickerView.
    amountTicker = new AnimatedTextUpdater(new Handler(), views.tickerView);

    View learnMoreButton = result.findViewById(R.id.learnMoreButton);
    learnMoreButton.setOnClickListener(new LearnMoreClickListener(this));

    result.findViewById(R.id.pledgeDonationButton).setOnClickListener(new PledgeClickListener(this));

    return result;
  }

  @Override
  public void h() {
    super.h();
    // Clearing views lets holders of this fragment see that the layout is gone.
    views = null;
  }


  @Override
  public void x() {
    super.x();
    l().setTitle(R.string.dividendText);
    ((REIShoppingDrawerActivity) l()).setDrawerSelection(DrawerItem.DrawerType.ACCOUNT);
  }

  @Override
  public Fragment getBackFragment() {
    // If no view was ever created, membership is still null when this builds the back fragment.
    return DividendFragment.newInstance(membership);
  }

  protected DividendDonationHost getHost() {
    // Unchecked cast: a host that isn't a DividendDonationHost throws ClassCastException.
    return (DividendDonationHost) l();
  }
}
