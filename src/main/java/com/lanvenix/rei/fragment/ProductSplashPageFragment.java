/*
 * Shows a terms page with accept and cancel buttons and loads the terms for the splash name given
 * to newInstance through a LoadTermsTask. While accepted is false, each resume shows a progress
 * dialog and starts the load again. onStop resets the flag, so coming back after the screen was
 * stopped reloads the terms. wrapInHtml wraps the terms markup in a styled HTML page, and getHost
 * returns the activity as its SplashHost.
 */
package com.lanvenix.rei.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lanvenix.rei.R;

public class ProductSplashPageFragment extends REIFragment implements
    FragmentCallbacks {

  boolean accepted = false;

  public static ProductSplashPageFragment newInstance(String splashName) {
    ProductSplashPageFragment fragment = new ProductSplashPageFragment();
    Bundle data = new Bundle();
    data.putString("SPLASH_NAME", splashName);
    fragment.setArguments(data);
    return fragment;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

    View content = inflater.inflate(R.layout.product_splash, container, false);

    View btn = content.findViewById(R.id.acceptButton);
    btn.setOnClickListener(new AcceptClickListener(this));
    btn = content.findViewById(R.id.cancelButton);
    btn.setOnClickListener(new CancelClickListener(this));
    return content;
  }

  @Override
  public void onStop() {
    accepted = false;
    super.onStop();
  }

  @Override
  public void onResume() {
    super.onResume();
    getActivity().setTitle(R.string.terms);

    if (!accepted) {
      showDefaultProgressDialog();

      LoadTermsTask task = new LoadTermsTask(this);
      String key = getArguments().getString("SPLASH_NAME");
      task.execute(key);
    }

  }

  @Override
  public Fragment getContentFragment() {
    return null;
  }

  /**
   * termsText goes in as markup, not escaped, between the fixed head with its inline styles and
   * the closing tags; a null argument is appended as the text null.
   */
  static String wrapInHtml(String termsText) {
    StringBuilder terms = new StringBuilder();

    terms.append("<html>");
    terms.append("<head> \n");
    terms.append("  <style type=\"text/css\"> \n");
    terms.append("  * {font-family:HelveticaNeue;}\n");
    terms.append("  h1 {font-size:14px;}\n");
    terms.append("  h2 { \n");
    terms.append("    font-size:12px; \n");
    terms.append("    color:SlateGray; \n");
    terms.append("  }\n");
    terms.append("  body { font-size:12px;}\n");
    terms.append("  </style>");
    terms.append("</head>");
    terms.append("<body>");

    terms.append(termsText);

    terms.append("</body>");
    terms.append("</html>");

    return terms.toString();
  }

  /**
   * The hosting activity must implement SplashHost, or the cast throws ClassCastException.
   */
  SplashHost getHost() {
    return (SplashHost) getActivity();
  }

}
