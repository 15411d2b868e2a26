package unnamed;

/**
 * Ad unit ids, and the ringtone server: the one in stubs/server, started on this machine on port
 * 8765.
 */
public final class AdUnitIds {
    public static final String bannerAdId = "ca-app-pub-0000000000000000/banner";
    public static final String splashAdId = "ca-app-pub-0000000000000000/splash";
    public static final String listAdId = "ca-app-pub-0000000000000000/list";
    public static final String appOpenAdUnitId = "ca-app-pub-0000000000000000/appopen";
    public static final String ringtonesUrl = "http://localhost:8765/ringtones.php";
    public static final String ringtoneBaseUrl = "http://localhost:8765/ringtones/";
}
