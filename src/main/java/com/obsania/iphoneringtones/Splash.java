package com.obsania.iphoneringtones;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import androidx.appcompat.app.AppCompatActivity;

import unnamed.AdRequest;
import unnamed.AppOpenAd;
import unnamed.AdUnitIds;
import unnamed.SplashAdLoadCallback;

public class Splash extends AppCompatActivity {

    public MyApplication app;
    public Handler handler = new Handler();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash);
        // Full-screen ads are allowed from launch and the splash ad begins loading.
        app = (MyApplication) getApplicationContext();
        app.adAllowed = "true";
        AdRequest adRequest = new AdRequest.Builder().build();
        AppOpenAd.load(app, AdUnitIds.splashAdId, adRequest, new SplashAdLoadCallback(app));
        // Start_Page opens after 3000 ms whether or not the ad has loaded, unless the splash is
        // destroyed first, as Back does. finish() keeps Back from returning to the splash.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent i = new Intent(Splash.this, Start_Page.class);
                startActivity(i);
                finish();
            }
        }, 3000);
    }

    @Override
    public void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
