/*
 * Lists a product's related products and opens the details of a tapped one. bindRelatedProducts
 * fills the list from the productDetails inherited from ProductFragment once the view exists. Taps
 * arrive as RelatedProductEvent on the app-wide bus, which the fragment is registered to only
 * while resumed. Each event waits 500 ms and then pushes a ProductDetailsFragment for that
 * product's style on the main thread.
 */
package com.lanvenix.rei.ui.product;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.lanvenix.rei.R;
import com.lanvenix.rei.ReiApplication;
import com.lanvenix.rei.event.RelatedProductEvent;
import com.lanvenix.rei.ui.product.adapter.RelatedProductAdapter;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.schedulers.Schedulers;
import rx.android.schedulers.AndroidSchedulers;
import org.greenrobot.eventbus.Subscribe;

public class ProductAccessoriesFragment extends ProductFragment {
    /**
     * Set in onViewCreated and cleared in onDestroyView.
     */
    private ViewHolder viewHolder;

    static class ViewHolder {
        @Bind(R.id.related_product_title)
        TextView mTitle;

        @Bind(R.id.related_product_grid)
        ListView mList;

        ViewHolder(View v) {
            ButterKnife.bind(this, v);
        }
    }

    /**
     * The Boolean is the value emitted by the delay chain and is not used.
     */
    private void openProductDetails(RelatedProductEvent event, Boolean ignored) {
            pushFragment(ProductDetailsFragment.newInstance(
                event.getRelatedProduct().getStyle()));
    }

    private void bindRelatedProducts() {
        // Needs productDetails to be set before onViewCreated; the adapter also receives the
        // isGarage flag.
        RelatedProductAdapter adapter = new RelatedProductAdapter(viewHolder.mList.getContext(), 
            productDetails.getRelatedProducts(), productDetails.isGarage());
        viewHolder.mList.setAdapter(adapter);
        // The title shows the product description rather than a fixed label.
        viewHolder.mTitle.setText(productDetails.getProductDescription());
    }

    @Subscribe
    public void onClickEvent(final RelatedProductEvent event) {
        // Waits 500 ms on the computation scheduler, then opens the details on the main thread;
        // the empty error handler ignores any failure.
        Observable.just(true).delay(500, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(b -> {
                    openProductDetails(event, b);
                }, t -> {});
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_product_accessories;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(viewHolder);
        viewHolder = null;
    }

    @Override
    public void onPause() {
        super.onPause();
        // While paused the fragment is off the bus, so taps posted then are not handled here;
        // onResume registers it again.
        ReiApplication.getAppState().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        ReiApplication.getAppState().register(this);
        setToolbarTitle(R.string.relatedProducts);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewHolder = new ViewHolder(view);
        bindRelatedProducts();
    }
}
