/*
 * Starts the app the way a launcher would. It asks the package manager for the launch intent and
 * builds the activity that intent names. It then advances the main looper by 3 s and builds
 * whatever activity the first screen started. It prints both screens, so the output shows the
 * startup flow without asserting anything.
 */
package com.obsania.iphoneringtones;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/**
 * The README's start command: starts the app in Robolectric as Android does, from the manifest's
 * launcher activity, lets the splash's 3 s run and prints which screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {
    @Test
    public void launch() throws Exception {
        String packageName = RuntimeEnvironment.getApplication().getPackageName();
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(packageName);
        Activity splash = start(intent);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Activity next = start(shadowOf(splash).getNextStartedActivity());
        System.out.println("After 3 s: " + splash.getLocalClassName() + " finished: " + splash.isFinishing()
                + "; the screen that shows: " + next.getLocalClassName());
    }

    static Activity start(Intent intent) throws ClassNotFoundException {
        // Resolves the class by name from the intent's component, so any manifest activity can be
        // started without a compile-time reference. asSubclass throws if the named class is not an
        // Activity.
        Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
        System.out.println("Screen shown: " + activity.getLocalClassName() + " (" + activity.getTitle() + ")");
        return activity;
    }
}
