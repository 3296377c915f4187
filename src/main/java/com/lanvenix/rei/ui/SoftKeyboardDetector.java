/*
 * Layout that, on each measure pass, subtracts the status bar and the height it is offered from
 * the screen height and reports keyboard visibility to a listener. Without a listener it measures
 * as a plain LinearLayout.
 */
package com.lanvenix.rei.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

/** Detects when the Soft Keyboard is visible or not. */
public class SoftKeyboardDetector extends LinearLayout {
    private final Rect visibleFrame = new Rect();
    private KeyboardVisibilityListener listener;

    public SoftKeyboardDetector(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setListener(KeyboardVisibilityListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (listener != null) {
            final int activityHeight = MeasureSpec.getSize(heightMeasureSpec);
            // The view's context must be an Activity, or this cast throws.
            Activity activity = (Activity) getContext();
            Window window = activity.getWindow();
            View root = window.getDecorView();
            root.getWindowVisibleDisplayFrame(visibleFrame);
            int statusBarHeight = visibleFrame.top;
            WindowManager wm = activity.getWindowManager();
            Display display = wm.getDefaultDisplay();
            // Height not covered by the status bar or the layout is taken to be the keyboard
            int heightDiff = display.getHeight() - statusBarHeight - activityHeight;
            // A gap of more than 128 pixels counts as a keyboard; a 1920 display, a 72 status bar
            // and a 1000 layout height give 848, so visible.
            boolean visible = heightDiff > 128;

            // The listener is told on every measure pass, so it may hear the same value
            // repeatedly.
            listener.onVisibilityChanged(visible);
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
