/*
 * Action-bar cart icon whose badge shows the cart's item count. While attached to a window it is
 * registered with the CartManager singleton as a load listener, and every load event (start,
 * success, failure, clear) re-reads the current cart summary and redraws the badge.
 */
package com.lanvenix.rei.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvenix.rei.R;
import com.lanvenix.rei.data.CartSummary;
import com.lanvenix.rei.fragment.account.CartManager;

import unnamed.ResourceLoadListener;

/**
 * The root view used for displaying the cart icon in the action bar.
 */
public class CartActionBarIconView extends RelativeLayout implements ResourceLoadListener {

	public CartActionBarIconView(Context context) {
		super(context);
	}

	public CartActionBarIconView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public CartActionBarIconView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Undone in onDetachedFromWindow, so the manager stops calling back into a view that has
		// left the window.
		CartManager.getInstance().addListener(this);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		CartManager.getInstance().removeListener(this);
	}

	@Override
	public void onResourceCleared() {
		updateBadge();
	}

	@Override
	public void onResourceLoadFailure(int errorMessageResId) {
		updateBadge();
	}

	@Override
	public void onResourceLoadStarted() {
		updateBadge();
	}

	@Override
	public void onResourceLoadSuccess() {
		updateBadge();
	}

	/**
	 * A null summary counts as zero items; counts above 99 show "+" instead of the number (150
	 * shows "+", 7 shows "7"), and zero hides both views with INVISIBLE, so their space stays
	 * reserved.
	 */
	public void updateBadge() {
		final View cartActionBarBadge = findViewById(R.id.cartActionBarBadge);
		final TextView countText = (TextView) findViewById(R.id.cartActionBarItemCount);

		CartSummary summary = CartManager.getInstance().getCartSummary();
		int itemCount = 0;
		if (summary != null) {
			itemCount = summary.getItemCount();
		}

		if (itemCount > 99) {
			cartActionBarBadge.setVisibility(View.VISIBLE);
			countText.setVisibility(View.VISIBLE);
			countText.setText("+");
		} else if (itemCount > 0) {
			cartActionBarBadge.setVisibility(View.VISIBLE);
			countText.setVisibility(View.VISIBLE);
			countText.setText(String.valueOf(itemCount));
		} else {
			cartActionBarBadge.setVisibility(View.INVISIBLE);
			countText.setVisibility(View.INVISIBLE);
		}
	}
}
