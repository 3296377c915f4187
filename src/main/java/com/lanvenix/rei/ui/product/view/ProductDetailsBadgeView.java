/*
 * Labels a product with at most one status badge, chosen in the order members-only, members-first,
 * pre-order, online-only, and hides when none applies. The constructor sets the fixed look:
 * centered single line, badge background and padding. setProduct picks the status, and
 * applyBadgeStyle sets text, text color and background tint and makes the badge visible. The
 * campaign is chosen the same way as in ProductDetailsBadgeInfoView.
 */
package com.lanvenix.rei.ui.product.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import com.lanvenix.rei.R;
import com.lanvenix.rei.model.product.ProductCampaign;
import com.lanvenix.rei.model.product.ProductDetails;
import com.lanvenix.rei.model.product.ProductVariation;

import java.util.Date;

public class ProductDetailsBadgeView extends TextView {


    public ProductDetailsBadgeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // getDimension gives pixels as a float and the cast drops the fraction, so 12.75 becomes
        // 12.
        final int horizontalPadding = (int) context.getResources().getDimension(R.dimen.spacing_medium);
        final int verticalPadding = (int) context.getResources().getDimension(R.dimen.spacing_small);

        setGravity(Gravity.CENTER);
        setSingleLine();
        setBackgroundResource(R.drawable.bg_badge);
        // The background is set before the padding so these values apply after it. The bottom
        // keeps whatever padding the view has at this point.
        setPadding(horizontalPadding, verticalPadding, horizontalPadding, getPaddingBottom());
        if (isInEditMode()) {
            applyBadgeStyle(R.color.white, R.color.architect_dark_grey, R.string.product_badge_pre_order);
        }
    }

    /**
     * The variation's first active members-only campaign is used when there is one, otherwise the
     * product's current campaign common to all variations. The result may be null.
     */
    private ProductCampaign getActiveCampaign(ProductDetails productDetails, ProductVariation productVariation) {
        ProductCampaign activeCampaignCommonToAllVariations;
        Date now = new Date();
        ProductCampaign activeCampaign = null;
        if (productVariation != null) {
            activeCampaign = productVariation.getFirstActiveMembersOnlyCampaign(now);
        }
        if (activeCampaign == null) {
            activeCampaignCommonToAllVariations = productDetails.getCurrentMopCampaignCommonToAllVariations(now);
        } else {
            activeCampaignCommonToAllVariations = activeCampaign;
        }
        return activeCampaignCommonToAllVariations;
    }

    /**
     * Arguments are resource ids, resolved here. SRC_IN keeps the background's shape and alpha and
     * replaces its color with the given one, so one drawable serves every badge color.
     */
    private void applyBadgeStyle(int textColor, int background, int resString) {
        Resources resources = getResources();
        setText(resources.getString(resString));
        setTextColor(resources.getColor(textColor));
        getBackground().setColorFilter(resources.getColor(background), PorterDuff.Mode.SRC_IN);
        setAllCaps(true);
        setVisibility(VISIBLE);
    }

    public void setProduct(ProductDetails productDetails, ProductVariation productVariation) {

        if (productDetails == null) {
            setVisibility(GONE);
            return;
        }
        final ProductCampaign activeCampaignCommonToAllVariations = getActiveCampaign(productDetails, productVariation);

        boolean isMemberOnly = activeCampaignCommonToAllVariations != null && activeCampaignCommonToAllVariations.getType() == ProductCampaign.Type.MEMBER_ONLY;
        boolean isMemberFirst = activeCampaignCommonToAllVariations != null && activeCampaignCommonToAllVariations.getType() == ProductCampaign.Type.MEMBER_FIRST;
        boolean isGarage = productDetails.isGarage();
        boolean isOnlineOnly = productDetails.isOnlineOnly();
        boolean isBackorder = productVariation != null && productVariation.isBackorder();
        boolean isPreOrder = (productVariation != null && productVariation.isPreOrder()) || productDetails.isPreOrder();

        // Only the first true case styles the badge, so for an online-only product with a
        // pre-order variation the pre-order badge shows. Members-first swaps the members-only text
        // and background colors.
        if (isMemberOnly) {
            applyBadgeStyle(R.color.explore_action_dark_text, R.color.explore_action_light, R.string.product_badge_members_only);
        } else if (isMemberFirst) {
            applyBadgeStyle(R.color.explore_action_light, R.color.explore_action_dark_text, R.string.product_badge_members_first);
        } else if (isPreOrder) {
            applyBadgeStyle(R.color.white, R.color.architect_dark_grey, R.string.product_badge_pre_order);
        } else if (isOnlineOnly) {
            applyBadgeStyle(R.color.white, R.color.core_action_dark, R.string.product_badge_online_only);
        } else {
            setVisibility(GONE);
        }


    }


}
