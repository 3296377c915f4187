/*
 * Creates an AlertDialog2 for the given activity using its builder defaults.
 */
package unnamed;

import android.app.Activity;

public class DialogFactory {

    public static AlertDialog2 createDialog(Activity activity) {
        return new AlertDialog2.Builder(activity).build();
    }
}
