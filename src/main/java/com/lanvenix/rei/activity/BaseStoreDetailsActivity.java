/*
 * Shows one store's details from a StoreFront passed in the launching intent and wires its rows to
 * actions. onCreate fills the name, address, hours, phone and the services and rentals lists, and
 * attaches tap handlers for the map, dialer and directions. It then loads the store icon from the
 * disk cache or else from the network, and last logs a page view through AppMeasurement. The omni
 * field is set only at the end of onCreate and is read later by the phone tap handler.
 * getActivityClass picks which subclass to launch for a given mode.
 */
package com.lanvenix.rei.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.omniture.AppMeasurement;
import com.lanvenix.UberImageUtils;
import com.lanvenix.rei.R;
import com.lanvenix.rei.data.StoreFront;
import com.lanvenix.rei.util.OmnitureImpl;
import com.lanvenix.rei.web.DataCache;
import com.lanvenix.rei.web.NetworkManager;
import com.lanvenix.rei.web.REIWebServices;

import java.io.FileInputStream;
import java.util.List;

public class BaseStoreDetailsActivity extends Activity {

    /**
     * Built with the activity on the UI thread, so runnables that the network worker posts to it
     * run on the UI thread, where views may be touched.
     */
    private final Handler handler = new Handler();
    
    private StoreFront store;
    /**
     * Assigned near the end of onCreate; the dial tap handler reads it, which works because taps
     * only arrive after onCreate has returned.
     */
    AppMeasurement omni;
    private ActivityHistory.Mode mode;

    //Omniture properties
    String REIOmnitureClickToCallEvent = "event78";
    /**
     * Copied into the tracking fields at the end of onCreate; the click-to-call event string is
     * added only when the phone row is tapped.
     */
    String REIOmnitureHistoryTrackingStore = "store";
    String REIOmnitureSubsectionOneStores = "stores";
    String REIOmnitureSubsectionTwoStores = "ind_store_detail";
    String REIOmnitureStoreChannel = "stores";


    /**
     * SHOPPING maps to the shopping subclass; every other mode, and also null (the == test is then
     * false), maps to the store subclass.
     */
    public static Class<? extends BaseStoreDetailsActivity> getActivityClass(final ActivityHistory.Mode mode) {
        return (ActivityHistory.Mode.SHOPPING == mode) ?
               ShoppingModeStoreDetailsActivity.class :
               StoreModeStoreDetailsActivity.class;
    }


    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The intent must carry a "mode" string naming an ActivityHistory.Mode constant; valueOf
        // throws on a missing extra or an unknown name.
        mode = ActivityHistory.Mode.valueOf(getIntent().getStringExtra("mode"));

        // Window features must be requested before setContentView, so this order is required.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        setContentView(R.layout.store_detail);

        // The "store" extra must hold a serialized StoreFront; every view and handler below reads
        // from it.
        store = (StoreFront)getIntent().getExtras().getSerializable("store");

        findViewById(R.id.addressRow).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent i_ViewMap = new Intent(BaseStoreDetailsActivity.this, ViewMapActivity.class);
                // The map screen gets the mode name, coordinates, first address line, name and
                // store number; the number is sent as a String through the empty-string
                // concatenation.
                i_ViewMap.putExtra("mode", mode.name());
                i_ViewMap.putExtra("latitude", store.getLatitude());
                i_ViewMap.putExtra("longitude", store.getLongitude());
                i_ViewMap.putExtra("address", store.getAddress().getAddress1());
                i_ViewMap.putExtra("STORE_NAME", store.getName());
                i_ViewMap.putExtra("STORE_NUMBER", "" + store.getStoreNumber());
                startActivity(i_ViewMap);
                
            }
        });
        
        ((TextView)findViewById(R.id.navbar_title)).setText("Store Details");
        ((TextView)findViewById(R.id.storeName)).setText(store.getName());
        ((TextView)findViewById(R.id.address)).setText(store.getAddress().getAddress1() + "\n" +
                store.getAddress().getCity() + ", " + store.getAddress().getState() + " " +
                store.getAddress().getZipcode());
        ((TextView)findViewById(R.id.hours)).setText(store.getHours());

        final ImageView imageview = (ImageView)findViewById(R.id.storeIcon);

        final ViewGroup serviceList = (ViewGroup)findViewById(R.id.servicesList);
        buildServiceList(serviceList, store.getServiceList());

        final ViewGroup rentalList = (ViewGroup)findViewById(R.id.rentalsList);
        buildServiceList(rentalList, store.getRentalsList());

        final String phoneNumber = store.getPhoneNumber();
        // A phone number that is null, empty or the literal text "null" counts as missing: the row
        // shows the unavailable string and is disabled, with no tap handler attached.
        if (phoneNumber == null || phoneNumber.length() == 0 || "null".equals(phoneNumber)) {
            ((TextView)findViewById(R.id.phoneNumber)).setText(R.string.phoneUnavaiable);
            findViewById(R.id.phoneNumberRow).setEnabled(false);

        } else {
            ((TextView)findViewById(R.id.phoneNumber)).setText(store.getPhoneNumber());

            findViewById(R.id.phoneNumberRow).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The store number goes into eVar43 and the click-to-call event is added
                    // before tracking, then the dialer opens; ACTION_DIAL fills in the number
                    // without placing the call.
                    omni.eVar43 = "" + store.getStoreNumber();
                    OmnitureImpl.addEvent(omni, REIOmnitureClickToCallEvent);
                    OmnitureImpl.trackEvent(omni);

                    final Uri contactUri = Uri.fromParts("tel", store.getPhoneNumber(), null);
                    final Intent contactIntent = new Intent(Intent.ACTION_DIAL,contactUri);
                    contactIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(contactIntent);
                }
            });
        }

        findViewById(R.id.store_directions).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Offline taps do nothing; online, a maps web URL with the store's
                // latitude,longitude as the destination is opened through ACTION_VIEW.
                if(REIWebServices.isOnline(v.getContext())) {
                    Intent intent = new Intent(android.content.Intent.ACTION_VIEW,
                            Uri.parse("http://maps.google.com/maps?daddr=" + 
                                    store.getLatitude() + "," + store.getLongitude()));
                    startActivity(intent);
                }
            }
        });

        // Tries the disk cache first; loadedImage stays false if the icon is not cached or if
        // reading, decoding or resizing throws, and then the network path below runs.
        boolean loadedImage = false;
        if (DataCache.isDataCached(store.getIconURL())) {
            try {
                FileInputStream fis = new FileInputStream(DataCache.getCacheFileForURL(store.getIconURL()));
                Bitmap origImage;
                try {
                    origImage = BitmapFactory.decodeStream(fis);
                } finally {
                    // Closed in finally so the stream is released even when decoding throws.
                    fis.close();
                }

                // The icon is cropped square by getSquareImage and rounded with radius 20 before
                // display; the network path applies the same two steps.
                imageview.setImageBitmap(UberImageUtils.getRoundedImage(UberImageUtils.getSquareImage(origImage), 20));
                loadedImage = true;
            } catch (final Exception ex) {
                ex.printStackTrace();
            }
        }

        if (!loadedImage) {
            // Download and resizing run on NetworkManager.networkService, off the UI thread; only
            // the final setImageBitmap is posted back through handler. Failures are printed and
            // leave the image view as laid out.
            NetworkManager.networkService.submit(new Runnable() {
                @Override
                public void run() {
                    try {
                        Bitmap bitmap = REIWebServices.getImage(store.getIconURL());
                        final Bitmap origImage = UberImageUtils.getRoundedImage(UberImageUtils.getSquareImage(bitmap), 20);
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    imageview.setImageBitmap(origImage);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    } catch (final Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });
        }


        //Start tracking with omniture
        omni = OmnitureImpl.beginLogEvent(getApplication(), "stores:" + store.getName() + " store detail " + store.getStoreNumber(), false);
        // The page name given to beginLogEvent reads "stores:<name> store detail <number>", and
        // prop3/eVar27 below get "<name> store <number>".
        omni.channel = REIOmnitureStoreChannel;
        // Chained assignment: eVar21, then eVar22, then prop6 all receive "store"; the next lines
        // pair each prop with an eVar in the same way.
        omni.prop6 = this.omni.eVar22 = this.omni.eVar21 = REIOmnitureHistoryTrackingStore;
        omni.prop1 = omni.eVar25 = REIOmnitureSubsectionOneStores;
        omni.prop2 = omni.eVar26 = REIOmnitureSubsectionTwoStores;
        omni.prop3 = omni.eVar27 = store.getName() + " store " + store.getStoreNumber();
        OmnitureImpl.trackEvent(omni);

    }

    /**
     * Services with no entry in serviceIconMap are skipped. index advances only for rows actually
     * added, and numCells counts only the rows that will be added.
     */
    private void buildServiceList(ViewGroup serviceViewList, final List<String> services) {
        // Example: for services [A, B, C] where B has no icon, numCells is 2; A is added at index
        // 0 and gets the top shapes, C at index 1, which equals numCells - 1, and gets the bottom
        // shapes. An empty list adds no rows.
        serviceViewList.setBackgroundResource(R.drawable.rounded_border);
        int index=0;
        int numCells = 0;
        for( String service : services) {
            if (StoreFront.serviceIconMap.get(service) != null) {
                ++numCells;
            }
        }
        for( String service : services) {
            final Integer resource = StoreFront.serviceIconMap.get(service);
            if (resource != null) {
                View serviceRow = LayoutInflater.from(this).inflate(R.layout.services_cell, null);
                ImageView serviceIcon = (ImageView)serviceRow.findViewById(R.id.serviceIcon);
                serviceIcon.setImageResource(resource);
                final TextView serviceName = (TextView)serviceRow.findViewById(R.id.serviceName);
                serviceName.setText(service);

                // Backgrounds are set after addView, using index before it is incremented for the
                // next added row.
                serviceViewList.addView(serviceRow);
                serviceRow.setBackgroundResource(getCellBackgroundResourceID(index, numCells));
                ((ImageView)serviceRow.findViewById(R.id.serviceIconBackground)).setImageResource(getServiceIconBackgroundResourceID(index, numCells));
                ++index;
            }
        }
    }

    /**
     * A lone row gets single_rounded, the first of several rounded_top, the last rounded_bottom,
     * middle rows sidebg. The lone-row test comes first because with numCells 1, index 0 is also
     * the last row.
     */
    private int getServiceIconBackgroundResourceID(final int index, final int numCells) {
        return (index == 0 && numCells == 1) ? R.drawable.single_rounded :
                (index == 0) ? R.drawable.rounded_top :
                (index == numCells - 1) ? R.drawable.rounded_bottom :
                R.drawable.sidebg;
    }

    /**
     * Same position rules as the icon background, picking the row shape: rounded_gradient alone,
     * topshape first, bottomshape last, shape in between.
     */
    private int getCellBackgroundResourceID(final int index, final int numCells) {
        return (index == 0 && numCells == 1) ? R.drawable.rounded_gradient :
                (index == 0) ? R.drawable.topshape :
                (index == numCells - 1) ? R.drawable.bottomshape :
                R.drawable.shape;
    }

    /**
     * Inflates the shared R.menu.menu resource and returns true so the menu is shown.
     */
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu, menu);
        return true;
    }
}
