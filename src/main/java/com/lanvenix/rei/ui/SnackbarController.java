/*
 * Shows one transient message bar at a time inside a given parent view, with an optional action
 * button that launches an Intent. show() stores the request in pending, and it becomes current
 * only when the controller is idle in STATE_FRAGMENT_PAUSED. setState drives the cycle: PAUSING
 * binds the item and slides the view in, the end of that animation moves to RESUMED, which posts
 * dismissTask after the item's duration, dismissTask moves to UPDATING to slide out, and the end
 * of the exit animation returns to PAUSED, which hides the view and promotes the next pending
 * item. All timing runs on one Handler, so calls are expected on the thread that built the
 * controller.
 */
package com.lanvenix.rei.ui;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.os.Handler;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.TextView;

import com.lanvenix.rei.R;
import com.lanvenix.rei.util.BaseAnimationListener;

import java.util.List;
import java.util.Locale;

import org.apache.commons.lang3.StringUtils;

public class SnackbarController implements View.OnClickListener {
    /**
     * Values used by setState: PAUSED is idle and hidden, PAUSING is animating in, RESUMED is
     * shown with a dismiss timer, UPDATING is animating out, and UNKNOWN matches no case and
     * serves only as a starting or cleared marker.
     */
    private static final int STATE_FRAGMENT_PAUSED = 0;
    private static final int STATE_FRAGMENT_PAUSING = 1;
    private static final int STATE_FRAGMENT_RESUMED = 2;
    private static final int STATE_FRAGMENT_UNKNOWN = -1;
    private static final int STATE_FRAGMENT_UPDATING = 3;

    public interface SnackbarOwner {
        SnackbarController getSnackbar();
    }

    /**
     * Snapshot of one show() request; hasAction is computed once at creation, so the action
     * button's visibility is fixed for the item's lifetime.
     */
    private static class SnackbarItem {
        public int actionColor;
        public String actionLabel;
        public boolean hasAction;
        public Intent intent;
        public int id;
        public String message;
        public long durationMs;
    }

    /**
     * Only one item waits; a later show() overwrites an earlier one that has not been promoted
     * yet.
     */
    private SnackbarItem pending;
    private SnackbarItem current;
    private int state;
    /**
     * Posted by RESUMED with the item's duration; when it runs it starts the exit animation.
     */
    private final Runnable dismissTask = new Runnable() {
        @Override
        public void run() {
            setState(STATE_FRAGMENT_UPDATING);
        }
    };
    private Context context;
    private View view;
    private TextView messageView;
    private Button actionButton;
    private Handler handler;

    public SnackbarController(Context context, View parentView) {
        // Starts at UNKNOWN so that setState's same-state check does not skip the
        // setState(STATE_FRAGMENT_PAUSED) call below, which is what makes the view start hidden.
        state = STATE_FRAGMENT_UNKNOWN;

        this.context = context;
        view = parentView;
        messageView = (TextView) parentView.findViewById(R.id.snackbar_message);
        actionButton = (Button) view.findViewById(R.id.snackbar_action_btn);
        actionButton.setOnClickListener(this);
        // A Handler built without a Looper argument binds to the current thread's looper, so the
        // controller must be constructed on a thread that has one.
        handler = new Handler();
        setState(STATE_FRAGMENT_PAUSED);
    }

    private void cancelAnimation() {
        Animation anim = view.getAnimation();
        if (anim != null) {
            anim.cancel();
        }
    }

    private SnackbarItem createItem(int id, String message, String actionLabel, int actionColor, Intent intent,
                                    long durationMs) {
        SnackbarItem item = new SnackbarItem();
        item.id = id;
        item.message = message;
        item.actionLabel = actionLabel;
        item.actionColor = actionColor;
        item.intent = intent;
        item.durationMs = durationMs;
        item.hasAction = false;

        // the action is only offered when an activity can handle the intent
        if (StringUtils.isNotEmpty(actionLabel) && intent != null) {
            List<ResolveInfo> acts = context.getPackageManager().queryIntentActivities(intent, 0);
            item.hasAction = (acts != null && !acts.isEmpty());
        }
        return item;
    }

    private void hideView() {
        view.setVisibility(View.GONE);
    }

    private void setState(int state) {
        if (this.state == state) {
            return;
        }

        // Every real state change drops any posted dismissTask, so a timer started for an earlier
        // item cannot cut a later one short.
        handler.removeCallbacksAndMessages(null);

        switch (state) {
            case STATE_FRAGMENT_PAUSED: {
                hideView();
                current = null;
                showPending();
                break;
            }

            case STATE_FRAGMENT_PAUSING: {
                bindCurrent();
                animateIn();
                break;
            }

            case STATE_FRAGMENT_RESUMED: {
                bindCurrent();
                showView();
                // With no current item the bar still times out, after 3000 ms.
                long durationMs = current != null ? current.durationMs : 3000;
                handler.postDelayed(dismissTask, durationMs);
                break;
            }

            case STATE_FRAGMENT_UPDATING: {
                bindCurrent();
                animateOut();
                break;
            }
        }
        this.state = state;
    }

    private void showView() {
        view.setVisibility(View.VISIBLE);
    }

    /**
     * Does nothing when nothing is waiting; otherwise moves pending into current and starts the
     * slide-in.
     */
    private void showPending() {
        if (pending != null) {
            current = pending;
            pending = null;
            setState(STATE_FRAGMENT_PAUSING);
        }
    }

    /**
     * The view is made visible and relaid out first. The one-shot pre-draw listener then starts
     * the animation on the next frame, once the view is measured, and removes itself so later
     * frames do not restart it; returning true lets that frame draw.
     */
    private void animateIn() {
        cancelAnimation();

        final View v = view;
        v.getViewTreeObserver().addOnPreDrawListener(
                new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {
                        v.getViewTreeObserver().removeOnPreDrawListener(this);

                        Animation anim = AnimationUtils.loadAnimation(context, R.anim.snackbar_in);
                        anim.setAnimationListener(new BaseAnimationListener() {

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                // The dismiss timer starts only here, after the slide-in has
                                // finished.
                                setState(STATE_FRAGMENT_RESUMED);
                            }
                        });
                        anim.setDuration(300);
                        anim.setInterpolator(new DecelerateInterpolator());
                        v.startAnimation(anim);
                        return true;
                    }
                });

        v.setVisibility(View.VISIBLE);
        v.requestLayout();
    }

    /**
     * Mirrors animateIn; the view is kept visible so the exit animation can play, and it is hidden
     * only when PAUSED runs at the animation's end.
     */
    private void animateOut() {
        cancelAnimation();

        final View v = view;
        v.getViewTreeObserver().addOnPreDrawListener(
                new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {
                        v.getViewTreeObserver().removeOnPreDrawListener(this);

                        Animation anim = AnimationUtils.loadAnimation(context, R.anim.snackbar_out);
                        anim.setAnimationListener(new BaseAnimationListener() {

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                setState(STATE_FRAGMENT_PAUSED);
                            }
                        });

                        anim.setDuration(300);
                        anim.setInterpolator(new DecelerateInterpolator());
                        v.startAnimation(anim);
                        return true;
                    }
                });

        v.setVisibility(View.VISIBLE);
        v.requestLayout();
    }

    /**
     * Runs on entry to every visible state; with no current item it leaves the previous text and
     * button as they were.
     */
    private void bindCurrent() {
        if (current == null) {
            return;
        }

        messageView.setText(current.message);
        Resources res = context.getResources();
        int paddingHorizontal = res.getDimensionPixelSize(R.dimen.snackbar_paddingHorizontal);
        // With an action, the button sits at the end of the row, so the message drops its right
        // padding; without one, the padding is symmetric.
        if (current.hasAction) {
            actionButton.setVisibility(View.VISIBLE);
            actionButton.setTextColor(current.actionColor);
            actionButton.setText(current.actionLabel.toUpperCase(Locale.getDefault()));
            messageView.setPadding(paddingHorizontal, 0, 0, 0);
        }
        else {
            actionButton.setVisibility(View.GONE);
            messageView.setPadding(paddingHorizontal, 0, paddingHorizontal, 0);
        }
    }

    /**
     * Drops the timer and the current item but keeps pending. Because state is left at UNKNOWN
     * rather than PAUSED, a later show() only queues its item until setState next reaches PAUSED.
     */
    public void clear() {
        state = STATE_FRAGMENT_UNKNOWN;
        handler.removeCallbacksAndMessages(null);
        current = null;
    }

    /**
     * A repeat of the shown id is ignored. Example: if item A with 5000 ms is showing and show(B)
     * arrives 1 s in, B waits about 4 s for the timer plus the 300 ms exit animation, then slides
     * in.
     */
    public void show(int id, String message, String actionLabel, int actionColor, Intent intent, long durationMs) {
        if (current != null && current.id == id) {
            return;
        }

        pending = createItem(id, message, actionLabel, actionColor, intent, durationMs);
        if (state == STATE_FRAGMENT_PAUSED) {
            showPending();
        }
    }

    @Override
    public void onClick(View v) {
        // The intent is started from the controller's context; the button is visible only when
        // createItem found an activity for it.
        if (v == actionButton) {
            if (current != null && current.intent != null) {
                context.startActivity(current.intent);
            }
        }
    }
}
