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
