/*
 * Supplies a RecyclerView list of order-history summaries framed by two fixed header rows, a
 * filter row at the top and a search row at the bottom. The item list holds the Integer markers
 * FILTER_TYPE and SEARCH_TYPE at its ends with OrderHistorySummary objects between them. Each of
 * the three delegates claims a position by checking the item stored there. The two header
 * delegates hand back one pre-built holder wrapping a view supplied by the caller, while the
 * summary delegate inflates and fills one row per summary. Clicking a summary row passes its
 * summary to the listener set through setSummaryClickListener.
 */
package com.lanvenix.rei.ui.order;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.valrivio.mobile.model.order.OrderHistorySummary;
import com.valrivio.mobile.model.order.OrderHistorySummarySku;
import com.valrivio.mobile.model.order.OrderPurchaseLocation;
import com.lanvenix.rei.CacheKeys;
import com.lanvenix.rei.R;
import com.lanvenix.rei.ui.util.view.FlowLayout;

import java.util.ArrayList;
import java.util.List;

import unnamed.ItemDelegate;
import unnamed.ListAdapterBase;
import unnamed.UrlBuilder;

class OrderHistoryAdapter extends ListAdapterBase<List<Object>>
{
    /**
     * Receives the summary of a tapped row; it is called on every click without a check, so it
     * should be set before rows can be clicked.
     */
    private SummaryClickListener summaryClickListener;

    /**
     * Header markers: these same Integer objects are stored in the item list and compared by
     * reference in isForViewType, and their values double as the headers' stable ids.
     */
    private static final Integer FILTER_TYPE = 1;
    private static final Integer SEARCH_TYPE = 2;

    public OrderHistoryAdapter(Context context, OrderHistoryFilterView filterView, OrderSearchView searchView)
    {
        delegatesManager.addDelegate(new FilterHeaderDelegate(filterView));
        delegatesManager.addDelegate(new SummaryDelegate(context));
        delegatesManager.addDelegate(new SearchHeaderDelegate(searchView));

        // Stable ids come from getItemId, so the headers keep ids 1 and 2 and each summary row
        // keeps the hash of its order id across notifyDataSetChanged.
        setHasStableIds(true);


        // The list starts with just the two headers until setSummaries supplies orders.
        List<Object> items = new ArrayList<>();
        items.add(FILTER_TYPE);
        items.add(SEARCH_TYPE);
        setItems(items);
    }

    @Override
    public int getItemCount()
    {
        return getItems().size();
    }

    @Override
    public long getItemId(int position)
    {
        Object item = getItems().get(position);

        // Header markers return their own value, 1 or 2; summaries return the hash of their id;
        // any other item gets 0.
        if(item instanceof Integer)
        {
            return (Integer)item;
        }
        else if(item instanceof OrderHistorySummary)
        {
            return ((OrderHistorySummary)item).getId().hashCode();
        }
        else
        {
            return 0;
        }
    }

    /**
     * Rebuilds the whole list as the filter header, then the given summaries in order, then the
     * search header, and redraws every row; a null list leaves only the two headers.
     */
    public void setSummaries(ArrayList<OrderHistorySummary> summaries)
    {
        final int oldCount = getItems().size();
        final int newCount = summaries == null ? 0 : summaries.size();
        List<Object> items = new ArrayList<>();
        items.add(FILTER_TYPE);
        if(summaries != null)
        {
            items.addAll(summaries);
        }
        items.add(SEARCH_TYPE);
        setItems(items);
        notifyDataSetChanged();
    }

    /**
     * Places the caller's filter view at the FILTER_TYPE position.
     */
    private class FilterHeaderDelegate extends ItemDelegate<List<Object>>
    {
        private FilterViewHolder filterHolder;

        public FilterHeaderDelegate(OrderHistoryFilterView filterView)
        {
            this.filterHolder = new FilterViewHolder(filterView);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent)
        {
            //Ensure holder is not already in a view due to re-use
            if(filterHolder.itemView.getParent() != null)
            {
                ((ViewGroup)filterHolder.itemView.getParent()).removeView(filterHolder.itemView);
            }

            // The same holder is returned every time, so the single filter view can have only one
            // parent; detaching it first keeps RecyclerView from adding a view that already has a
            // parent, which Android rejects.
            return filterHolder;
        }

        @Override
        public boolean isForViewType(List<Object> items, int position)
        {
            return items.get(position) == FILTER_TYPE;
        }

        /**
         * Nothing to bind, because the header holder carries no per-position data.
         */
        @Override
        public void onBindViewHolder(List<Object> items, int position, RecyclerView.ViewHolder holder, List<Object> payloads)
        {

        }
    }

    /**
     * Mirrors FilterHeaderDelegate for the caller's search view at the SEARCH_TYPE position.
     */
    private class SearchHeaderDelegate extends ItemDelegate<List<Object>>
    {
        private SearchViewHolder searchHolder;

        public SearchHeaderDelegate(OrderSearchView searchView)
        {
            this.searchHolder = new SearchViewHolder(searchView);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent)
        {
            //Ensure holder is not already in a view due to re-use
            if(searchHolder.itemView.getParent() != null)
            {
                ((ViewGroup)searchHolder.itemView.getParent()).removeView(searchHolder.itemView);
            }

            return searchHolder;
        }

        @Override
        public boolean isForViewType(List<Object> items, int position)
        {
            return items.get(position) == SEARCH_TYPE;
        }

        @Override
        public void onBindViewHolder(List<Object> items, int position, RecyclerView.ViewHolder holder, List<Object> payloads)
        {

        }
    }

    public class FilterViewHolder extends RecyclerView.ViewHolder
    {
        public FilterViewHolder(OrderHistoryFilterView filterView)
        {
            super(filterView);
        }
    }

    public class SearchViewHolder extends RecyclerView.ViewHolder
    {
        public SearchViewHolder(OrderSearchView searchView)
        {
            super(searchView);
        }
    }

    /**
     * Builds summary rows: it inflates the row layout, fills the time, id and location texts,
     * shows one image per SKU in the row's FlowLayout, and forwards row clicks.
     */
    private class SummaryDelegate extends ItemDelegate<List<Object>> implements View.OnClickListener
    {
        private final LayoutInflater inflater;
        /**
         * Side length in pixels of each SKU image, also sent as the size parameter of the image
         * URL.
         */
        private final int imageSize;

        public SummaryDelegate(Context context)
        {
            inflater = LayoutInflater.from(context);
            imageSize = context.getResources().getDimensionPixelSize(R.dimen.product_order_history_image_size);
        }

        private ImageView createImageView()
        {
            ImageView imageView = new ImageView(inflater.getContext());
            imageView.setLayoutParams(new ViewGroup.LayoutParams(imageSize, imageSize));
            imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            return imageView;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent)
        {
            View view = inflater.inflate(R.layout.view_order_history_summary, parent, false);
            OrderHistorySummaryViewHolder holder = new OrderHistorySummaryViewHolder(view);
            return holder;
        }

        @Override
        public boolean isForViewType(List<Object> items, int position)
        {
            return items.get(position) instanceof OrderHistorySummary;
        }

        @Override
        public void onBindViewHolder(List<Object> items, int position, RecyclerView.ViewHolder _holder, List<Object> payloads)
        {
            OrderHistorySummaryViewHolder holder = (OrderHistorySummaryViewHolder)_holder;
            OrderHistorySummary summary = (OrderHistorySummary)items.get(position);
            Context context = holder.itemView.getContext();

            // Children already in the reused FlowLayout are recycled by index, so child i always
            // belongs to SKU i. The count is taken before the loop so that views added below are
            // not mistaken for existing ones.
            final int existingSkus = holder.skus.getChildCount();
            for (int i = 0; i < summary.getSkus().size(); i++)
            {
                OrderHistorySummarySku sku = summary.getSkus().get(i);
                if(sku.isImageAvailable())
                {
                    ImageView imageView;
                    if (i < existingSkus)
                    {
                        imageView = (ImageView)holder.skus.getChildAt(i);
                        imageView.setVisibility(View.VISIBLE);
                    }
                    else
                    {
                        imageView = createImageView();
                        holder.skus.addView(imageView);
                    }

                    final String url = UrlBuilder.build("productFeaturedMedia", "sku", sku.getSku(), "size", Integer.toString(imageSize));

                    // Glide shows a loading drawable while fetching and a coming-soon drawable on
                    // error or a null URL. The signature from CacheKeys.dailyCacheKey is part of
                    // Glide's cache key, so a new key value forces a fresh load.
                    Glide.with(imageView.getContext()).load(url).placeholder(R.drawable.ic_photo_loading)
                            .error(R.drawable.ic_photo_coming_soon).fallback(R.drawable.ic_photo_coming_soon).fitCenter()
                            .signature(CacheKeys.dailyCacheKey()).into(imageView);
                }
                else if (i < existingSkus)
                {
                    holder.skus.getChildAt(i).setVisibility(View.GONE);
                }
                else
                {
                    // A SKU without an image still gets a hidden child, so every later SKU keeps
                    // its matching index.
                    ImageView imageView = createImageView();
                    imageView.setVisibility(View.GONE);
                    holder.skus.addView(imageView);
                }
            }

            // Hides children left over from a previous, longer summary; for example, 4 existing
            // children and 2 SKUs hide children 2 and 3.
            for(int i = summary.getSkus().size(); i < existingSkus; i++)
            {
                holder.skus.getChildAt(i).setVisibility(View.GONE);
            }

            // The delegate itself is the click listener for every row, and the row's summary is
            // kept as the view tag so onClick can recover it without a position lookup.
            holder.itemView.setOnClickListener(this);
            holder.itemView.setTag(items.get(position));

            holder.time.setText(summary.getPlaceTime());
            holder.id.setText(context.getString(R.string.order_history_purchase_number, summary.getId()));
            // Any purchase location other than ONLINE is labelled as a store purchase.
            holder.type.setText(summary.getPurchaseLocation() == OrderPurchaseLocation.ONLINE ?
                    R.string.order_history_purchase_location_online : R.string.order_history_purchase_location_store);
        }

        @Override
        public void onClick(View view)
        {
            OrderHistorySummary summary = (OrderHistorySummary)view.getTag();
            summaryClickListener.onSummaryClicked(summary);
        }
    }

    /**
     * Row holder whose four fields ButterKnife fills from the row layout.
     */
    public class OrderHistorySummaryViewHolder extends RecyclerView.ViewHolder
    {
        @Bind(R.id.order_history_summary_time)
        TextView time;

        @Bind(R.id.order_history_summary_id)
        TextView id;

        @Bind(R.id.order_history_summary_skus)
        FlowLayout skus;

        @Bind(R.id.order_history_summary_type)
        TextView type;

        public OrderHistorySummaryViewHolder(View itemView)
        {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Callback for a tapped summary row.
     */
    interface SummaryClickListener
    {
        void onSummaryClicked(OrderHistorySummary summary);
    }

    public void setSummaryClickListener(SummaryClickListener summaryClickListener)
    {
        this.summaryClickListener = summaryClickListener;
    }
}
