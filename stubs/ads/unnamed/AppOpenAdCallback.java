// Stand-in for the ads SDK, which is not served here (see README.md): members the app calls only.
package unnamed;

/**
 * Stand-in for the ads SDK's full-screen content callback, which is not served here.
 */
public interface AppOpenAdCallback {
    /**
     * The ad was dismissed.
     */
    void a();

    /**
     * The ad failed to show.
     */
    void b(AdError adError);

    /**
     * The ad showed.
     */
    void c();
}
