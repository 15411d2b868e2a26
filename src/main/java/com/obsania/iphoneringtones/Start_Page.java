/*
 * Serves as the home screen. On Android 6.0 and later it checks four storage and contacts
 * permissions and, if any is missing, requests all four together; it then shows an adaptive banner
 * and wires the cards. The ringtone card opens List_Ringtones. When adAllowed is "true" and an ad
 * is loaded, it first shows app.startAd and opens the list only after that ad is dismissed or
 * fails to show. The other cards share a store link, open store pages, or open this app's market
 * page, with a toast when no app can handle it.
 */
package com.obsania.iphoneringtones;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import unnamed.AdError;
import unnamed.AdRequest;
import unnamed.AdSize;
import unnamed.AdUnitIds;
import unnamed.AppOpenAdCallback;
import unnamed.MobileAdsHelper;
import unnamed.AdViewListener;
import unnamed.MobileAdsInitListener;

public class Start_Page extends AppCompatActivity
{
    public com.google.android.gms.ads.AdView adView;
    public MyApplication app;
    public CardView ringtoneCard, rateUsCard, shareCard;
    public LinearLayout app1Layout, app2Layout, app3Layout;
    public Intent listIntent;
    public FrameLayout adContainer;


    /**
     * Finishes without calling the superclass, plays a slide-out animation, then lets
     * BackPressHandler run.
     */
    public void onBackPressed() {
        finish();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
        BackPressHandler.handle();
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.start_page);

        // Runtime permission checks exist from API 23; below it nothing is requested here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            boolean result = true;
            Log.d("TAG", "@@@ IN IF Build.VERSION.SDK_INT >= 23");
            String[] PERMISSIONS = {"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE", "android.permission.READ_CONTACTS", "android.permission.WRITE_CONTACTS"};
            int i = 0;
            while (true) {
                // The loop stops at the first permission not granted.
                if (i >= PERMISSIONS.length) {
                    break;
                } else if (ContextCompat.checkSelfPermission(this, PERMISSIONS[i]) != PackageManager.PERMISSION_GRANTED) {
                    result = false;
                    break;
                } else {
                    i++;
                }
            }
            // All four permissions go into one request even if only one is missing; 112 is matched
            // again in onRequestPermissionsResult.
            if (!result) {
                Log.d("TAG", "@@@ IN IF hasPermissions");
                ActivityCompat.requestPermissions(this, PERMISSIONS, 112);
            } else {
                Log.d("TAG", "@@@ IN ELSE hasPermissions");
            }
        } else {
            Log.d("TAG", "@@@ IN ELSE  Build.VERSION.SDK_INT >= 23");
        }

        this.app = MyApplication.getInstance();

        adContainer = findViewById(R.id.ad_view_container);

        MobileAdsHelper.initialize(this, new MobileAdsInitListener(Start_Page.this));

        adView = new com.google.android.gms.ads.AdView(this);
        adView.setAdUnitId(AdUnitIds.bannerAdId);
        adContainer.addView(adView);

        AdRequest adRequest = new AdRequest.Builder().build();
        AdSize adSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, this.getResources().getConfiguration().screenWidthDp);
        adView.setAdSize(adSize);
        adView.loadAd(adRequest);
        adView.setAdListener(new AdViewListener(Start_Page.this));

        this.ringtoneCard = findViewById(R.id.cv_Ringtone);
        this.rateUsCard = findViewById(R.id.cv_Rateus);
        this.shareCard = findViewById(R.id.cv_Shareapp);
        this.app1Layout = findViewById(R.id.ll_app1);
        this.app2Layout = findViewById(R.id.ll_app2);
        this.app3Layout = findViewById(R.id.ll_app3);


        // One intent is built here and reused by every path of the ringtone card.
        this.listIntent = new Intent(this, List_Ringtones.class);

        this.ringtoneCard.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                try {
                    // Both conditions are needed: adAllowed is "false" during the 30 s after a
                    // dismissal, and startAd is null after an ad has shown, so in either case the
                    // list opens at once. For example, tapping 10 s after closing an ad skips the
                    // ad. If show or anything here throws, the exception is only logged and the
                    // list is not opened.
                    if (app.adAllowed.equals("true") && app.startAd != null) {
                        app.startAd.show(Start_Page.this);
                        // The list opens from the callback rather than right after show, so it
                        // appears only once the ad is dismissed or has failed.
                        app.startAd.setFullScreenContentCallback(new AppOpenAdCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                // Blocks full-screen ads and starts the 30 s timer before moving
                                // on to the list.
                                app.adAllowed = "false";
                                app.enableAdsAfterDelay();
                                startActivity(listIntent);
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                startActivity(listIntent);
                            }

                            @Override
                            public void onAdShowedFullScreenContent() {
                                // Clearing the slot on show keeps the same ad from being shown by
                                // a later tap.
                                app.startAd = null;
                            }
                        });
                    } else {
                        startActivity(listIntent);
                    }
                } catch (Exception e) {
                    Log.e("Error", String.valueOf(e));
                }
            }
        });

        this.shareCard.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent share = new Intent();
                share.setAction("android.intent.action.SEND");
                // The shared text carries a store link built from this app's package name, so it
                // follows the installed package.
                share.putExtra("android.intent.extra.TEXT", "Ringtones of iPhone :\n\nhttps://play.google.com/store/apps/details?id=" + Start_Page.this.getApplicationContext().getPackageName());
                share.setType("text/plain");
                Start_Page.this.startActivity(share);
            }
        });


        // Each of the three rows opens a fixed store web page with an ACTION_VIEW intent.
        this.app1Layout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent i = new Intent("android.intent.action.VIEW");
                i.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.sampledev.god.videostatus&hl=en"));
                Start_Page.this.startActivity(i);
            }
        });


        this.app2Layout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                Intent i = new Intent("android.intent.action.VIEW");
                i.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.sampledev.documentkeeper&hl=en"));
                Start_Page.this.startActivity(i);
            }
        });

        this.app3Layout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                Intent i = new Intent("android.intent.action.VIEW");
                i.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.sampledev.learn.piano.keyboard&hl=en"));
                Start_Page.this.startActivity(i);
            }
        });

        this.rateUsCard.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The market: scheme needs a store app to handle it; when none is installed,
                // startActivity throws ActivityNotFoundException, which is caught here with a
                // toast.
                Uri uri = Uri.parse("market://details?id=" + Start_Page.this.getApplicationContext().getPackageName());



                Intent goToMarket = new Intent("android.intent.action.VIEW", uri);
                try {
                    Start_Page.this.startActivity(goToMarket);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(Start_Page.this.getApplicationContext(), "Can't load play store", Toast.LENGTH_LONG).show();
                }
            }
        });

    }


    @Override
    public void onDestroy() {
        // The banner is destroyed before the activity goes.
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }


    /**
     * Reacts only to request 112. An empty result array, as when the request is interrupted,
     * counts as denied. Otherwise only grantResults[0], the storage write permission that comes
     * first in PERMISSIONS, decides between the denied toast and the granted log.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 112) {
            if (grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                Log.d("TAG", "@@@ PERMISSIONS Denied");
                Toast.makeText(this, "PERMISSIONS Denied", Toast.LENGTH_LONG).show();
                return;
            }
            Log.d("TAG", "@@@ PERMISSIONS grant");
        }
    }

}
