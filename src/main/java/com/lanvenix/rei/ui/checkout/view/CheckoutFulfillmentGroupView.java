/*
 * Renders one pickup fulfillment group at checkout: the store name, an arrival line, a curbside
 * pickup marker and a row of product thumbnails. It also has an edit button whose clicks go to the
 * listener. Both constructors run initView to inflate and bind the layout. setFulfillment stores
 * the items, store and arrival time, then runs bindPickupInfo and updateProductImages. Those two
 * methods read only the stored fields, so nothing is filled in until setFulfillment is called.
 */
package com.lanvenix.rei.ui.checkout.view;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.valrivio.mobile.model.checkout.CheckoutLineItem;
import com.lanvenix.rei.R;
import com.lanvenix.rei.ui.util.view.CurbsidePickupView;
import com.lanvenix.rei.ui.util.view.EqualHeightLinearLayout;
import com.lanvenix.rei.util.OrderUtils;
import com.lanvenix.rei.util.RetailStoreUtilsKt;
import com.lanvenix.rei.util.ShippingDateUtils;

import java.util.Date;
import java.util.List;

import unnamed.TextStyles;

public class CheckoutFulfillmentGroupView extends LinearLayout
{
    @Bind(R.id.pickup_ead_container) RelativeLayout mEadContainer;
    @Bind(R.id.pickup_store) TextView mStoreText;
    @Bind(R.id.pickup_ead) TextView mEadText;
    @Bind(R.id.pickup_edit) Button mEditButton;
    @Bind(R.id.product_container) EqualHeightLinearLayout mProductContainer;
    @Bind(R.id.curbsidePickupView) CurbsidePickupView mCurbsidePickupView;

    public interface Listener
    {
        void onEditRequested();
    }

    private Listener listener;

    /**
     * Set together by setFulfillment. storeId and estimatedArrival are boxed so that null means
     * unknown, and estimatedArrival is read as epoch milliseconds by new Date.
     */
    private List<CheckoutLineItem> lineItems;
    private String storeName;
    private Long storeId;
    private Long estimatedArrival;

    private void initView(Context context)
    {
        setOrientation(LinearLayout.VERTICAL);
        inflate(context, R.layout.view_checkout_fulfillment_group, this);
        ButterKnife.bind(this);

        int spacing = (int)getResources().getDimension(R.dimen.spacing_very_small);
    }

    private void bindPickupInfo()
    {
        // The arrival line is hidden whenever no arrival time is known, even if the backorder
        // branch below sets its text.
        mEadText.setVisibility(estimatedArrival == null ? View.GONE : View.VISIBLE);

        // A backordered item takes priority, replacing the arrival date with the later-date
        // message.
        if (OrderUtils.hasBackorderedItem(lineItems))
        {
            mEadText.setText(R.string.item_ships_at_a_later_date);
        }
        else if (estimatedArrival != null)
        {
            boolean canShowWindow = OrderUtils.hasBopusItem(lineItems);
            String timeZone = OrderUtils.getTimeZoneForItems(lineItems);
            // Formats the date with a weekday, month and day pattern in the items' time zone;
            // canShowWindow comes from whether any item is a bopus item.
            String eadText = ShippingDateUtils.getShippingDateText(
                new Date(estimatedArrival), false, canShowWindow, timeZone, "EEE, MMM d");

            String fullText = getResources().getString(R.string.checkout_pickup_ead, eadText);

            // Styles only the tail of the text, from fullText.length() - eadText.length() to the
            // end. For example, a 20-character fullText ending in a 10-character date styles
            // characters 10 to 20. This lands on the date only when the resource string puts it
            // last.
            TextStyles.applyStyledText(mEadText, fullText, fullText.length() - eadText.length(), fullText.length());
        }

        mStoreText.setVisibility(storeName == null ? View.GONE : View.VISIBLE);
        if (storeName != null)
        {
            String fullText = getResources().getString(R.string.checkout_pickup_store, storeName);
            TextStyles.applyStyledText(mStoreText, fullText, fullText.length() - storeName.length(), fullText.length());

            // The curbside marker shows only when a store id is known and curbside is enabled for
            // that store; with no store name it keeps whatever visibility it had.
            if (storeId != null && RetailStoreUtilsKt.isCurbsideEnabledForStore(storeId.intValue()))
                mCurbsidePickupView.setVisibility(View.VISIBLE);
            else
                mCurbsidePickupView.setVisibility(View.GONE);
        }
    }

    private void updateProductImages()
    {
        // Removes thumbnails from an earlier setFulfillment so repeated calls do not stack them.
        mProductContainer.removeAllViews();

        // Create one of our views to get the width
        CheckoutProductImage productImage = new CheckoutProductImage(getContext());
        // measure(0, 0) uses unspecified specs, which give the view's natural size; this sample is
        // only measured and never added.
        productImage.measure(0, 0);

        mProductContainer.measure(0, 0);
        int widthPixels = Resources.getSystem().getDisplayMetrics().widthPixels;
        float decorationSpacing = getResources().getDimension(R.dimen.spacing_very_small);
        int spacing = (int)(decorationSpacing / getResources().getDisplayMetrics().density);
        // Available width is the screen width, minus twice the spacing, minus the container's
        // measured width taken while it is empty.
        int containerSize = (widthPixels - (spacing * 2)) - mProductContainer.getMeasuredWidth();

        // Integer division gives how many thumbnails fit; for example, 1000 px of room and 120 px
        // thumbnails gives 8.
        int remainingSpaceForItems = containerSize / productImage.getMeasuredWidth();

        int i = 0;
        for (CheckoutLineItem lineItem : lineItems)
        {
            CheckoutProductImage item = new CheckoutProductImage(getContext());

            // When more items exist than slots, the last slot shows a rotated more icon and the
            // loop stops. With 8 slots and 10 items, 7 items are bound and the 8th slot is the
            // icon; with 8 or fewer items, all are bound.
            if (i == remainingSpaceForItems - 1 && lineItems.size() > remainingSpaceForItems)
            {
                ImageView imageView = item.getImageView();
                imageView.setImageResource(R.drawable.more_functions);
                imageView.setRotation(90f);
                mProductContainer.addView(item);
                break;
            }
            else
            {
                item.bind(lineItem);
                mProductContainer.addView(item);
                i++;
            }
        }
    }

    public CheckoutFulfillmentGroupView(Context context)
    {
        super(context);
        initView(context);
    }

    public CheckoutFulfillmentGroupView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initView(context);
    }

    /**
     * lineItems must not be null, because updateProductImages iterates it directly.
     */
    public void setFulfillment(List<CheckoutLineItem> lineItems, String storeName, Long storeId, Long estimatedArrival)
    {
        this.lineItems = lineItems;
        this.storeName = storeName;
        this.storeId = storeId;
        this.estimatedArrival = estimatedArrival;

        bindPickupInfo();
        updateProductImages();
    }

    @OnClick(R.id.pickup_edit)
    public void onEditClicked()
    {
        if (listener != null)
        {
            listener.onEditRequested();
        }
    }

    public void setListener(Listener listener)
    {
        this.listener = listener;
    }
}
