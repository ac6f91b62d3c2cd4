/*
 * Validates three fields, then posts them as form parameters with the device's ANDROID_ID. On
 * success it reads the first element of the "video-status-image" array, stores the user in
 * SavePref's static setters and opens Home. On failure, a 400 response's "msg" is shown, and any
 * other error shows a generic message.
 */
package com.prirolix.pro4kmediaart.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Patterns;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.prirolix.pro4kmediaart.R;
import com.prirolix.pro4kmediaart.UtilConstant.Constant;
import com.prirolix.pro4kmediaart.UtilConstant.SavePref;
import com.prirolix.pro4kmediaart.Utilities.AppController;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Creates an e-mail account through a POST to base_url + "email_signup". The server answers as
 * email_login does, so the new user is then logged in the same way: stored in SavePref, Home opened.
 */
public class EmailSignUpActivity extends AppCompatActivity {

    EditText etname, etemailid, etpassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_email_signup);
        // The instance is not kept. It is constructed before any of the static SavePref setters
        // run in the response handler.
        new SavePref(this);
        etname = findViewById(R.id.etname);
        etemailid = findViewById(R.id.etemailid);
        etpassword = findViewById(R.id.etpassword);
        findViewById(R.id.closeiv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        final Button btnsignup = findViewById(R.id.btnsignup);
        btnsignup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Called before validation, so it runs on every tap, valid or not.
                SplashActivity.disablefor1sec(btnsignup);
                if (validation()) {
                    callSignUpMethod();
                }
            }
        });
    }

    /**
     * Checks name, then email, then password, and shows only the first failing message. An empty
     * name and a bad email show only the name message. The email is matched untrimmed, so a
     * trailing space fails, and the password is only checked for being non-empty.
     */
    private boolean validation() {
        int message = 0;
        if (etname.getText().toString().trim().isEmpty()) {
            message = R.string._please_enter_name;
        } else if (!Patterns.EMAIL_ADDRESS.matcher(etemailid.getText().toString()).matches()) {
            message = R.string._please_enter_valid_email;
        } else if (etpassword.getText().toString().isEmpty()) {
            message = R.string._please_enter_valid_password;
        }
        if (message != 0) {
            Toast.makeText(this, getString(message), Toast.LENGTH_SHORT).show();
        }
        return message == 0;
    }

    private void callSignUpMethod() {
        StringRequest request = new StringRequest(Request.Method.POST, Constant.base_url + "email_signup",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            // The reply is an object whose "video-status-image" array holds the
                            // user as its first element.
                            JSONObject j = new JSONObject(response).getJSONArray("video-status-image").getJSONObject(0);
                            Toast.makeText(EmailSignUpActivity.this, j.getString("msg"), Toast.LENGTH_SHORT).show();
                            // The keys are read in this order. A JSONException at one leaves the
                            // earlier setters applied and skips opening Home.
                            SavePref.setVerifiedBool(true);
                            SavePref.setUserId(j.getString("id"));
                            SavePref.setUserName(j.getString("name"));
                            SavePref.setUserEmail(j.getString("email"));
                            SavePref.setUserPhone(j.getString("phone"));
                            SavePref.setUserImage(j.getString("image"));
                            // Finishing after starting Home keeps this screen off the back stack.
                            startActivity(new Intent(EmailSignUpActivity.this, HomeActivity.class));
                            finish();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                String message = getString(R.string._someting_wrong);
                try {
                    // Only a 400 body is parsed for "msg". A parse or decode failure keeps the
                    // generic message.
                    if (error.networkResponse != null && error.networkResponse.statusCode == 400) {
                        message = new JSONObject(new String(error.networkResponse.data, "UTF-8")).getString("msg");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // StringRequest sends these as a form-encoded POST body. Only the name is trimmed,
                // and the email and password are sent as typed.
                Map<String, String> params = new HashMap<>();
                params.put("name", etname.getText().toString().trim());
                params.put("email", etemailid.getText().toString());
                params.put("password", etpassword.getText().toString());
                params.put("device_id", Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID));
                return params;
            }
        };
        AppController.getInstance().addToRequestQueue(request);
    }
}
