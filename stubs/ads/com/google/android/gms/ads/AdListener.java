// Stand-in for the ads SDK, which is not served here (see README.md): members the app calls only.
package com.google.android.gms.ads;

/**
 * Stand-in for the ads SDK's banner listener type, which is not served here. The stand-in's
 * banners report nothing.
 */
public abstract class AdListener {
}
