// Stand-in for the ads SDK, which is not served here (see README.md): members the app calls only.
package unnamed;

/**
 * Stand-in for the ads SDK's full-screen content callback, which is not served here.
 */
public interface AppOpenAdCallback {
    /**
     * The ad was dismissed.
     */
    void onAdDismissedFullScreenContent();

    /**
     * The ad failed to show.
     */
    void onAdFailedToShowFullScreenContent(AdError adError);

    /**
     * The ad showed.
     */
    void onAdShowedFullScreenContent();
}
