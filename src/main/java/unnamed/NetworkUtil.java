package unnamed;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import com.lanvenix.rei.R;
import com.lanvenix.rei.ReiApplication;

/**
 * Network availability checks. The plain checks only answer; checkConnection and isOnline also
 * tell the user (a short toast) when there is no connection.
 */
public final class NetworkUtil {

    /** Request code of the location permission request made by {@link #requestPermission}. */
    public static final int LOCATION_PERMISSION_REQUEST = 1001;

    /**
     * URLs that end a flow shown in a web view and hand control back to the activity
     * (WebviewFragment.ReturnCallback) instead of loading. No page the app opens returns that way
     * here, so the set is empty.
     */
    public static final java.util.Set<String> RETURN_URLS = java.util.Collections.emptySet();

    private NetworkUtil() {
    }

    /** Whether the device has a connected network, checked through the application context. */
    public static boolean isConnected() {
        return isConnected(ReiApplication.getInstance());
    }

    /** Whether the device has a connected network. A null context counts as offline. */
    @SuppressWarnings("deprecation")
    public static boolean isConnected(Context context) {
        if (context == null) {
            return false;
        }
        ConnectivityManager manager =
                (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static boolean isNetworkAvailable() {
        return isConnected();
    }

    public static boolean isNetworkAvailable(Context context) {
        return isConnected(context);
    }

    public static boolean isEnabled() {
        return isConnected();
    }

    /** Whether the device is connected; when it is not, the user is told so. */
    public static boolean checkConnection(Context context) {
        boolean connected = isConnected(context);
        if (!connected) {
            showOfflineMessage(context);
        }
        return connected;
    }

    /** Same as {@link #checkConnection(Context)}. */
    public static boolean isOnline(Context context) {
        return checkConnection(context);
    }

    /** Tells the user that the request could not be made because there is no connection. */
    public static void businessDelegate(Context context) {
        showOfflineMessage(context);
    }

    /** Shows the "no network" message. */
    public static void showOfflineMessage(Context context) {
        if (context == null) {
            return;
        }
        Toast.makeText(context, R.string.no_network_error_msg, Toast.LENGTH_SHORT).show();
    }

    /** Asks the user for the location permission the store search needs. */
    public static void requestPermission(Activity activity) {
        if (activity == null) {
            return;
        }
        ActivityCompat.requestPermissions(activity,
                new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION},
                LOCATION_PERMISSION_REQUEST);
    }
}
