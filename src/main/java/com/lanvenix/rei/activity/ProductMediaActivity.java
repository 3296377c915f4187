/*
 * Lists a product's images as tappable thumbnails in a table of square cells, four per row, and
 * adds a share button to the navbar. Tapping a thumbnail while online opens the full-screen
 * gallery at that image, passing the theme, the product and the index.
 */
package com.lanvenix.rei.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.lanvenix.rei.R;
import com.lanvenix.rei.control.ProductShareClickListener;
import com.lanvenix.rei.data.product.ProductDetails;
import com.lanvenix.rei.data.product.ProductImage;
import com.lanvenix.rei.ui.REITheme;
import com.lanvenix.rei.ui.RemoteImageView;
import com.lanvenix.rei.web.REIWebServices;

import java.util.ArrayList;

public class ProductMediaActivity extends ShoppingActivity
{
    /**
     * Sets both when a new row starts and the width of each square cell.
     */
    private static final int IMAGE_COLUMN_COUNT = 4;
    private ProductDetails product;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.product_media);

        // The theme taken from the intent styles both the navbar and the share button background.
        REITheme theme = REITheme.valueFor(getIntent().getStringExtra("THEME"));
        updateNavbarTheme(theme);
        
        product = (ProductDetails) getIntent().getSerializableExtra("PRODUCT_DETAILS");
        ((TextView) findViewById(R.id.navbar_title)).setText("Photos");
        ((TextView) findViewById(R.id.productName)).setText(product.getProductDescription());
        
        View shareButton = findViewById(R.id.navbarShareButton);
        shareButton.setOnClickListener(new ProductShareClickListener(this, product));
        shareButton.setVisibility(View.VISIBLE);
        shareButton.setBackgroundResource(theme.navbar_button);
        
        fillImageList();        
    }

    private void fillImageList()
    {
        ArrayList<ProductImage> images = product.getImages();
        // With no images, the list container is never made visible.
        if (images.size() == 0) return;
        
        findViewById(R.id.productImageList).setVisibility(View.VISIBLE);
        
        TableLayout layout = (TableLayout) findViewById(R.id.productImages);
        TableRow rowView = null;
        ImageClickListener listener = new ImageClickListener();
        
        for (int index = 0; index < product.getImages().size(); index++)
        {
            // A new row starts at indices 0, 4, 8 and so on, so 10 images give rows of 4, 4 and 2.
            if (index % IMAGE_COLUMN_COUNT == 0)
            {
                rowView = new SquaredItemsTableRow(this);
                rowView.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.FILL_PARENT, TableRow.LayoutParams.WRAP_CONTENT));
                layout.addView(rowView);
            }
            
            RemoteImageView imageView = new RemoteImageView(this);
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            imageView.setPadding(5, 5, 5, 5);
            imageView.setImageResource(R.drawable.loading);
            imageView.setImageURL(REIWebServices.getImageURL(product.getImages().get(index).getImage(ProductImage.IMAGE_VARIANT.REFERENCE)));
            // The tag carries the image index for the click listener.
            imageView.setTag(new Integer(index));
            imageView.setOnClickListener(listener);
            
            // rowView is never null here, because index 0 always creates the first row.
            rowView.addView(imageView);
        }
    }
    
    /**
     * Sizes each child to a square one quarter of the row's width. For example, a 400 px row gives
     * 100 x 100 cells. A short last row keeps the same cell size, so its cells line up with the
     * full rows.
     */
    public class SquaredItemsTableRow extends TableRow {
        
        public SquaredItemsTableRow(Context context) {
            super(context);
        }
        
        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b) {
            super.onLayout(changed, l, t, r, b);
            int width = (r - l)/IMAGE_COLUMN_COUNT;
            final int count = getChildCount();
            for (int n = 0; n < count; n++) {
                View child = getChildAt(n);
                child.setLayoutParams(new TableRow.LayoutParams(width, width));
            }
        }
    }
    
    public class ImageClickListener implements View.OnClickListener
    {
        @Override
        public void onClick(View v)
        {
            // Taps do nothing while the device is offline.
            if (REIWebServices.isOnline(v.getContext()))
            {
                Integer index = (Integer) v.getTag();
                Intent intent = new Intent(v.getContext(), ProductGalleryActivity.class);
                intent.putExtra("THEME", (ProductMediaActivity.this.getIntent().getStringExtra("THEME")));
                intent.putExtra("PRODUCT_DETAILS", ProductMediaActivity.this.product);
                intent.putExtra("IMAGE_INDEX", index);
                ProductMediaActivity.this.startActivity(intent);
            }
        }
    }
}
