package unnamed;

import com.obsania.iphoneringtones.PlayerActivityN;

/**
 * Moves the player's seek bar on; updateSeekProgress posts it again each second while playing.
 */
public class ProgressRunnable implements Runnable {
    public PlayerActivityN activity;

    public ProgressRunnable(PlayerActivityN activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        PlayerActivityN.updateSeekProgress(activity);
    }
}
