/*
 * Fills the ringtone list with rows that each show a title and a play/pause icon. One MediaPlayer
 * serves every preview, and previewPosition names the row it belongs to. Tapping another row's
 * icon stops and releases that player and streams the new file. Tapping the same row's icon pauses
 * or resumes. Each change redraws the list, so getView can give the pause icon to the playing row.
 * Tapping the row itself opens the player screen, after the list ad when ads are allowed.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obsania.iphoneringtones.List_Ringtones;
import com.obsania.iphoneringtones.MyApplication;
import com.obsania.iphoneringtones.PlayerActivityN;
import com.obsania.iphoneringtones.R;

import java.io.IOException;
import java.util.List;

/**
 * Rows of the ringtone list: the title and a play control that previews the ringtone through
 * mediaPlayer, streamed from AdUnitIds.ringtoneBaseUrl. A tap on the row opens the player.
 */
public class RingtoneAdapter extends ArrayAdapter<RingtoneItem> {
    public MediaPlayer mediaPlayer;
    /**
     * -1 means no row owns a preview yet. It is only ever compared with row positions.
     */
    public int previewPosition = -1;
    public List_Ringtones activity;
    public int resource;

    public RingtoneAdapter(Context context, List_Ringtones activity, int resource, List<RingtoneItem> ringtones) {
        super(context, resource, ringtones);
        this.activity = activity;
        this.resource = resource;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A recycled row keeps its old icon and listeners, so every call below resets them for
        // this position.
        View row = convertView;
        if (row == null) {
            row = LayoutInflater.from(getContext()).inflate(resource, parent, false);
        }
        final RingtoneItem ringtone = getItem(position);
        ((TextView) row.findViewById(R.id.tv_title)).setText(ringtone.title);
        ImageView playView = row.findViewById(R.id.iv_play);
        // Only the row that owns the preview, with its player actually running, shows pause. While
        // the stream is still preparing, isPlaying is false, so the row keeps the play icon until
        // onPrepared redraws.
        boolean playing = position == previewPosition && mediaPlayer != null && mediaPlayer.isPlaying();
        playView.setImageResource(playing ? R.drawable.ic_pause_round : R.drawable.ic_play_round);
        playView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                togglePreview(position, ringtone);
            }
        });
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openPlayer(ringtone);
            }
        });
        return row;
    }

    /**
     * Pauses or resumes the row's preview, or stops the other row's and starts this one.
     */
    public void togglePreview(int position, RingtoneItem ringtone) {
        if (mediaPlayer != null && position == previewPosition) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
            } else {
                mediaPlayer.start();
            }
        } else {
            if (mediaPlayer != null) {
                mediaPlayer.stop();
                mediaPlayer.release();
            }
            previewPosition = position;
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    // Redraws at the end of the stream so the finished row goes back to the play
                    // icon.
                    notifyDataSetChanged();
                }
            });
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mp.start();
                    notifyDataSetChanged();
                }
            });
            try {
                mediaPlayer.setDataSource(AdUnitIds.ringtoneBaseUrl + ringtone.file);
                // prepareAsync returns before the stream is ready, so playback starts in
                // onPrepared and not here.
                mediaPlayer.prepareAsync();
            } catch (IOException e) {
                // A source that cannot be set is only logged. The player never starts, so the row
                // keeps its play icon.
                Log.e("Error", String.valueOf(e));
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Opens the player on the ringtone, after the list ad when one is loaded and ads are allowed.
     */
    public void openPlayer(RingtoneItem ringtone) {
        final Intent intent = new Intent(activity, PlayerActivityN.class);
        // These three extra keys are the ones the player screen reads. PlayerTest starts the
        // screen with the same names.
        intent.putExtra("filenanm", ringtone.file);
        intent.putExtra("ringstitle", ringtone.title);
        intent.putExtra("ringsid", ringtone.id);
        final MyApplication app = activity.app;
        // adAllowed is a string flag compared with "true". The ad is shown only when the flag is
        // set and an ad is loaded. Otherwise the player opens at once.
        if ("true".equals(app.adAllowed) && app.listAd != null) {
            app.listAd.show(activity);
            // The callback is attached after show is called. The player opens on dismissal or on a
            // failure to show. A dismissal also switches ads off until enableAdsAfterDelay turns
            // them back on.
            app.listAd.setFullScreenContentCallback(new AppOpenAdCallback() {
                @Override
                public void onAdDismissedFullScreenContent() {
                    app.adAllowed = "false";
                    app.enableAdsAfterDelay();
                    activity.startActivity(intent);
                }

                @Override
                public void onAdFailedToShowFullScreenContent(AdError adError) {
                    activity.startActivity(intent);
                }

                @Override
                public void onAdShowedFullScreenContent() {
                    // Clearing listAd as soon as the ad shows keeps the same ad from being shown a
                    // second time.
                    app.listAd = null;
                }
            });
        } else {
            activity.startActivity(intent);
        }
    }
}
