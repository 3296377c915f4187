/*
 * Builds the shopping home screen: a hero image picked by exact screen size, a rotating featured
 * pager and a badge. The view-creating a(...) fills a view holder and an empty FeaturedAdapter,
 * and registers layout and keyboard listeners that are given this fragment. x() starts a
 * FeaturedLoadTask only when the adapter is empty and no task is running, starts rotation and
 * registers this fragment through com.urbanairship.ai.a().n().d().a(this). It then refreshes the
 * badge through g_(). y() stops rotation, cancels the task and unregisters through b(this).
 * b(View) restarts loading and rotation, and a(View) stops rotation.
 */
package com.lanvenix.rei.fragment;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.lanvenix.rei.R;
import com.lanvenix.rei.activity.REIShoppingDrawerActivity;
import com.lanvenix.rei.fragment.drawer.DrawerItem.DrawerType;
import com.lanvenix.rei.ui.FeaturedAdapter;
import com.lanvenix.rei.ui.SoftKeyboardDetector;

import java.util.ArrayList;

import unnamed.Analytics;

/**
 * Displays the home screen for shopping.
 */
public class ShopHomeFragment extends REIFragment implements android.support.v4.widget.t, com.urbanairship.richpush.g {
    ShopHomeViewHolder viewHolder;
    DisplayMetrics displayMetrics;
    FeaturedLoadTask featuredLoadTask;

    @Override
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_shop_home, container, false);

        displayMetrics = new DisplayMetrics();
        // The metrics must be filled before getHomeImageResource runs, since it reads widthPixels
        // and heightPixels.
        l().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        viewHolder = new ShopHomeViewHolder(rootView);
        viewHolder.heroImage.setImageResource(getHomeImageResource());

        // The adapter starts with an empty list, so getItemCount is 0 until items are added later,
        // and the first x() therefore starts a load.
        viewHolder.featuredAdapter = new FeaturedAdapter((REIShoppingDrawerActivity) l(), viewHolder.pager, new ArrayList<>(), viewHolder.dots);

        ViewTreeObserver vto = viewHolder.heroImage.getViewTreeObserver();
        // A ViewTreeObserver that is no longer alive throws if a listener is added, hence the
        // isAlive check.
        if (vto.isAlive()) {
            vto.addOnGlobalLayoutListener(new HomeLayoutListener(this));
        }

        SoftKeyboardDetector keyboardDetector = (SoftKeyboardDetector) rootView.findViewById(R.id.keyboardDetector);
        keyboardDetector.setListener(new KeyboardVisibilityListener(this));
        
        // the badge stays empty until a count is reported
        viewHolder.cartBadge.setText("");
        
        return rootView;
    }
    
    @Override
    public void h() {
        super.h();
        // Clearing the bitmap before dropping the holder stops the image view from keeping its
        // drawable.
        viewHolder.heroImage.setImageBitmap(null);
        viewHolder = null;
        displayMetrics = null;
    }

    @Override
    public void x() {
        super.x();

		l().setTitle(R.string.application_name);
		
		REIShoppingDrawerActivity shopActivity = (REIShoppingDrawerActivity) l();
		shopActivity.setDrawerSelection(DrawerType.FEATURED);
		
        Analytics.trackScreen("rei:home", "rei_commerce", "homepage", true);
        
        loadFeaturedIfEmpty();
        com.urbanairship.ai.a().n().d().a(this);
        // Called directly so the badge shows the current count on every x(), not only when a later
        // callback arrives.
        g_();
        
        com.urbanairship.ai.a().n().e();
    }
    
    @Override
    public void y() {
        super.y();

        viewHolder.featuredAdapter.stopRotation();

        if (featuredLoadTask != null) {
            // Clearing the field lets loadFeaturedIfEmpty start a fresh task on the next x() if
            // the adapter is still empty.
            featuredLoadTask.cancel(false);
            featuredLoadTask = null;
        }
        
        com.urbanairship.ai.a().n().d().b(this);
    }
    
    @Override
	public void g_() {
		if (viewHolder != null) {
			int count = com.urbanairship.ai.a().n().d().a();
			// A count of zero or less leaves the badge blank; for example, 3 shows "3".
			String countText = count > 0 ? String.valueOf(count) : "";
			viewHolder.cartBadge.setText(countText);
		}
	}

	private void loadFeaturedIfEmpty() {
        // The null check stops a second load while one is pending; rotation is started either way,
        // even before any items exist.
        if (viewHolder.featuredAdapter.getItemCount() == 0 && featuredLoadTask == null) {
            featuredLoadTask = new FeaturedLoadTask(this);
            featuredLoadTask.execute();
        }

        viewHolder.featuredAdapter.startRotation();
    }

    private int getHomeImageResource() {
        int imageResource = R.drawable.shop_home2;

        // Only exact pixel sizes change the image: 480x854 or 540x960 gives shop_home1, 320x480
        // gives shop_home3, and any other size, including 854x480, keeps shop_home2.
        if ((displayMetrics.widthPixels == 480 && displayMetrics.heightPixels == 854) ||
                (displayMetrics.widthPixels == 540 && displayMetrics.heightPixels == 960)) {
            // Max size image
            imageResource = R.drawable.shop_home1;
        } else if (displayMetrics.widthPixels == 320 && displayMetrics.heightPixels == 480) {
            // Smaller image
            imageResource = R.drawable.shop_home3;
        }

        return imageResource;
    }

	@Override
	public void b(View arg0) {
		// b(View) and a(View) override android.support.v4.widget.t; this one restarts loading and
		// rotation, and a(View) below stops rotation.
		loadFeaturedIfEmpty();
	}

	@Override
	public void a(View arg0) {
		viewHolder.featuredAdapter.stopRotation();
	}

	/**
	 * These two overrides have empty bodies.
	 */
	@Override public void a(int arg0) {}
	@Override public void a(View arg0, float arg1) {}
}
