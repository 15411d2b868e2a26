// Stand-in for the ads SDK, which is not served here (see README.md): members the app calls only.
package unnamed;

/**
 * Stand-in for the ads SDK's ad request, which is not served here. Its builder is {@link Builder}.
 */
public class AdRequest {
    public AdRequest(Builder builder) {
    }

    public static class Builder {
        /**
         * Builds the request.
         */
        public AdRequest build() {
            return new AdRequest(this);
        }
    }
}
