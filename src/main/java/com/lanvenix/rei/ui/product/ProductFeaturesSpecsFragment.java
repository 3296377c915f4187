/*
 * Shows a product's features, origin note and selling copy on one tab and its specifications on
 * another, with the product taken from the arguments given to newInstance. onViewCreated binds the
 * views, fills both containers once, and then calls updateTabs, which shows or hides the
 * containers according to selectedTab. A tab click changes selectedTab and calls updateTabs again,
 * and selectedTab is kept across recreation through the saved state.
 */
package com.lanvenix.rei.ui.product;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lanvenix.rei.R;
import com.lanvenix.rei.model.product.ProductDetails;
import com.lanvenix.rei.model.product.ProductSpecification;
import com.lanvenix.rei.ui.util.view.TabItemView;
import com.lanvenix.rei.util.ViewUtils;

import org.apache.commons.lang3.StringUtils;

public class ProductFeaturesSpecsFragment extends ProductFragment
{
    @Bind(R.id.specs_features_tab)
    TabItemView mFeaturesTab;
    @Bind(R.id.specs_specifications_tab)
    TabItemView mSpecificationsTab;
    @Bind(R.id.specs_product_name)
    TextView mProductName;
    @Bind(R.id.specs_features_wrapper)
    LinearLayout mFeatures;
    @Bind(R.id.specs_specifications_wrapper)
    LinearLayout mSpecifications;
    @Bind(R.id.specs_features_title)
    TextView mFeaturesTitle;
    @Bind(R.id.specs_tabs)
    View mTabs;
    @Bind(R.id.lnAdditionalProductDescription)
    LinearLayout mLnAdditionalProductDescription;

    /**
     * The first feature becomes the title and each later one gets its own row; for example,
     * features A, B and C give the title A and two rows, B and C.
     */
    private void populateFeatures()
    {
        if (productDetails != null)
        {
            LayoutInflater layoutInflater = LayoutInflater.from(getActivityContext());

            for (int i = 0; i < productDetails.getFeatures().size(); i++)
            {
                String feature = productDetails.getFeatures().get(i);

                if (i == 0)
                {
                    mFeaturesTitle.setText(feature);
                }
                else
                {
                    View itemView = layoutInflater.inflate(R.layout.view_product_feature, mFeatures, false);
                    TextView featureView = (TextView)itemView.findViewById(R.id.specs_feature_text);
                    featureView.setText(feature);
                    mFeatures.addView(itemView);
                }
            }

            String countryOfOrigin = productDetails.getOrigin();
            if (StringUtils.isNotBlank(countryOfOrigin))
            {
                View itemView =
                        layoutInflater.inflate(R.layout.view_additional_product_description, mLnAdditionalProductDescription, false);
                TextView lblAdditionalDescription = (TextView)itemView.findViewById(R.id.lblAdditionalDescription);
                // The origin text is compared without regard to case against two string resources,
                // and a match shows the made-in-USA label while any other non-blank origin shows
                // the imported label.
                if (countryOfOrigin.equalsIgnoreCase(getString(R.string.us_origin)) ||
                        countryOfOrigin.equalsIgnoreCase(getString(R.string.united_states_origin)))
                {
                    lblAdditionalDescription.setText(getString(R.string.made_in_usa));
                }
                else
                {
                    lblAdditionalDescription.setText(getString(R.string.imported));
                }
                mLnAdditionalProductDescription.addView(itemView);
            }

            String issueStatement = productDetails.getSellingCopy();
            if (StringUtils.isNotBlank(issueStatement))
            {
                View itemView =
                        layoutInflater.inflate(R.layout.view_additional_product_description, mLnAdditionalProductDescription, false);
                TextView lblAdditionalDescription = (TextView)itemView.findViewById(R.id.lblAdditionalDescription);
                // The selling copy is treated as HTML, so its markup shows as formatted text.
                lblAdditionalDescription.setText(Html.fromHtml(issueStatement));
                mLnAdditionalProductDescription.addView(itemView);
            }
        }
    }

    private void populateSpecifications()
    {
        LayoutInflater layoutInflater = LayoutInflater.from(getContext());
        // The colour for striped rows depends on whether the product is a garage item.
        int highlight = ContextCompat
                .getColor(getContext(), productDetails.isGarage() ? R.color.garage_grey_2 : R.color.background_very_light_grey);

        for (int i = 0; i < productDetails.getSpecifications().size(); i++)
        {
            ProductSpecification specification = productDetails.getSpecifications().get(i);
            View itemView = layoutInflater.inflate(R.layout.view_product_spec, mFeatures, false);
            TextView specificationKey = (TextView)itemView.findViewById(R.id.specs_specification_key);
            TextView specificationValue = (TextView)itemView.findViewById(R.id.specs_specification_value);
            View divider = itemView.findViewById(R.id.divider);

            // Rows are striped by index: rows 1, 3, 5 and so on get the highlight colour, and the
            // even rows stay transparent.
            boolean highlighted = i % 2 == 1;
            int backgroundColor = highlighted ? highlight : Color.TRANSPARENT;

            // Every row but the last gets a divider, and the last gets one only when it is
            // highlighted; with 3 specs rows 0 and 1 have dividers and row 2 does not, while with
            // 2 specs row 1 is last but highlighted, so it keeps its divider.
            boolean showDivider = i < productDetails.getSpecifications().size() - 1 || highlighted;

            ViewUtils.setVisibleOrGone(divider, showDivider);

            itemView.setBackgroundColor(backgroundColor);
            specificationKey.setText(specification.getName());
            specificationValue.setText(specification.getValue());
            mSpecifications.addView(itemView);
        }
    }

    public static ProductFeaturesSpecsFragment newInstance(ProductDetails productDetails)
    {
        ProductFeaturesSpecsFragment fragment = new ProductFeaturesSpecsFragment();

        Bundle args = new Bundle();
        args.putParcelable("KEY_PRODUCT", productDetails);

        fragment.setArguments(args);

        return fragment;
    }

    @OnClick( { R.id.specs_features_tab, R.id.specs_specifications_tab })
    public void onTabClicked(View view)
    {
        // Cache select tab
        selectedTab = view.getId();

        // Update tabs
        updateTabs();
    }

    /**
     * Holds the view id of the chosen tab; it starts as the features tab and is saved under
     * KEY_SELECTED_TAB.
     */
    private int selectedTab;

    private void updateTabs()
    {
        // Any id other than the specifications tab counts as features.
        boolean specsSelected = selectedTab == R.id.specs_specifications_tab;

        ViewUtils.setVisibleOrGone(mFeatures, !specsSelected);
        ViewUtils.setVisibleOrGone(mFeaturesTitle, !specsSelected);
        ViewUtils.setVisibleOrGone(mSpecifications, specsSelected);
        // The tab strip is hidden when there are no specifications, which leaves only the features
        // content showing.
        ViewUtils.setVisibleOrGone(mTabs, !productDetails.getSpecifications().isEmpty());
        ViewUtils.setVisibleOrGone(mLnAdditionalProductDescription, !specsSelected);

        // Tabs visual state
        mFeaturesTab.setSemanticStyle(getThemeConfig());
        mFeaturesTab.setSelected(!specsSelected);

        mSpecificationsTab.setSemanticStyle(getThemeConfig());
        mSpecificationsTab.setSelected(specsSelected);

        mProductName.setText(productDetails.getProductDescription());
    }


    @Override
    protected float getExtraHeight()
    {
        return 0;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        productDetails = getArguments().getParcelable("KEY_PRODUCT");
        // Falls back to the features tab when there is no saved state.
        selectedTab = savedInstanceState != null ? savedInstanceState
                .getInt("KEY_SELECTED_TAB") : R.id.specs_features_tab;
    }

    @Override
    public int getLayoutResId()
    {
        return R.layout.fragment_product_specs;
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();

        // Clearing the listeners first means a click that arrives after the views are unbound
        // cannot reach onTabClicked.
        mSpecificationsTab.setOnClickListener(null);
        mFeaturesTab.setOnClickListener(null);

        ButterKnife.unbind(this);
    }

    @Override
    public void onResume()
    {
        super.onResume();

        setToolbarTitle(R.string.descriptionAndSpecs);
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        outState.putInt("KEY_SELECTED_TAB", selectedTab);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        // Binding has to happen before the populate calls, which use the bound fields; updateTabs
        // runs last so that visibility matches the restored tab.
        ButterKnife.bind(this, view);
        populateFeatures();
        populateSpecifications();
        updateTabs();
    }
}
