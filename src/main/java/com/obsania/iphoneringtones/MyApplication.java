/*
 * Holds process-wide state: a lazily created Volley queue, private shared preferences, three
 * app-open ad slots and the adAllowed flag that gates full-screen ads. onCreate stores the
 * instance in mInstance, so getInstance returns null until Application.onCreate has run. adAllowed
 * is a string holding "true" or "false". Dismissing an ad sets it to "false", and
 * enableAdsAfterDelay's timer sets it back.
 */
package com.obsania.iphoneringtones;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.StrictMode;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

import unnamed.AdError;
import unnamed.AppOpenAd;
import unnamed.AppOpenAdCallback;

public class MyApplication extends Application {
    public static final String TAG = MyApplication.class
            .getSimpleName();
    public static MyApplication mInstance;
    public SharedPreferences.Editor editor;
    public SharedPreferences mshared;
    public RequestQueue mRequestQueue;

    public static synchronized MyApplication getInstance() {
        return mInstance;
    }
    /**
     * Start_Page compares it with equals("true"); it stays null until something assigns it.
     */
    public String adAllowed;
    public AppOpenAd startAd;
    public AppOpenAd listAd;
    public AppOpenAd interstitialAd;

    // Allows full-screen ads again after 30 seconds
    public void enableAdsAfterDelay() {
        // Handler() binds to the looper of the calling thread, and each call posts its own timer,
        // so overlapping dismissals each end by setting "true".
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                MyApplication.mInstance.adAllowed = "true";
            }
        }, 30000);
    }

    /**
     * Created on first call from the application context and returned unchanged afterwards.
     */
    public RequestQueue getRequestQueue() {
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(getApplicationContext());
        }

        return mRequestQueue;
    }

    /**
     * Shows interstitialAd only when one is loaded. Its dismissal blocks full-screen ads for 30
     * seconds, and once it has shown the slot is emptied so the same ad is not shown again.
     */
    public void showAppOpenAd(final AppCompatActivity activity) {
        try {
            if (interstitialAd != null) {
                interstitialAd.show(activity);
                interstitialAd.setFullScreenContentCallback(new AppOpenAdCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        MyApplication.this.adAllowed = "false";
                        enableAdsAfterDelay();
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {

                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        interstitialAd = null;
                    }
                });
            }
        } catch (Exception e) {
            Log.e("Error", String.valueOf(e));
        }
    }

    public void onCreate() {
        super.onCreate();
        mInstance = this;
        // The VM policy is built with no checks or penalties and replaces any policy set before.
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder()
                .build());
        mshared = getSharedPreferences("iphoneringtone", Context.MODE_PRIVATE);
        // The editor is opened and committed with no changes, then kept in the field.
        editor = mshared.edit();
        editor.commit();
    }

    public void onTerminate() {
        super.onTerminate();
    }

}
