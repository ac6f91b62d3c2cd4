/*
 * Loads the notification list from the get_All_notification endpoint into a RecyclerView, showing
 * a shimmer placeholder while loading and an error panel with a reload button on failure. onCreate
 * sets up the list and action bar, then calls makeJsonRequest only when ConnectionDetector reports
 * a connection; the reload button calls it again. Each successful reply refills the shared
 * arrayList that NotificationAdapter is built from, and the shimmer gives way to the list one
 * second later.
 */
package com.prirolix.pro4kmediaart.Activities;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.prirolix.pro4kmediaart.Adapters.NotificationAdapter;
import com.prirolix.pro4kmediaart.Models.NotificationModel;
import com.prirolix.pro4kmediaart.R;
import com.prirolix.pro4kmediaart.UtilConstant.Constant;
import com.prirolix.pro4kmediaart.Utilities.AppController;
import com.prirolix.pro4kmediaart.Utilities.ConnectionDetector;
import com.prirolix.pro4kmediaart.Utils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NotificationActivity extends AppCompatActivity {
    RecyclerView notificationrv;
    RecyclerView.LayoutManager layoutManager;
    RecyclerView.Adapter adapter;
    /**
     * Kept across reloads; cleared at the start of each parsed reply so a reload does not
     * duplicate entries.
     */
    ArrayList<NotificationModel> arrayList = new ArrayList<>();
    ConnectionDetector connectionDetector;
    public static String idn;
    LinearLayout layoutError;
    Button btnReload;


    @Override
    public boolean onSupportNavigateUp() {
        // The Up arrow goes through onBackPressed so it also resets HomeActivity.RestFragement.
        onBackPressed();
        return true;
    }

    @Override
    public void onBackPressed() {
        HomeActivity.RestFragement = false;
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification);
        connectionDetector = new ConnectionDetector(this);

        notificationrv = findViewById(R.id.notificationrv);

        layoutManager = new LinearLayoutManager(this);
        notificationrv.setLayoutManager(layoutManager);

        layoutError = findViewById(R.id.layoutError);
        btnReload = findViewById(R.id.btnReload);

        // Starts in the loading state: shimmer shown, list hidden until a reply is parsed.
        findViewById(R.id.shimmerNoti).setVisibility(View.VISIBLE);
        notificationrv.setVisibility(View.GONE);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        setTitle(getResources().getString(R.string._notification));

        // With no connection the request is never sent; the error panel is shown and the user has
        // to press reload.
        if (connectionDetector.isConnectingToInternet()) {
            makeJsonRequest();
        } else {
            layoutError.setVisibility(View.VISIBLE);
            findViewById(R.id.shimmerNoti).setVisibility(View.GONE);

            Toast.makeText(this, getResources().getString(R.string._check_internet), Toast.LENGTH_SHORT).show();
        }

        btnReload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SplashActivity.disablefor1sec(btnReload);
                // Each reload first calls Utils.showInterstitialIfNeed, then sends the request
                // either way.
                Utils.showInterstitialIfNeed(NotificationActivity.this);
                makeJsonRequest();
            }
        });


    }

    public void makeJsonRequest() {

        // Resets to the loading state so a reload from the error panel hides the panel and shows
        // the shimmer again.
        findViewById(R.id.shimmerNoti).setVisibility(View.VISIBLE);
        notificationrv.setVisibility(View.GONE);
        layoutError.setVisibility(View.GONE);

        // The lang query value comes from SplashActivity.lang(), so the returned messages follow
        // that setting.
        StringRequest stringRequest = new StringRequest(Request.Method.GET, Constant.base_url + "get_All_notification?api_key=YOUR_API_KEY&lang=" + SplashActivity.lang(), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e("RESPONSE", response);
                //Success Callback
                try {

                    JSONObject responseJson = new JSONObject(response);
                    JSONArray jsonArray = responseJson.getJSONArray("video-status-image");
                    // Cleared only once the array is found; if the reply is not valid JSON or
                    // lacks the array, earlier entries stay in arrayList while the list view stays
                    // hidden behind the error panel.
                    arrayList.clear();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        // id is read as an int and turned into a string, so an id of 7 becomes
                        // "7"; a non-numeric id throws JSONException and the reply is treated as
                        // an error.
                        String id = "" + jsonObject.getInt("id");
                        String date = jsonObject.getString("date");
                        String msg = jsonObject.getString("msg");
                        String photo = jsonObject.getString("image");
                        String vidoe_url = jsonObject.getString("url");


                        layoutError.setVisibility(View.GONE);
                        arrayList.add(new NotificationModel(id, date, msg, photo, vidoe_url));

                        // The adapter is set once per entry, so an empty array sets no adapter in
                        // this reply.
                        adapter = new NotificationAdapter(NotificationActivity.this, arrayList);
                        notificationrv.setAdapter(adapter);
                    }
                    // The shimmer is hidden one second after parsing rather than at once, so it
                    // stays on screen at least that long after the reply arrives.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            findViewById(R.id.shimmerNoti).setVisibility(View.GONE);
                            notificationrv.setVisibility(View.VISIBLE);
                        }
                    }, 1000);


                } catch (JSONException e) {
                    e.printStackTrace();
                    layoutError.setVisibility(View.VISIBLE);
                    findViewById(R.id.shimmerNoti).setVisibility(View.GONE);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                //Failure Callback
                VolleyLog.e("tagg", "Error: " + error.getMessage());
                Toast.makeText(NotificationActivity.this, error.getMessage(), Toast.LENGTH_SHORT).show();
                // Any Volley failure, including a timeout after all retries, ends on the error
                // panel with the shimmer hidden.
                layoutError.setVisibility(View.VISIBLE);
                findViewById(R.id.shimmerNoti).setVisibility(View.GONE);

            }
        });

        // Each attempt times out after 5000 ms, with Volley's default retry count and backoff
        // multiplier; the error listener runs only after retries are used up.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                5000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppController.getInstance().addToRequestQueue(stringRequest);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
