// Stand-in for the ads SDK, which is not served here (see README.md): members the app calls only.
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

import unnamed.AdRequest;
import unnamed.AdSize;
import unnamed.AdViewDelegate;

/**
 * Stand-in for the ads SDK's banner view, which is not served here: a blank view that loads and
 * shows no ad and makes no network call.
 */
public class AdView extends View {
    public AdViewDelegate b = new AdViewDelegate();

    public AdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdSize(AdSize adSize) {
    }

    /**
     * Loads a banner: the stand-in's banner is blank, so there is nothing to fetch.
     */
    public void b(AdRequest adRequest) {
    }

    public void setAdListener(AdListener adListener) {
    }

    /**
     * Destroys the banner.
     */
    public void a() {
    }
}
