/*
 * Shows a product's shipping details in a WebView. newInstance packs the product, variation and
 * title into arguments, and onCreate reads the product and variation back. onViewCreated binds the
 * views, hands them to WebviewFragment's webView and progressIndicator fields, loads HTML built
 * from the product's messages and the variation's restrictions, and sets the title. The theme
 * depends on productDetails.isGarage, so productDetails must be read in onCreate before
 * onCreateView runs.
 */
package com.lanvenix.rei.ui.product;

import android.annotation.TargetApi;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.lanvenix.rei.R;
import com.lanvenix.rei.model.product.ProductDetails;
import com.lanvenix.rei.model.product.ProductMessage;
import com.lanvenix.rei.model.product.ProductVariation;
import com.lanvenix.rei.model.product.ProductVariationRestriction;
import com.lanvenix.rei.themes.ThemeableFragment;
import com.lanvenix.rei.ui.WebviewFragment;
import com.lanvenix.rei.ui.util.REIWebChromeClient;
import com.lanvenix.rei.ui.util.view.WebviewProgressIndicator;
import com.lanvenix.rei.util.StringUtils;

public class ProductShippingDetailsFragment extends WebviewFragment {

    //==============================================================================================
    // Instance Variables
    //==============================================================================================

    private ProductVariation productVariation;

    /**
     * These three fields are null until onViewCreated binds them and again after onDestroyView.
     */
    @Bind(R.id.shipping_webview)
    WebView mWebView;
    @Bind(R.id.shipping_progress)
    WebviewProgressIndicator mProgress;

    @Bind(R.id.shipping_product_name)
    TextView mTitle;
    private ProductDetails productDetails;

    //==============================================================================================
    // Public Methods
    //==============================================================================================

    public static ProductShippingDetailsFragment newInstance(ProductDetails productDetails, ProductVariation productVariation) {

        ProductShippingDetailsFragment fragment = new ProductShippingDetailsFragment();

        Bundle args = new Bundle();

        // KEY_PRODUCT and KEY_VARIANT are read back in onCreate; the TITLE and
        // HIDE_ACTION_BAR_ICONS keys are not read in this class.
        args.putString("TITLE", StringUtils.getString2(R.string.shippingDetailsTitle));
        args.putParcelable("KEY_PRODUCT", productDetails);
        args.putParcelable("KEY_VARIANT", productVariation);
        args.putBoolean("HIDE_ACTION_BAR_ICONS", true);

        fragment.setArguments(args);

        return fragment;
    }

    //==============================================================================================
    // Fragment Methods
    //==============================================================================================

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() is only set when the fragment is built through newInstance.
        productDetails = getArguments().getParcelable("KEY_PRODUCT");
        productVariation = getArguments().getParcelable("KEY_VARIANT");
    }

    @Override
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflater is re-created on this fragment's context, so layouts use its context rather
        // than the caller's.
        LayoutInflater inflaterWithTheme = inflater.cloneInContext(getContext());

        getThemeStyleRes(getDefaultTheme());
        return inflaterWithTheme.inflate(getLayoutResId(), container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Runs after super so the bound views are released once the view hierarchy is torn down.
        ButterKnife.unbind(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The fields are null until this bind, so the assignments below must come after it.
        ButterKnife.bind(this, view);

        // The views are copied into the base class fields so WebviewFragment code drives these
        // same views.
        progressIndicator = mProgress;
        webView = mWebView;

        // setLayerType exists only from Honeycomb (API 11), so the software layer and transparent
        // background are applied only there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            mWebView.setBackgroundColor(Color.TRANSPARENT);
        }

        mWebView.setWebChromeClient(new REIWebChromeClient(this, webView));

        webView.loadData(buildShippingDetailsHtml(productDetails), "text/html", "utf-8");

        mWebView.setWebViewClient(new UrlInterceptingWebViewClient());

        mTitle.setText(productDetails.getProductDescription());
    }

    //==============================================================================================
    // Private Methods
    //==============================================================================================

    private String buildShippingDetailsHtml(ProductDetails productDetails) {
        // A null product gives an empty page.
        if (productDetails == null) {
            return "";
        }

        StringBuilder builder = new StringBuilder();

        // In this first pass, each shipping message appends one fixed string resource rather than
        // its own text, and no line breaks are added between them.
        for (ProductMessage message : productDetails.getMessages()) {
            if (message.getType().equalsIgnoreCase(getString(R.string.product_shipping_type))) {
                String messageString = message.getMessage();
                // The store-pickup check is case-insensitive, while the startsWith checks here and
                // below are case-sensitive.
                if (messageString.toLowerCase().contains(getString(R.string.rei_store_pickup).toLowerCase())) {
                    // The free-with-pickup sentence is prefixed only when the message begins with
                    // it; the pickup link is appended either way.
                    if (messageString.startsWith(getString(R.string.shipping_is_free_with_rei_store_pickup))) {
                        builder.append(getString(R.string.shipping_is_free_with_rei_store_pickup));
                        builder.append(" ");
                    }
                    builder.append(getString(R.string.store_pickup_instore_link));
                }  else if (messageString.startsWith(getString(R.string.this_item_ships_for_free))) {
                    builder.append(getString(R.string.this_item_ships_for_free));
                    builder.append(" ");
                    builder.append(getString(R.string.shipping_detail_learn_more_link));
                }  else if (messageString.startsWith(getString(R.string.order_of_50_or_more_for_free))) {
                    builder.append(getString(R.string.order_of_50_or_more_for_free));
                    builder.append(" ");
                    builder.append(getString(R.string.shipping_detail_learn_more_link));
                } else {
                    builder.append(getString(R.string.free_shipping_detail_exclusion_link));
                }

            }
        }

        /*
        Variation restrictions from the variation restriction array
         */
        if(productVariation !=null && productVariation.getRestrictions() != null)
        {
            // Restriction messages that are null are skipped; each kept one is followed by two
            // line breaks.
            for (ProductVariationRestriction restriction : productVariation.getRestrictions()) {
                if (restriction.getMessage() != null) {
                    builder.append(restriction.getMessage());
                    builder.append("<br/><br/>");
                }
            }
        }

        // Various sorts of product-wide restrictions from the PDP message array
        for (ProductMessage message : productDetails.getMessages()) {
            // The message text is appended into the HTML exactly as received.
            if (message.getType().equalsIgnoreCase(getString(R.string.product_restriction_type))) {
                builder.append(message.getMessage());
                builder.append("<br/><br/>");
            }
        }

        for (ProductMessage message : productDetails.getMessages()) {
            if (message.getType().equalsIgnoreCase(getString(R.string.product_discount_and_promotion_type))) {
                String discountMessage = message.getMessage();
                // Empty messages and those starting with "URL" or "REF" (case-sensitive) are
                // skipped; "REF123" is dropped while "Save 20%" is kept.
                if (discountMessage.length() > 0 && !discountMessage.startsWith("URL") && !discountMessage.startsWith("REF")) {
                    builder.append(discountMessage);
                    builder.append("<br/><br/>");
                }
            }
        }

        return builder.toString();
    }


    /**
     * OUTLET for garage products, CO_OP otherwise, including when productDetails is null.
     */
    @Override
    protected ThemeableFragment.THEME getDefaultTheme()
    {
        if ( this.productDetails != null && this.productDetails.isGarage()) {
            return ThemeableFragment.THEME.OUTLET;
        } else {
            return ThemeableFragment.THEME.CO_OP;
        }
    }

    @Override
    protected int getThemeStyleRes(ThemeableFragment.THEME theme) {

        // Ignores the requested theme and always resolves the default one.
        return super.getThemeStyleRes(getDefaultTheme());
    }

    @Override
    public int getLayoutResId() {
        // This layout must contain the three ids the generated binder looks up.
        return R.layout.fragment_product_shipping;
    }


}
