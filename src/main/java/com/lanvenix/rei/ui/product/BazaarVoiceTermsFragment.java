/*
 * Shows the review terms page in a WebView and reports the user's choice. Both buttons navigate
 * back and post a BooleanEvent on the app-wide bus, true for accept and false for cancel. The view
 * holder is created in onViewCreated and dropped in onDestroyView. Click listeners are attached in
 * onResume and removed in onPause, so presses are handled only while the fragment is resumed.
 */
package com.lanvenix.rei.ui.product;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.lanvenix.rei.R;
import com.lanvenix.rei.ReiApplication;
import com.lanvenix.rei.event.BooleanEvent;
import com.lanvenix.rei.themes.ThemeableFragment;
import com.lanvenix.rei.ui.util.LinkHandlingWebViewClient;

import unnamed.UrlBuilder;

public class BazaarVoiceTermsFragment extends ThemeableFragment {

    /**
     * Valid only between onViewCreated and onDestroyView; onPause and onResume dereference it and
     * rely on that lifecycle order.
     */
    private ViewHolder viewHolder;

    public static final class ViewHolder {
        @Bind(R.id.terms_webview)
        WebView webview;

        @Bind(R.id.terms_cancel_button)
        Button cancelButton;

        @Bind(R.id.terms_accept_button)
        Button acceptButton;

        public ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

    public static BazaarVoiceTermsFragment newInstance() {
        return new BazaarVoiceTermsFragment();
    }

    @Override
    protected boolean hasToolbar() {
        return true;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_bazaar_voice_terms;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(viewHolder);
        viewHolder = null;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Removing the listeners stops a tap after pausing from navigating back or posting another
        // event.
        viewHolder.cancelButton.setOnClickListener(null);
        viewHolder.acceptButton.setOnClickListener(null);
    }

    @Override
    public void onResume() {
        super.onResume();
        setToolbarTitle(R.string.review_terms_fragment_title);
        viewHolder.cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The event carries nothing else, so listeners tell cancel from accept only by its
                // boolean value.
                navigateBack();
                ReiApplication.getAppState().post(new BooleanEvent(false));
            }
        });
        viewHolder.acceptButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                navigateBack();
                ReiApplication.getAppState().post(new BooleanEvent(true));
            }
        });
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewHolder = new ViewHolder(view);
        String url = UrlBuilder.getUrl("bazaarVoiceTerms");

        // Renders in software with a transparent background, so the fragment's own layout shows
        // behind the page.
        viewHolder.webview.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        viewHolder.webview.setBackgroundColor(Color.TRANSPARENT);
        viewHolder.webview.setWebViewClient(new LinkHandlingWebViewClient());
        viewHolder.webview.loadUrl(url);
    }


}
