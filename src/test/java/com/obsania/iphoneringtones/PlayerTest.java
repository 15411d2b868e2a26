/*
 * Robolectric tests of the player screen, each built with the same three extras the list sends. A
 * local ringtone server serves Bell.mp3 for the whole class, and ShadowMediaPlayer is told the
 * file lasts 5 s. Downloads and background preparation finish on other threads, so the tests poll
 * with idleUntil instead of idling once. TestProviders supplies the media and contacts providers
 * that the cards write to. allowed() grants the permissions and sets the write-settings app op
 * before the screen is built.
 */
package com.obsania.iphoneringtones;

import static com.obsania.iphoneringtones.TestSupport.idleUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AppOpsManager;
import android.content.ContentUris;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.os.Process;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;

import unnamed.AdUnitIds;

/** The player, started as the list starts it, against the ringtone server of stubs/. */
@RunWith(RobolectricTestRunner.class)
public class PlayerTest {
    /**
     * The stream URL the player is expected to use for Bell.mp3. The media info and the exceptions
     * below are keyed by this data source.
     */
    static final DataSource BELL = DataSource.toDataSource(AdUnitIds.ringtoneBaseUrl + "Bell.mp3");
    MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();

    @Before
    public void bellLastsFiveSeconds() {
        // Duration 5000 ms, preparation delay 0.
        ShadowMediaPlayer.addMediaInfo(BELL, new ShadowMediaPlayer.MediaInfo(5000, 0));
        // Android answers getDuration() on a new player; Robolectric's needs to know its media first.
        ShadowMediaPlayer.setCreateListener((mediaPlayer, shadow) -> shadow.doSetDataSource(BELL));
    }

    @BeforeClass
    public static void startServer() throws Exception {
        // Serves Bell.mp3 for the whole class. The share test stops the server and starts it
        // again.
        TestSupport.startServer(TestSupport.ringtones("Bell.mp3"));
    }

    @AfterClass
    public static void stopServer() throws Exception {
        TestSupport.stopServer();
    }

    /**
     * setup runs create, start and resume with the extras the list sends. file is passed as given,
     * so a test can hand it any path.
     */
    ActivityController<PlayerActivityN> player(String file) {
        Intent intent = new Intent(app, PlayerActivityN.class)
                .putExtra("filenanm", file).putExtra("ringstitle", "Bell").putExtra("ringsid", "1");
        return Robolectric.buildActivity(PlayerActivityN.class, intent).setup();
    }

    /** Grants the four permissions and sets whether the app may write system settings. */
    PlayerActivityN allowed(boolean writeSettings) {
        shadowOf(app).grantPermissions(AppTest.PERMISSIONS);
        AppOpsManager appOps = (AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE);
        // MODE_ERRORED makes the write-settings check fail, which sends the cards to the system
        // settings screen instead.
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), app.getPackageName(),
                writeSettings ? AppOpsManager.MODE_ALLOWED : AppOpsManager.MODE_ERRORED);
        PlayerActivityN player = player("Bell.mp3").get();
        // Runs work posted during setup before the test starts clicking.
        shadowOf(Looper.getMainLooper()).idle();
        return player;
    }

    /**
     * The progress layout must show right after the click, which proves a download started. The
     * helper then waits until it hides.
     */
    static void downloaded(PlayerActivityN player) throws InterruptedException {
        assertEquals(View.VISIBLE, player.progressLayout.getVisibility());
        idleUntil(() -> player.progressLayout.getVisibility() == View.GONE);
    }

    static int image(ImageView view) {
        // Identifies the shown drawable by the resource it was created from, so icons compare as
        // ints.
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void playPausesAndPlaysAgainAfterCompletion() throws Exception {
        ActivityController<PlayerActivityN> controller = player("Bell.mp3");
        PlayerActivityN player = controller.get();
        assertEquals("Bell", player.titleView.getText().toString());
        TestSupport.assertOnScreen(player.cardRingtone);
        // Play prepares the stream first, and isPlaying turns true only once preparation
        // completes.
        player.playButton.performClick();
        idleUntil(() -> player.mediaPlayer.isPlaying());
        assertEquals(BELL, shadowOf(player.mediaPlayer).getDataSource());
        assertEquals(R.drawable.ic_pause_round, image(player.playButton));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("00:00:05", player.durationView.getText().toString());
        // Progress is the position as a percentage of the duration: 1000 / 5000 × 100 = 20 after
        // one second.
        assertEquals(20, player.seekBar.getProgress());
        // Calls the listener as a user drag would, with fromUser true. 50 % of 5000 ms seeks to
        // 2500 ms.
        shadowOf(player.seekBar).getOnSeekBarChangeListener().onProgressChanged(player.seekBar, 50, true);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2500, player.mediaPlayer.getCurrentPosition());
        // As on Android, the player takes its source once: the next presses resume it.
        ShadowMediaPlayer.addException(BELL, new IllegalStateException("source already set"));

        // A press while playing pauses and brings back the play icon.
        player.playButton.performClick();
        assertFalse(player.mediaPlayer.isPlaying());
        assertEquals(R.drawable.ic_play_round, image(player.playButton));

        player.playButton.performClick();
        idleUntil(() -> player.mediaPlayer.isPlaying());
        // Idling the remaining seconds plays to the end. Completion restores the stopped state and
        // the play icon, and the next press plays again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertFalse(player.mediaPlayer.isPlaying());
        assertEquals(R.drawable.ic_play_round, image(player.playButton));
        player.playButton.performClick();
        idleUntil(() -> player.mediaPlayer.isPlaying());
        // Gone without Back, as on rotation: the player is released.
        MediaPlayer playing = player.mediaPlayer;
        controller.pause().stop().destroy();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(playing).getState());
    }

    @Test
    public void aFailedStreamPlaysOnRetryAndLeavingWhileLoadingIsSafe() throws Exception {
        // Every setDataSource on BELL now throws, so the first press fails and the screen must
        // return to not playing.
        ShadowMediaPlayer.addException(BELL, new IOException("no stream"));
        PlayerActivityN player = player("Bell.mp3").get();
        player.playButton.performClick();
        idleUntil(() -> !player.playing);
        assertEquals(R.drawable.ic_play_round, image(player.playButton));
        // resetStaticState drops the exception, but it also drops the media info and the create
        // listener, which bellLastsFiveSeconds sets again.
        ShadowMediaPlayer.resetStaticState();
        bellLastsFiveSeconds();
        player.playButton.performClick();
        idleUntil(() -> player.mediaPlayer.isPlaying());

        // A second screen is built for the case of leaving while the stream is loading.
        PlayerActivityN leaving = player("Bell.mp3").get();
        MediaPlayer loading = leaving.mediaPlayer;
        leaving.playButton.performClick();
        // Prepared in the background; its result waits on the main looper while the user leaves.
        for (int i = 0; i < 2000 && shadowOf(loading).getState() != ShadowMediaPlayer.State.PREPARED; i++) {
            // Waits at most 2000 × 10 ms = 20 s, and leaves as soon as the shadow reports
            // PREPARED.
            Thread.sleep(10);
        }
        // Back is pressed before the main looper delivers the prepared result. Idling then runs
        // that result against a finishing screen, which must not throw.
        leaving.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(leaving.isFinishing());
    }

    @Test
    public void cardsDownloadTheRingtoneAndSetTheDefaultSounds() throws Exception {
        TestProviders.Media media = TestProviders.media();
        PlayerActivityN player = allowed(true);
        player.cardRingtone.performClick();
        downloaded(player);
        // The server answers with the file's name as its body, so the file saved in the external
        // files dir holds the bytes of "Bell.mp3".
        File file = new File(player.getExternalFilesDir(null), "Bell.mp3");
        assertArrayEquals("Bell.mp3".getBytes(), Files.readAllBytes(file.toPath()));
        assertEquals("Saved as Ringtone.", ShadowToast.getTextOfLatestToast());
        // Row 0 is the media entry inserted for the ringtone. Its id 1 is what the system ringtone
        // setting ends with.
        assertTrue(media.rows.get(0).getAsBoolean(MediaStore.Audio.AudioColumns.IS_RINGTONE));
        assertArrayEquals("Bell.mp3".getBytes(), Files.readAllBytes(media.file(Uri.parse("content://media/1")).toPath()));
        assertTrue(Settings.System.getString(app.getContentResolver(), Settings.System.RINGTONE).endsWith("media/external/audio/media/1"));
        // Setting the ringtone leaves no app-open ad loaded.
        assertNull(app.interstitialAd);

        // With the file already on disk, the second press sets it at once, with no download to
        // wait for.
        player.cardRingtone.performClick();
        assertEquals("Saved as Default Ringtone", ShadowToast.getTextOfLatestToast());

        // Deleting the file makes the alarm card download again.
        file.delete();
        player.cardAlarm.performClick();
        downloaded(player);
        assertEquals("Saved as Alarm.", ShadowToast.getTextOfLatestToast());
        // The alarm's entry is row 2, so the second ringtone press had inserted row 1.
        assertTrue(media.rows.get(2).getAsBoolean(MediaStore.Audio.AudioColumns.IS_ALARM));

        // The file is still on disk, so no download is needed. The new row 3 has id 4, which the
        // notification setting ends with.
        player.cardNotify.performClick();
        assertEquals("Saved as Notification", ShadowToast.getTextOfLatestToast());
        assertTrue(media.rows.get(3).getAsBoolean(MediaStore.Audio.AudioColumns.IS_NOTIFICATION));
        assertTrue(Settings.System.getString(app.getContentResolver(), Settings.System.NOTIFICATION_SOUND).endsWith("/4"));
    }

    @Test
    public void withoutWriteSettingsTheCardOpensTheAppsSettings() {
        PlayerActivityN player = allowed(false);
        // With the app op errored, the card opens the write-settings screen for this package
        // instead of downloading.
        player.cardRingtone.performClick();
        Intent settings = shadowOf(player).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, settings.getAction());
        assertEquals("package:com.obsania.iphoneringtones", settings.getDataString());
    }

    @Test
    public void contactCardSetsThePickedContactsRingtone() throws Exception {
        TestProviders.media();
        TestProviders.Contacts contacts = TestProviders.contacts();
        // Ann is given a phone number and Bob none. Setting Bob's ringtone is expected to fail
        // below.
        long ann = contacts.add("Ann", 0, 0, "5550100");
        long bob = contacts.add("Bob", 0, 0, null);
        PlayerActivityN player = allowed(true);
        player.cardContact.performClick();
        downloaded(player);
        ShadowActivity.IntentForResult pick = shadowOf(player).getNextStartedActivityForResult();
        // Once the download ends, the card asks for a contact pick for result with request code 7.
        assertEquals(7, pick.requestCode);
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        assertEquals(ContactsContract.Contacts.CONTENT_URI, pick.intent.getData());

        Intent picked = new Intent().setData(ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, ann));
        // Feeds the pick result back as the contacts app would, with the picked contact's URI as
        // data.
        shadowOf(player).receiveResult(pick.intent, Activity.RESULT_OK, picked);
        // This success toast begins with a space, unlike the contact list's.
        assertEquals(" Ringtone Set to Ann", ShadowToast.getTextOfLatestToast());
        assertEquals("content://media/external/audio/media/1", contacts.ringtone(ann));

        picked = new Intent().setData(ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, bob));
        shadowOf(player).receiveResult(pick.intent, Activity.RESULT_OK, picked);
        assertEquals("Failed to set Tone.", ShadowToast.getTextOfLatestToast());
        // A failed set leaves Bob's ringtone unset.
        assertNull(contacts.ringtone(bob));
    }

    @Test
    public void shareCardSendsTheFileToWhatsApp() throws Exception {
        PlayerActivityN player = allowed(true);
        // Stopping the server makes the download fail. The finally block starts it again so the
        // later steps and tests still have it.
        TestSupport.stopServer();
        try {
            player.cardShare.performClick();
            downloaded(player);
        } finally {
            TestSupport.startServer(TestSupport.ringtones("Bell.mp3"));
        }
        // A failed download toasts, starts nothing and leaves no partial file behind.
        assertEquals("Something went wrong.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(player).getNextStartedActivity());
        assertFalse(new File(player.getExternalFilesDir(null), "Bell.mp3").exists());

        player.cardShare.performClick();
        downloaded(player);
        Intent share = shadowOf(player).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The share is addressed to one fixed app package, is typed as audio, and grants read
        // access to the URI it carries.
        assertEquals("com.whatsapp", share.getPackage());
        assertEquals("audio/*", share.getType());
        assertTrue((share.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        Uri stream = share.getParcelableExtra(Intent.EXTRA_STREAM);
        // The file goes out as a content URI under the app's own provider authority, not as a file
        // path.
        assertEquals("com.obsania.iphoneringtones.provider", stream.getAuthority());
        assertTrue(stream.getPath().endsWith("/Bell.mp3"));
    }

    @Test
    public void fileOutsideTheFilesDirIsRefused() {
        // A name that climbs out of the files dir with .. is refused as the screen starts: the
        // screen toasts and finishes.
        PlayerActivityN player = player("../x.mp3").get();
        assertEquals("Something went wrong.", ShadowToast.getTextOfLatestToast());
        assertTrue(player.isFinishing());
    }

    @Test
    public void refusedPermissionsToastOrAskAgain() {
        PlayerActivityN player = player("Bell.mp3").get();
        player.cardRingtone.performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(player).getLastRequestedPermission();
        // Without the permissions, the card requests them with code 2000 instead of downloading.
        assertEquals(2000, request.requestCode);
        int[] refused = {-1, -1, -1, -1};
        // With every permission refused and no rationale to show, the screen points the user to
        // settings.
        player.onRequestPermissionsResult(2000, AppTest.PERMISSIONS, refused);
        assertEquals("Go to settings and enable permissions", ShadowToast.getTextOfLatestToast());

        // Index 2 is READ_CONTACTS. Once a rationale should be shown, a refusal opens a dialog
        // whose positive button requests the permissions again.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(AppTest.PERMISSIONS[2], true);
        player.onRequestPermissionsResult(2000, AppTest.PERMISSIONS, refused);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotSame(request, shadowOf(player).getLastRequestedPermission());
    }

    @Test
    public void upWaitsForTheDownloadAndBackStopsTheRingtone() throws Exception {
        TestProviders.media();
        PlayerActivityN player = allowed(true);
        player.cardRingtone.performClick();
        // Up during a download is refused with a toast, and the screen stays open.
        shadowOf(player).clickMenuItem(android.R.id.home);
        assertEquals("Wait....Ringtone is Downloadd !", ShadowToast.getTextOfLatestToast());
        assertFalse(player.isFinishing());
        downloaded(player);
        player.playButton.performClick();
        idleUntil(() -> player.mediaPlayer.isPlaying());

        // A new screen, where Back clears mediaPlayer and finishes.
        ActivityController<PlayerActivityN> controller = player("Bell.mp3");
        controller.get().onBackPressed();
        assertNull(controller.get().mediaPlayer);
        assertTrue(controller.get().isFinishing());
        // Tears the screen down within the test.
        controller.pause().stop().destroy();
    }
}
