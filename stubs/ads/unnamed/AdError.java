package unnamed;

/**
 * Stand-in for the ads SDK's error type, which is not served here.
 */
public class AdError {
}
