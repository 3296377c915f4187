/*
 * Shows the dividend check-request screen with a learn-more button and a submit button, each given
 * a listener that holds this fragment. It keeps no membership field: the "MEMBER_INFO" argument is
 * read only in getBackFragment, which builds a new DividendFragment from it. x sets the title and
 * marks the account drawer entry.
 */
package com.lanvenix.rei.fragment.account;

import android.os.Bundle;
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

public class DividendRequestCheckFragment extends REIFragment implements FragmentCallbacks {
  public static DividendRequestCheckFragment newInstance(ReiMembership membership) {
    DividendRequestCheckFragment frag = new DividendRequestCheckFragment();
    Bundle bundle = new Bundle();
    bundle.putParcelable("MEMBER_INFO", membership);
    frag.g(bundle);
    return frag;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View result = inflater.inflate(R.layout.check_request, container, false);

    // Both listeners receive this fragment, and getHost below is package-visible for them.
    result.findViewById(R.id.learnMoreButton).setOnClickListener(new RequestCheckLearnMoreListener(this));
    result.findViewById(R.id.submitButton).setOnClickListener(new RequestCheckSubmitListener(this));

    return result;
  }

  @Override
  public void x() {
    super.x();
    l().setTitle(R.string.checkRequest);
    ((REIShoppingDrawerActivity) l()).setDrawerSelection(DrawerItem.DrawerType.ACCOUNT);
  }

  @Override
  public Fragment getBackFragment() {
    // Reading the argument at back time makes the back target independent of whether the view was
    // created.
    return DividendFragment.newInstance((ReiMembership) j().getParcelable("MEMBER_INFO"));
  }

  DividendRequestCheckHost getHost() {
    // Package-private and unchecked: a host that isn't a DividendRequestCheckHost throws
    // ClassCastException.
    return (DividendRequestCheckHost) l();
  }
}
