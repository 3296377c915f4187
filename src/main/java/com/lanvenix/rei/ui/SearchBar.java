/*
 * Static helpers that wire an activity's search controls. showSearchButton reveals the navbar's
 * right button, which opens the activity's search when online, and pads the title clear of it.
 * searchBarSetup makes an EditText submit on Done or Enter, sending all-digit input of six or more
 * characters to product details by SKU and other text to product search. It also ties a clear
 * button's visibility to the text.
 */
package com.lanvenix.rei.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.lanvenix.rei.R;
import com.lanvenix.rei.activity.ProductDetailsActivity;
import com.lanvenix.rei.activity.ShopProductsActivity;
import com.lanvenix.rei.web.REIWebServices;

public class SearchBar {

   public static void showSearchButton(final Activity activity) {
      ImageButton search = (ImageButton)activity.findViewById(R.id.navbar_button_r);
      search.setVisibility(View.VISIBLE);

      search.setOnClickListener(new View.OnClickListener() {
         public void onClick(View v) {
            if(REIWebServices.isOnline(activity)) {
               activity.onSearchRequested();
            }
         }
      });

      // Move the title further out of the way of the button.
      TextView title = (TextView)activity.findViewById(R.id.navbar_title);
      int new_px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 52, activity.getResources().getDisplayMetrics());
      // The same 52dp padding on both sides keeps the title centered while leaving room for the
      // button.
      title.setPadding(new_px,title.getPaddingTop(),new_px,title.getPaddingBottom());
   }
   
   public static void searchBarSetup(final Activity activity, final EditText searchText, final Button clearSearchButton) {

	   searchText.setOnEditorActionListener(new TextView.OnEditorActionListener() {  
		   public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {  
			   // Done arrives through actionId, while a hardware Enter arrives as a key event,
			   // which may be null, hence the null check.
			   if (EditorInfo.IME_ACTION_DONE == actionId || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
				   v.clearFocus();
				   InputMethodManager imm = (InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE); 
				   // The keyboard is dismissed before the online check, so it closes even when
				   // nothing is sent.
				   imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
				   if (REIWebServices.isOnline(activity)) {
					   String searchString = ((EditText)v).getText().toString();
					   if (searchString.trim().length()>0) {
						   // Six or more digits are treated as a SKU number.
						   if (searchString.length()>=6 && searchString.matches("[\\d]+")) {
							   Intent intent = new Intent(activity, ProductDetailsActivity.class);
							   intent.putExtra("SOURCE", "USER_SEARCH");
							   intent.putExtra("SKU_NUMBER", searchString.substring(0, 6));
							   activity.startActivity(intent);
						   } else {
							   Intent intent = new Intent(activity, ShopProductsActivity.class);
							   intent.putExtra("PAGE_NAME", "rei:home");
							   intent.putExtra("SOURCE", "USER_SEARCH");
							   intent.putExtra("TITLE", searchString);
							   intent.putExtra("SEARCH", searchString);
							   activity.startActivity(intent);                  
						   }
					   }
				   }
				   // Done or Enter is consumed even when offline or when the text is blank.
				   return true;
			   }
			   return false;
		   }  
	   });
	   
	   searchText.addTextChangedListener(new TextWatcher() {
		   // The clear button is made invisible rather than gone while the field is empty, so it
		   // keeps its space and the layout does not shift.
		   public void afterTextChanged(Editable s) { clearSearchButton.setVisibility(s.toString().length() == 0 ? View.INVISIBLE : View.VISIBLE); }
		   public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
		   public void onTextChanged(CharSequence s, int start, int before, int count) { }
	   });

	   clearSearchButton.setOnClickListener(new View.OnClickListener() {			
		   @Override
		   public void onClick(View view) {
			   searchText.setText("");
		   }
	   });  
   }

}
