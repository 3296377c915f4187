/*
 * Shows a set of stores as markers on a Google map. The stores come from numbered serializable
 * intent extras, the map is centred on a latitude and longitude from the intent, and a
 * store-locator analytics event is logged on create. Tapping a marker attaches a balloon at that
 * store that grows in when first measured and shrinks away when closed. Tapping the balloon opens
 * the details screen for the current mode and closes the map. The mode, read from the "mode"
 * extra, also chooses which menu handler runs.
 */
package com.lanvenix.rei.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.ScaleAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.MapActivity;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;
import com.google.android.maps.OverlayItem;
import com.omniture.AppMeasurement;
import com.lanvenix.rei.R;
import com.lanvenix.rei.activity.ActivityHistory.Mode;
import com.lanvenix.rei.data.StoreFront;
import com.lanvenix.rei.ui.RemoteImageView;
import com.lanvenix.rei.util.OmnitureImpl;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class StoreMapListActivity extends MapActivity {

    private ItemizedOverlay<OverlayItem> overlay;

    /**
     * Filled in onCreate before the overlay is built. Overlay index i, balloon lookups and the
     * details launch all rely on stores.get(i) being the store behind marker i.
     */
    private List<StoreFront> stores = new ArrayList<StoreFront>();
    private MapView mapView;
    private Mode mode;

    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.store_map_list);
        ((TextView)findViewById(R.id.navbar_title)).setText("Stores");

        // The "mode" extra must be the exact name of a Mode constant; Enum.valueOf throws for a
        // null or unknown name.
        mode = Mode.valueOf(getIntent().getStringExtra("mode"));

        AppMeasurement s = OmnitureImpl.beginLogEvent(getApplication(), "stores:store_locator", false);
        s.channel="stores";
        s.eVar25="stores";
        s.prop1="stores";
        OmnitureImpl.addEvent(s, "event80");
        OmnitureImpl.trackEvent(s);


        mapView = (MapView) findViewById(R.id.mapView);
        mapView.setBuiltInZoomControls(true);
        mapView.getController().setZoom(10);

        // Stores arrive as STORE_0, STORE_1 and so on, and reading stops at the first missing key.
        // With only STORE_0, STORE_1 and STORE_3 present, two stores are loaded. The
        // post-increment means the first read uses 0 and leaves count at 1.
        int count = 0;
        Serializable store = getIntent().getSerializableExtra("STORE_" + count++);
        while (store != null) {
            stores.add((StoreFront) store);
            store = getIntent().getSerializableExtra("STORE_" + count++);
        }

        // Must come after the loop, because StoreItemizedOverlay's constructor builds its items
        // from stores.
        overlay = new StoreItemizedOverlay(getResources().getDrawable(R.drawable.map_icon));

        List<Overlay> listOfOverlays = mapView.getOverlays();
        listOfOverlays.add(overlay);

        mapView.setSatellite(false);
        mapView.setStreetView(true);

        // Missing coordinates default to 0.
        double lat = getIntent().getDoubleExtra("LATITUDE", 0);
        double lng = getIntent().getDoubleExtra("LONGITUDE", 0);

        // GeoPoint takes microdegrees, so each degree value is multiplied by 1,000,000 and
        // truncated toward zero; 12.5 becomes 12500000.
        GeoPoint point = new GeoPoint((int)(lat * 1000000), (int)(lng * 1000000));
        mapView.getController().animateTo(point);
    }

    /**
     * No route is drawn on this map, which MapActivity requires every subclass to report.
     */
    protected boolean isRouteDisplayed() {
        return false;
    }
    
    private class StoreItemizedOverlay extends ItemizedOverlay<OverlayItem> {
        /**
         * One item per store, in stores order, so createItem(i) and stores.get(i) refer to the
         * same store.
         */
        ArrayList<OverlayItem> items = new ArrayList<OverlayItem>();

        public StoreItemizedOverlay(Drawable defaultMarker) {
            // boundCenterBottom anchors the marker's bottom centre at the point, so the pin's tip
            // sits on the store's location.
            super(boundCenterBottom(defaultMarker));

            for (StoreFront store : stores) {
                // The store's coordinates are converted to microdegrees in the same way as the map
                // centre.
                GeoPoint point = new GeoPoint((int)(store.getLatitude() * 1000000), (int)(store.getLongitude() * 1000000));

                OverlayItem item= new OverlayItem(point, store.getName(), store.getAddress().getAddress1());
                items.add(item);
            }
            // populate must run after items is filled, because it calls size() and createItem for
            // each index.
            populate();
        }

        @Override
        protected OverlayItem createItem(int i) {
            return items.get(i);
        }

        @Override
        public int size() {
            // Returns stores.size(), which equals items.size() since the constructor adds exactly
            // one item per store.
            return stores.size();
        }

        @Override
        public void draw(Canvas canvas, MapView mapView, boolean shadow) {
            // Passes false for shadow, so no marker shadow is drawn.
            super.draw(canvas, mapView, false);
        }

        /**
         * Only one balloon is kept at a time; each tap removes the previous balloon from the map
         * before creating a new one.
         */
        private MapBubbleView balloonView;


        @Override
        protected final boolean onTap(final int index) {

            final OverlayItem item = createItem(index);

            GeoPoint point = item.getPoint();

            if (balloonView != null) {
                mapView.removeView(balloonView);
            }

            LayoutInflater inflater = (LayoutInflater) mapView.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            balloonView = (MapBubbleView)inflater.inflate(R.layout.map_bubble, null);

            final View currentBalloon = balloonView;
            balloonView.findViewById(R.id.bubble_close_button).setOnClickListener(new OnClickListener() {

                public void onClick(View v) {
                    // Shrinks the balloon from full size to zero around its bottom centre (x at
                    // half the measured width, y at the full height), mirroring the grow
                    // animation. After 300 ms the balloon is set to GONE but stays attached to the
                    // map until the next tap removes it.
                    Animation growAnimation = new ScaleAnimation(1.0f, 0.0f, 1.0f, 0.0f, 
                            currentBalloon.getMeasuredWidth() / 2, currentBalloon.getMeasuredHeight());
                    growAnimation.setDuration(300);
                    growAnimation.setAnimationListener(new AnimationListener() {

                        public void onAnimationStart(Animation animation) {
                        }

                        public void onAnimationRepeat(Animation animation) {
                        }

                        public void onAnimationEnd(Animation animation) {
                            currentBalloon.setVisibility(View.GONE);
                        }
                    });
                    currentBalloon.startAnimation(growAnimation);

                }
            });
            TextView text = (TextView) balloonView.findViewById(R.id.bubble_text);
            text.setText(item.getTitle());

            text = (TextView) balloonView.findViewById(R.id.bubble_subtext);
            text.setText(item.getSnippet());

            RemoteImageView image = (RemoteImageView)balloonView.findViewById(R.id.bubble_icon);
            // index is also valid for stores because items was built in the same order.
            image.setImageURL(stores.get(index).getIconURL());

            balloonView.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    // The details class is chosen by mode, and the mode name and store are passed
                    // as extras. finish() drops the map from the back stack.
                    Intent storeintent = new Intent(StoreMapListActivity.this, 
					BaseStoreDetailsActivity.getActivityClass(mode));
                    storeintent.putExtra("mode", mode.name());

                    storeintent.putExtra("store", (Serializable) stores.get(index));
                    startActivity(storeintent);
                    finish();
                }
            });
            // Starts INVISIBLE so that MapBubbleView.onMeasure treats its first measure as the
            // moment to play the grow animation.
            balloonView.setVisibility(View.INVISIBLE);

            MapView.LayoutParams params = new MapView.LayoutParams(MapView.LayoutParams.WRAP_CONTENT,
                    MapView.LayoutParams.WRAP_CONTENT, point, MapView.LayoutParams.BOTTOM_CENTER);

            // MODE_MAP ties the balloon's position to the geo point, so it moves with the map when
            // panned.
            params.mode = MapView.LayoutParams.MODE_MAP;
            mapView.addView(balloonView, params);
            mapView.getController().animateTo(point);
            // This explicit measure reaches MapBubbleView.onMeasure, which turns the INVISIBLE
            // balloon visible and starts growing it.
            balloonView.measure(MapView.LayoutParams.WRAP_CONTENT, MapView.LayoutParams.WRAP_CONTENT);
            return true;
        }
    }

    /**
     * Root view class of the map_bubble layout, which onTap casts to. The (Context, AttributeSet)
     * constructor is what inflation from XML calls.
     */
    public static class MapBubbleView extends LinearLayout {

        public MapBubbleView(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        @Override
        public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);

            // INVISIBLE acts as a one-time flag. The first measure switches the balloon to VISIBLE
            // and plays a 300 ms grow from zero around its bottom centre. Later measures find it
            // VISIBLE, or GONE after closing, and do nothing.
            if (getVisibility() == View.INVISIBLE) {
                setVisibility(View.VISIBLE);
                Animation growAnimation = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f, 
                        getMeasuredWidth() / 2, getMeasuredHeight());
                growAnimation.setDuration(300);
                startAnimation(growAnimation);
            }

        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu, menu);
        return true;
    }

    /**
     * Only STORES and SHOPPING are handled. In both cases the map is finished after delegating,
     * even when the delegate returned false. Any other mode returns false and leaves the map open.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean retValue = false;

        if (mode == Mode.STORES) {
            retValue = StoreActivityUtil.onOptionsItemSelected(this, item);
            finish();
        }
        if (mode == Mode.SHOPPING) {
            retValue = ShoppingActivity.onOptionsItemSelected(this, item);
            finish();
        }

        return retValue;
    }
}
