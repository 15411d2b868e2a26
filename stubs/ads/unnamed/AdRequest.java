// Stand-in for the ads SDK, which is not served here (see README.md): members the app calls only.
package unnamed;

/**
 * Stand-in for the ads SDK's ad request, which is not served here. Its builder is {@link a}.
 */
public class AdRequest {
    public AdRequest(a builder) {
    }

    public static class a {
        /**
         * Builds the request.
         */
        public AdRequest a() {
            return new AdRequest(this);
        }
    }
}
