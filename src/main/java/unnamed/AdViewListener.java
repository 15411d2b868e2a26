package unnamed;

import android.app.Activity;

import com.google.android.gms.ads.AdListener;

/**
 * The banner listener of the home, list and player screens. They act on no banner event.
 */
public class AdViewListener extends AdListener {
    public AdViewListener(Activity activity) {
    }
}
