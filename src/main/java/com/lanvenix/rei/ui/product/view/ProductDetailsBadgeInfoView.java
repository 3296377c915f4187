/*
 * Shows a one-line product notice with an info icon, chosen in the order members-only,
 * members-first, pre-order, and posts a matching event on the app event bus when tapped.
 * setProduct decides the notice, sets the text and keeps the event in pendingEvent, and onClick
 * posts that stored event. The click listener is bound in the constructor and again on attach, and
 * removed on detach.
 */
package com.lanvenix.rei.ui.product.view;

import android.content.Context;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lanvenix.rei.R;
import com.lanvenix.rei.ReiApplication;
import com.lanvenix.rei.event.MembersFirstInfoEvent;
import com.lanvenix.rei.event.MembersOnlyInfoEvent;
import com.lanvenix.rei.event.PreOrderInfoEvent;
import com.lanvenix.rei.model.product.ProductCampaign;
import com.lanvenix.rei.model.product.ProductDetails;
import com.lanvenix.rei.model.product.ProductVariation;

import java.util.Date;

public class ProductDetailsBadgeInfoView extends TextView {


    public ProductDetailsBadgeInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        ButterKnife.bind(this);
        if (isInEditMode()) {
            // The layout preview shows the members-only text with the garage icon so the view has
            // visible content.
            setText(createIconText(context.getString(R.string.product_members_only_info), R.drawable.ic_info_outline_garage_blue_14dp));
        }
    }

    // Replaces the last two characters of the text with the given drawable.
    private SpannableString createIconText(String text, int drawableRes) {
        ImageSpan span = new ImageSpan(getContext(), drawableRes, ImageSpan.ALIGN_BASELINE);
        SpannableString ss = new SpannableString(text);
        // Text needs at least two characters. For a 20-character string the icon covers indices 18
        // and 19, while a shorter string gives a negative start and setSpan throws.
        ss.setSpan(span, ss.length() - 2, ss.length(), 0);
        return ss;
    }

    /**
     * A members-only campaign on the variation wins. With no variation or none active, the
     * product's current campaign common to all variations is used, and the result may be null.
     * Both checks use the same captured instant.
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

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        ButterKnife.bind(this);
    }

    @OnClick
    public void onClick() {
        // Posts the event from the latest setProduct. When pendingEvent is null, a tap does
        // nothing.
        if (pendingEvent != null) {
            ReiApplication.getEventBus().post(pendingEvent);
        }

    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        ButterKnife.unbind(this);
        // unbind does nothing for this view, so clearing the listener here is what removes it.
        // onAttachedToWindow binds it again.
        setOnClickListener(null);
    }

    private Object pendingEvent;

    public void setProduct(ProductDetails productDetails, ProductVariation productVariation) {
        String value = null;
        if (productDetails == null) {
            setVisibility(GONE);
            return;
        }
        final ProductCampaign activeCampaignCommonToAllVariations = getActiveCampaign(productDetails, productVariation);

        boolean isMemberOnly = activeCampaignCommonToAllVariations != null && activeCampaignCommonToAllVariations.getType() == ProductCampaign.Type.MEMBER_ONLY;
        boolean isMemberFirst = activeCampaignCommonToAllVariations != null && activeCampaignCommonToAllVariations.getType() == ProductCampaign.Type.MEMBER_FIRST;
        // Pre-order holds if either the variation or the product says so. It counts only when no
        // members campaign applies, so a pre-order variation under a members-first campaign shows
        // the members-first notice.
        boolean isPreOrder = (productVariation != null && productVariation.isPreOrder()) || productDetails.isPreOrder();

        if (isMemberOnly) {
            value = getContext().getString(R.string.product_members_only_info);
            pendingEvent = new MembersOnlyInfoEvent();
        } else if (isMemberFirst) {
            value = getContext().getString(R.string.product_members_first_info);
            pendingEvent = new MembersFirstInfoEvent();
        } else if (isPreOrder) {
            value = getContext().getString(R.string.product_pre_order_info);
            pendingEvent = new PreOrderInfoEvent();
        } else {
            pendingEvent = null;
        }

        // With no notice the old text is left as it is, and the view is hidden below instead.
        if (value != null) {
            setText(createIconText(value, productDetails.isGarage() ? R.drawable.ic_info_outline_garage_blue_14dp : R.drawable.ic_info_outline_core_14dp));
        }

        setVisibility(value != null ? VISIBLE : GONE);
    }

}
