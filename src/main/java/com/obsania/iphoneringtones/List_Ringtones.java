/*
 * Shows a list of ringtones fetched from a server, with an adaptive banner ad and a panel that
 * appears when there is no network. onCreate builds the banner, checks connectivity, creates a
 * non-cancelable progress dialog and starts loadRingtones. The Volley response is parsed by
 * parseRingtones into the same ringtones list that the RingtoneAdapter wraps. The adapter's
 * mediaPlayer is released on Back, on the home button and in onDestroy, and onResume asks for an
 * app-open ad while MyApplication's listAd slot is empty.
 */
package com.obsania.iphoneringtones;

import android.app.ListActivity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.RemoteException;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AdRequest;
import unnamed.AdSize;
import unnamed.AdUnitIds;
import unnamed.AppOpenAd;
import unnamed.ListAdLoadCallback;
import unnamed.AdViewListener;
import unnamed.MobileAdsHelper;
import unnamed.MobileAdsInitListener;
import unnamed.NetworkUtils;
import unnamed.RingtoneAdapter;
import unnamed.RingtoneItem;

public class List_Ringtones extends AppCompatActivity {


    /**
     * The tag takes ListActivity's simple name, so it reads "ListActivity", not this class's name.
     */
    public static final String TAG = ListActivity.class.getSimpleName();
    public ListView listView;
    public RingtoneAdapter ringtoneAdapter;
    public ArrayList<RingtoneItem> ringtones;
    public ProgressDialog progressDialog;
    public MyApplication app;

    public LinearLayout noNetworkLayout, topLayout;
    public TextView reloadText;
    public TextView noInternetText;
    public FrameLayout adContainer;
    public com.google.android.gms.ads.AdView adView;


    /**
     * Does not call the superclass; releaseAndFinish stops any preview and finishes the activity
     * before BackPressHandler runs.
     */
    public void onBackPressed() {
        releaseAndFinish();
        BackPressHandler.handle();
    }

    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.ringtonelist);
        adContainer = findViewById(R.id.ad_view_container);

        MobileAdsHelper.initialize(this, new MobileAdsInitListener(List_Ringtones.this));
        adView = new com.google.android.gms.ads.AdView(this);
        adView.setAdUnitId(AdUnitIds.bannerAdId);
        adContainer.addView(adView);

        AdRequest adRequest = new AdRequest.Builder().build();
        // The adaptive banner size is derived from the current configuration's screen width in dp
        // and set before loadAd is called.
        AdSize adSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, this.getResources().getConfiguration().screenWidthDp);
        adView.setAdSize(adSize);
        adView.loadAd(adRequest);
        adView.setAdListener(new AdViewListener(List_Ringtones.this));

        app = MyApplication.getInstance();
        noNetworkLayout = findViewById(R.id.ll_noNextwork);
        topLayout = findViewById(R.id.ll_topview);
        reloadText = findViewById(R.id.tvReload);
        noInternetText = findViewById(R.id.tvNoInternetdesc);
        // When offline only the panels are switched; loadRingtones below still sends its request,
        // and a failure there just dismisses the dialog.
        if (!NetworkUtils.isConnected(this)) {
            Toast.makeText(getApplicationContext(), "No Network Connection", Toast.LENGTH_LONG).show();
            noNetworkLayout.setVisibility(View.VISIBLE);
            topLayout.setVisibility(View.GONE);
        }
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);

        listView = (ListView) findViewById(R.id.list);

        ringtones = new ArrayList<RingtoneItem>();
        // The request is sent before the adapter exists, but Volley delivers its callbacks later
        // on the main thread, after onCreate has returned, so parseRingtones finds ringtoneAdapter
        // already set.
        loadRingtones();

        // The adapter wraps the very list object that parseRingtones appends to, so
        // notifyDataSetChanged is enough to show new rows.
        ringtoneAdapter = new RingtoneAdapter(this, this, R.layout.row_ringtones, ringtones);
        listView.setAdapter(ringtoneAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View list, int pos, long id) {

            }
        });

        reloadText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Connectivity is checked again at tap time; only when connected are the panels
                // swapped back and another load started.
                boolean networkConection = NetworkUtils.isConnected(getApplicationContext());
                if (networkConection) {
                    noNetworkLayout.setVisibility(View.GONE);
                    topLayout.setVisibility(View.VISIBLE);
                    loadRingtones();

                } else {
                    Toast.makeText(getApplicationContext(), "No Internet Connection", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    public void onDestroy() {
        if (adView != null) {
            adView.destroy();
        }
        // A preview still held when the activity goes without releaseAndFinish is released too.
        if (ringtoneAdapter.mediaPlayer != null) {
            ringtoneAdapter.mediaPlayer.release();
            ringtoneAdapter.mediaPlayer = null;
        }
        super.onDestroy();
    }

    /**
     * Only the toolbar home button is handled here. It releases the preview and finishes like
     * Back, returning true to consume the event; other items go to the superclass.
     */
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        if (menuItem.getItemId() != android.R.id.home) {
            return super.onOptionsItemSelected(menuItem);
        }
        releaseAndFinish();
        return true;
    }

    public void onResume() {
        // A load is started on each resume while app.listAd is null.
        if (app.listAd == null) {
            AdRequest adRequest = new AdRequest.Builder().build();
            AppOpenAd.load(app, AdUnitIds.listAdId, adRequest, new ListAdLoadCallback(app));
        }
        super.onResume();
    }

    /**
     * Expects a JSON array of objects, each with string fields r_id, r_title and r_file, and
     * appends one RingtoneItem per object without clearing earlier items. A missing field throws
     * JSONException out of the loop: items added before it stay in the list, but
     * notifyDataSetChanged is not reached.
     */
    public void parseRingtones(String response) throws JSONException {

        JSONArray jArray = new JSONArray(response);

        for (int i = 0; i < jArray.length(); i++) {
            JSONObject jObj = jArray.getJSONObject(i);

            RingtoneItem rt = new RingtoneItem();
            rt.id = jObj.getString("r_id");
            rt.title = jObj.getString("r_title");
            // For example, {"r_id":"7","r_title":"Bell","r_file":"bell"} gives file "bell.mp3" and
            // type 1.
            rt.file = jObj.getString("r_file") + ".mp3";
            rt.type = 1;

            ringtones.add(rt);

        }

        ringtoneAdapter.notifyDataSetChanged();

    }

    public void releaseAndFinish() {

        // The player is stopped, released and set to null, so onDestroy skips it afterwards.
        if (ringtoneAdapter.mediaPlayer != null) {
            ringtoneAdapter.mediaPlayer.stop();
            ringtoneAdapter.mediaPlayer.release();
            ringtoneAdapter.mediaPlayer = null;
        }

        // m() is called on the banner's remote delegate only when one exists; a RemoteException is
        // logged and finish still runs.
        if (this.adView != null) {
            try {
                if (adView.delegate.remote != null) {
                    adView.delegate.remote.m();
                }
            } catch (RemoteException e) {
                MobileAdsHelper.logError("#007 Could not call remote method.", e);
            }
        }
        finish();

    }

    /**
     * Shows the dialog unless it is already up, then posts a form request to ringtonesUrl. Success
     * dismisses the dialog and parses the body, and a JSONException from parsing is dropped,
     * leaving any items appended so far. An error response only dismisses the dialog, so the list
     * stays as it was.
     */
    public void loadRingtones() {

        progressDialog.setMessage("Getting Data...");

        if (!progressDialog.isShowing())
            progressDialog.show();

        Request<String> stringReq =
                new StringRequest(Request.Method.POST, AdUnitIds.ringtonesUrl,
                        new Response.Listener<String>() {
                            @Override
                            public void onResponse(String response) {
                                if (progressDialog.isShowing())
                                    progressDialog.dismiss();

                                try {
                                    parseRingtones(response);
                                } catch (JSONException e) {
                                }

                            }
                        }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (progressDialog.isShowing())
                            progressDialog.dismiss();

                    }
                }) {

                    @Override
                    public Map<String, String> getParams() {
                        // Posting parameters
                        Map<String, String> params = new HashMap<String, String>();
                        // The body is the single form pair getRingtones=Ringtone, which Volley
                        // encodes from this map for a POST.
                        String key = "getRingtones";
                        String value = "Ringtone";
                        params.put(key, value);

                        return params;
                    }

                };

        // Adding request to request queue
        stringReq.setTag("req_data");
        // The queue comes from MyApplication, which creates it on first use.
        MyApplication.getInstance().getRequestQueue().add(stringReq);
    }

}
