/*
 * Shows a small pill badge for a product, choosing its text and colors from the product's state,
 * or hides itself when no badge applies. For search results it shows the outlet badge only for
 * outlet items when the viewer is not a card owner. For product details it takes the first match
 * among members-only, members-first, pre-order and online-only. The campaign comes from the
 * selected variation first and then from the product.
 */
package com.lanvenix.rei.ui.product.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import com.lanvenix.rei.R;
import com.lanvenix.rei.model.SearchResultProduct;
import com.lanvenix.rei.model.product.ProductCampaign;
import com.lanvenix.rei.model.product.ProductDetails;
import com.lanvenix.rei.model.product.ProductVariation;

import java.util.Date;

public class ProductSmallBadgeView extends AppCompatTextView
{

    public ProductSmallBadgeView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setSingleLine();
        setBackgroundResource(R.drawable.bg_badge_small);
        // Keeps the existing left, top and right padding but replaces the bottom padding with the
        // small spacing dimension.
        setPadding(getPaddingLeft(), getPaddingTop(), getPaddingRight(), getResources().getDimensionPixelSize(R.dimen.spacing_small));

        if (isInEditMode())
        {
            // Lets the layout editor preview show a badge in a sample style.
            applyBadgeStyle(R.color.white, R.color.warning, R.string.backorder);
        }
    }

    /**
     * Returns null when neither level has a campaign active at the current time, which leaves both
     * member flags false in setProduct.
     */
    private ProductCampaign getActiveCampaign(ProductDetails productDetails, ProductVariation selectedVariation)
    {
        Date now = new Date();
        ProductCampaign activeCampaign = selectedVariation == null ? null : // If there's no variation, skip this first pass.
                selectedVariation.getFirstActiveMembersOnlyCampaign(now); // Checks variation-level membership campaigns.
        activeCampaign = activeCampaign == null ? productDetails.getCurrentMopCampaignCommonToAllVariations(now) : activeCampaign; // Checks product level membership campaigns.

        return activeCampaign;
    }

    private void applyBadgeStyle(int txtColorRes, int bgColorRes, int badgeTxtRes)
    {
        Resources res = getResources();
        setText(res.getString(badgeTxtRes));
        setTextColor(res.getColor(txtColorRes));
        // SRC_IN tints the background drawable's shape with the badge color while keeping its
        // outline.
        getBackground().setColorFilter(res.getColor(bgColorRes), PorterDuff.Mode.SRC_IN);
        setAllCaps(true);
        // Every styling call makes the badge visible, so callers only need to hide it in the
        // branches that apply no style.
        setVisibility(View.VISIBLE);
    }

    public void setProduct(SearchResultProduct product, boolean isEsteemCardOwner)
    {
        if (product == null)
        {
            setVisibility(View.GONE);
        }
        else
        {
            boolean isOutlet = product.isOutlet();
            // Card owners never see the outlet badge, even on outlet items.
            boolean showOutlet = !isEsteemCardOwner && isOutlet;

            if (showOutlet)
            {
                setVisibility(View.VISIBLE);
                applyBadgeStyle(R.color.garage_blue, R.color.garage_grey_2, R.string.rei_garage);
            }
            else
            {
                setVisibility(View.GONE);
            }
        }
    }

    public void setProduct(ProductDetails product, ProductVariation variation)
    {
        if (product == null)
        {
            setVisibility(View.GONE);
            return;
        }

        ProductCampaign detailsActiveCampaign = getActiveCampaign(product, variation);
        boolean isMembersOnly = detailsActiveCampaign != null && detailsActiveCampaign.getType() == ProductCampaign.Type.MEMBER_ONLY;
        boolean isMembersFirst = detailsActiveCampaign != null && detailsActiveCampaign.getType() == ProductCampaign.Type.MEMBER_FIRST;
        boolean isOnlineOnly = product.isOnlineOnly();
        boolean isBackorder = variation != null && variation.isBackorder();
        // Pre-order is true if either the chosen variation or the whole product is flagged.
        boolean isPreorder =  (variation != null && variation.isPreOrder()) || product.isPreOrder();

        // The order of these checks decides the badge when several apply: members-only beats
        // members-first, which beats pre-order, then online-only. For example, an online-only
        // pre-order item shows the pre-order badge.
        if (isMembersOnly)
        {
            applyBadgeStyle(R.color.explore_action_dark_text, R.color.explore_action_light, R.string.product_badge_members_only);
        }
        else if (isMembersFirst)
        {
            // Members-first uses the members-only colors with text and background swapped.
            applyBadgeStyle(R.color.explore_action_light, R.color.explore_action_dark_text, R.string.product_badge_members_first);
        }
        else if (isPreorder)
        {
            applyBadgeStyle(R.color.white, R.color.architect_dark_grey, R.string.product_badge_pre_order);
        }
        else if (isOnlineOnly)
        {
            applyBadgeStyle(R.color.white, R.color.core_action_dark, R.string.product_badge_online_only);
        }
        else
        {
            setVisibility(View.GONE);
        }
    }
}
