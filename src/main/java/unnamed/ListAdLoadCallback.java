package unnamed;

import com.obsania.iphoneringtones.MyApplication;

/**
 * Keeps the loaded list ad in app.listAd.
 */
public class ListAdLoadCallback extends AppOpenAd.LoadCallback {
    public MyApplication app;

    public ListAdLoadCallback(MyApplication app) {
        this.app = app;
    }

    @Override
    public void onAdLoaded(AppOpenAd ad) {
        app.listAd = ad;
    }
}
