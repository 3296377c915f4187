/*
 * Animates a loading label by cycling one to three trailing dots about three times a second. The
 * Timer's background thread only posts the update to the given Handler, so the TextView is changed
 * on that Handler's thread.
 */
package com.lanvenix.rei.ui;

import android.os.Handler;
import android.view.Gravity;
import android.widget.TextView;

import java.util.Timer;
import java.util.TimerTask;

public class LoadingTextTimer extends Timer {
    public LoadingTextTimer(Handler handler, final TextView textView) {
        this(handler,textView,"Loading");
    }

    public LoadingTextTimer(final Handler handler, final TextView textView, final String text) {
        final Runnable updater = new Runnable() {
            int count = 1;

            @Override
            public void run() {
                String newText = text;
                for(int i = 0; i < count;i++) {
                    newText+=".";
                }
                textView.setText(newText);
                textView.setGravity(Gravity.LEFT);
                // Cycles 1, 2, 3, 1 and so on, giving "Loading.", "Loading..", "Loading...".
                count = (count == 3 ? 1 : count + 1);            }
        };
        // Starts at once and repeats every 333 ms until the timer is cancelled.
        scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                handler.post(updater);
            }
        }, 0, 333);
    }
}
