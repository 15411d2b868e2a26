// Stand-in for the ads SDK, which is not served here (see README.md): members the app calls only.
package unnamed;

/**
 * Stand-in for the ads SDK's error type, which is not served here.
 */
public class AdError {
}
