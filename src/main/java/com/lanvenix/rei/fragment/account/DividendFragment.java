/*
 * Shows a membership's dividend amount with four action buttons and a share menu item. d passes
 * true to f, and onCreateOptionsMenu inflates menu_share. a() answers the share item by passing a
 * DividendShareMessage built from the membership to ShareLauncher, and leaves every other item to
 * super. The membership is read from "MEMBER_INFO" only in onCreateView, so sharing relies on the
 * view having been created first. Each button gets its own listener holding this fragment.
 */
package com.lanvenix.rei.fragment.account;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanvenix.rei.R;
import com.lanvenix.rei.activity.REIShoppingDrawerActivity;
import com.lanvenix.rei.data.ReiMembership;
import com.lanvenix.rei.fragment.FragmentCallbacks;
import com.lanvenix.rei.fragment.REIFragment;
import com.lanvenix.rei.fragment.drawer.DrawerItem;

import unnamed.DividendShareMessage;
import unnamed.ShareLauncher;

public class DividendFragment extends REIFragment implements FragmentCallbacks {
  public static DividendFragment newInstance(ReiMembership membership) {
    DividendFragment frag = new DividendFragment();
    Bundle bundle = new Bundle();
    bundle.putParcelable("MEMBER_INFO", membership);
    frag.g(bundle);
    return frag;
  }

  /**
   * Null until onCreateView runs; read by the share handler in a().
   */
  ReiMembership membership;

  @Override
  public void d(Bundle savedInstanceState) {
    super.d(savedInstanceState);
    f(true);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View result = inflater.inflate(R.layout.dividend, container, false);

    // A missing parcelable leaves membership null and makes the next line throw.
    membership = j().getParcelable("MEMBER_INFO");
    ((TextView) result.findViewById(R.id.dividendAmount)).setText(membership.getDividendDisplay());

    // Four buttons, each with a separate listener class that receives this fragment.
    result.findViewById(R.id.dividendUsingButton).setOnClickListener(new DividendUsingClickListener(this));

    result.findViewById(R.id.requestCheckButton).setOnClickListener(new RequestCheckClickListener(this));

    result.findViewById(R.id.requestCashButton).setOnClickListener(new RequestCashClickListener(this));
    result.findViewById(R.id.donateButton).setOnClickListener(new DonateClickListener(this));
    return result;
  }

  @Override
  public void x() {
    super.x();
    l().setTitle(R.string.dividendText);
    ((REIShoppingDrawerActivity) l()).setDrawerSelection(DrawerItem.DrawerType.ACCOUNT);
  }

  @Override
  public Fragment getBackFragment() {
    return null;
  }

  @Override
  public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    super.onCreateOptionsMenu(menu, inflater);

    // Inflated after super, so the share item is added to whatever the superclass placed in the
    // menu.
    inflater.inflate(R.menu.menu_share, menu);
  }

  @Override
  public boolean a(MenuItem item) {
    boolean result;

    int itemId = item.getItemId();

    // The share id returns true as handled; e.g. any other id goes to super.a and its result is
    // returned unchanged.
    if (itemId == R.id.menu_share) {
      ShareLauncher.share(l(), DividendShareMessage.forMembership(membership));
      result = true;
    } else {
      result = super.a(item);
    }
    return result;
  }

  public DividendHost getHost() {
    // Unchecked cast: a host that isn't a DividendHost throws ClassCastException.
    return (DividendHost) l();
  }
}
