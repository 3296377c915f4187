/*
 * Maps a rating to a drawable named "star" plus ten times the rating, truncated and then rounded
 * to a multiple of five. For example 3.7 gives 37, then "star35", and 3.8 gives 38, then "star40".
 */
package com.lanvenix.rei.data;

import android.content.Context;

public class Rating {
	public static int getResourceIdForRating(Context context, double rating) {
		int modifiedRating = (int) (10 * rating);
		int mod = modifiedRating % 5;
		
		if (mod >= 3) {
			modifiedRating = modifiedRating + (5-mod);
		} else {
			modifiedRating = modifiedRating - mod;
		}
		
		return context.getResources().getIdentifier(
				"star"+modifiedRating,
				"drawable", 
				context.getPackageName());
	}
}
