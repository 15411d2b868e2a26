// Stand-in for the ads SDK, which is not served here (see README.md): members the app calls only.
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the ads SDK's full-screen ad, which is not served here. Loading hands a blank ad to
 * the load callback on the main thread, with no network call; showing it reports shown, then
 * dismissed, on the main thread, so a callback set right after show(activity) hears both.
 */
public class AppOpenAd {
    public AppOpenAdCallback callback;

    public abstract static class LoadCallback {
        public abstract void onAdLoaded(AppOpenAd ad);
    }

    /**
     * Loads an ad and hands it to loadCallback.
     */
    public static void load(Context context, String adUnitId, AdRequest adRequest, final LoadCallback loadCallback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                loadCallback.onAdLoaded(new AppOpenAd());
            }
        });
    }

    public void setFullScreenContentCallback(AppOpenAdCallback callback) {
        this.callback = callback;
    }

    /**
     * Shows the ad over activity.
     */
    public void show(Activity activity) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onAdShowedFullScreenContent();
                    callback.onAdDismissedFullScreenContent();
                }
            }
        });
    }
}
