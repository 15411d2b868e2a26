package unnamed;

import android.app.Activity;

/**
 * The ads SDK's init listener of the home, list and player screens. They act on no init event.
 */
public class MobileAdsInitListener implements MobileAdsHelper.InitListener {
    public MobileAdsInitListener(Activity activity) {
    }

    @Override
    public void onInitializationComplete() {
    }
}
