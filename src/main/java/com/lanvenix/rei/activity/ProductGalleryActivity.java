/*
 * Shows a product's images full screen in a portrait, swipeable gallery with an "n of total"
 * title. Each large image is downloaded in the background the first time its slot is shown. The
 * decoded bitmap is kept in an array indexed like the product's image list. The adapter returns a
 * placeholder view while a slot is empty and a plain image view once its bitmap is cached.
 */
package com.lanvenix.rei.activity;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvenix.rei.R;
import com.lanvenix.rei.data.product.ProductDetails;
import com.lanvenix.rei.data.product.ProductImage;
import com.lanvenix.rei.web.REIWebServices;
import com.lanvenix.web.WebServices;

import java.io.InputStream;

import org.apache.http.HttpResponse;

public class ProductGalleryActivity extends ShoppingActivity
{
    private ProductDetails product;
    /**
     * Has one slot per product image. A null slot means the image has not been decoded yet, and
     * the slots are written by the download tasks.
     */
    private Bitmap[] bitmaps;
    private TextView titleBar;

    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.gallery);
        titleBar = (TextView) findViewById(R.id.navbar_title);

        updateNavbarTheme(getIntent());
        
        product = (ProductDetails) getIntent().getSerializableExtra("PRODUCT_DETAILS");
        // The cache is sized once from the image list, so positions from the gallery index
        // straight into it.
        bitmaps = new Bitmap[product.getImages().size()];
        // Titles count from 1: with 5 images the title starts at "1 of 5", and selecting position
        // 2 shows "3 of 5".
        titleBar.setText("1 of " + product.getImages().size());

        final Gallery gallery = (Gallery) findViewById(R.id.gallery);
        gallery.setAdapter(new ImageAdapter());

        gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long id) {
                titleBar.setText((position + 1) + " of " + product.getImages().size());
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });
        
        // Starts on the image that was tapped in the calling activity, or on the first image if no
        // index was passed.
        gallery.setSelection(getIntent().getIntExtra("IMAGE_INDEX", 0));
    }
    
    public class ImageAdapter extends BaseAdapter
    {
        @Override
        public int getCount() {
            return product.getImages().size();
        }

        @Override
        public Object getItem(int position) {
            // Items are identified only by their position.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View v;
            // An uncached slot gets a centered loading placeholder and starts a download that
            // fills both the cache and this view.
            if (bitmaps[position] == null)
            {
                // MyImageView is used here because its drawable is swapped later, after the
                // download finishes.
                ImageView i = new MyImageView(ProductGalleryActivity.this);
                i.setImageResource(R.drawable.loading);
                i.setScaleType(ImageView.ScaleType.CENTER);
                i.setLayoutParams(new Gallery.LayoutParams(Gallery.LayoutParams.FILL_PARENT, Gallery.LayoutParams.FILL_PARENT));
    
                String url = REIWebServices.getImageURL(product.getImages().get(position).getImage(ProductImage.IMAGE_VARIANT.LARGE));
                new ImageRequestRunnable(url, position, i).execute();
                v = i;
            }
            else
            {
                // A cached slot is shown directly, scaled to fit.
                ImageView i = new ImageView(ProductGalleryActivity.this);
                i.setImageBitmap(bitmaps[position]);
                i.setScaleType(ImageView.ScaleType.FIT_CENTER);
                i.setLayoutParams(new Gallery.LayoutParams(Gallery.LayoutParams.FILL_PARENT, Gallery.LayoutParams.FILL_PARENT));
                v = i;
            }
            return v;
        }
    }
    
    /**
     * Downloads and decodes one image off the UI thread into bitmaps[index], then shows it in the
     * placeholder view it was given.
     */
    public class ImageRequestRunnable extends AsyncTask<Void, Void, Void>
    {
        private final String imageURL;
        private final int index;
        private ImageView imageView;

        public ImageRequestRunnable(String imageURL, int index, ImageView switcher)
        {
            this.imageURL = imageURL;
            this.index = index;
            this.imageView = switcher;
        }

        @Override
        protected Void doInBackground(Void... arg0)
        {
            try
            {
                HttpResponse response = WebServices.executeGet(imageURL);
                InputStream content = response.getEntity().getContent();
                try
                {
                    // decodeStream returns null for undecodable data, which leaves the slot empty.
                    bitmaps[index] = BitmapFactory.decodeStream(content);
                }
                finally
                {
                    content.close();
                }
            }
            catch (Exception e)
            {
                // Download errors are only printed, so the slot stays null and the view keeps its
                // loading image.
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void v)
        {
            // The placeholder is replaced only if decoding produced a bitmap.
            if (bitmaps[index] != null)
            {
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                imageView.setImageDrawable(new BitmapDrawable(bitmaps[index]));
            }
        }
    }

    /**
     * An ImageView whose layout requests stay local to itself.
     */
    private class MyImageView extends ImageView
    {
        public MyImageView(Context context)
        {
            super(context);
        }
        
        @Override
        public void requestLayout()
        {
            // forceLayout only marks this view for layout on the next pass and does not ask its
            // parents to lay out again. Setting the downloaded drawable therefore does not make
            // the whole Gallery relayout.
            forceLayout();
        }
    }
}
