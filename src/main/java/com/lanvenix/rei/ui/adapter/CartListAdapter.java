/*
 * Binds cart line items to rows, deciding per item which name, subtitle, price, quantity and
 * button views to show, based on the item's kind (bonus card, gift card, bundle) and on the
 * adapter's config flags. Rows are recycled through a view holder kept in the view's tag, and each
 * bound item is stored in the tags of its remove, quantity and save-for-later widgets, so the
 * shared listeners can recover it. Quantity changes from the spinner helper come back through
 * onQuantityChanged and are passed on to the action listener.
 */
package com.lanvenix.rei.ui.adapter;

import android.content.Context;
import android.os.Build;
import android.os.Parcelable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.StrikethroughSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Spinner;

import com.lanvenix.rei.R;
import com.lanvenix.rei.util.ViewUtils;
import com.lanvenix.rei.util.StringUtils;
import com.lanvenix.rei.widget.QuantityChangeListener;
import com.lanvenix.rei.widget.QuantitySpinnerHelper;

import java.text.DecimalFormat;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import unnamed.ApiSessionReset;
import unnamed.ImageLoadTask;

public class CartListAdapter extends BaseAdapter implements QuantityChangeListener {

    /**
     * Raw list whose elements must all be CartListItem, since getItemAt casts each one; it starts
     * empty, so getCount is zero before setItems.
     */
    List items;
    private LayoutInflater inflater;
    private Context context;
    CartActionListener actionListener;
    private final CartAdapterConfig flags;
	/**
	 * Shared by every adapter; formats 1234.5 as "$1,234.50".
	 */
	private final static DecimalFormat priceFormat = new DecimalFormat("$###,###.00");
	{
		priceFormat.setMinimumIntegerDigits(1);
	}

    public CartListAdapter(Context context, CartActionListener actionListener) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.items = Collections.emptyList();
        this.actionListener = actionListener;
        this.flags = new CartAdapterConfig();
    }

    public LayoutInflater getInflater() {
        return inflater;
    }


    /**
     * Replaces the whole list and tells attached views to rebind.
     */
    @SuppressWarnings({ "unchecked", "rawtypes" })
    public void setItems(List items) {
        this.items = items;
        notifyDataSetChanged();
    }


    /**
     * Unlike setItems, this does not notify observers, so attached views keep their old rows until
     * the next notify.
     */
    public void clearItems() {
        items = Collections.emptyList();
    }


    public CartAdapterConfig getFlags() {
        return flags;
    }

    /**
     * Ids are just positions, so they change whenever the list changes.
     */
    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CartItemViewHolder holder;

        // A fresh row gets its holder, a QuantitySpinnerHelper that reports to this adapter, and,
        // before Lollipop, the borderless primary button style on its remove and save-for-later
        // buttons; recycled rows reuse all of these from the tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.cart_row, parent, false);
            holder = new CartItemViewHolder(convertView);
            holder.quantityHelper = new QuantitySpinnerHelper(holder.quantitySpinner, this);
            convertView.setTag(holder);
            if(Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                ViewUtils.applyStyle(R.style.Rei_Widget_Button_Primary_Borderless, holder.removeButton,holder.saveForLaterButton);
            }
        }
        else {
            holder = (CartItemViewHolder) convertView.getTag();
        }

        // Recycled holders move between positions, so the position is reset on every bind.
        holder.position = position;

        CartListItem item = getItemAt(position);

        ViewUtils.setVisible(holder.availabilityView, item.isAvailableOn(new Date()));

        // Bonus, gift and e-gift cards show a fixed string resource instead of the item's name;
        // the checks run in that order.
        String name = "";
        if(item.isBonusCard()) {
        	name = StringUtils.getString(R.string.bonus_card);
        }
        else if(item.isGiftCard()) {
        	name = StringUtils.getString(R.string.rei_gift_card);
        }
        else if(item.isEGiftCard()) {
        	name = StringUtils.getString(R.string.rei_e_gift_card);
        }
        else{
        	name = item.getName();
        }
        holder.nameText.setText(name);

        String subtitle = item.getSubtitle();
        // A bonus card with an amount gets its subtitle rebuilt from the formatted amount and the
        // original subtitle, a blank subtitle being turned into empty text first and the result
        // trimmed; for a bonus of 25 the amount text is "$25.00".
        if(item.isBonusCard()) {
        	Double bonus = item.getBonusAmount();
        	if(bonus != null) {
	        	String bonusStr = priceFormat.format(bonus.doubleValue());
	        	if(!StringUtils.hasText(subtitle))
	        		subtitle = "";
	        	subtitle = StringUtils.getFormattedString(R.string.cart_bonus_card_subtitle, new Object[]{bonusStr, subtitle}).trim();
        	}
        }
        // A subtitle that ends up blank hides the subtitle view.
        if (StringUtils.hasText(subtitle)) {
            holder.subtitleText.setText(subtitle);
            ViewUtils.setVisible(holder.subtitleText, true);
        }
        else {
            ViewUtils.setVisible(holder.subtitleText, false);
        }

        boolean showItemNumber = !item.isBonusCard();
        ViewUtils.setVisible(holder.itemNumberText, showItemNumber);
        if(showItemNumber) {
            holder.itemNumberText.setText(context.getString(R.string.cartItemNumber, item.getItemNumber()));
        }

        if(item.isBonusCard()) {
            //Hide everything if we're a bonus card
            ViewUtils.setVisible(holder.priceText, false);
            ViewUtils.setVisible(holder.salePriceText, false);
            ViewUtils.setVisible(holder.originalPriceText, false);
            ViewUtils.setVisible(holder.saleLabel, false);
            ViewUtils.setVisible(holder.unitPriceText, false);
        }
        else {
            //Show free text if we're free, otherwise listPrice
            if(item.getUnitPrice() == 0) {
                ViewUtils.setVisible(holder.salePriceText, false);
                ViewUtils.setVisible(holder.saleLabel, false);
                ViewUtils.setVisible(holder.originalPriceText, false);
                ViewUtils.setVisible(holder.priceText, true);
                holder.priceText.setText(R.string.free);
                ViewUtils.setVisible(holder.unitPriceText, false);
            }
            else {
                // The per-unit line is hidden for a single unit or a NaN unit price; with quantity
                // 3 and a unit price of 12.5 it shows "$12.50" through the cart_unit_price string.
                boolean hideUnitPrice = item.getQuantity() == 1 || Double.isNaN(item.getUnitPrice());
                ViewUtils.setVisible(holder.unitPriceText, !hideUnitPrice);
                if(!hideUnitPrice) {
                    String unitPrice = StringUtils.getFormattedString(R.string.cart_unit_price, new Object[]{priceFormat.format(item.getUnitPrice())});
                    holder.unitPriceText.setText(unitPrice);
                }
                // A NaN sale price means no price to show, so all four price views are hidden.
                if(Double.isNaN(item.getSalePrice())) {
                    ViewUtils.setVisible(holder.saleLabel, false);
                    ViewUtils.setVisible(holder.originalPriceText, false);
                    ViewUtils.setVisible(holder.salePriceText, false);
                    ViewUtils.setVisible(holder.priceText, false);
                }
                else {
                    // On sale, the original price, a struck-through list price and the sale price
                    // all show; otherwise the single price view shows the sale price.
                    boolean showSale = flags.showSalePrices && item.isDiscounted();
                    ViewUtils.setVisible(holder.priceText, true);
                    ViewUtils.setVisible(holder.saleLabel, showSale);
                    ViewUtils.setVisible(holder.originalPriceText, showSale);
                    ViewUtils.setVisible(holder.salePriceText, showSale);

                    if(showSale) {
                        holder.originalPriceText.setText(priceFormat.format(item.getOriginalPrice()));
                        SpannableStringBuilder ssb = new SpannableStringBuilder(priceFormat.format(item.getListPrice()));
                        ssb.setSpan(new StrikethroughSpan(), 0, ssb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        holder.priceText.setText(ssb);
                        holder.salePriceText.setText(priceFormat.format(item.getSalePrice()));
                    }
                    else {
                        holder.priceText.setText(priceFormat.format(item.getSalePrice()));
                    }
                }
            }
        }

        // The remove button appears only when the config allows editing and the item is removable;
        // the item goes in its tag for the shared remove listener.
        ViewUtils.setVisible(holder.removeButton, flags.isEditable() && item.isRemovable());
        if (item.isRemovable()) {
            holder.removeButton.setTag(item);
            holder.removeButton.setOnClickListener(removeClickListener);
        }

        // Bundles and bonus cards show no quantity; other items get an editable spinner when both
        // the config and the item allow it, and read-only text otherwise.
        boolean showQuantity = !item.isBonusCard() && !item.isBundle();
        boolean showQuantityCombo = showQuantity && flags.isEditable() && item.isQuantityEditable();
        ViewUtils.setVisible(holder.quantitySpinner, showQuantity && showQuantityCombo);
        ViewUtils.setVisible(holder.quantityText, showQuantity && !showQuantityCombo);

        if (showQuantity) {
            int quantity = item.getQuantity();
            if (showQuantityCombo) {
                holder.quantityHelper.setQuantity(quantity);
                // The spinner's tag is how onQuantityChanged finds the item.
                holder.quantitySpinner.setTag(item);
                holder.quantitySpinner.setEnabled(true);
            }
            else {
                holder.quantityText.setText(
                        StringUtils.getFormattedString(R.string.quantity_spinner_item, new Object[]{quantity}));
            }
        }

        // The image URL is built and a load task started on every bind, recycled rows included.
        final String imageUrl = ApiSessionReset.buildImageUrl("imageBase", "imagePath", item.getImagePath());
        new ImageLoadTask(imageUrl, holder.image, R.drawable.loading_small, R.drawable.photo_coming_soon_338x338).executeOnThreadPool();

        boolean showSaveButton = item.canSaveForLater() && flags.isSaveForLaterEnabled();
        ViewUtils.setVisible(holder.saveForLaterButton, showSaveButton);
        if (showSaveButton) {
            holder.saveForLaterButton.setTag(item);
            holder.saveForLaterButton.setOnClickListener(actionClickListener);
            // List type 1 labels the button save-for-later; any other list type labels it
            // add-to-cart.
            holder.saveForLaterButton.setText(flags.getListType() == 1
                    ? R.string.s4l_btn_save_for_later : R.string.s4l_btn_add_to_cart);
        }

        // Rows that are not clickable also lose their background resource.
        if (flags.isRowClickable()) {
            convertView.setOnClickListener(rowClickListener);
        }
        else {
            convertView.setBackgroundResource(0);
        }

        return convertView;
    }

    /**
     * Created once per adapter and attached to every row, rather than built on each bind.
     */
    private View.OnClickListener rowClickListener = new RowClickListener(this);
    private View.OnClickListener actionClickListener = new ActionClickListener(this);
    private View.OnClickListener removeClickListener = new RemoveClickListener(this);



    @Override
    public void onQuantityChanged(QuantitySpinnerHelper helper, Spinner spinner, int newQuantity) {
        // The item comes from the spinner's tag; without it, or without an action listener, the
        // change is dropped. The listener hears the new value before any reset for 0.
        CartListItem item = (CartListItem)spinner.getTag();
        if (item != null && actionListener != null) {
            actionListener.onQuantityChanged(item, newQuantity, spinner);
            if (newQuantity == 0) {
                // Quantity 0 chosen, set combo back to current quantity
                helper.setQuantity(item.getQuantity());
            }
        }
    }


    @Override
    public int getCount() {
        return items.size();
    }


    @Override
    public Object getItem(int position) {
        return getItemAt(position);
    }


    /**
     * Casts the raw element, so an entry that is not a CartListItem throws here.
     */
    public CartListItem getItemAt(int position) {
        return (CartListItem) items.get(position);
    }


    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public int getItemViewType(int position) {
        // Bundle is checked before bonus card: a bundle gives 1, a bonus card 2, anything else 0,
        // within the three types that getViewTypeCount declares.
        CartListItem item = getItemAt(position);
        return item.isBundle() ? 1 : item.isBonusCard() ? 2 : 0;
    }


    @Override
    public int getViewTypeCount() {
        return 3;
    }

    /**
     * Item contract the adapter reads; getView treats a NaN sale or unit price as absent, and
     * getBonusAmount may return null.
     */
    public interface CartListItem extends Parcelable {

        int getQuantity();

        String getName();

        double getSalePrice();

        double getListPrice();

        String getSubtitle();

        String getItemNumber();

        String getImagePath();

        Double getBonusAmount();

        double getUnitPrice();

        double getOriginalPrice();

        int getMaxQuantity();

        boolean isRemovable();

        boolean isQuantityEditable();

        boolean canSaveForLater();

        boolean isBundle();

        boolean isBonusCard();

        boolean isGiftCard();

        boolean isEGiftCard();

        boolean isPromotional();

        boolean isDiscounted();

        boolean isAvailableOn(Date date);

        long getId();
    }
}
