package unnamed;

import android.content.Context;
import android.content.ContextWrapper;
import android.media.MediaPlayer;

import com.obsania.iphoneringtones.PlayerActivityN;

/**
 * Takes the place of the player screen's own completion listener once playback is prepared, and
 * brings the screen back to its stopped state, so that a new press on play plays again.
 */
public class PlaybackCompletionListener implements MediaPlayer.OnCompletionListener {
    public PlayerActivityN.PreparePlaybackTask task;

    public PlaybackCompletionListener(PlayerActivityN.PreparePlaybackTask task) {
        this.task = task;
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        // The task's loading dialog was made on the player screen: its context wraps that screen.
        Context context = task.loadingDialog.getContext();
        while (!(context instanceof PlayerActivityN)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        PlayerActivityN activity = (PlayerActivityN) context;
        activity.playing = false;
        activity.onCompletion(mediaPlayer);
    }
}
