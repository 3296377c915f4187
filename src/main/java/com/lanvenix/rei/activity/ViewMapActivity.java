/*
 * Shows one location on a Google map with a single marker, centred at zoom 15, using the latitude,
 * longitude and address extras. It also sends an analytics page view naming the store. The mode
 * extra routes the options menu to the store or shopping handler, after which this screen
 * finishes.
 */
package com.lanvenix.rei.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.Window;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.MapActivity;
import com.google.android.maps.MapController;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;
import com.google.android.maps.OverlayItem;
import com.omniture.AppMeasurement;
import com.lanvenix.rei.R;
import com.lanvenix.rei.activity.ActivityHistory.Mode;
import com.lanvenix.rei.util.OmnitureImpl;

import java.util.List;

public class ViewMapActivity extends MapActivity {

	/**
	 * The only marker, built in onCreate before the overlay that returns it is created; its title
	 * is empty and its snippet is the address.
	 */
	OverlayItem overlayitem;
	private Mode mode;
	
	//Omniture variables for the Store Map page
		String REIOmnitureStoreMapPageName="stores:store map ";
		/**
		 * Together with the page name prefix, these fill the analytics channel and the two
		 * hierarchy levels. The page name is the prefix plus the store number, so number "12"
		 * gives "stores:store map 12".
		 */
		String REIOmnitureSubsectionOneStoreSearch = "stores";
		String REIOmnitureSubsectionTwoStoreMap = "ind_store_map";
		String REIOmnitureStoreChannel="stores";
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.viewmap);

        // The "mode" extra must be the exact name of a Mode constant; Enum.valueOf throws for a
        // null or unknown name.
        mode = Mode.valueOf(getIntent().getStringExtra("mode"));

        MapView mapView = (MapView) findViewById(R.id.mapView);
        mapView.setBuiltInZoomControls(true);
        MapController mc = mapView.getController();
        
        Intent intent = getIntent();
        // Missing coordinates default to 0.
        double latitude = intent.getDoubleExtra("latitude", 0);
        double longitude = intent.getDoubleExtra("longitude", 0);

        String address = intent.getStringExtra("address");
        
        // Degrees are converted to GeoPoint microdegrees by multiplying by 1,000,000 and
        // truncating toward zero.
        GeoPoint point = new GeoPoint((int) (latitude*1000000),(int) (longitude*1000000));

        
        overlayitem = new OverlayItem(point, "", address);
        
        mc.animateTo(point);
        mc.setZoom(15);     
        
        List<Overlay> listOfOverlays = mapView.getOverlays();
        // Created after overlayitem is assigned, because populate() in the overlay's constructor
        // reads it through createItem.
        listOfOverlays.add(new UberItemizedOverlay(getResources().getDrawable(R.drawable.map_icon)));
        
        mapView.setSatellite(false);
        mapView.setStreetView(true);


        
		//Omniture tracking
        String storeName = intent.getStringExtra("STORE_NAME").toLowerCase();
        // Both the STORE_NAME and STORE_NUMBER extras are used in the analytics values below, and
        // STORE_NAME must be present since toLowerCase is called on it.
        String storeNumber= intent.getStringExtra("STORE_NUMBER");
		AppMeasurement s = OmnitureImpl.beginLogEvent(getApplication(), REIOmnitureStoreMapPageName+storeNumber, false);
		s.channel=REIOmnitureStoreChannel;
		// The chained assignments give each eVar the same value as its matching prop.
		s.eVar25=s.prop1=REIOmnitureSubsectionOneStoreSearch;
		s.eVar26=s.prop2=REIOmnitureSubsectionTwoStoreMap;
		// With store name "Seattle" and number "12" this produces "seattle store 12".
		s.eVar27=s.prop3=storeName+" store "+storeNumber;
		OmnitureImpl.trackEvent(s);		

    }

    
    protected boolean isRouteDisplayed() {
        return false;
    }

    private class UberItemizedOverlay extends ItemizedOverlay<OverlayItem> {

    	public UberItemizedOverlay(Drawable defaultMarker) {
    		// boundCenter centres the marker image on the point, unlike the bottom anchoring used
    		// on the store list map.
    		super(boundCenter(defaultMarker));    	    		 
    		populate();
    	}


		@Override
        protected OverlayItem createItem(int i) {
			// Returns the same item for any index, which works because size() reports exactly one
			// item.
			return overlayitem;
        }

        @Override
        public int size() {
			return 1;
        }

        @Override
        public void draw(Canvas canvas, MapView mapView, boolean shadow) {
            super.draw(canvas, mapView, false);
     
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu, menu);
        return true;
    }

    /**
     * Only STORES and SHOPPING are handled. In both cases this screen is finished after
     * delegating, whatever the delegate returned. Any other mode returns false and leaves it open.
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
