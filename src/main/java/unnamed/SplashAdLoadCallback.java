/*
 * Stores each loaded ad in the application's startAd field, overwriting the one held before.
 */
package unnamed;

import com.obsania.iphoneringtones.MyApplication;

/**
 * Keeps the loaded splash ad in app.startAd.
 */
public class SplashAdLoadCallback extends AppOpenAd.LoadCallback {
    public MyApplication app;

    public SplashAdLoadCallback(MyApplication app) {
        this.app = app;
    }

    @Override
    public void onAdLoaded(AppOpenAd ad) {
        app.startAd = ad;
    }
}
