/*
 * Robolectric tests of the splash screen, the home screen and the application's ad throttling. All
 * tests share one application object, so each test that depends on ads sets adAllowed itself and
 * loads ads with AppOpenAd.load and a load callback. Time moves only through idleFor on the main
 * looper, so delayed work such as the splash handoff and the 30 s re-enabling of ads runs only
 * when a test advances the clock. home() grants the four permissions before the screen is built,
 * so the screen opens without asking for them.
 */
package com.obsania.iphoneringtones;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import unnamed.AppOpenAd;

/** Start, the home screen and the ads throttling. */
@RunWith(RobolectricTestRunner.class)
public class AppTest {
    /**
     * Order matters here. The home screen's permission request is compared element by element with
     * this array, and PlayerTest reuses it.
     */
    static final String[] PERMISSIONS = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS};

    MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();

    /**
     * Advances the main looper's clock and runs every task due within that span. With 0 it runs
     * only the tasks already due.
     */
    static void idleFor(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    Start_Page home() {
        shadowOf(app).grantPermissions(PERMISSIONS);
        return Robolectric.buildActivity(Start_Page.class).setup().get();
    }

    @Test
    public void splashLoadsItsAdThenOpensHomeAfterThreeSeconds() {
        // The splash ad is loaded within the first 2 s, but the home screen is started only at 3
        // s, after which the splash finishes.
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        assertEquals("true", app.adAllowed);
        idleFor(2);
        assertNotNull(app.startAd);
        assertNull(shadowOf(splash).getNextStartedActivity());
        idleFor(1);
        assertEquals(Start_Page.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void homeAsksForMissingPermissionsAndToastsARefusal() {
        Start_Page home = Robolectric.buildActivity(Start_Page.class).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(home).getLastRequestedPermission();
        assertEquals(112, request.requestCode);
        assertArrayEquals(PERMISSIONS, request.requestedPermissions);
        // -1 is PERMISSION_DENIED, given here for each of the four permissions.
        home.onRequestPermissionsResult(112, PERMISSIONS, new int[]{-1, -1, -1, -1});
        assertEquals("PERMISSIONS Denied", ShadowToast.getTextOfLatestToast());

        // A new home screen with all four permissions granted asks for nothing.
        assertNull(shadowOf(home()).getLastRequestedPermission());
    }

    @Test
    public void ringtoneCardShowsTheSplashAdThenOpensTheList() {
        app.adAllowed = "true";
        // Loads the ad the way the splash screen does. Idling delivers onAdLoaded, which fills
        // app.startAd.
        AppOpenAd.load(app, "splash", null, new unnamed.SplashAdLoadCallback(app));
        idleFor(0);
        Start_Page home = home();
        TestSupport.assertOnScreen(home.findViewById(R.id.cv_Ringtone));
        home.findViewById(R.id.cv_Ringtone).performClick();
        // Nothing starts on the click itself. After idling, the list has started, ads are switched
        // off and startAd is cleared.
        assertNull(shadowOf(home).getNextStartedActivity());
        idleFor(0);
        assertEquals(List_Ringtones.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        assertEquals("false", app.adAllowed);
        assertNull(app.startAd);

        // Full-screen ads come back 30 s after one was dismissed.
        idleFor(29);
        // After 29 s the flag is still off. One more second reaches the delay and turns it back
        // on.
        assertEquals("false", app.adAllowed);
        idleFor(1);
        assertEquals("true", app.adAllowed);

        // With no ad loaded, the list opens at once.
        home.findViewById(R.id.cv_Ringtone).performClick();
        assertEquals(List_Ringtones.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void showAppOpenAdShowsTheLoadedAdOnceThenThrottles() {
        app.adAllowed = "true";
        Start_Page home = home();
        // With no ad loaded, showAppOpenAd changes nothing and leaves ads allowed.
        app.showAppOpenAd(home);
        idleFor(0);
        assertEquals("true", app.adAllowed);

        AppOpenAd.load(app, "interstitial", null, new unnamed.AppOpenAdLoadCallback(app));
        idleFor(0);
        assertNotNull(app.interstitialAd);
        // Showing the loaded ad uses it up and switches ads off. After another 30 s they are
        // allowed again.
        app.showAppOpenAd(home);
        idleFor(0);
        assertNull(app.interstitialAd);
        assertEquals("false", app.adAllowed);
        idleFor(30);
        assertEquals("true", app.adAllowed);
    }

    @Test
    public void shareCardSendsTheStoreLink() {
        Start_Page home = home();
        home.findViewById(R.id.cv_Shareapp).performClick();
        Intent share = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("/store/apps/details?id=com.obsania.iphoneringtones"));
    }

    @Test
    public void rateCardOpensTheStoreOrToastsWhenNoneCan() {
        Start_Page home = home();
        home.findViewById(R.id.cv_Rateus).performClick();
        Intent rate = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals("market://details?id=com.obsania.iphoneringtones", rate.getDataString());

        // checkActivities(true) makes startActivity throw when no activity resolves the intent.
        // The rate card answers that with a toast.
        shadowOf(app).checkActivities(true);
        home.findViewById(R.id.cv_Rateus).performClick();
        assertEquals("Can't load play store", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void otherAppRowsOpenTheirStorePages() {
        Start_Page home = home();
        String[] apps = {"videostatus", "documentkeeper", "piano.keyboard"};
        int[] rows = {R.id.ll_app1, R.id.ll_app2, R.id.ll_app3};
        // Rows map in order to the three apps, and only a fragment of each link is checked.
        for (int i = 0; i < rows.length; i++) {
            home.findViewById(rows[i]).performClick();
            Intent view = shadowOf(home).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, view.getAction());
            assertTrue(view.getDataString().contains(apps[i] + "&hl=en"));
        }
    }

    @Test
    public void backFinishesHome() {
        ActivityController<Start_Page> controller = Robolectric.buildActivity(Start_Page.class).setup();
        controller.get().onBackPressed();
        assertTrue(controller.get().isFinishing());
        // Runs the rest of the lifecycle so the finished screen is torn down inside the test.
        controller.pause().stop().destroy();
    }
}
