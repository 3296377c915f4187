/*
 * Renders cart and save-for-later entries through a BaseAdapter, filling one recycled row layout
 * per entry and routing taps to a CartItemListener. Which price, quantity, remove, save-for-later
 * and edit controls appear is decided by a shared CartViewState (mode, editable, selectable,
 * showSavings) together with each entry's own flags. The click handlers are created once per
 * adapter; getView stores the entry, or the row's holder, as the view tag, and each handler reads
 * that tag back to find what was tapped. Quantity changes arrive from a QuantitySpinnerController
 * that calls this adapter as its listener.
 */
package com.lanvenix.rei.ui.cart.adapter;

import android.content.Context;
import android.os.Parcelable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.StrikethroughSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.lanvenix.rei.R;
import com.lanvenix.rei.model.SkuStatus;
import com.lanvenix.rei.ui.cart.view.QuantitySpinnerController;
import com.lanvenix.rei.util.StringUtils;
import com.lanvenix.rei.util.ViewUtils;

import java.text.DecimalFormat;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import unnamed.UrlBuilder;

/**
 * T is the concrete entry type; entries read back from view tags are cast to T without a check
 * before being passed to the listener.
 */
public class CartListAdapter<T extends CartListAdapter.CartListItem> extends BaseAdapter
        implements QuantitySpinnerController.QuantityChangeListener {

    /**
     * Shared by every instance; the constructor sets minimum integer digits to 1, so 0.5 formats
     * as $0.50 instead of $.50, and 1234.5 formats as $1,234.50.
     */
    private static final DecimalFormat PRICE_FORMAT = new DecimalFormat("$###,###.00");

    /**
     * Caches a row's subviews so they are looked up once per inflated row; position is rewritten
     * on each bind and read by itemClickListener.
     */
    private static final class ItemViewHolder {
        public final ImageView productImage;
        public final TextView garageLabel;
        public final TextView noticeText;
        public final TextView mopNoticeText;
        public final TextView titleText;
        public final TextView subtitleText;
        public final TextView skuText;
        public final Spinner quantitySpinner;
        public final TextView staticQuantityText;
        public final Button removeButton;
        public final Button saveForLaterButton;
        public final TextView editLinkText;

        public final TextView unitPriceText;
        public final TextView originalPriceText;
        public final TextView discountedPriceText;
        public final TextView savingsText;
        public final TextView totalSavingsLabel;
        public final View groupPricingView;

        /**
         * Created once per inflated row and kept for every later rebind of that row.
         */
        public QuantitySpinnerController quantityController;
        public int position;

        public ItemViewHolder(View root) {
            productImage = (ImageView) ViewUtils.findView(root, R.id.product_image);
            garageLabel = (TextView) ViewUtils.findView(root, R.id.product_garage);
            noticeText = (TextView) ViewUtils.findView(root, R.id.product_notice);
            mopNoticeText = (TextView) ViewUtils.findView(root, R.id.product_mop_notice);
            titleText = (TextView) ViewUtils.findView(root, R.id.product_title);
            subtitleText = (TextView) ViewUtils.findView(root, R.id.product_subtitle);
            skuText = (TextView) ViewUtils.findView(root, R.id.product_sku);
            quantitySpinner = (Spinner) ViewUtils.findView(root, R.id.quantity_spinner);
            staticQuantityText = (TextView) ViewUtils.findView(root, R.id.quantity_static);
            removeButton = (Button) ViewUtils.findView(root, R.id.btn_remove);
            saveForLaterButton = (Button) ViewUtils.findView(root, R.id.btn_save_for_later);
            editLinkText = (TextView) ViewUtils.findView(root, R.id.product_edit_link);

            unitPriceText = (TextView) ViewUtils.findView(root, R.id.unit_price);
            originalPriceText = (TextView) ViewUtils.findView(root, R.id.product_original_price);
            discountedPriceText = (TextView) ViewUtils.findView(root, R.id.product_discounted_price);
            savingsText = (TextView) ViewUtils.findView(root, R.id.product_savings);
            totalSavingsLabel = (TextView) ViewUtils.findView(root, R.id.label_total_savings);
            groupPricingView = ViewUtils.findView(root, R.id.product_group_pricing);
        }
    }

    /**
     * The methods getView reads to fill a row; getCartTotalProductPrice may return NaN, which
     * hides the total and savings fields.
     */
    public interface CartListItem extends Parcelable {
        String getTitle();

        String getSubtitle();

        String getSku();

        SkuStatus getSkuStatus();

        int getQuantity();

        double getCartUnitPrice();

        double getCartTotalProductPrice();

        boolean hasSavings();

        double getCartTotalSavings();

        double getTotalCompareAtPrice();

        long getCartItemId();

        boolean isMembership();

        boolean isPromoGiftCertificate();

        Double getCertificateAmount();

        String getPromoCardImagePath();

        String getGiftCertificateImagePath();

        boolean isElectronicGiftCertificate();

        boolean isPlasticGiftCertificate();

        boolean isMemberOnlyAt(Date now);

        boolean isGarage();

        boolean isDeleteable();

        boolean isUpdateable();

        boolean isHideItem();

        boolean isSaveableForLater();
    }

    /**
     * Save-for-later and edit taps call it without a null check, so a null listener only works
     * while those controls stay hidden; removal, row and quantity callbacks are skipped when it is
     * null.
     */
    public interface CartItemListener<T extends CartListItem> {
        void onQuantityChanged(T item, int quantity, View anchorView);

        void onEditClicked(T item);

        void onRemoveClicked(T item, View anchorView);

        void onSaveForLaterClicked(T item);

        void onMembershipClicked();

        void onGiftCertificateClicked(boolean electronic);

        void onPromoCertificateClicked();

        void onProductClicked(String sku, String title);
    }

    /**
     * Mutable display settings read on every getView; a change takes effect only when rows are
     * redrawn, for example after setItems.
     */
    public static class CartViewState {
        private boolean editable = false;
        private boolean selectable = false;
        // 1: cart list, 2: save-for-later list
        private int mode = 0;
        /**
         * Only a gate: an entry must also report hasSavings for savings to show.
         */
        private boolean showSavings = false;

        public boolean supportsSaveForLater() {
            // Mode 0, the default, shows no save-for-later button at all.
            return mode == 1 || mode == 2;
        }

        public int getMode() {
            return mode;
        }

        public boolean isEditable() {
            return editable;
        }

        public boolean isSelectable() {
            return selectable;
        }

        public void setEditable(boolean editable) {
            this.editable = editable;
        }

        public void setSelectable(boolean selectable) {
            this.selectable = selectable;
        }

        public void setMode(int mode) {
            this.mode = mode;
        }

        public void setShowSavings(boolean showSavings) {
            this.showSavings = showSavings;
        }
    }

    private final CartViewState viewState;

    /**
     * Resolved once in the constructor: grey for the pre-order notice and the warning colour for
     * the backorder notice.
     */
    private final int greyColor;
    private final int warningColor;

    private LayoutInflater inflater;
    private Context context;
    /**
     * Starts as an immutable empty list; setItems swaps in the given reference without copying it.
     */
    private List<? extends T> items;
    private CartItemListener<T> listener;

    public CartListAdapter(Context context, CartItemListener<T> listener) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.items = Collections.emptyList();
        this.listener = listener;

        this.viewState = new CartViewState();

        this.greyColor = ContextCompat.getColor(context,
                R.color.architect_grey);
        this.warningColor = ContextCompat.getColor(context,
                R.color.warning);

        PRICE_FORMAT.setMinimumIntegerDigits(1);
    }

    /**
     * The edit link needs an updateable item, an editable view and mode 1, and it never appears
     * for any gift certificate or a membership.
     */
    private boolean isItemEditable(CartListItem item) {
        return item.isUpdateable() && viewState.isEditable() && viewState.getMode() == 1
                && !item.isElectronicGiftCertificate() && !item.isPlasticGiftCertificate()
                && !item.isPromoGiftCertificate() && !item.isMembership();
    }

    /**
     * Attached to the whole row, whose tag is its ItemViewHolder, so the position used is the one
     * from that row's latest bind. Membership, promo, electronic and plastic certificate are
     * tested in that order, so an entry with several flags goes to the first match; anything else
     * is reported as a product by sku and title.
     */
    private View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (listener == null) {
                return;
            }
            ItemViewHolder holder = (ItemViewHolder) v.getTag();
            int position = holder.position;

            // Skips taps on a row whose stored position lies past the end of a list that setItems
            // has since shortened.
            if (position >= items.size()) {
                return;
            }
            CartListItem item = items.get(position);
            if (item.isMembership()) {
                listener.onMembershipClicked();
            } else if (item.isPromoGiftCertificate()) {
                listener.onPromoCertificateClicked();
            } else if (item.isElectronicGiftCertificate()) {
                listener.onGiftCertificateClicked(true);
            } else if (item.isPlasticGiftCertificate()) {
                listener.onGiftCertificateClicked(false);
            } else {
                listener.onProductClicked(item.getSku(), item.getTitle());
            }
        }
    };

    private View.OnClickListener saveForLaterClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            // The tag is the entry stored on this button in getView.
            T item = (T) view.getTag();
            listener.onSaveForLaterClicked(item);
        }
    };

    private View.OnClickListener editClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            T item = (T) v.getTag();
            listener.onEditClicked(item);
        }
    };

    private View.OnClickListener removeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            T item = (T) v.getTag();
            if (listener != null) {
                listener.onRemoveClicked(item, v);
            }
        }
    };

    @Override
    public void onQuantityChanged(QuantitySpinnerController controller, Spinner s, int quantity) {
        // The spinner's tag is the entry set in getView; a spinner never bound in editable mode
        // has no tag and its changes are ignored.
        T item = (T) s.getTag();
        if (item != null && listener != null) {
            listener.onQuantityChanged(item, quantity, s);
            // Zero is forwarded to the listener, and the spinner is then set back to
            // item.getQuantity() instead of staying on 0.
            if (quantity == 0) {
                controller.setSelectedQuantity(item.getQuantity());
            }
        }
    }

    @Override
    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions and change whenever the list does, which matches hasStableIds
        // returning false.
        return position;
    }

    public CartViewState getViewState() {
        return viewState;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    public void setItems(List<? extends T> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public int getViewTypeCount() {
        // Covers the values 0, 1 and 2 from getItemViewType; all three inflate the same layout,
        // but separate types keep membership and promo rows from being recycled into product rows.
        return 3;
    }

    @Override
    public int getItemViewType(int position) {
        T item = getItem(position);
        // Membership is tested first, so an entry that is both membership and promo gets type 1.
        if (item.isMembership()) {
            return 1;
        }
        if (item.isPromoGiftCertificate()) {
            return 2;
        }
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ItemViewHolder holder;
        View rowView = convertView;
        // A new row gets a holder and its own QuantitySpinnerController; a recycled row reuses
        // both from its tag, so every field below has to be set or hidden again on each bind.
        if (convertView == null) {
            rowView = inflater.inflate(R.layout.view_cart_card, parent, false);
            holder = new ItemViewHolder(rowView);
            holder.quantityController = new QuantitySpinnerController(holder.quantitySpinner, this);
            rowView.setTag(holder);
        } else {
            holder = (ItemViewHolder) rowView.getTag();
        }

        // Stored for itemClickListener, which looks the entry up by this position.
        holder.position = position;
        T item = getItem(position);

        // Member-only status is checked against the current time at bind, so the same entry can
        // show a different notice on a later redraw.
        ViewUtils.setVisibleOrGone(holder.mopNoticeText, item.isMemberOnlyAt(new Date()));
        ViewUtils.setVisibleOrGone(holder.garageLabel, item.isGarage());

        // Set top text fields
        String title;
        // Certificates get fixed resource titles; promo is tested before plastic and electronic.
        if (item.isPromoGiftCertificate()) {
            title = StringUtils.getString2(R.string.bonus_card);
        } else if (item.isPlasticGiftCertificate()) {
            title = StringUtils.getString2(R.string.rei_gift_card);
        } else if (item.isElectronicGiftCertificate()) {
            title = StringUtils.getString2(R.string.rei_e_gift_card);
        } else {
            title = item.getTitle();
        }
        holder.titleText.setText(title);

        String subtitle = item.getSubtitle();
        if (item.isPromoGiftCertificate()) {
            Double certificateAmount = item.getCertificateAmount();
            if (certificateAmount != null) {
                String amount = PRICE_FORMAT.format(certificateAmount);
                // A null or blank subtitle becomes empty, so the formatted text relies on the
                // amount; trim strips any spaces left at either end. Without a certificate amount
                // the original subtitle is kept.
                if (!org.apache.commons.lang3.StringUtils.isNotBlank(subtitle)) {
                    subtitle = "";
                }
                subtitle = StringUtils.getStringWithArgs(
                        R.string.cart_bonus_card_subtitle, amount, subtitle).trim();
            }
        }

        boolean isPreOrder = item.getSkuStatus() == SkuStatus.PRE_ORDER;
        boolean isBackOrder = item.getSkuStatus() == SkuStatus.BACKORDER;

        // The notice appears only for pre-order or backorder; text and colour are set each time
        // because the row may carry another entry's notice.
        ViewUtils.setVisibleOrGone(holder.noticeText, isPreOrder || isBackOrder);
        if (isPreOrder) {
            holder.noticeText.setTextColor(greyColor);
            holder.noticeText.setText(R.string.product_pre_order_notice);
        } else if (isBackOrder) {
            holder.noticeText.setTextColor(warningColor);
            holder.noticeText.setText(R.string.product_backorder_notice);
        }

        boolean hasSubtitle = org.apache.commons.lang3.StringUtils.isNotBlank(subtitle);
        if (hasSubtitle) {
            holder.subtitleText.setText(subtitle);
            ViewUtils.setVisibleOrGone(holder.subtitleText, true);
        } else {
            ViewUtils.setVisibleOrGone(holder.subtitleText, false);
        }

        // Promo cards get no SKU line.
        boolean showSku = !item.isPromoGiftCertificate();
        ViewUtils.setVisibleOrGone(holder.skuText, showSku);
        if (showSku) {
            holder.skuText.setText(context.getString(R.string.cartItemNumber, item.getSku()));
        }

        // Set pricing fields
        if (item.isPromoGiftCertificate()) {
            ViewUtils.setVisibleOrGone(holder.originalPriceText, false);
            ViewUtils.setVisibleOrGone(holder.discountedPriceText, false);
            ViewUtils.setVisibleOrGone(holder.savingsText, false);
            ViewUtils.setVisibleOrGone(holder.totalSavingsLabel, false);
            ViewUtils.setVisibleOrGone(holder.unitPriceText, false);
        } else if (item.getCartUnitPrice() < .001) {
            ViewUtils.setVisibleOrGone(holder.discountedPriceText, false); //never these for free items
            ViewUtils.setVisibleOrGone(holder.unitPriceText, false);
            ViewUtils.setVisibleOrGone(holder.totalSavingsLabel, false);
            ViewUtils.setVisibleOrGone(holder.savingsText, false);
            ViewUtils.setVisibleOrGone(holder.originalPriceText, true);
            holder.originalPriceText.setText(R.string.free);
        } else {
            ViewUtils.setVisibleOrGone(holder.unitPriceText, true);
            String unitPriceString = StringUtils.getStringWithArgs(
                    R.string.cart_unit_price, PRICE_FORMAT.format(item.getCartUnitPrice()));

            holder.unitPriceText.setText(unitPriceString);
            // A NaN total hides every total and savings field, while the unit price line still
            // shows.
            if (Double.isNaN(item.getCartTotalProductPrice())) {
                ViewUtils.setVisibleOrGone(holder.totalSavingsLabel, false);
                ViewUtils.setVisibleOrGone(holder.savingsText, false);
                ViewUtils.setVisibleOrGone(holder.discountedPriceText, false);
                ViewUtils.setVisibleOrGone(holder.originalPriceText, false);
            } else {
                // Savings need both the view-wide showSavings flag and the entry's own hasSavings.
                boolean hasSavings = viewState.showSavings && item.hasSavings();

                String discountedStrig;
                // A total under 0.001 prints the free label instead of $0.00.
                if (item.getCartTotalProductPrice() < 0.001) {
                    discountedStrig = StringUtils.getString2(R.string.free);
                } else {
                    discountedStrig = PRICE_FORMAT.format(item.getCartTotalProductPrice());
                }
                ViewUtils.setVisibleOrGone(holder.totalSavingsLabel, hasSavings);
                ViewUtils.setVisibleOrGone(holder.savingsText, hasSavings);
                ViewUtils.setVisibleOrGone(holder.discountedPriceText, hasSavings);
                ViewUtils.setVisibleOrGone(holder.originalPriceText, true);
                // With savings, the original field shows the compare-at total struck through, the
                // discounted field the actual total, and the savings field the entry's reported
                // savings. Example: compare-at 100, total 80 and savings 20 show as a
                // struck-through $100.00, then $80.00 and $20.00.
                if (hasSavings) {
                    holder.savingsText.setText(PRICE_FORMAT.format(item.getCartTotalSavings()));
                    SpannableStringBuilder sb = new SpannableStringBuilder(PRICE_FORMAT.format(item.getTotalCompareAtPrice()));
                    StrikethroughSpan ss = new StrikethroughSpan();
                    sb.setSpan(ss, 0, sb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    holder.originalPriceText.setText(sb);

                    holder.discountedPriceText.setText(discountedStrig);
                } else {
                    // Without savings the one visible price field shows the actual total; a plain
                    // string also drops any strikethrough span left from an earlier bind of this
                    // row.
                    holder.originalPriceText.setText(discountedStrig);
                }
            }
        }

        // Set remove button
        ViewUtils.setVisibleOrGone(holder.removeButton, viewState.isEditable()
                && item.isDeleteable());
        // Tag and listener are set for every deleteable entry, even when the button stays hidden
        // because the view is not editable.
        if (item.isDeleteable()) {
            holder.removeButton.setTag(item);
            holder.removeButton.setOnClickListener(removeClickListener);
        }

        // Set quantity spinner or text
        boolean showQuantity = !item.isPromoGiftCertificate() && !item.isMembership();
        boolean showQuantityEditable = showQuantity && viewState.isEditable() && item.isUpdateable();
        ViewUtils.setVisibleOrGone(holder.quantitySpinner, showQuantity
                && showQuantityEditable);
        ViewUtils.setVisibleOrGone(holder.staticQuantityText, showQuantity
                && !showQuantityEditable);

        if (showQuantity) {
            int quantity = item.getQuantity();
            if (showQuantityEditable) {
                holder.quantityController.setSelectedQuantity(quantity);
                // This tag is how onQuantityChanged finds the entry a spinner change belongs to.
                holder.quantitySpinner.setTag(item);
                holder.quantitySpinner.setEnabled(true);
            } else {
                holder.staticQuantityText.setText(StringUtils.getStringWithArgs(
                        R.string.quantity_spinner_item, quantity));
            }
        }

        // Set product image
        String imageUrl;
        // Certificates use the image path reported by the entry; products build a featured-media
        // URL from the sku and the cart image size in pixels, passed as a string.
        if (item.isPromoGiftCertificate()) {
            imageUrl = UrlBuilder.buildUrl("imageBase", "imagePath", item.getPromoCardImagePath());
        } else if (item.isPlasticGiftCertificate() || item.isElectronicGiftCertificate()) {
            imageUrl = UrlBuilder.buildUrl("imageBase", "imagePath",
                    item.getGiftCertificateImagePath());
        } else {
            String productImageSize = Integer.toString(this.context.getResources()
                    .getDimensionPixelSize(R.dimen.product_cart_image_size));
            imageUrl = UrlBuilder.buildUrl("productFeaturedMedia", "sku", item.getSku(), "size", productImageSize);
        }

        // Glide shows the loading image while fetching, and the coming-soon image when loading
        // fails or the URL is null.
        Glide.with(this.context)
                .load(imageUrl)
                .placeholder(R.drawable.ic_photo_loading)
                .error(R.drawable.ic_photo_coming_soon)
                .fallback(R.drawable.ic_photo_coming_soon)
                .fitCenter()
                .into(holder.productImage);

        // Set Save For Later button
        boolean showSaveForLater = item.isSaveableForLater() && viewState.supportsSaveForLater();
        ViewUtils.setVisibleOrGone(holder.saveForLaterButton, showSaveForLater);
        if (showSaveForLater) {
            holder.saveForLaterButton.setTag(item);
            holder.saveForLaterButton.setOnClickListener(saveForLaterClickListener);
            // Mode 1 offers save-for-later; any other mode reaching here, which can only be 2,
            // offers add-to-cart instead.
            holder.saveForLaterButton.setText(viewState.getMode() == 1 ?
                    R.string.s4l_btn_save_for_later : R.string.s4l_btn_add_to_cart);
        }

        boolean showEditLink = isItemEditable(item);
        ViewUtils.setVisibleOrGone(holder.editLinkText, showEditLink);

        if (showEditLink) {
            holder.editLinkText.setTag(item);
            holder.editLinkText.setOnClickListener(editClickListener);
        }

        // Set click listener, if item is selectable
        if (viewState.isSelectable()) {
            rowView.setOnClickListener(itemClickListener);
        } else {
            // Not selectable
            rowView.setBackgroundResource(0);
        }

        // This must run after every control above has had its visibility set for this entry;
        // moving it earlier would read the previous bind's state, and the else branch resets
        // padding a recycled row may still carry.
        if (holder.saveForLaterButton.getVisibility() == View.GONE
                && holder.editLinkText.getVisibility() == View.GONE
                && holder.removeButton.getVisibility() == View.GONE
                && holder.staticQuantityText.getVisibility() == View.GONE
                && holder.quantitySpinner.getVisibility() == View.GONE
                ) {
            // if no other options are shown, offset under text with more space.
            int spacing = context.getResources().getDimensionPixelSize(R.dimen.spacing_medium);
            holder.groupPricingView.setPadding(0, 0, 0, spacing);
        } else {
            holder.groupPricingView.setPadding(0, 0, 0, 0);
        }

        return rowView;
    }

}
