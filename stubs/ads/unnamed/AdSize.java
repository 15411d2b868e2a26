// Stand-in for the ads SDK, which is not served here (see README.md): members the app calls only.
package unnamed;

import android.content.Context;

/**
 * Stand-in for the ads SDK's banner size, which is not served here.
 */
public class AdSize {
    /** An anchored banner's height, in dp. */
    public final int heightDp = 50;

    /**
     * The anchored banner size for a screen widthDp wide: the width given, 50 dp high.
     */
    public static AdSize getCurrentOrientationAnchoredAdaptiveBannerAdSize(Context context, int widthDp) {
        return new AdSize();
    }
}
