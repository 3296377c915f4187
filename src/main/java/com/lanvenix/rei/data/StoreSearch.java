/*
 * Finds the stores within a fixed radius of a location, nearest first, and keeps at most ten. Each
 * store's coordinates are copied into one reused Location to measure the distance in meters, and
 * that distance is kept on each result.
 */
package com.lanvenix.rei.data;

import android.location.Location;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class StoreSearch {

	static final int kMaximumSearchResultsCount = 10;
	static final double kSearchRadius = 321868.80000000005; // 200 miles, in meters

	public static List<StoreSearchResult> searchStores(List<StoreFront> stores, Location location) {
		List<StoreSearchResult> result = new ArrayList<StoreSearchResult>();
		Location temp = new Location("store");
		for (StoreFront sF : stores) {
			temp.setLatitude(sF.latitude);
			temp.setLongitude(sF.longitude);
			float distance = location.distanceTo(temp);
			if (distance <= kSearchRadius) {
				StoreSearchResult sr = new StoreSearchResult(sF, distance);
				result.add(sr);				
			}
		}
		// Sorting comes before trimming so that the ten kept are the closest; with 14 stores in
		// range, the four farthest are dropped.
		Collections.sort(result, new StoreComparator());

		if (result.size() > 0) {
			if (result.size() > kMaximumSearchResultsCount) {
				// subList returns a view backed by the sorted list.
				result = result.subList(0, kMaximumSearchResultsCount);
			}
		}
		return result;
	}

	/**
	 * Orders results by ascending distance, and equal distances compare as 0.
	 */
	private static class StoreComparator implements Comparator<StoreSearchResult> {
		@Override
		public int compare(StoreSearchResult object1, StoreSearchResult object2) {
			return (object1.getDistance() > object2.getDistance()) ? 1 : (object2.getDistance() > object1.getDistance()) ? -1 : 0;
		}		
	}
	
}
