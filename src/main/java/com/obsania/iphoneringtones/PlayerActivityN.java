/*
 * Streams one ringtone from a URL built from an intent extra, and can download it into the app's
 * external files directory. From there it is installed as the default ringtone, notification sound
 * or alarm, attached to a contact, or sent through a share intent. The play button runs
 * PreparePlaybackTask, which sets the data source and prepares the shared mediaPlayer off the UI
 * thread, then starts playback, the seek bar updates and the progressUpdater label loop. Each
 * action card records pendingAction and, for the three system sounds, saveMode, and checks
 * permissions. It then acts at once on an existing ringtoneFile or runs DownloadRingtoneTask,
 * whose onPostExecute dispatches on those same fields. Picking a contact leaves through
 * pickContact and returns in onActivityResult with request code 7, and all of these steps share
 * state through the activity's public fields.
 */
package com.obsania.iphoneringtones;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.Log;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.google.android.gms.ads.AdView;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import unnamed.AdRequest;
import unnamed.AdSize;
import unnamed.AdUnitIds;
import unnamed.AppOpenAd;
import unnamed.AppOpenAdLoadCallback;
import unnamed.AdViewListener;
import unnamed.MobileAdsHelper;
import unnamed.MobileAdsInitListener;
import unnamed.PlaybackCompletionListener;
import unnamed.ProgressRunnable;

/**
 * Registers itself with the player in onCreate for buffering and completion callbacks;
 * onBufferingUpdate mirrors the buffered percent as the seek bar's secondary progress, and onTouch
 * repeats the percent-to-milliseconds seek of the seek bar's own anonymous touch listener.
 */
public class PlayerActivityN extends AppCompatActivity implements MediaPlayer.OnBufferingUpdateListener,
        MediaPlayer.OnCompletionListener, SeekBar.OnTouchListener{
    public CardView cardAlarm;
    public CardView cardContact;
    public CardView cardNotify;
    public LinearLayout progressLayout;
    public String contactPhone;
    public String contactName;
    public File contactFile;
    public MediaPlayer mediaPlayer;
    public TextView titleView;
    public CardView cardRingtone;
    public CardView cardShare;
    public String fileName = "";
    public String ringtoneTitle = "";
    public String ringtoneUrl = "";
    public FrameLayout adContainer;
    public AdView adView;
    public SeekBar seekBar;
    public TextView durationView;
    public TextView elapsedView;
    public ImageView playButton;
    public File ringtoneDir;
    public File ringtoneFile;
    /**
     * Last playback position in milliseconds, read from the player by progressUpdater on each
     * tick.
     */
    public long currentPosition = 0L;
    public ProgressBar progressBar;
    /**
     * Track length in milliseconds; progressUpdater subtracts the position from this value before
     * refreshing it from the player.
     */
    public long totalDuration = 0L;
    /**
     * Length in milliseconds used to turn seek bar percent into a seek position and back;
     * PreparePlaybackTask.onPostExecute sets it from the player after a successful prepare.
     */
    public int durationMs;
    /**
     * Remaining time as hh:mm:ss; progressUpdater replaces the initial value on its first tick
     * before it is ever displayed.
     */
    public String remainingText = "0 : 0 sec";
    /**
     * Runs progressUpdater; created during construction with the no-argument constructor, so it
     * posts to the looper of the thread that builds the activity.
     */
    public Handler handler = new Handler();
    /**
     * Carries the one-second ProgressRunnable posts made by updateSeekProgress, separate from the
     * label loop on handler.
     */
    public Handler progressHandler = new Handler();
    public Runnable progressUpdater = new Runnable() {
        @Override
        public void run() {
            if (mediaPlayer != null) {
                currentPosition = mediaPlayer.getCurrentPosition();
                // Uses the totalDuration stored on the previous tick or by PreparePlaybackTask;
                // the fresh value read below only reaches the next tick and the duration label.
                // For 95,000 ms total at position 30,000 the remainder is 65,000 ms, shown as
                // "00:01:05".
                long totalSecs = totalDuration-currentPosition;


                totalDuration = mediaPlayer.getDuration();

                // Splits milliseconds into whole hours, minutes within the hour and seconds within
                // the minute: 3,725,000 ms gives 1 hour, 62 − 60 = 2 minutes and 3,725 − 3,720 = 5
                // seconds, formatted "01:02:05".
                remainingText = String.format("%02d:%02d:%02d",
                        TimeUnit.MILLISECONDS.toHours(totalSecs),
                        TimeUnit.MILLISECONDS.toMinutes(totalSecs) -
                                TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(totalSecs)),
                        TimeUnit.MILLISECONDS.toSeconds(totalSecs) -
                                TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(totalSecs)));
                // The duration label shows the full length in the same hh:mm:ss format.
                durationView.setText(String.format("%02d:%02d:%02d",
                        TimeUnit.MILLISECONDS.toHours(totalDuration),
                        TimeUnit.MILLISECONDS.toMinutes(totalDuration) -
                                TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(totalDuration)),
                        TimeUnit.MILLISECONDS.toSeconds(totalDuration) -
                                TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(totalDuration))));

                // elapsedView receives the remaining time computed above, not the time played.
                elapsedView.setText("" + remainingText);

                // Reposts itself every 60 ms as long as mediaPlayer is non-null. stopAndExit and
                // onDestroy null the player, which ends the loop.
                handler.postDelayed(this, 60);
            }
        }
    };
    /**
     * Application singleton used for the app-open ad calls after a save and for the interstitialAd
     * check in onCreate.
     */
    public MyApplication app;
    /**
     * Created fresh in each onResume and unregistered in onPause, so each registration has exactly
     * one matching removal.
     */
    public BroadcastReceiver downloadReceiver;
    /**
     * Set true as soon as play is pressed and false on a pause press or a failed prepare; the play
     * button tests this flag, not mediaPlayer.isPlaying(), to choose between starting and pausing.
     */
    public boolean playing;
    /** Set once a PreparePlaybackTask has prepared mediaPlayer; later presses resume it. */
    public boolean prepared;
    public static final int defaultId = 0x00000000;

    /**
     * Handles the contact picker opened by pickContact. For the chosen contact it walks its phone
     * rows, and for each number that PhoneLookup resolves back to a contact it registers
     * contactFile with MediaStore and writes the new audio URI into that contact's
     * CUSTOM_RINGTONE; selected then decides which toast appears and whether the app-open ad is
     * shown.
     */
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 7 && resultCode == Activity.RESULT_OK) {

            // Stays false when the picked URI returns no row or the contact has no phone number,
            // which leads to the failure toast.
            Boolean selected = false;
            Uri contactData = data.getData();
            Cursor cursor = this.getApplicationContext().getContentResolver().query(contactData, null, null, null, null);
            // Fallback display name, kept only if the picked URI returns no row.
            String name = "Tag";
            String phoneNumber = "";
            if (cursor.moveToFirst()) {
                String contactId = cursor.getString(cursor.getColumnIndex(
                        ContactsContract.Contacts._ID));
                name = cursor.getString(cursor.getColumnIndex(
                        ContactsContract.Contacts.DISPLAY_NAME));
                String hasPhone = cursor.getString(cursor.getColumnIndex(
                        ContactsContract.Contacts.HAS_PHONE_NUMBER));

                // HAS_PHONE_NUMBER holds "1" or "0"; only contacts with at least one number go
                // further.
                if (Integer.valueOf(hasPhone) == 1) {


                    // Selects this contact's Phone data rows; Email.CONTACT_ID names the same
                    // contact_id column that every data row carries.
                    Cursor phones = this.getApplicationContext().getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                            null,ContactsContract.CommonDataKinds.Email.CONTACT_ID + " = " + contactId, null, null);
                    // Each phone number repeats the whole lookup, insert and update, and the last
                    // number processed sets contactPhone and the final value of selected.
                    while (phones.moveToNext()) {

                        phoneNumber = phones.
                                getString(phones.getColumnIndex(
                                        ContactsContract.CommonDataKinds.Phone.NUMBER));

                        this.contactName = name;
                        this.contactPhone = phoneNumber;
                        // contactFile was captured by pickContact when the picker was opened, so a
                        // later change to ringtoneFile does not affect it.
                        File file = this.contactFile;
                        ContentResolver contentResolver = getApplicationContext().getContentResolver();
                        ContentValues contentValues = new ContentValues();
                        // Resolves the number back to a contact through PhoneLookup to get its _ID
                        // and LOOKUP_KEY, which together build the lookup URI that the
                        // CUSTOM_RINGTONE update targets.
                        Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, contactPhone);
                        String[] projection = new String[2];
                        projection[0] = ContactsContract.PhoneLookup._ID;
                        projection[1] = ContactsContract.PhoneLookup.LOOKUP_KEY;
                        Cursor query = this.getApplicationContext().getContentResolver().query(uri, projection, null, null, null);
                        if (query != null && query.moveToFirst()) {
                            query.moveToFirst();
                            long id = query.getLong(0);
                            String lookupKey = query.getString(1);
                            Uri lookupUri = ContactsContract.Contacts.getLookupUri(id, lookupKey);
                            Uri uri3;
                            // The same ContentValues first describes the new audio row with title
                            // and MIME type, and later also carries CUSTOM_RINGTONE into the
                            // contact update.
                            contentValues.put(MediaStore.MediaColumns.TITLE, file.getName());

                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                                contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mpeg");
                            } else {
                                contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mp3");
                            }
                            // From Android 10 the audio becomes a new MediaStore row whose bytes
                            // are copied through the returned URI; older versions instead point a
                            // row at the file path through _data.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                                uri3 = getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                                        contentValues);
                                boolean success = true;

                                // The file is read into one array sized from its length and
                                // written in one call; any exception here leaves success false, so
                                // the contact is not updated.
                                try (OutputStream outstrm = getContentResolver().openOutputStream(uri3)) {
                                    int size = (int) file.length();
                                    byte[] bytes = new byte[size];
                                    BufferedInputStream buf = new BufferedInputStream(new FileInputStream(file));
                                    buf.read(bytes, 0, bytes.length);
                                    buf.close();
                                    outstrm.write(bytes);
                                    outstrm.close();
                                    outstrm.flush();
                                } catch (Exception e) {
                                    success = false;
                                }

                                // Only a completed copy with a non-null row URI leads to the
                                // contact update.
                                if (success) {
                                    if (uri3 != null) {
                                        String uriString = uri3.toString();
                                        contentValues.put(ContactsContract.Contacts.CUSTOM_RINGTONE, uriString);
                                        Log.e("Uri String for " + ContactsContract.Contacts.CONTENT_URI, uriString);
                                        contentResolver.update(lookupUri, contentValues, null, null);
                                    }
                                }
                                query.close();
                                selected = success;
                            } else {
                                // Removes any MediaStore row already pointing at this path before
                                // inserting a fresh one flagged is_ringtone.
                                contentResolver.delete(MediaStore.Audio.Media.getContentUriForPath(file.getAbsolutePath()), "_data=\"" + file.getAbsolutePath() + "\"", null);
                                contentValues.put("_data", file.getAbsolutePath());
                                contentValues.put("title", file.getName());
                                contentValues.put("mime_type", "audio/mp3");
                                contentValues.put("is_ringtone", Boolean.valueOf(true));
                                uri3 = contentResolver.insert(MediaStore.Audio.Media.getContentUriForPath(file.getAbsolutePath()), contentValues);
                                if (uri3 != null) {
                                    String uriString = uri3.toString();
                                    contentValues.put(ContactsContract.Contacts.CUSTOM_RINGTONE, uriString);
                                    Log.e("Uri String for " + ContactsContract.Contacts.CONTENT_URI, uriString);
                                    contentResolver.update(lookupUri, contentValues, null, null);
                                }
                                query.close();
                                // On this path selected is set whether or not the insert returned
                                // a URI.
                                selected = true;

                            }
                        } else {
                            // A number that PhoneLookup does not resolve also sets selected,
                            // without writing anything.
                            selected = true;
                        }
                    }
                    phones.close();
                }
            }
            cursor.close();
            // The success toast names contactName, the display name stored while walking the
            // numbers.
            if (selected) {
                Toast.makeText(getApplicationContext(), " Ringtone Set to "+this.contactName, Toast.LENGTH_LONG).show();
                app.showAppOpenAd(this);
            } else {
                Toast.makeText(getApplicationContext(), "Failed to set Tone.", Toast.LENGTH_SHORT).show();
            }

        }
    }

    @Override
    public void onBackPressed() {
        // stopAndExit finishes the activity unless a download is showing; only then does super run
        // the default back handling.
        stopAndExit();
        if (isFinishing()) {
            super.onBackPressed();
        }
    }

    /**
     * i is the buffered percentage; with the seek bar's max of 99, a value of 100 is clamped to
     * 99.
     */
    @Override
    public void onBufferingUpdate(MediaPlayer mediaPlayer, int i) {
        this.seekBar.setSecondaryProgress(i);
    }

    /**
     * Resets only the icon, leaving playing unchanged. PreparePlaybackTask replaces this listener
     * with a PlaybackCompletionListener before preparing, so this one is in effect only until the
     * first play press.
     */
    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        this.playButton.setImageResource(R.drawable.ic_play_round);
    }

    /**
     * Builds the screen in order: banner ad, optional app-open ad load, intent extras, the path
     * check, views, the single MediaPlayer and every click and seek listener. The path check runs
     * before any view or player is set up, so a rejected file name finishes the activity early.
     */
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.ringtone_detailn);

        this.app = MyApplication.getInstance();
        this.adContainer = findViewById(R.id.ad_view_container);
        MobileAdsHelper.initialize(this, new MobileAdsInitListener(this));
        this.adView = new AdView(this);
        this.adView.setAdUnitId(AdUnitIds.bannerAdId);
        // The banner is placed in its container before its size is set and its ad requested; the
        // size comes from the current screen width in dp.
        adContainer.addView(adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        AdSize adSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, this.getResources().getConfiguration().screenWidthDp);
        this.adView.setAdSize(adSize);
        this.adView.loadAd(adRequest);
        this.adView.setAdListener(new AdViewListener(this));

        // An app-open ad load starts only while app.interstitialAd is null, and its callback
        // receives the application rather than this activity.
        if (this.app.interstitialAd == null) {
            AdRequest appOpenRequest = new AdRequest.Builder().build();
            AppOpenAd.load(this.app, AdUnitIds.appOpenAdUnitId, appOpenRequest, new AppOpenAdLoadCallback(this.app));
        }

        // Extra keys are read exactly as spelled here and must match the keys the launching code
        // puts.
        this.fileName = this.getIntent().getStringExtra("filenanm");
        this.ringtoneTitle = this.getIntent().getStringExtra("ringstitle");
        // The parsed id is not kept; a missing or non-numeric "ringsid" extra throws
        // NumberFormatException here.
        Integer.parseInt(this.getIntent().getStringExtra("ringsid"));
        // getExternalFilesDir returns null when shared storage is unavailable, and then the path
        // check below is skipped.
        this.ringtoneDir = this.getExternalFilesDir(null);
        // Rejects a file name whose canonical path escapes ringtoneDir; for example "../other.mp3"
        // resolves beside the directory and finishes the activity with a toast.
        if (this.ringtoneDir != null && !this.isInRingtoneDir(new File(this.ringtoneDir + "/" + this.fileName))) {
            Toast.makeText(this, "Something went wrong.", Toast.LENGTH_SHORT).show();
            this.finish();
            return;
        }
        this.titleView = this.findViewById(R.id.text_title);
        this.playButton = this.findViewById(R.id.ivPlayLive);
        this.seekBar = this.findViewById(R.id.seek_bar);
        this.titleView.setText(this.ringtoneTitle);
        this.durationView = this.findViewById(R.id.tvDuration);
        this.elapsedView = this.findViewById(R.id.tvElapsed);
        this.progressBar = this.findViewById(R.id.pBar);
        this.cardRingtone = this.findViewById(R.id.cv_ringtone);
        this.cardAlarm = this.findViewById(R.id.cv_alarm);
        this.cardContact = this.findViewById(R.id.cv_contact);
        this.cardShare = this.findViewById(R.id.cv_share);
        this.cardNotify = this.findViewById(R.id.cv_notify);
        this.progressLayout = this.findViewById(R.id.llProgress);
        LinearLayout contentLayout = this.findViewById(R.id.content);



        try {
            // The same URL is used for streaming and for downloading: the base from AdUnitIds
            // followed by the raw file name.
            this.ringtoneUrl = AdUnitIds.ringtoneBaseUrl + this.fileName;
        } catch (Exception e) {
            e.printStackTrace();
        }

        // One player serves the whole activity; stopAndExit or onDestroy releases it and sets the
        // field to null.
        this.mediaPlayer = new MediaPlayer();
        this.mediaPlayer.setOnBufferingUpdateListener(this);
        this.mediaPlayer.setOnCompletionListener(this);
        // A press while not playing switches the icon to pause and runs a new PreparePlaybackTask,
        // on every such press including a resume after pause; a press while playing pauses the
        // player and switches the icon back.
        this.playButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (!PlayerActivityN.this.playing) {
                    PlayerActivityN.this.playButton.setImageResource(R.drawable.ic_pause_round);
                    if (!PlayerActivityN.this.mediaPlayer.isPlaying()) {
                        PlayerActivityN.this.durationMs = PlayerActivityN.this.mediaPlayer.getDuration();
                    }

                    new PreparePlaybackTask().execute(new String[]{PlayerActivityN.this.ringtoneUrl});
                    // playing flips before the task finishes, so a second press during loading
                    // takes the pause branch.
                    PlayerActivityN.this.playing = true;
                } else {
                    if (PlayerActivityN.this.mediaPlayer.isPlaying()) {
                        PlayerActivityN.this.mediaPlayer.pause();
                    }

                    PlayerActivityN.this.playing = false;
                    PlayerActivityN.this.playButton.setImageResource(R.drawable.ic_play_round);
                }
                // Runs after either branch so the seek bar matches the current position.
                PlayerActivityN.updateSeekProgress(PlayerActivityN.this);

            }
        });
        // Read before any data source is set; PreparePlaybackTask overwrites it with the real
        // length.
        this.totalDuration = this.mediaPlayer.getDuration();
        // Progress is a percentage from 0 to 99. A position maps as durationMs / 100 * progress
        // with integer division first: 30,050 ms gives 300 per step, so progress 40 seeks to
        // 12,000 ms.
        this.seekBar.setMax(99);
        this.seekBar.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Seeks only while the player exists and is playing, and returns false so the
                // SeekBar still handles the touch and moves its thumb.
                if (PlayerActivityN.this.mediaPlayer != null && PlayerActivityN.this.mediaPlayer.isPlaying()) {
                    SeekBar seekBar = (SeekBar) view;
                    int targetPosition = PlayerActivityN.this.durationMs / 100 * seekBar.getProgress();
                    PlayerActivityN.this.mediaPlayer.seekTo(targetPosition);
                }

                return false;
            }
        });
        // Unlike the touch listener, this seeks on any user-driven change, whether the player is
        // playing or paused, as long as it exists.
        this.seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser && PlayerActivityN.this.mediaPlayer != null) {
                    // progress is a percentage, mapped to milliseconds as the touch listener does.
                    PlayerActivityN.this.mediaPlayer.seekTo(PlayerActivityN.this.durationMs / 100 * progress);
                }

            }

            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        // Each card sets pendingAction before anything else, so a download that finishes later
        // knows which action to complete.
        this.cardRingtone.setOnClickListener(this.ringtoneClick);
        this.cardAlarm.setOnClickListener(this.alarmClick);
        this.cardShare.setOnClickListener(this.shareClick);
        this.cardContact.setOnClickListener(this.contactClick);
        this.cardNotify.setOnClickListener(this.notifyClick);

    }


    public void onDestroy() {
        if (this.adView != null) {
            this.adView.destroy();
        }
        // Released here too when the activity goes without stopAndExit; null ends progressUpdater.
        if (this.mediaPlayer != null) {
            this.mediaPlayer.release();
            this.mediaPlayer = null;
        }

        super.onDestroy();
    }


    /**
     * The toolbar's home button exits like back, and the event is consumed even when stopAndExit
     * declines to finish.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            stopAndExit();
            return true;
        }


        return super.onOptionsItemSelected(item);
    }

    /**
     * Removes the receiver registered in onResume; unregisterReceiver throws for a receiver that
     * is not registered, so the two callbacks must stay paired.
     */
    public void onPause() {
        super.onPause();
        this.unregisterReceiver(this.downloadReceiver);
    }

    /**
     * Handles the request made by checkPermissions with code 2000. The map starts with all four
     * permissions as granted and is overlaid with the actual results, so a permission absent from
     * this request counts as granted.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 2000) {
            HashMap<String, Integer> perms = new HashMap();
            perms.put("android.permission.WRITE_EXTERNAL_STORAGE", PackageManager.PERMISSION_GRANTED);
            perms.put("android.permission.READ_EXTERNAL_STORAGE", PackageManager.PERMISSION_GRANTED);
            perms.put("android.permission.READ_CONTACTS", PackageManager.PERMISSION_GRANTED);
            perms.put("android.permission.WRITE_CONTACTS", PackageManager.PERMISSION_GRANTED);
            // An empty result array means the request was interrupted, and nothing happens.
            if (grantResults.length > 0) {
                for (int i = 0; i < permissions.length; ++i) {
                    perms.put(permissions[i], grantResults[i]);
                }

                if (perms.get("android.permission.WRITE_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED || perms.get("android.permission.READ_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED || perms.get("android.permission.READ_CONTACTS") != PackageManager.PERMISSION_GRANTED || perms.get("android.permission.WRITE_CONTACTS") != PackageManager.PERMISSION_GRANTED) {
                    // When shouldShowRequestPermissionRationale is false for all four, which
                    // happens once the user chose not to be asked again, only a settings hint
                    // appears; otherwise a dialog offers to ask again.
                    if (!ActivityCompat.shouldShowRequestPermissionRationale(this, "android.permission.WRITE_EXTERNAL_STORAGE") && !ActivityCompat.shouldShowRequestPermissionRationale(this, "android.permission.READ_EXTERNAL_STORAGE") && !ActivityCompat.shouldShowRequestPermissionRationale(this, "android.permission.READ_CONTACTS") && !ActivityCompat.shouldShowRequestPermissionRationale(this, "android.permission.WRITE_CONTACTS")) {
                        Toast.makeText(this, "Go to settings and enable permissions", Toast.LENGTH_SHORT).show();
                    } else {
                        DialogInterface.OnClickListener dialogOnClickListener = new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                switch (which) {
                                    // The positive button asks again and then falls through to the
                                    // break.
                                    case DialogInterface.BUTTON_POSITIVE:
                                        PlayerActivityN.this.checkPermissions();

                                    case DialogInterface.BUTTON_NEGATIVE:
                                        break;
                                }

                            }
                        };
                        AlertDialog.Builder builder = new AlertDialog.Builder(this);
                        builder.setMessage("Permission required for this app");
                        builder.setPositiveButton("OK", dialogOnClickListener);
                        builder.setNegativeButton("Cancel", dialogOnClickListener);
                        builder.create().show();
                    }
                }
            }
        }

    }

    /**
     * Registers a receiver for download notification clicks each time the activity comes to the
     * front; onPause removes it.
     */
    public void onResume() {
        super.onResume();
        IntentFilter filter = new IntentFilter("android.intent.action.DOWNLOAD_NOTIFICATION_CLICKED");
        this.downloadReceiver = new BroadcastReceiver() {
            public void onReceive(Context context, Intent intent) {
                long[] referenceIds = intent.getLongArrayExtra("extra_click_download_ids");

                // Clicked download ids are only walked through, nothing is done with them
                for (long id : referenceIds) {
                }

            }
        };
        this.registerReceiver(this.downloadReceiver, filter);
    }

    /**
     * Same percent-to-milliseconds seek as the seek bar's anonymous touch listener, keyed on the
     * seek bar id; returning false leaves the touch to the view.
     */
    public boolean onTouch(View view, MotionEvent motionEvent) {
        if (view.getId() == R.id.seek_bar && this.mediaPlayer.isPlaying()) {
            SeekBar seekBar = (SeekBar) view;
            int targetPosition = this.durationMs / 100 * seekBar.getProgress();
            this.mediaPlayer.seekTo(targetPosition);
        }

        return false;
    }

    /**
     * Sets the seek bar to the played percentage: 12,000 ms of 30,000 gives 40. Because of the
     * float division, a durationMs of 0 yields NaN, cast to 0, or infinity, cast to
     * Integer.MAX_VALUE, which setProgress clamps to 99. A ProgressRunnable is posted one second
     * later only while the player is playing.
     */
    public static void updateSeekProgress(PlayerActivityN self) {
        MediaPlayer mediaPlayer = self.mediaPlayer;
        if (mediaPlayer != null) {
            int percent = (int) ((float) mediaPlayer.getCurrentPosition() / (float) self.durationMs * 100.0F);
            self.seekBar.setProgress(percent);
            if (self.mediaPlayer.isPlaying()) {
                ProgressRunnable progressRunnable = new ProgressRunnable(self);
                self.progressHandler.postDelayed(progressRunnable, 1000L);
            }

        }
    }
    /**
     * Returns true only when all four permissions are already held.
     * Otherwise it requests the missing ones with code 2000 and returns false at once. The calling
     * click then does nothing further, and the user has to tap again after granting.
     */
    public  boolean checkPermissions() {
        boolean granted = false;
        int permissionState1 = ContextCompat.checkSelfPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE");
        int permissionState2 = ContextCompat.checkSelfPermission(this, "android.permission.READ_EXTERNAL_STORAGE");
        int permissionState3 = ContextCompat.checkSelfPermission(this, "android.permission.READ_CONTACTS");
        int permissionState4 = ContextCompat.checkSelfPermission(this, "android.permission.WRITE_CONTACTS");
        List<String> listPermissionsNeeded = new ArrayList();
        if (permissionState1 != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add("android.permission.WRITE_EXTERNAL_STORAGE");
        }

        if (permissionState2 != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add("android.permission.READ_EXTERNAL_STORAGE");
        }

        if (permissionState3 != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add("android.permission.READ_CONTACTS");
        }

        if (permissionState4 != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add("android.permission.WRITE_CONTACTS");
        }

        // The result of a request made here arrives later in onRequestPermissionsResult, not in
        // this return value.
        if (listPermissionsNeeded.isEmpty()) {
            granted = true;
        } else {
            String[] str = new String[listPermissionsNeeded.size()];
            ActivityCompat.requestPermissions(this, listPermissionsNeeded.toArray(str), 2000);
        }

        return granted;
    }

    /**
     * Compares canonical paths, which resolve ".." and symbolic links, against the directory path
     * plus a separator, so a sibling such as files-extra/x does not pass as a child of files. Any
     * IOException counts as outside.
     */
    private boolean isInRingtoneDir(File file) {
        try {
            String base = this.ringtoneDir.getCanonicalPath() + File.separator;
            return file.getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * contactFile is fixed here so onActivityResult works on the file chosen when the picker
     * opened; request code 7 must match the check there.
     */
    public  void pickContact() {
        this.contactFile = this.ringtoneFile;
        startActivityForResult(new Intent("android.intent.action.PICK", ContactsContract.Contacts.CONTENT_URI), 7);
    }

    /**
     * Downloads the URL given to execute into ringtoneFile, publishing percent strings to the
     * progress bar and returning null on success or the exception text on failure. ringtoneFile is
     * read when the background work runs, so the click must set it before calling execute.
     */
    public class DownloadRingtoneTask extends AsyncTask {

        @SuppressWarnings("Duplicates")
        public Object doInBackground(Object[] objects) {
            Object[] aURL = objects;

            try {
                // execute receives a String[], which Java passes as the varargs array itself, so
                // the cast back to String[] succeeds.
                URL url = new URL(((String[]) aURL)[0]);
                // This connection only supplies the expected length; the bytes are read from a
                // separate stream opened on the same URL.
                URLConnection conection = url.openConnection();
                conection.connect();
                int lenghtOfFile = conection.getContentLength();
                // try-with-resources closes both streams, even on failure, before the outer catch
                // deletes the file.
                try (InputStream input = new BufferedInputStream(url.openStream(), 8192);
                     OutputStream output = new FileOutputStream(PlayerActivityN.this.ringtoneFile)) {
                    byte[] data = new byte[1024];
                    long total = 0L;

                    int count;
                    // Reads up to 1,024 bytes at a time until read returns -1 at the end of the
                    // stream.
                    while ((count = input.read(data)) != -1) {
                        total += (long) count;
                        // Percent of the expected length; for example, 51,200 of 102,400 bytes
                        // gives "50". getContentLength returns -1 when the server sends no length,
                        // which makes these values negative. A length of 0 throws
                        // ArithmeticException, which is caught below like any failed download.
                        String progress = "" + (int) (total * 100L / (long) lenghtOfFile);
                        // publishProgress hands the string to onProgressUpdate on the UI thread.
                        this.publishProgress(new String[]{progress});
                        output.write(data, 0, count);
                    }

                    output.flush();
                }
            } catch (Exception e) {
                Log.e("Error: ", e.getMessage());
                // A partial file is not kept, so that no later tap reuses it.
                PlayerActivityN.this.ringtoneFile.delete();
                // Any non-null result marks the download as failed for onPostExecute.
                return e.toString();
            }

            return null;
        }

        /**
         * o is null when the download succeeded, else the error. On success it acts on
         * pendingAction as set by the last tapped card: "C" picks a contact, "W" shares, and
         * anything else saves with saveMode.
         */
        public void onPostExecute(Object o) {
            String error = (String) o;
            // Resets the bar so the next download starts from zero.
            PlayerActivityN.this.progressBar.setProgress(0);
            // Hiding this layout is also what lets stopAndExit finish the activity
            // again.
            PlayerActivityN.this.progressLayout.setVisibility(View.GONE);
            if (error != null) {
                Toast.makeText(PlayerActivityN.this, "Something went wrong.", Toast.LENGTH_SHORT).show();
                return;
            }
            if (PlayerActivityN.this.pendingAction.equals("C")) {
                PlayerActivityN.this.pickContact();
                return;
            }
            else if(PlayerActivityN.this.pendingAction.equals("W")){
                // The authority is the package name plus ".provider" and must match a FileProvider
                // declared for this app whose paths include ringtoneDir; otherwise getUriForFile
                // throws.
                Uri uriFile = FileProvider.getUriForFile(PlayerActivityN.this, PlayerActivityN.this.getPackageName() +
                        ".provider",  PlayerActivityN.this.ringtoneFile);

                // Sends the file to one fixed package and grants it read access to the content
                // URI.
                Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                sharingIntent.putExtra(Intent.EXTRA_STREAM, uriFile);
                sharingIntent.setPackage("com.whatsapp");             //Whatsapp package
                sharingIntent.setType("audio/*");
                sharingIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivity(sharingIntent);
                  }
            else {


                // saveMode was set by the card that started the download, since contact and share
                // return earlier; the toast text follows pendingAction and stays empty for any
                // code other than R, A or S.
                if (PlayerActivityN.saveToMediaStore(PlayerActivityN.this, PlayerActivityN.this.ringtoneFile, PlayerActivityN.this.saveMode)) {
                    String message = "";
                    if (PlayerActivityN.this.pendingAction.equals("R")) {
                        message = "Saved as Ringtone.";
                    } else if (PlayerActivityN.this.pendingAction.equals("A")) {
                        message = "Saved as Alarm.";
                    } else if (PlayerActivityN.this.pendingAction.equals("S")) {
                        message = "Saved as Notification.";
                    }

                    Toast.makeText(PlayerActivityN.this, message, Toast.LENGTH_LONG).show();
                    app.showAppOpenAd(PlayerActivityN.this);


            } else {
                    Toast.makeText(PlayerActivityN.this, "Something went wrong.", Toast.LENGTH_SHORT).show();
                }
            }
        }

        /**
         * Showing the progress layout also makes stopAndExit refuse to close until onPostExecute
         * hides it.
         */
        public void onPreExecute() {
            super.onPreExecute();
            PlayerActivityN.this.progressLayout.setVisibility(View.VISIBLE);
            PlayerActivityN.this.progressBar.setProgress(0);
                }

        /**
         * Each published value is a percent string produced in doInBackground.
         */
        public void onProgressUpdate(Object[] values) {
            String[] progress = (String[]) values;
            PlayerActivityN.this.progressBar.setProgress(Integer.parseInt(progress[0]));
        }
    }

    /**
     * Loads ringtoneUrl into the shared player: the dialog appears in onPreExecute, setDataSource
     * and the blocking prepare run in the background, and onPostExecute starts playback and both
     * progress loops on the UI thread. The result is a Boolean telling whether this run prepared
     * the player.
     */
    public class PreparePlaybackTask extends AsyncTask {
        /**
         * Created with the task, so every play press gets its own dialog.
         */
        public ProgressDialog loadingDialog = new ProgressDialog(PlayerActivityN.this);

        public Object doInBackground(Object[] params) {
            Object result;
            try {
                // setDataSource is valid only on an idle player; on one already prepared it throws
                // IllegalStateException, which the catch below turns into false.
                PlayerActivityN.this.mediaPlayer.setDataSource(((String[]) params)[0]);
                // Replaces the completion listener that onCreate installed.
                PlayerActivityN.this.mediaPlayer.setOnCompletionListener(new PlaybackCompletionListener(this));
                PlayerActivityN.this.mediaPlayer.prepare();
                result = true;
            } catch (IllegalArgumentException e) {
                Log.d("IllegarArgument", e.getMessage());
                result = false;
                e.printStackTrace();
            } catch (SecurityException e) {
                result = false;
                e.printStackTrace();
            } catch (IllegalStateException e) {
                result = false;
                e.printStackTrace();
            } catch (IOException e) {
                result = false;
                e.printStackTrace();
            }

            return result;
        }

        public void onPostExecute(Object objects) {
            // False covers both a failed load and a resume press on a player that was already
            // prepared.
            Boolean prepared = (Boolean) objects;
            super.onPostExecute(prepared);
            // The dialog is closed before either early return below.
            if (this.loadingDialog.isShowing()) {
                this.loadingDialog.cancel();
            }

            Log.d("Prepared", "//" + prepared);
            // A player released while loading is left alone. One that never prepared is reset, so
            // that the next press loads it again, and the button shows play.
            if (PlayerActivityN.this.mediaPlayer == null) {
                return;
            }
            // OR keeps prepared true after the first success, so a later run that failed only
            // because the player was already prepared still reaches start() and resumes from the
            // paused position.
            PlayerActivityN.this.prepared |= prepared;
            if (!PlayerActivityN.this.prepared) {
                PlayerActivityN.this.mediaPlayer.reset();
                PlayerActivityN.this.playing = false;
                PlayerActivityN.this.playButton.setImageResource(R.drawable.ic_play_round);
                return;
            }

            // An exception from getDuration leaves durationMs at its earlier value.
            try {
                PlayerActivityN.this.durationMs = PlayerActivityN.this.mediaPlayer.getDuration();
            } catch (Exception e) {
            }

            PlayerActivityN.this.mediaPlayer.start();
            // Starts the once-a-second seek bar updates, then the label loop 60 ms later.
            PlayerActivityN.updateSeekProgress(PlayerActivityN.this);
            PlayerActivityN.this.playButton.setImageResource(R.drawable.ic_pause_round);
            PlayerActivityN.this.totalDuration = PlayerActivityN.this.mediaPlayer.getDuration();
            PlayerActivityN.this.handler.postDelayed(PlayerActivityN.this.progressUpdater, 60L);
        }

        /**
         * Runs on the UI thread before doInBackground, so the dialog is visible while prepare
         * blocks.
         */
        public void onPreExecute() {
            super.onPreExecute();
            this.loadingDialog.setMessage("Loading Ringtone...");
            this.loadingDialog.show();
        }
    }

    /**
     * While download progress is showing, only toasts: the activity, its player and banner stay.
     * Otherwise releases and nulls the player, which also ends progressUpdater, and finishes.
     */
    public  void stopAndExit() {
        if (PlayerActivityN.this.progressLayout.getVisibility() == View.VISIBLE) {
            Toast.makeText(this, "Wait....Ringtone is Downloadd !", Toast.LENGTH_SHORT).show();
            return;
        }
        // Nulling the field also makes updateSeekProgress and PreparePlaybackTask.onPostExecute
        // skip the player.
        if (this.mediaPlayer != null) {
            this.mediaPlayer.stop();
            this.mediaPlayer.release();
            this.mediaPlayer = null;

        }
        if (this.adView != null) {
            this.adView.destroy();
        }
        finish();
    }

    /**
     * Registers file with MediaStore, flagged for the RingtoneManager type in which, and makes it
     * the system default for that type. From Android 10 it inserts a new row, copies the bytes and
     * sets the default only if the copy succeeded; before that it points a row at the file path
     * and sets the default with whatever URI the insert returned. The result is false only when
     * the Android 10 copy fails.
     */
    @SuppressWarnings("deprecation")
    public static boolean saveToMediaStore(PlayerActivityN self, File file, int which) {
        ContentValues contentValues = new ContentValues();
        contentValues.put(MediaStore.MediaColumns.TITLE, file.getName());
        Uri uri;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mpeg");
        } else {
            contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mp3");
        }

        boolean success = true;
        // A which that matches none of the three types, such as saveMode's initial 0, adds no
        // flag.
        if (RingtoneManager.TYPE_RINGTONE == which) {
            contentValues.put(MediaStore.Audio.AudioColumns.IS_RINGTONE, true);
        } else if (RingtoneManager.TYPE_NOTIFICATION == which) {
            contentValues.put(MediaStore.Audio.AudioColumns.IS_NOTIFICATION, true);
        } else if (RingtoneManager.TYPE_ALARM == which) {
            contentValues.put(MediaStore.Audio.AudioColumns.IS_ALARM, true);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            uri = self.getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, contentValues);

            // Any exception from opening the stream, reading the file or writing leaves success
            // false and skips setting the default.
            try (OutputStream outstrm = self.getContentResolver().openOutputStream(uri)) {
                // The whole file is held in one array sized from its length and written in one
                // call.
                int size = (int) file.length();
                byte[] bytes = new byte[size];
                BufferedInputStream buf = new BufferedInputStream(new FileInputStream(file));
                buf.read(bytes, 0, bytes.length);
                buf.close();
                outstrm.write(bytes);
                outstrm.close();
                outstrm.flush();


            } catch (Exception e) {
                success = false;
            }

            if (success) {
                RingtoneManager.setActualDefaultRingtoneUri(self, which, uri);
            }
        } else {
            // Before Android 10 the row points at the file through DATA instead of receiving a
            // copy.
            contentValues.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
            Uri newUri = MediaStore.Audio.Media.getContentUriForPath(file.getAbsolutePath());
            ContentResolver resolver = self.getContentResolver();
            // Deletes any row already registered for this path so the insert below adds a fresh
            // one.
            resolver.delete(newUri, "_data=\"" + file.getAbsolutePath() + "\"", null);
            Uri uri1 = self.getContentResolver().insert(newUri, contentValues);
            RingtoneManager.setActualDefaultRingtoneUri(self,
                    which, uri1);
        }

        return success;
    }
    /**
     * Sets pendingAction "R". From Android 6 it needs all four permissions and the write-settings
     * grant; without the grant it opens the system screen and the user taps again after returning.
     * It then ensures the directory, sets saveMode and ringtoneFile, and either downloads, leaving
     * the save to DownloadRingtoneTask.onPostExecute, or saves the existing file at once. Before
     * Android 6 the checks are skipped.
     */
    public View.OnClickListener ringtoneClick = new View.OnClickListener() {
        @SuppressWarnings("deprecation")
        public void onClick(View paramAnonymousView) {
            PlayerActivityN.this.pendingAction = "R";
            // Settings.System.canWrite exists only from API 23, which is why this branch is gated
            // on the version.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (PlayerActivityN.this.checkPermissions()) {
                    if (Settings.System.canWrite(PlayerActivityN.this.getApplicationContext())) {
                        if (!PlayerActivityN.this.ringtoneDir.exists()) {
                            PlayerActivityN.this.ringtoneDir.mkdirs();
                        }
                        PlayerActivityN.this.saveMode = RingtoneManager.TYPE_RINGTONE;
                        // ringtoneFile must be set before execute, because the task writes to
                        // whatever it holds when it runs.
                        PlayerActivityN.this.ringtoneFile = new File(PlayerActivityN.this.ringtoneDir + "/" + PlayerActivityN.this.fileName);
                        // An existing file is used as it is; a failed download deletes its partial
                        // file, so that file is not picked up here.
                        if (!PlayerActivityN.this.ringtoneFile.exists()) {
                            new PlayerActivityN.DownloadRingtoneTask().execute(new String[]{PlayerActivityN.this.ringtoneUrl});
                        } else if (PlayerActivityN.saveToMediaStore(PlayerActivityN.this, PlayerActivityN.this.ringtoneFile, RingtoneManager.TYPE_RINGTONE)) {
                            Toast.makeText(PlayerActivityN.this, "Saved as Default Ringtone", Toast.LENGTH_SHORT).show();
                            app.showAppOpenAd(PlayerActivityN.this);
                        } else {
                            Toast.makeText(PlayerActivityN.this, "Failed -Something went wrong.", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        // Opens the write-settings screen for this package; nothing is saved on
                        // this press.
                        Intent intent = new Intent("android.settings.action.MANAGE_WRITE_SETTINGS");
                        intent.setData(Uri.fromParts("package", PlayerActivityN.this.getApplicationContext().getPackageName(), null));
                        PlayerActivityN.this.startActivity(intent);
                    }
                }
            } else {
                if (!PlayerActivityN.this.ringtoneDir.exists()) {
                    PlayerActivityN.this.ringtoneDir.mkdirs();
                }

                PlayerActivityN.this.saveMode = RingtoneManager.TYPE_RINGTONE;
                PlayerActivityN.this.ringtoneFile = new File(PlayerActivityN.this.ringtoneDir + "/" + PlayerActivityN.this.fileName);
                if (!PlayerActivityN.this.ringtoneFile.exists()) {
                    new PlayerActivityN.DownloadRingtoneTask().execute(new String[]{PlayerActivityN.this.ringtoneUrl});
                } else if (PlayerActivityN.saveToMediaStore(PlayerActivityN.this, PlayerActivityN.this.ringtoneFile, RingtoneManager.TYPE_RINGTONE)) {
                    Toast.makeText(PlayerActivityN.this, "Saved as Default Ringtone", Toast.LENGTH_SHORT).show();
                    app.showAppOpenAd(PlayerActivityN.this);

                } else {
                    Toast.makeText(PlayerActivityN.this, "Something went wrong.", Toast.LENGTH_SHORT).show();
                }
            }


        }
    };
    /**
     * RingtoneManager type used by DownloadRingtoneTask.onPostExecute when it saves; only the
     * ringtone, notification and alarm cards set it.
     */
    public int saveMode = 0;
    /**
     * Code of the last tapped card: "R" ringtone, "S" notification, "A" alarm, "C" contact, "W"
     * share. DownloadRingtoneTask.onPostExecute reads it when the download ends, so a card tapped
     * during a running download changes what that download does.
     */
    public String pendingAction = "";
    /**
     * Same flow as ringtoneClick with "S" and TYPE_NOTIFICATION; ringtoneFile and saveMode are
     * both set before any download starts, so their order here does not matter.
     */
    public View.OnClickListener notifyClick = new View.OnClickListener() {
        public void onClick(View paramAnonymousView) {
            PlayerActivityN.this.pendingAction = "S";
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (PlayerActivityN.this.checkPermissions()) {
                    if (Settings.System.canWrite(PlayerActivityN.this.getApplicationContext())) {
                        if (!PlayerActivityN.this.ringtoneDir.exists()) {
                            PlayerActivityN.this.ringtoneDir.mkdirs();
                        }

                        PlayerActivityN.this.ringtoneFile = new File(PlayerActivityN.this.ringtoneDir + "/" + PlayerActivityN.this.fileName);
                        PlayerActivityN.this.saveMode = RingtoneManager.TYPE_NOTIFICATION;
                        if (!PlayerActivityN.this.ringtoneFile.exists()) {
                            new PlayerActivityN.DownloadRingtoneTask().execute(new String[]{PlayerActivityN.this.ringtoneUrl});
                        } else if (PlayerActivityN.saveToMediaStore(PlayerActivityN.this, PlayerActivityN.this.ringtoneFile, RingtoneManager.TYPE_NOTIFICATION)) {
                            Toast.makeText(PlayerActivityN.this, "Saved as Notification", Toast.LENGTH_SHORT).show();
                           app.showAppOpenAd(PlayerActivityN.this);

                        } else {
                            Toast.makeText(PlayerActivityN.this, "Something went wrong.", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Intent intent = new Intent("android.settings.action.MANAGE_WRITE_SETTINGS");
                        intent.setData(Uri.fromParts("package", PlayerActivityN.this.getApplicationContext().getPackageName(), null));
                        PlayerActivityN.this.startActivity(intent);
                    }
                }
            } else {
                if (!PlayerActivityN.this.ringtoneDir.exists()) {
                    PlayerActivityN.this.ringtoneDir.mkdirs();
                }

                PlayerActivityN.this.saveMode = RingtoneManager.TYPE_NOTIFICATION;
                PlayerActivityN.this.ringtoneFile = new File(PlayerActivityN.this.ringtoneDir + "/" + PlayerActivityN.this.fileName);
                if (!PlayerActivityN.this.ringtoneFile.exists()) {
                    new PlayerActivityN.DownloadRingtoneTask().execute(new String[]{PlayerActivityN.this.ringtoneUrl});
                } else if (PlayerActivityN.saveToMediaStore(PlayerActivityN.this, PlayerActivityN.this.ringtoneFile, RingtoneManager.TYPE_NOTIFICATION)) {
                    Toast.makeText(PlayerActivityN.this, "Saved as Notification", Toast.LENGTH_SHORT).show();
                   app.showAppOpenAd(PlayerActivityN.this);

                } else {
                    Toast.makeText(PlayerActivityN.this, "Something went wrong.", Toast.LENGTH_SHORT).show();
                }
            }


        }
    };
    /**
     * Sets "C" and, behind the same permission and write-settings gates, either downloads first so
     * that onPostExecute opens the picker, or opens the picker at once for an existing file.
     * saveMode keeps whatever value an earlier card left.
     */
    public View.OnClickListener contactClick = new View.OnClickListener() {
        public void onClick(View paramAnonymousView) {
            PlayerActivityN.this.pendingAction = "C";
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (PlayerActivityN.this.checkPermissions()) {
                    if (Settings.System.canWrite(PlayerActivityN.this.getApplicationContext())) {
                        if (!PlayerActivityN.this.ringtoneDir.exists()) {
                            PlayerActivityN.this.ringtoneDir.mkdirs();
                        }

                        PlayerActivityN.this.ringtoneFile = new File(PlayerActivityN.this.ringtoneDir + "/" + PlayerActivityN.this.fileName);
                        if (!PlayerActivityN.this.ringtoneFile.exists()) {
                            new PlayerActivityN.DownloadRingtoneTask().execute(new String[]{PlayerActivityN.this.ringtoneUrl});
                        } else {
                            PlayerActivityN.this.pickContact();
                        }
                    } else {
                        Intent intent = new Intent("android.settings.action.MANAGE_WRITE_SETTINGS");
                        intent.setData(Uri.fromParts("package", PlayerActivityN.this.getApplicationContext().getPackageName(), null));
                        PlayerActivityN.this.startActivity(intent);
                    }
                }
            } else {
                if (!PlayerActivityN.this.ringtoneDir.exists()) {
                    PlayerActivityN.this.ringtoneDir.mkdirs();
                }

                PlayerActivityN.this.ringtoneFile = new File(PlayerActivityN.this.ringtoneDir + "/" + PlayerActivityN.this.fileName);
                if (!PlayerActivityN.this.ringtoneFile.exists()) {
                    new PlayerActivityN.DownloadRingtoneTask().execute(new String[]{PlayerActivityN.this.ringtoneUrl});
                } else {
                    PlayerActivityN.this.pickContact();
                }
            }


        }
    };
    /**
     * Same flow as ringtoneClick with "A" and TYPE_ALARM.
     */
    public View.OnClickListener alarmClick = new View.OnClickListener() {
        public void onClick(View paramAnonymousView) {
            PlayerActivityN.this.pendingAction = "A";
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (PlayerActivityN.this.checkPermissions()) {
                    if (Settings.System.canWrite(PlayerActivityN.this.getApplicationContext())) {
                        if (!PlayerActivityN.this.ringtoneDir.exists()) {
                            PlayerActivityN.this.ringtoneDir.mkdirs();
                        }

                        PlayerActivityN.this.ringtoneFile = new File(PlayerActivityN.this.ringtoneDir + "/" + PlayerActivityN.this.fileName);
                        PlayerActivityN.this.saveMode = RingtoneManager.TYPE_ALARM;
                        if (!PlayerActivityN.this.ringtoneFile.exists()) {
                            new PlayerActivityN.DownloadRingtoneTask().execute(new String[]{PlayerActivityN.this.ringtoneUrl});
                        } else if (PlayerActivityN.saveToMediaStore(PlayerActivityN.this, PlayerActivityN.this.ringtoneFile, RingtoneManager.TYPE_ALARM)) {
                            Toast.makeText(PlayerActivityN.this, "Saved as Alarm", Toast.LENGTH_SHORT).show();
                            app.showAppOpenAd(PlayerActivityN.this);

                        } else {
                            Toast.makeText(PlayerActivityN.this, "Something went wrong.", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Intent intent = new Intent("android.settings.action.MANAGE_WRITE_SETTINGS");
                        intent.setData(Uri.fromParts("package", PlayerActivityN.this.getApplicationContext().getPackageName(), null));
                        PlayerActivityN.this.startActivity(intent);
                    }
                }
            } else {
                if (!PlayerActivityN.this.ringtoneDir.exists()) {
                    PlayerActivityN.this.ringtoneDir.mkdirs();
                }

                PlayerActivityN.this.saveMode = RingtoneManager.TYPE_ALARM;
                PlayerActivityN.this.ringtoneFile = new File(PlayerActivityN.this.ringtoneDir + "/" + PlayerActivityN.this.fileName);
                if (!PlayerActivityN.this.ringtoneFile.exists()) {
                    new PlayerActivityN.DownloadRingtoneTask().execute(new String[]{PlayerActivityN.this.ringtoneUrl});
                } else if (PlayerActivityN.saveToMediaStore(PlayerActivityN.this, PlayerActivityN.this.ringtoneFile, RingtoneManager.TYPE_ALARM)) {
                    Toast.makeText(PlayerActivityN.this, "Saved as Alarm", Toast.LENGTH_SHORT).show();
                    app.showAppOpenAd(PlayerActivityN.this);

                } else {
                    Toast.makeText(PlayerActivityN.this, "Something went wrong.", Toast.LENGTH_SHORT).show();
                }
            }


        }
    };

    /**
     * Sets "W" and shares the file through the same intent that DownloadRingtoneTask.onPostExecute
     * builds. Unlike the other cards it does not require the write-settings grant, and it creates
     * the directory before the version check.
     */
    public View.OnClickListener shareClick = new View.OnClickListener() {
        public void onClick(View paramAnonymousView) {
            PlayerActivityN.this.pendingAction = "W";
            if (!PlayerActivityN.this.ringtoneDir.exists()) {
                PlayerActivityN.this.ringtoneDir.mkdirs();
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (PlayerActivityN.this.checkPermissions()) {
                    PlayerActivityN.this.ringtoneFile = new File(PlayerActivityN.this.ringtoneDir + "/" + PlayerActivityN.this.fileName);
                    if (!PlayerActivityN.this.ringtoneFile.exists()) {
                        new PlayerActivityN.DownloadRingtoneTask().execute(new String[]{PlayerActivityN.this.ringtoneUrl});
                    } else {
                        Uri uriFile = FileProvider.getUriForFile(PlayerActivityN.this, PlayerActivityN.this.getPackageName() +
                                ".provider",  PlayerActivityN.this.ringtoneFile);

                        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                        sharingIntent.putExtra(Intent.EXTRA_STREAM, uriFile);
                        sharingIntent.setPackage("com.whatsapp");             //Whatsapp package
                        sharingIntent.setType("audio/*");
                        sharingIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        startActivity(sharingIntent);

                    }
                }
            } else {
                PlayerActivityN.this.ringtoneFile = new File(PlayerActivityN.this.ringtoneDir + "/" + PlayerActivityN.this.fileName);
                if (!PlayerActivityN.this.ringtoneFile.exists()) {
                    new PlayerActivityN.DownloadRingtoneTask().execute(new String[]{PlayerActivityN.this.ringtoneUrl});
                } else {
                    Uri uriFile = FileProvider.getUriForFile(PlayerActivityN.this, PlayerActivityN.this.getPackageName() +
                            ".provider",  PlayerActivityN.this.ringtoneFile);

                    Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                    sharingIntent.putExtra(Intent.EXTRA_STREAM, uriFile);
                    sharingIntent.setPackage("com.whatsapp");             //Whatsapp package
                    sharingIntent.setType("audio/*");
                    sharingIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    startActivity(sharingIntent);

                }
            }


        }
    };
}
