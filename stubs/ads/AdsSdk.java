// Stand-in for the ad SDK (not available here): its entry point, holding the request
// configuration and answering initialize on the main looper.
package ads;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import initialization.InitializationListener;
import initialization.InitializationStatus;

public class AdsSdk {
    private static RequestConfiguration configuration = new RequestConfiguration.Builder().build();

    public static RequestConfiguration getConfiguration() {
        return configuration;
    }

    public static void setConfiguration(RequestConfiguration requestConfiguration) {
        configuration = requestConfiguration;
    }

    /**
     * The context is ignored and success is always reported with an empty status, unlike the SDK's
     * per-adapter map.
     */
    public static void initialize(Context context, final InitializationListener listener) {
        post(new Runnable() {
            @Override
            public void run() {
                listener.onInitialized(new InitializationStatus());
            }
        });
    }

    // Used by the stand-ins: like a network SDK they answer after the call, on the main looper.
    public static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    // Used by the stand-ins: a load answers later, loaded only while the device has a connected
    // active network, else failed.
    public static void load(Context context, Runnable loaded, Runnable failed) {
        // The outcome rests only on connectivity at call time; no ad is requested.
        post(isOnline(context) ? loaded : failed);
    }

    private static boolean isOnline(Context context) {
        ConnectivityManager manager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
