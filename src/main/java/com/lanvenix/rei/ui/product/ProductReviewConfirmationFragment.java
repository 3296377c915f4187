/*
 * Shows a review-submitted screen that navigates back on its own after a delay. onResume creates a
 * new handler and schedules the return 5000 ms ahead. onPause removes that callback, so leaving
 * the screen stops the auto-return, and every resume starts the full delay again.
 */
package com.lanvenix.rei.ui.product;

import android.os.Handler;

import com.lanvenix.rei.R;
import com.lanvenix.rei.themes.ThemeableFragment;

public class ProductReviewConfirmationFragment extends ThemeableFragment {

    private static int delayMillis = 5000;
    private Handler handler;
    private Runnable dismissRunnable;

    public static ProductReviewConfirmationFragment newInstance() {
        return new ProductReviewConfirmationFragment();
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_product_review_submit;
    }

    @Override
    public void onPause() {
        super.onPause();

        // The handler is never null here because onResume, which creates it, always runs before
        // onPause.
        handler.removeCallbacks(dismissRunnable);
    }

    @Override
    public void onResume() {
        super.onResume();

        setTitleRes(R.string.review_fragment_title);

        handler = new Handler();

        dismissRunnable = new Runnable() {
            @Override
            public void run() {
                navigateBack();
            }
        };

        handler.postDelayed(dismissRunnable, delayMillis);
    }

    @Override
    protected boolean isToolbarVisible() {
        return true;
    }
}
