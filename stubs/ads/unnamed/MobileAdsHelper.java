// Stand-in for the ads SDK, which is not served here (see README.md): members the app calls only.
package unnamed;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the ads SDK's entry point, which is not served here.
 */
public final class MobileAdsHelper {
    public interface InitListener {
        void onInitializationComplete();
    }

    /**
     * Initializes the SDK; the stand-in has nothing to set up and reports at once.
     */
    public static void initialize(Context context, InitListener listener) {
        listener.onInitializationComplete();
    }

    /**
     * Logs an error of the SDK.
     */
    public static void logError(String message, Throwable error) {
        Log.e("Ads", message, error);
    }
}
