/*
 * Android view helpers: scrolling a row to its middle child, dp conversion, item spacing,
 * drawable-to-bitmap rendering, legal text with clickable links, and background or foreground
 * changes that keep existing padding. buildLegalText attaches TermsSpan and PrivacySpan, which
 * call AnalyticsTracker.trackFormatted and post a link event through ReiApplication's app state.
 * setLegalText installs the movement method those spans need to receive clicks. The background and
 * foreground setters all save padding first and restore it after the change.
 */
package com.lanvenix.rei.util;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.VectorDrawable;
import android.os.Build;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.lanvenix.rei.R;
import com.lanvenix.rei.ReiApplication;
import com.lanvenix.rei.analytics.AnalyticsTracker;
import com.lanvenix.rei.event.PrivacyLinkClickedEvent;
import com.lanvenix.rei.event.TermsLinkClickedEvent;

public class ViewUtils {

    public static void centerChildInScroll(final HorizontalScrollView scrollView, final int intrinsicPadding) {
        // Posting defers the work until the view has been laid out, so child widths and positions
        // are known.
        scrollView.post(new Runnable() {
            @Override
            public void run() {
                ViewGroup contentView = (ViewGroup) scrollView.getChildAt(0);

                // Picks the middle child, or the left one of two middles: 5 children give
                // ceil(1.5) = 2 and 4 give ceil(1.0) = 1. The clamp keeps the index from going
                // below 0.
                int center = (int) Math.ceil(contentView.getChildCount()/2.0 - 1);
                center = Math.max(center, 0);
                // intrinsicPadding is a dimension resource id; the resolved pixel size is
                // truncated to int and multiplied by the number of children before the centre one.
                int elementPadding = (int) scrollView.getResources().getDimension(intrinsicPadding) * center ;
                int childwidth = contentView.getChildAt(0).getWidth();
                int availableLeft =  scrollView.getWidth() - childwidth;
                int scrollViewWidth = contentView.getWidth();
                int center1 = (int) contentView.getChildAt(center).getX();
                // Scrolls only when the content is wider than the scroll view. Example: a 1000 px
                // scroll view and a 200 px first child give availableLeft 800, so a centre child
                // at x 900 gives scrollX 900 - 400 - elementPadding.
                if(scrollViewWidth > scrollView.getWidth()){
                    scrollView.setScrollX(center1 - (int) (availableLeft / 2.0) - elementPadding);
                }
            }
        });
    }

    /**
     * Resource id 0 removes the background while keeping padding.
     */
    public static void clearBackground(View view) {
        setBackgroundTint(view, 0);
    }

    public static int dpToPx(float dp, Context context) {
        float pxPerDp = context.getResources().getDisplayMetrics().density;
        return Math.round(dp * pxPerDp);
    }

    public static <T extends View> T findView(View parent, int resId) {
        return parent.findViewById(resId);
    }

    /**
     * Counts how many items fit in the container, then spreads the used width over them. With item
     * 100 and container 360, three fit and spacing is 300 / 3 = 100; radius 4 gives 400 > 360, so
     * spacing becomes (int) (360 / 3.5) = 102. Widths must be positive: with containerWidth of 0
     * or less, index stays 0 and the division throws ArithmeticException.
     */
    public static int computeItemSpacing(int itemWidth, int containerWidth, int radius) {
        int widthUsed = 0;
        int index = 0;
        while (widthUsed < containerWidth) {
            ++index;
            widthUsed += itemWidth;
            if (widthUsed + itemWidth > containerWidth) {
                break;
            }
        }

        int spacing = widthUsed / index;

        if (radius * spacing > containerWidth) {
            spacing = (int) (containerWidth / (index + 0.5));
        }

        return spacing;
    }

    /**
     * Bitmap drawables return their own bitmap, vector drawables are rendered at intrinsic size,
     * and any other drawable type throws IllegalArgumentException.
     */
    public static Bitmap drawableToBitmap(Context context, int resId) {
        Drawable drawable = ContextCompat.getDrawable(context, resId);
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable)drawable).getBitmap();
        } else if (drawable instanceof VectorDrawable) {
            return vectorToBitmap((VectorDrawable) drawable);
        } else {
            throw new IllegalArgumentException("unsupported drawable type");
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private static Bitmap vectorToBitmap(VectorDrawable vectorDrawable) {
        Bitmap bitmap = Bitmap.createBitmap(vectorDrawable.getIntrinsicWidth(),
                vectorDrawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Bounds cover the whole bitmap so the vector is drawn at full size.
        vectorDrawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        vectorDrawable.draw(canvas);

        return bitmap;
    }

    private static class TermsSpan extends ClickableSpan {
        private final String pageName;

        public TermsSpan(String pageName) {
            this.pageName = pageName;
        }

        @Override
        public void onClick(View widget) {
            // Tracks pageName plus a suffix, then posts the event to the app state; PrivacySpan
            // below does the same with its own suffix and event.
            AnalyticsTracker.trackFormatted(pageName + "_terms");
            ReiApplication.getAppState().post(new TermsLinkClickedEvent());
        }
    }

    private static class PrivacySpan extends ClickableSpan {
        private final String pageName;

        public PrivacySpan(String pageName) {
            this.pageName = pageName;
        }

        @Override
        public void onClick(View widget) {
            AnalyticsTracker.trackFormatted(pageName + "_privacy policy");
            ReiApplication.getAppState().post(new PrivacyLinkClickedEvent());
        }
    }

    public static SpannableStringBuilder buildLegalText(Context context, String string,
                                                        String pageName, int color) {
        SpannableStringBuilder formattedString = new SpannableStringBuilder(string);
        String string1 = "Terms of Use";
        String string2 = "Privacy Policy";

        // Only the first occurrence of each phrase becomes a link, and a missing phrase leaves the
        // text plain; color is a color resource id resolved through ContextCompat.
        int index1 = string.indexOf(string1);
        if (index1 >= 0) {
            TermsSpan linkSpan1 = new TermsSpan(pageName);
            formattedString.setSpan(linkSpan1, index1, index1 + string1.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            formattedString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, color)),
                    index1, index1 + string1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        int index2 = string.indexOf(string2);
        if (index2 >= 0) {
            PrivacySpan linkSpan2 = new PrivacySpan(pageName);
            formattedString.setSpan(linkSpan2, index2, index2 + string2.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            formattedString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, color)),
                    index2, index2 + string2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        return formattedString;
    }

    public static void setBackgroundKeepPadding(View view, int resId) {
        int paddingBottom = view.getPaddingBottom();
        int paddingTop = view.getPaddingTop();
        int paddingRight = view.getPaddingRight();
        int paddingLeft = view.getPaddingLeft();

        // Setting a background can replace the view's padding with the drawable's, so the saved
        // values are reapplied.
        view.setBackgroundResource(resId);
        view.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
    }

    public static void setForegroundKeepPadding(FrameLayout view, int resId) {
        int paddingBottom = view.getPaddingBottom();
        int paddingTop = view.getPaddingTop();
        int paddingRight = view.getPaddingRight();
        int paddingLeft = view.getPaddingLeft();

        view.setForeground(ContextCompat.getDrawable(view.getContext(), resId));
        view.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
    }

    public static void setBackgroundTint(View view, int colorResId) {
        int paddingBottom = view.getPaddingBottom();
        int paddingTop = view.getPaddingTop();
        int paddingRight = view.getPaddingRight();
        int paddingLeft = view.getPaddingLeft();

        if (colorResId == 0) {
            view.setBackgroundResource(0);
        } else {
            // A non-zero id tints the shape_rectangle drawable with SRC_IN, so the color replaces
            // the shape's own color wherever it is drawn.
            view.setBackgroundResource(R.drawable.shape_rectangle);

            int color = view.getResources().getColor(colorResId);
            view.getBackground().setColorFilter(color, PorterDuff.Mode.SRC_IN);
        }

        view.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
    }

    public static void setLegalText(TextView view, String text, String pageName, int color) {
        if (view != null) {
            view.setText(buildLegalText(view.getContext(), text, pageName, color));
            // LinkMovementMethod routes touches to the ClickableSpans; without it the links would
            // not respond.
            view.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }

    /**
     * Changes visibility only when it differs from the current state; a null view is ignored.
     */
    public static void setVisibleOrGone(View view, boolean visible) {
        if (view != null) {
            if (visible && view.getVisibility() != View.VISIBLE) {
                view.setVisibility(View.VISIBLE);
            } else if (!visible && view.getVisibility() != View.GONE) {
                view.setVisibility(View.GONE);
            }
        }
    }
}
