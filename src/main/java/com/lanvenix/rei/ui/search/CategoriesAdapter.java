/*
 * Feeds a RecyclerView with a mixed list for the category screen and routes taps to a
 * CategoryActionListener. The constructor builds the list once, and four delegates each claim
 * items by type or id and inflate their own row. Every clickable row carries its data object as
 * the view tag, which onClick inspects to pick the listener call. setDotdProduct and
 * setDotdUnavailable later update the first slot and redraw it.
 */
package com.lanvenix.rei.ui.search;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.StrikethroughSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.widget.TextViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.valrivio.mobile.model.nav.Category;
import com.valrivio.mobile.model.product.PriceRange;
import com.valrivio.mobile.model.product.Product;
import com.lanvenix.rei.CacheKeys;
import com.lanvenix.rei.R;
import com.lanvenix.rei.model.checkout.GiftCardDetails;
import com.lanvenix.rei.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

import unnamed.ListBackedAdapter;
import unnamed.ListItemDelegate;
import unnamed.TypeUtil;
import unnamed.UrlBuilder;

public class CategoriesAdapter extends ListBackedAdapter<List<Object>> implements View.OnClickListener {

    /**
     * Shared marker for the deal slot before data arrives; DotdDelegate compares against it by
     * identity, so only this exact instance shows the loading or unavailable text.
     */
    private static final Product loadingProduct = new Product();
    private static final GiftCardDetails giftCardPlaceholder = new GiftCardDetails();

    private CategoryActionListener listener;
    /**
     * Mirrors the product put at position 0 by setDotdProduct; DotdDelegate reads its price range
     * from here.
     */
    private Product dotdProduct;
    /**
     * Parent category given to the constructor, or null on the top level; it decides the "see all"
     * row and the deal divider.
     */
    private Category category;
    private boolean garage;
    /**
     * Only read while position 0 still holds loadingProduct; it switches that slot from loading
     * text to the unavailable message.
     */
    private boolean dotdUnavailable;


    public CategoriesAdapter(Context context, List<Category> categories, boolean isGarage) {
        this(context, null, categories, isGarage);
    }

    /**
     * Redraws position 0 so the loading slot picks up the new message; it has no visible effect
     * once a real product sits there.
     */
    public void setDotdUnavailable(boolean unavailable) {
        dotdUnavailable = unavailable;
        notifyItemChanged(0);
    }

    /**
     * Replaces whatever is at position 0 and redraws that row, so it assumes position 0 is the
     * deal slot, which the constructor creates only in garage mode. A null or variant-less product
     * renders as sold out.
     */
    public void setDotdProduct(Product product) {
        dotdProduct = product;
        getItems().remove(0);
        getItems().add(0, product);
        notifyItemChanged(0);
    }

    public void setListener(CategoryActionListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        if (listener == null) {
            //if the listener isn't set, ignore clicks, prevents crash
            return;
        }
        // The type of the row's tag picks the listener call. The parent row's tag is a Category,
        // so it reports onCategoryClicked like any other category.
        Object tag = v.getTag();
        if (tag instanceof Category) {
            Category category = (Category) tag;
            listener.onCategoryClicked(category);
        } else if (tag instanceof Product) {
            Product product = (Product) tag;
            listener.onProductClicked(product);
        } else if (tag instanceof GiftCardDetails) {
            listener.onGiftCardClicked();
        } else if (tag instanceof String) {
            String view = (String)tag;
            if(view.equalsIgnoreCase("pageDealOfTheDayInfo")){
                listener.onDealInfoClicked();
            }
        }
    }

    /**
     * Item order is fixed here. Garage mode puts loadingProduct first; otherwise a top-level list
     * starts with the gift card entry, and a non-garage subcategory list has neither. For example,
     * garage with parent P and children A, B gives [loadingProduct, A, B, P]; non-garage top level
     * with A, B gives [giftCard, A, B].
     */
    public CategoriesAdapter(Context context, Category parentCategory, List<Category> categories, boolean isGarage) {
        super();
        delegatesManager.addDelegate(new DotdDelegate(context));
        // ParentCategoryDelegate is added before CategoryDelegate, which also accepts every
        // Category, so the parent row depends on how delegatesManager settles two matching
        // delegates.
        delegatesManager.addDelegate(new ParentCategoryDelegate(context));
        delegatesManager.addDelegate(new GiftCardDelegate(context));
        delegatesManager.addDelegate(new CategoryDelegate(context));
        category = parentCategory;
        garage = isGarage;
        List<Object> items = new ArrayList<>();
        if (garage) {
            items.add(loadingProduct);
        } else if (parentCategory == null) {
            items.add(giftCardPlaceholder);
        }
        items.addAll(categories);
        if (parentCategory != null) {
            items.add(parentCategory);
        }
        setItems(items);
    }

    /**
     * Renders the deal header for any Product item in one of four states: loading, unavailable,
     * sold out, or a live deal.
     */
    private class DotdDelegate extends ListItemDelegate<Product, Object, DotdViewHolder> {

        private LayoutInflater inflater;

        DotdDelegate(Context context) {
            inflater = LayoutInflater.from(context);
        }

        /**
         * No variants is treated the same as no product: the deal is shown as sold out.
         */
        private boolean isEmptyProduct(Product product) {
            return product == null || product.getVariants() == null || product.getVariants().isEmpty();
        }

        private void setDotdVisibility(DotdViewHolder holder, int visibility) {
            holder.title.setVisibility(visibility);
            holder.percentOff.setVisibility(visibility);
            holder.priceOriginal.setVisibility(visibility);
            holder.price.setVisibility(visibility);
            holder.image.setVisibility(visibility);
        }

        private void setEmptyVisibility(DotdViewHolder holder, int visibility) {
            holder.emptyTitle.setVisibility(visibility);
            holder.emptySubtitle.setVisibility(visibility);
        }

        @Override
        protected boolean isForItem(Object item, List<Object> allItems, int position) {
            return item instanceof Product;
        }

        @Override
        protected void onBindItem(Product product, DotdViewHolder holder, List<Object> allItems) {
            // Holders are recycled, so each bind starts from the empty state: row disabled, deal
            // views and info button hidden, message views shown. Only the live-deal branch undoes
            // this.
            holder.itemView.setEnabled(false);
            setDotdVisibility(holder, View.GONE);
            holder.btnDealInfo.setVisibility(View.GONE);
            setEmptyVisibility(holder, View.VISIBLE);
            // Identity check against the shared marker, not equals, so any other Product goes to
            // the later branches.
            if (product == loadingProduct) {
                if (dotdUnavailable) {
                    holder.emptyTitle.setText(R.string.dotd_currently_unavailable);
                    holder.emptySubtitle.setText(R.string.dotd_check_back_later);
                } else {
                    holder.emptyTitle.setText(R.string.loading);
                    holder.emptySubtitle.setVisibility(View.GONE);
                }
            } else if (isEmptyProduct(product)) {
                holder.emptyTitle.setText(R.string.dotd_sorry_done);
                holder.emptySubtitle.setText(R.string.dotd_visit_tomorrow);
            } else {
                Context context = holder.itemView.getContext();
                // Price data is read from dotdProduct rather than product; setDotdProduct keeps
                // the two the same.
                PriceRange priceRange = dotdProduct.getPriceRange();
                String priceComparison = StringUtils.DOLLAR_FORMAT.format(priceRange.getComparison());
                double percent = priceRange.getMaximumSavingsPercentage();

                SpannableStringBuilder mSpannableStringBuilder = new SpannableStringBuilder(priceComparison);

                holder.itemView.setEnabled(true);
                setDotdVisibility(holder, View.VISIBLE);
                setEmptyVisibility(holder, View.GONE);


                if (product.getMedia() != null && (product.getMedia().size() > 0)) {
                    final int size = context.getResources().getDimensionPixelSize(R.dimen.product_dotd_image_size);
                    // Passes the first media item's uuid and the pixel size of the dotd image
                    // dimension to UrlBuilder.
                    String url = UrlBuilder.build("media", "uuid", product.getMedia().get(0).getUuid(), "size", String.valueOf(size));

                    // The dailyCacheKey signature is part of Glide's cache key, so a changed key
                    // value makes Glide fetch again instead of reusing a cached image; errors and
                    // null URLs show the coming-soon drawable.
                    RequestBuilder<?> builder = Glide.with(context)
                            .load(url)
                            .error(R.drawable.ic_photo_coming_soon)
                            .fallback(R.drawable.ic_photo_coming_soon)
                            .placeholder(R.drawable.ic_photo_no_image)
                            .fitCenter()
                            .signature(CacheKeys.dailyCacheKey());

                    builder.into(holder.image);
                }

                // Only a saving strictly between 0 and 100 percent is shown, rounded to a whole
                // number, e.g. 33.6 becomes 34; 0 or 100 hides the badge and the info button.
                if (percent > 0 && percent < 100) {
                    holder.percentOff.setText(context.getString(R.string.dotdPercentOff, Math.round(percent)));
                    holder.percentOff.setVisibility(View.VISIBLE);
                    holder.btnDealInfo.setVisibility(View.VISIBLE);

                } else {
                    //Make the percent off go away but keep its space in the layout
                    holder.percentOff.setVisibility(View.INVISIBLE);
                    holder.btnDealInfo.setVisibility(View.GONE);
                }
                // The strike-through covers the entire formatted comparison price, from 0 to its
                // length, marking it as the old price beside priceRange.getMin().
                mSpannableStringBuilder.setSpan(
                        new StrikethroughSpan(), 0, mSpannableStringBuilder.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.priceOriginal.setText(mSpannableStringBuilder);
                holder.price.setText(StringUtils.DOLLAR_FORMAT.format(priceRange.getMin()));
                holder.title.setText(product.getDescription());
                // The divider shows only on the top-level list, where category is null.
                holder.divider.setVisibility(category == null ? View.VISIBLE : View.GONE);

                // Tagging the row with the product lets onClick route it to onProductClicked; tag
                // and listener are set only in this branch.
                holder.itemView.setTag(product);
                holder.itemView.setOnClickListener(CategoriesAdapter.this);

                holder.btnDealInfo.setOnClickListener(CategoriesAdapter.this::onClick);
                holder.btnDealInfo.setTag("pageDealOfTheDayInfo");

            }
        }

        @Override
        protected DotdViewHolder onCreateViewHolder(ViewGroup parent) {
            return new DotdViewHolder(inflater.inflate(R.layout.view_garage_dotd_header, parent, false));
        }
    }

    /**
     * Draws the "see all" row for the item whose id equals the adapter's parent category id.
     */
    private class ParentCategoryDelegate extends ListItemDelegate<Category, Object, ParentCategoryViewHolder> {

        private LayoutInflater inflater;

        ParentCategoryDelegate(Context context) {
            inflater = LayoutInflater.from(context);
        }

        @Override
        protected boolean isForItem(Object item, List<Object> allItems, int position) {
            if (item instanceof Category) {
                Category category = (Category) item;
                // Matches by id rather than identity, and never matches when there is no parent
                // category.
                return CategoriesAdapter.this.category != null && CategoriesAdapter.this.category.getId().equals(category.getId());
            } else {
                return false;
            }
        }

        @Override
        protected void onBindItem(Category item, ParentCategoryViewHolder holder, List<Object> allItems) {
            holder.label.setText(holder.label.getResources().getString(R.string.seeAll, item.getLabel()));

            // The tag and listener go on the categories_row view, not the whole item view, so only
            // that view reports the click.
            holder.allCategoriesRow.setTag(item);
            holder.allCategoriesRow.setOnClickListener(CategoriesAdapter.this);
        }

        @Override
        protected ParentCategoryViewHolder onCreateViewHolder(ViewGroup parent) {
            return new ParentCategoryViewHolder(inflater.inflate(R.layout.include_category_header_row, parent, false));
        }
    }

    private class GiftCardDelegate extends ListItemDelegate<GiftCardDetails, Object, CategoryViewHolder> {

        private LayoutInflater inflater;

        GiftCardDelegate(Context context) {
            inflater = LayoutInflater.from(context);
        }

        @Override
        protected boolean isForItem(Object item, List<Object> allItems, int position) {
            return item instanceof GiftCardDetails;
        }

        @Override
        protected void onBindItem(GiftCardDetails item, CategoryViewHolder holder, List<Object> allItems) {
            holder.label.setText(R.string.category_title_gift_cards);
            holder.itemView.setTag(item);
            holder.itemView.setOnClickListener(CategoriesAdapter.this);
        }

        @Override
        protected CategoryViewHolder onCreateViewHolder(ViewGroup parent) {
            return new CategoryViewHolder(inflater.inflate(R.layout.include_category_row, parent, false));
        }
    }

    /**
     * Draws every other Category as a plain row whose tag is the category.
     */
    private class CategoryDelegate extends ListItemDelegate<Category, Object, CategoryViewHolder> {

        private LayoutInflater inflater;

        CategoryDelegate(Context context) {
            inflater = LayoutInflater.from(context);
        }

        @Override
        protected boolean isForItem(Object item, List<Object> allItems, int position) {
            return item instanceof Category;
        }

        @Override
        protected void onBindItem(Category item, CategoryViewHolder holder, List<Object> allItems) {
            holder.label.setText(item.getLabel());
            holder.itemView.setTag(item);
            holder.itemView.setOnClickListener(CategoriesAdapter.this);
            // garage is fixed when the adapter is built, so all rows of one adapter get the same
            // styling and recycled holders need no reset.
            if (garage) {
                TextViewCompat.setTextAppearance(holder.label, R.style.Garage_Text_Button_2_3);
                Typeface font = TypeUtil.loadFont(holder.itemView.getContext(), R.font.gt_pressura_mono_regular);
                holder.label.setTypeface(font);
            }
        }

        @Override
        protected CategoryViewHolder onCreateViewHolder(ViewGroup parent) {
            return new CategoryViewHolder(inflater.inflate(R.layout.include_category_row, parent, false));
        }
    }

    /**
     * Fields are package-private because the matching ViewBinder class in this package assigns
     * them directly when ButterKnife.bind runs in the constructor.
     */
    class DotdViewHolder extends RecyclerView.ViewHolder {

        @Bind(R.id.dotd_percent_off)
        TextView percentOff;

        @Bind(R.id.dotd_price)
        TextView price;

        @Bind(R.id.divider)
        View divider;

        @Bind(R.id.dotd_price_original)
        TextView priceOriginal;

        @Bind(R.id.dotd_product_image)
        ImageView image;

        @Bind(R.id.dotd_product_title)
        TextView title;

        @Bind(R.id.empty_text_1)
        TextView emptyTitle;

        @Bind(R.id.empty_text_2)
        TextView emptySubtitle;

        @Bind(R.id.btnDealInfo)
        ImageView btnDealInfo;


        DotdViewHolder(View v) {
            super(v);
            ButterKnife.bind(this, v);
        }
    }

    class ParentCategoryViewHolder extends RecyclerView.ViewHolder {

        @Bind(R.id.label)
        TextView label;

        @Bind(R.id.categories_row)
        View allCategoriesRow;

        ParentCategoryViewHolder(View v) {
            super(v);
            ButterKnife.bind(this, v);
        }
    }

    class CategoryViewHolder extends RecyclerView.ViewHolder {

        @Bind(R.id.label)
        TextView label;

        CategoryViewHolder(View v) {
            super(v);
            ButterKnife.bind(this, v);
        }
    }

    /**
     * Receives the taps that onClick sorts by view tag; clicks are dropped while no listener is
     * set.
     */
    public interface CategoryActionListener {

        void onProductClicked(Product product);

        void onGiftCardClicked();

        void onCategoryClicked(Category category);

        void onDealInfoClicked();
    }
}
