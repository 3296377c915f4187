/*
 * Turns an action type string, a hint, an action value and a source id into the screen to open.
 * Each type maps to one activity and a set of extras: the hint becomes TITLE, the source becomes
 * SOURCE, and the action becomes the search, SKU, brand, category or URL. Types that start with
 * "outlet" also add the OUTLET theme. performActionFromUrl reads the same values from a URI's
 * query string.
 */
package com.lanvenix.rei.control;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.lanvenix.rei.R;
import com.lanvenix.rei.activity.ProductDetailsActivity;
import com.lanvenix.rei.activity.SaleCategoryActivity;
import com.lanvenix.rei.activity.ShopCategoryActivity;
import com.lanvenix.rei.activity.ShopProductsActivity;
import com.lanvenix.rei.activity.ShoppingWebViewActivity;
import com.lanvenix.rei.ui.REITheme;

import java.util.ArrayList;
import java.util.HashMap;

public class ShoppingAction
{
	/**
	 * Types are matched exactly and by case, so any unlisted spelling ends in the toast at the
	 * bottom instead of opening a screen.
	 */
	public static void performAction(Context context, String actionType, String hint, String action, String beaconBID)
	{
		if ( actionType.equals("web") )
		{
			Intent intent = new Intent( context, ShoppingWebViewActivity.class );
			intent.putExtra("URL", action);
			intent.putExtra( "TITLE", hint );
			context.startActivity(intent);
		}
		else if ( actionType.equals("search") || actionType.equals("outletSearch") )
		{
			Intent intent = new Intent( context, ShopProductsActivity.class );
			intent.putExtra( "SEARCH", action );			
			intent.putExtra( "TITLE", hint );
			
			intent.putExtra("SOURCE", beaconBID);
			
			// startsWith matches both outletSearch and, in the next branch, the lower-case
			// outletfreeFormSearch.
			if (actionType.startsWith("outlet")) {
				intent.putExtra( "THEME", REITheme.OUTLET.name() );
			}

			context.startActivity(intent);
		}
		else if ( actionType.equals("freeFormSearch") || actionType.equals("outletfreeFormSearch") )
		{
			Intent intent = new Intent( context, ShopProductsActivity.class );
			// The free-form value is sent as a parsed map under PREVIOUS_SEARCH, not as the raw
			// string.
			intent.putExtra( "PREVIOUS_SEARCH", parseFreeFormAction(action));
			intent.putExtra( "TITLE", hint );
			intent.putExtra( "SOURCE", beaconBID);
			
			if (actionType.startsWith("outlet")) {
				intent.putExtra( "THEME", REITheme.OUTLET.name() );
			}
			
			context.startActivity(intent);
		}
		else if ( actionType.equals("product") || actionType.equals("outletProduct") )
		{
			Intent intent = new Intent( context, ProductDetailsActivity.class );
			intent.putExtra( "SOURCE", beaconBID );
			intent.putExtra("SKU_NUMBER", action);
			
			if (actionType.startsWith("outlet")) {
				intent.putExtra( "THEME", REITheme.OUTLET.name() );
			}
			
			context.startActivity(intent);
		}
		else if ( actionType.equals("sale") )
		{
			// sale opens its screen with no extras, so hint, action and source are ignored.
			context.startActivity( new Intent( context, SaleCategoryActivity.class ) );
		}
		else if ( actionType.equals("brand") )
		{
			Intent intent = new Intent( context, ShopProductsActivity.class );
			intent.putExtra("SOURCE", beaconBID);
			intent.putExtra("BRAND", action);
			intent.putExtra( "TITLE", hint );
			context.startActivity( intent );
		}
		else if ( actionType.equals("cat") || actionType.equals("outletCat") )
		{
			Intent intent = new Intent( context, ShopProductsActivity.class );
			intent.putExtra("SOURCE", beaconBID);
			intent.putExtra("CATEGORY", action);
			intent.putExtra( "TITLE", hint );
			
			if (actionType.startsWith("outlet")) {
				intent.putExtra( "THEME", REITheme.OUTLET.name() );
			}
			
			context.startActivity( intent );
		}
		else if ( actionType.equals("outlet") )
		{
			// The bare outlet type opens the category screen with the outlet theme instead of a
			// product list.
			Intent intent = new Intent( context, ShopCategoryActivity.class );
			intent.putExtra( "THEME", REITheme.OUTLET.name() );
			context.startActivity( intent );
		}
		else
		{
			Toast.makeText( context, R.string.unknownLandingAction, Toast.LENGTH_LONG ).show();
		}		
	}
	
	public static void performActionFromUrl(Context context, String comscoreDataUrl, String uri)
	{
		Uri u = Uri.parse(uri);
		String type = u.getQueryParameter("type");
		String hint = u.getQueryParameter("hint");
		String action = u.getQueryParameter("action");
		
		performAction(context, type, hint, action, comscoreDataUrl);
	}
	
	/**
	 * Splits an ampersand-joined key=value string into a map. All cat values are gathered into one
	 * list, and a part that does not split into exactly two pieces gets an empty value;
	 * "cat=a&cat=b&sale" gives cat=[a, b] and sale="". For keys other than cat, a later value
	 * overwrites an earlier one.
	 */
	private static HashMap<String, Object> parseFreeFormAction(String action)
	{
		HashMap<String, Object> result = new HashMap<String, Object>();
		
		String[] parts = action.split("&");
		
		ArrayList<String> cats = new ArrayList<String>();
		
		for (String part : parts) {
			String[] keyVal = part.split("=");
			
			if (keyVal.length == 2) {
				if (keyVal[0].equals("cat")) {
					cats.add(keyVal[1]);
				} else {
					result.put(keyVal[0], keyVal[1]);
				}
			} else {
				result.put(keyVal[0], "");
			}
		}
		
		if (cats.size() > 0) {
			result.put("cat", cats);
		}
		
		return result;
	}
}
