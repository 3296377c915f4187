/*
 * Static helpers for support and legal screens. callREISupport first sends a contact-us analytics
 * hit and then opens the dialer with a fixed number. Each display method opens WebViewActivity
 * with URL, TITLE and MENUID extras.
 */
package com.lanvenix.rei.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.omniture.AppMeasurement;
import com.lanvenix.rei.R;
import com.lanvenix.rei.activity.WebViewActivity;
import com.lanvenix.rei.web.REIWebServices;

public class REIHelp {

	
	public static void callREISupport(Activity activity)
	{
		// The page name is null, so the hit carries only the defaults, the channel, the visit
		// variables, event78 and eVar43.
		AppMeasurement omniture = OmnitureImpl.beginLogEvent(activity.getApplication(), null, false);
		OmnitureImpl.addEvent(omniture, "event78"); // Contact us
		omniture.eVar43 = "0"; // Type of Contact
		OmnitureImpl.trackEvent(omniture);
		
		Uri number = Uri.fromParts("tel", "15555550100", null);
		// ACTION_DIAL only fills in the number in the dialer; the user still places the call.
		Intent callIntent = new Intent(Intent.ACTION_DIAL, number);
		callIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		activity.startActivity(callIntent);
	}

	public static void displayHelp(Context context)
	{
		Intent i = new Intent(context, WebViewActivity.class);
		// All four display methods use the same three extra keys, and only the values differ.
		i.putExtra("URL", REIWebServices.USABLE_HELP_URL);
		i.putExtra("TITLE", "Help");
		i.putExtra("MENUID", R.id.helpMenuItem);
		context.startActivity(i);
	}

	public static void displayTermsOfUse(Context context)
	{
		Intent i = new Intent(context, WebViewActivity.class);
		i.putExtra("URL", REIWebServices.TERMS_OF_USE_URL);
		i.putExtra("TITLE", "Terms of Use");
		i.putExtra("MENUID", R.id.termsMenuItem);
		context.startActivity(i);
	}
	
	public static void displaySiteRules(Context context)
	{
		Intent i = new Intent(context, WebViewActivity.class);
		i.putExtra("URL", REIWebServices.SITE_RULES_URL);
		i.putExtra("TITLE", "Site Rules");
		i.putExtra("MENUID", R.id.siteRulesMenuItem);
		context.startActivity(i);
	}

	public static void displayPrivacy(Context context)
	{
		Intent i = new Intent(context, WebViewActivity.class);
		i.putExtra("URL", REIWebServices.USABLE_PRIVACY_URL);
		i.putExtra("TITLE", "Privacy Policy");
		i.putExtra("MENUID", R.id.privacyMenuItem);
		context.startActivity(i);
	}
	

}
