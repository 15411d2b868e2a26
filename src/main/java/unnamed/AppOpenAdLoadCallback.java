/*
 * Stores each app-open ad that finishes loading in the application's interstitialAd field,
 * replacing whatever ad was held there before.
 */
package unnamed;

import com.obsania.iphoneringtones.MyApplication;

/**
 * Keeps the loaded full-screen ad in app.interstitialAd.
 */
public class AppOpenAdLoadCallback extends AppOpenAd.LoadCallback {
    public MyApplication app;

    public AppOpenAdLoadCallback(MyApplication app) {
        this.app = app;
    }

    @Override
    public void onAdLoaded(AppOpenAd ad) {
        app.interstitialAd = ad;
    }
}
