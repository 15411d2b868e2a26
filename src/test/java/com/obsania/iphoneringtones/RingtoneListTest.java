package com.obsania.iphoneringtones;

import static com.obsania.iphoneringtones.TestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;

import unnamed.AdUnitIds;

/** The ringtone list against the ringtone server of stubs/. */
@RunWith(RobolectricTestRunner.class)
public class RingtoneListTest {
    static File folder;
    static final DataSource BELL = DataSource.toDataSource(AdUnitIds.ringtoneBaseUrl + "Bell.mp3");
    MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void startServer() throws Exception {
        folder = TestSupport.ringtones("Bell.mp3", "Marimba.mp3", "notes.txt");
        TestSupport.startServer(folder);
    }

    @Before
    public void bellLastsFiveSeconds() {
        ShadowMediaPlayer.addMediaInfo(BELL, new ShadowMediaPlayer.MediaInfo(5000, 0));
    }

    @AfterClass
    public static void stopServer() throws Exception {
        TestSupport.stopServer();
    }

    static List_Ringtones loaded(List_Ringtones list) throws InterruptedException {
        idleUntil(() -> !list.progressDialog.isShowing());
        return list;
    }

    static View row(List_Ringtones list, int position) {
        shadowOf(list.listView).populateItems();
        return list.listView.getChildAt(position);
    }

    @Test
    public void listShowsARowPerRingtoneAfterGettingData() throws Exception {
        ActivityController<List_Ringtones> controller = Robolectric.buildActivity(List_Ringtones.class).create();
        List_Ringtones list = controller.get();
        assertTrue(list.progressDialog.isShowing());
        assertEquals("Getting Data...", shadowOf(list.progressDialog).getMessage());
        loaded(controller.start().resume().visible().get());
        assertEquals(2, list.listView.getCount());
        TestSupport.assertOnScreen(list.listView);
        assertEquals("Bell", ((TextView) row(list, 0).findViewById(R.id.tv_title)).getText().toString());
        assertEquals("Marimba", ((TextView) row(list, 1).findViewById(R.id.tv_title)).getText().toString());
        assertEquals("Marimba.mp3", list.ringtones.get(1).file);
    }

    @Test
    public void serverErrorsAndBadJsonLeaveTheListAsItWas() throws Exception {
        List_Ringtones list = loaded(Robolectric.buildActivity(List_Ringtones.class).setup().get());
        TestSupport.stopServer();
        final int[] status = {500};
        HttpServer bad = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 8765), 0);
        bad.createContext("/", exchange -> {
            byte[] body = "[{\"r_id\":\"9\",".getBytes();
            exchange.sendResponseHeaders(status[0], body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        bad.start();
        try {
            list.loadRingtones();
            loaded(list);
            assertEquals(2, list.listView.getCount());
            status[0] = 200;
            list.loadRingtones();
            loaded(list);
            assertEquals(2, list.listView.getCount());
        } finally {
            bad.stop(0);
            TestSupport.startServer(folder);
        }
    }

    @Test
    public void offlineShowsThePanelAndReloadLoadsOnceOnline() throws Exception {
        TestSupport.stopServer();
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(null);
        List_Ringtones list = Robolectric.buildActivity(List_Ringtones.class).setup().get();
        assertEquals("No Network Connection", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, list.noNetworkLayout.getVisibility());
        assertEquals(View.GONE, list.topLayout.getVisibility());
        loaded(list);
        assertEquals(0, list.listView.getCount());

        list.reloadText.performClick();
        assertEquals("No Internet Connection", ShadowToast.getTextOfLatestToast());

        TestSupport.startServer(folder);
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        list.reloadText.performClick();
        assertEquals(View.GONE, list.noNetworkLayout.getVisibility());
        assertEquals(View.VISIBLE, list.topLayout.getVisibility());
        loaded(list);
        assertEquals(2, list.listView.getCount());
    }

    @Test
    public void playControlPreviewsTheRingtone() throws Exception {
        ActivityController<List_Ringtones> controller = Robolectric.buildActivity(List_Ringtones.class).setup();
        List_Ringtones list = loaded(controller.get());
        row(list, 0).findViewById(R.id.iv_play).performClick();
        idleUntil(() -> list.ringtoneAdapter.mediaPlayer.isPlaying());
        assertEquals(BELL, shadowOf(list.ringtoneAdapter.mediaPlayer).getDataSource());
        View play = row(list, 0).findViewById(R.id.iv_play);
        assertEquals(R.drawable.ic_pause_round, shadowOf(((android.widget.ImageView) play).getDrawable()).getCreatedFromResId());
        play.performClick();
        assertFalse(list.ringtoneAdapter.mediaPlayer.isPlaying());
        // Gone without Back, as on rotation: the preview is released.
        MediaPlayer preview = list.ringtoneAdapter.mediaPlayer;
        controller.pause().stop().destroy();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(preview).getState());
    }

    @Test
    public void rowOpensThePlayerAfterTheListAd() throws Exception {
        List_Ringtones list = loaded(Robolectric.buildActivity(List_Ringtones.class).setup().get());
        app.adAllowed = "true";
        assertNotNull(app.listAd);
        row(list, 1).performClick();
        assertNull(shadowOf(list).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idle();
        Intent player = shadowOf(list).getNextStartedActivity();
        assertEquals(PlayerActivityN.class.getName(), player.getComponent().getClassName());
        assertEquals("Marimba.mp3", player.getStringExtra("filenanm"));
        assertEquals("Marimba", player.getStringExtra("ringstitle"));
        assertEquals("2", player.getStringExtra("ringsid"));
        assertNull(app.listAd);
        assertEquals("false", app.adAllowed);

        row(list, 0).performClick();
        assertEquals("Bell.mp3", shadowOf(list).getNextStartedActivity().getStringExtra("filenanm"));
    }

    @Test
    public void backAndUpReleaseThePreviewAndFinish() throws Exception {
        ActivityController<List_Ringtones> controller = Robolectric.buildActivity(List_Ringtones.class).setup();
        List_Ringtones list = loaded(controller.get());
        row(list, 0).findViewById(R.id.iv_play).performClick();
        idleUntil(() -> list.ringtoneAdapter.mediaPlayer.isPlaying());
        list.onBackPressed();
        assertNull(list.ringtoneAdapter.mediaPlayer);
        assertTrue(list.isFinishing());
        controller.pause().stop().destroy();

        List_Ringtones up = loaded(Robolectric.buildActivity(List_Ringtones.class).setup().get());
        shadowOf(up).clickMenuItem(android.R.id.home);
        assertTrue(up.isFinishing());
    }
}
