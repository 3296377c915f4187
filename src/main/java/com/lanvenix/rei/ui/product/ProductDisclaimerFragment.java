package com.lanvenix.rei.ui.product;

import android.os.Bundle;
import android.view.View;

import com.lanvenix.rei.R;
import com.lanvenix.rei.themes.ThemeableFragment;

/**
 * A product shows this disclaimer before its page: accepting it returns to the page
 * ({@link DisclaimerListener#onDisclaimerBack()}), the membership link opens the web page about
 * becoming a member, and cancelling leaves the product. The host activity implements the listener.
 */
public class ProductDisclaimerFragment extends ThemeableFragment {

    public interface DisclaimerListener {
        /** The disclaimer was accepted: the host pops this fragment and shows the page. */
        void onDisclaimerBack();

        /** The membership link was tapped. */
        void openWebView();

        /** The disclaimer was declined. */
        void onNavigateBack();
    }

    private static final String KEY_MESSAGE = "KEY_MESSAGE";

    public static ProductDisclaimerFragment newInstance(String message) {
        ProductDisclaimerFragment fragment = new ProductDisclaimerFragment();
        Bundle args = new Bundle();
        args.putString(KEY_MESSAGE, message);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_product_disclaimer;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        String message = getArguments() != null ? getArguments().getString(KEY_MESSAGE) : null;
        if (message != null) {
            ((android.widget.TextView) view.findViewById(R.id.disclaimer_message)).setText(message);
        }
        view.findViewById(R.id.disclaimer_accept).setOnClickListener(v -> {
            DisclaimerListener listener = getDisclaimerListener();
            if (listener != null) {
                listener.onDisclaimerBack();
            }
        });
        view.findViewById(R.id.disclaimer_membership).setOnClickListener(v -> {
            DisclaimerListener listener = getDisclaimerListener();
            if (listener != null) {
                listener.openWebView();
            }
        });
        view.findViewById(R.id.disclaimer_cancel).setOnClickListener(v -> {
            DisclaimerListener listener = getDisclaimerListener();
            if (listener != null) {
                listener.onNavigateBack();
            }
        });
    }

    private DisclaimerListener getDisclaimerListener() {
        return getActivity() instanceof DisclaimerListener ? (DisclaimerListener) getActivity() : null;
    }
}
