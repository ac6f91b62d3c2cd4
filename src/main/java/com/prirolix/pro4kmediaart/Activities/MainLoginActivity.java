/*
 * Collects a phone number on top of social-account details handed in through the launching Intent
 * and posts them, with the device's ANDROID_ID, to the server's post_user_Social_Login endpoint.
 * onCreate reads the extras into fields and wires the button; callLoginMethod builds a Volley POST
 * whose getParams reads those same fields when the request is sent. On a parsable reply the first
 * record's id, name, email and phone, plus the passed-in image URL, are stored in SavePref and
 * HomeActivity replaces this screen; any failure hides the waiting panel and shows a toast.
 */
package com.prirolix.pro4kmediaart.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.prirolix.pro4kmediaart.R;
import com.prirolix.pro4kmediaart.UtilConstant.Constant;
import com.prirolix.pro4kmediaart.UtilConstant.SavePref;
import com.prirolix.pro4kmediaart.Utilities.AppController;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainLoginActivity extends AppCompatActivity {

    Button rv_login;
    EditText et_phone;
    String email, name, type, imageurl;
    LinearLayout continuewaiting;
    private String androidDeviceId;
    SavePref savePref;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_main);

        // ANDROID_ID is read once here and sent as device_id with every login request from this
        // screen.
        androidDeviceId = Settings.Secure.getString(getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);
        savePref = new SavePref(MainLoginActivity.this);

        Log.e("androidDeviceId", androidDeviceId);

        et_phone = findViewById(R.id.et_phoneno);
        rv_login = findViewById(R.id.rv_login);
        continuewaiting = findViewById(R.id.continuewaiting);

        // These extras are put into the request as they are, and the success handler calls replace
        // on imageurl, so the launching Intent has to carry "imageurl".
        email = getIntent().getStringExtra("email");
        name = getIntent().getStringExtra("name");
        type = getIntent().getStringExtra("type");
        imageurl = getIntent().getStringExtra("imageurl");

        rv_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The button is passed to SplashActivity.disablefor1sec before each login request
                // is queued.
                SplashActivity.disablefor1sec(rv_login);
                callLoginMethod();

            }
        });
    }


    private void callLoginMethod() {
        // The waiting panel stays visible until a callback below hides it or the activity finishes
        // on success.
        continuewaiting.setVisibility(View.VISIBLE);
        final StringRequest postRequest = new StringRequest(Request.Method.POST, Constant.base_url + "post_user_Social_Login",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            Log.e("resspinse",response);
                            JSONObject jsonObject = new JSONObject(response);
                            // Only index 0 of the "video-status-image" array is read; an empty
                            // array makes getJSONObject throw JSONException, which lands in the
                            // catch that shows the generic error.
                            JSONArray jsonArray = jsonObject.getJSONArray("video-status-image");
                            JSONObject c = jsonArray.getJSONObject(0);
                            String msg = c.getString("msg");
                            String login_type = c.getString("login_type");
                            String id = c.getString("id");
                            String name = c.getString("name");
                            String email = c.getString("email");
                            String phone = c.getString("phone");
                            String device_id = c.getString("device_id");
                            String status = c.getString("status");

                            // Profile values come from the server reply, except the image, which
                            // comes from the Intent extra.
                            savePref.setVerifiedBool(true);
                            savePref.setUserId(id);
                            savePref.setUserName(name);
                            savePref.setUserEmail(email);
                            savePref.setUserPhone("" + phone);

                            // Removes every pair of adjacent single quotes from the URL, e.g. a''b
                            // becomes ab, while a lone quote is kept.
                            String userImage = imageurl.replace("'" + "'", "");
                            savePref.setUserImage(userImage);


                            // finish() takes this screen off the back stack, so Back from
                            // HomeActivity does not return to the login form.
                            startActivity(new Intent(MainLoginActivity.this, HomeActivity.class));
                            finish();


                        } catch (JSONException e) {
                            e.printStackTrace();
                            continuewaiting.setVisibility(View.GONE);
                            Toast.makeText(getApplicationContext(), getResources().getString(R.string._someting_wrong), Toast.LENGTH_SHORT).show();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                try {
                    // Only a response with a body can carry a server message; timeouts and
                    // connection errors have no networkResponse and fall through to the generic
                    // toast.
                    if (error.networkResponse != null && error.networkResponse.data != null) {
                        int statusCode = error.networkResponse.statusCode;
                        String data = new String(error.networkResponse.data, "UTF-8");
                        // A 400 body is parsed as JSON and its "msg" shown verbatim; a 400 body
                        // without "msg" throws JSONException and is handled by the catch instead.
                        if (statusCode == 400) {
                            JSONObject errorJson = new JSONObject(data);
                            String errorMessage = errorJson.getString("msg");

                            Toast.makeText(getApplicationContext(), errorMessage, Toast.LENGTH_SHORT).show();
                            continuewaiting.setVisibility(View.GONE);
                            Log.d("TAG", "error message" + errorMessage);
                            return;
                        }
                    }
                    continuewaiting.setVisibility(View.GONE);
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string._someting_wrong), Toast.LENGTH_SHORT).show();
                } catch (UnsupportedEncodingException | JSONException e) {
                    e.printStackTrace();
                    continuewaiting.setVisibility(View.GONE);
                    Log.e("TAG", "UNKNOWN ERROR :" + e.getMessage());
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string._someting_wrong), Toast.LENGTH_SHORT).show();
                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                // The typed number gets one trailing space, so "98765" is sent as "98765 ".
                String phone = et_phone.getText().toString() + " ";
                params.put("login_type", type);
                params.put("name", name);
                params.put("email", email);
                params.put("image", imageurl);
                params.put("phone", phone);
                params.put("device_id", androidDeviceId);
                return params;
            }
        };

        AppController.getInstance().addToRequestQueue(postRequest);
    }



    @Override
    public void onBackPressed() {
        // HomeActivity.RestFragement is set to false before the default Back handling closes this
        // screen.
        HomeActivity.RestFragement = false;
        super.onBackPressed();
    }
}
