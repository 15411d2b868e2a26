// Stand-in for the ads SDK, which is not served here (see README.md): members the app calls only.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

import unnamed.AdRequest;
import unnamed.AdSize;
import unnamed.AdViewDelegate;

/**
 * Stand-in for the ads SDK's banner view, which is not served here: a plain light placeholder,
 * as high as its banner size, that loads and shows no ad and makes no network call.
 */
public class AdView extends View {
    public AdViewDelegate delegate = new AdViewDelegate();
    private AdSize adSize;

    public AdView(Context context) {
        super(context);
        setBackgroundColor(Color.rgb(0xEE, 0xEE, 0xEE));
    }

    /**
     * Takes the width it is given and its banner size's height, or none before a size is set.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int heightPx = adSize == null ? 0
                : Math.round(adSize.heightDp * getResources().getDisplayMetrics().density);
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec),
                resolveSize(heightPx, heightMeasureSpec));
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
        requestLayout();
    }

    /**
     * Loads a banner: the stand-in's banner is blank, so there is nothing to fetch.
     */
    public void loadAd(AdRequest adRequest) {
    }

    public void setAdListener(AdListener adListener) {
    }

    /**
     * Destroys the banner.
     */
    public void destroy() {
    }
}
