/*
 * Helpers shared by the store-mode screens. An instance is owned by one activity and pops that
 * activity's entry off ActivityHistory's store stack at most once, whether finish() or a finishing
 * onDestroy() comes first. The static menu handler hides the keyboard. For the stores item it
 * closes the current screen and rebuilds the store stack through ActivityStackBuilder; other items
 * go to MenuUtil.
 */
package com.lanvenix.rei.activity;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.MenuItem;
import android.view.inputmethod.InputMethodManager;

import com.lanvenix.rei.R;
import com.lanvenix.rei.activity.ActivityHistory.Mode;
import com.lanvenix.rei.ui.MenuUtil;

public class StoreActivityUtil {

    /**
     * Set to true once a pop has returned a non-null entry. This keeps the second lifecycle call
     * from removing a different activity's entry.
     */
    private boolean popped = false;
    
    public void finish(Activity activity) {
        Log.d("ActivityHistory", "finish: " + activity.getClass().toString());
        if (!popped) {
            // If the pop returns null, popped stays false, so a later onDestroy may try again.
            popped = ActivityHistory.popStoreActivity() != null;
        }
    }

    public void onDestroy(Activity activity) {
        Log.d("ActivityHistory", "onDestroy: " + activity.getClass().toString() + " isFinishing: "
                + activity.isFinishing());
        // A destroy that is not a finish, such as the system tearing the activity down to recreate
        // it, leaves the stack entry in place.
        if (!popped && activity.isFinishing()) {
            popped = ActivityHistory.popStoreActivity() != null;
        }
    }

    public static boolean onOptionsItemSelected(Activity activity, MenuItem item) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Service.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(activity.getWindow().getDecorView().findViewById(android.R.id.content)
                .getWindowToken(), 0);
        boolean handled = true;
        if (item.getItemId() == R.id.storesMenuItem) {
            // The current screen is finished before the store stack is rebuilt, so it is not left
            // under the new stack.
            activity.finish();
            resetStoreStack(activity);
        } else {
            handled = MenuUtil.onOptionsItemSelected(activity, item);
        }
        return handled;
    }

    public static void resetStoreStack(Context context) {
        // Switches to store mode, then starts ActivityStackBuilder with CLEAR_STACK set to true.
        // CLEAR_TOP removes any screens above an existing instance of the builder.
        ActivityHistory.setMode(Mode.STORES);
        Intent intent = new Intent(context, ActivityStackBuilder.class);
        intent.putExtra("CLEAR_STACK", true);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

}
