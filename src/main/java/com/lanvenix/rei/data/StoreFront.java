/*
 * A store's number, name, address, coordinates, phone, opening hours, and ordered lists of
 * services and rentals, all set once through the constructor and serializable. The class formats
 * this data for display: joined hours, an address string for geocoding, and degree-minute
 * coordinates. Store and icon URLs are built through ApiSessionReset, and two shared static maps
 * give drawable ids for service names.
 */
package com.lanvenix.rei.data;

import com.lanvenix.rei.R;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import unnamed.ApiSessionReset;

public class StoreFront implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Keys match exactly, so "bike shop" and "Bike Shop" differ, and only the two shop services
     * have small icons. Both maps are public, mutable and shared by every caller.
     */
    public static HashMap serviceSmallIconMap = new HashMap();
    public static HashMap serviceIconMap      = new HashMap();
    
    static {
        serviceSmallIconMap.put("bike shop", R.drawable.wrench);
        serviceSmallIconMap.put("ski shop", R.drawable.snowflake);
        
        serviceIconMap.put("bike shop", R.drawable.services_wrench);
        serviceIconMap.put("ski shop", R.drawable.services_snowflake);
        serviceIconMap.put("Mountaineering Gear", R.drawable.services_ax);
        serviceIconMap.put("Camping Stoves", R.drawable.services_stove);
        serviceIconMap.put("Tents", R.drawable.services_tent);
        serviceIconMap.put("Backpacks", R.drawable.services_backpack);
        serviceIconMap.put("Sleeping Bags/Pads", R.drawable.services_sleepingbag);
        serviceIconMap.put("Nordic Skiing", R.drawable.services_skies);
        serviceIconMap.put("Snowshoes", R.drawable.services_snowshoes);
        serviceIconMap.put("Paddling Gear", R.drawable.services_paddling);
        serviceIconMap.put("Snowboarding", R.drawable.services_snowboarding);
    }

	final int myStoreNumber;
	final String myName;
	final Address myAddress;
	final double latitude;
	final double longitude;
    final String phoneNumber;
	/**
	 * Hours lines stored as Strings; getHours casts each element.
	 */
	final List myHours; 
	final List myOrderedServices;
	final List myOrderedRentals;

	public StoreFront(final int storeNumber, final String name, final Address address, 
                       final double latitude, final double longitude, final String phoneNumber, final List hours, 
	                   final List orderedServices, final List orderedRentals) {

        myStoreNumber = storeNumber;
		myName = name;
		myAddress = address;
		this.latitude = latitude;
		this.longitude = longitude;
        this.phoneNumber = phoneNumber;
		myHours = hours;
		myOrderedServices = orderedServices;
		myOrderedRentals = orderedRentals;

	}

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
	public int getStoreNumber() {
		return myStoreNumber;
	}
    
    public String getURL() {
        return ApiSessionReset.buildUrl("storeFront", "storeNumber", Integer.toString(myStoreNumber));
    }
    
    public String getIconURL() {
        return ApiSessionReset.buildUrl("storeFrontIcon", "storeNumber", Integer.toString(myStoreNumber));
    }

	public List getServiceList() {
		return myOrderedServices;
	}

	public List getRentalsList() {
		return myOrderedRentals;
	}

    /**
     * Builds "address1, city, state, zip" by plain concatenation, so a null city, state or zip
     * appears as the text "null".
     */
    public String geocodableAddress() {

        return new StringBuffer(myAddress.getAddress1()).append(", " + myAddress.getCity())
                .append(", " + myAddress.getState()).append(", " + myAddress.getZipcode()).toString();
    }

    public String getName() {
        return myName;
    }

    public Address getAddress() {
        return myAddress;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getHours() {
        // Joins the lines with newlines and leaves no trailing newline; an empty list gives "".
        // The while loop sits inside the if, whatever its indentation suggests.
        StringBuffer hours = new StringBuffer();
        Iterator iter = myHours.iterator();
        if (iter.hasNext()) {
            hours.append((String)iter.next());
        while (iter.hasNext())
            hours.append("\n" + (String)iter.next());
        }

        return hours.toString();
    }

    public String getStoreLatitudeString() {
        // The int cast truncates toward zero, so degrees and minutes share a sign. Math.abs keeps
        // both positive, and the sign is carried by N or S. Example: 47.6062 gives 47 and 36.372,
        // shown as "47° 36.37' N". -33.8688 gives -33 and -52.128, shown as "33° 52.13' S".
        // Minutes within 0.005 of 60 round up to "60.00".
        int deg = (int) latitude;
        double min = (latitude - deg) * 60;
        String dir = latitude < 0 ? "S" : "N";

        return String.format(Locale.US, "%d° %.2f' %s", Math.abs(deg), Math.abs(min), dir);
    }

    public String getStoreLongitudeString() {
        // Same conversion as the latitude, with W for negative values: -122.3321 gives "122°
        // 19.93' W".
        int deg = (int) longitude;
        double min = (longitude - deg) * 60;
        String dir = longitude < 0 ? "W" : "E";

        return String.format(Locale.US, "%d° %.2f' %s", Math.abs(deg), Math.abs(min), dir);
    }
}
