/*
 * Signs a user in with email and password. After local validation, it POSTs the form to
 * Constant.base_url + "email_login" through the app-wide Volley queue. On success, it reads the
 * first object of the "video-status-image" array, saves the user's details in SavePref and opens
 * HomeActivity. On an HTTP 400 it shows the server's "msg" field. A link replaces this screen with
 * the sign-up screen.
 */
package com.prirolix.pro4kmediaart.Activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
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
import com.prirolix.pro4kmediaart.Utilities.Util;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EmailSignInActivity extends AppCompatActivity {

    SavePref savePref;
    LinearLayout llcreateanaccount;
    EditText etpassword,etemailid;
    String androidDeviceId;
    Button btnsignin;
    ProgressDialog myProgressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_email_signin);

        final ImageView closeiv = findViewById(R.id.closeiv);
        closeiv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SplashActivity.disablefor1sec(closeiv);
                onBackPressed();
            }
        });

        // finish() does not return from onCreate, so the rest of the setup below still runs before
        // the activity closes.
        if (!Util.verificaConexao(this)) {
            Util.initToast(this, this.getResources().getString(R.string._no_internet));
            finish();
        }

        // The device's ANDROID_ID is kept and sent as the device_id form field with the login
        // request.
        androidDeviceId = Settings.Secure.getString(getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);
        savePref = new SavePref(this);
        myProgressDialog = new ProgressDialog(this);
        myProgressDialog.setMessage(getString(R.string.loading_message));
        myProgressDialog.setCancelable(false);

        llcreateanaccount = findViewById(R.id.llcreateanaccount);
        etpassword = findViewById(R.id.etpassword);
        etemailid = findViewById(R.id.etemailid);
        btnsignin = findViewById(R.id.btnsignin);

        btnsignin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // No request is sent unless both fields pass validation, and each tap sends at
                // most one request.
                if (validation()){
                    callLoginMethod();
                }
            }
        });

        llcreateanaccount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(EmailSignInActivity.this, EmailSignUpActivity.class);
                startActivity(intent);
                // Finishing here removes sign-in from the back stack, so leaving sign-up does not
                // return to this screen.
                finish();
            }
        });
    }

    @Override
    public void onBackPressed() {
        HomeActivity.RestFragement = false;
        super.onBackPressed();
        finish();
    }

    private boolean validation() {
        // The password is checked first and only for emptiness, so an empty password and a bad
        // email produce only the password toast.
        if (etpassword.getText().toString().equalsIgnoreCase("")){
            Toast.makeText(this,""+this.getResources().getString(R.string._please_enter_valid_password),Toast.LENGTH_SHORT).show();
            return false;
        }else if (etemailid.getText().toString().equalsIgnoreCase("")  || !isValidMail(etemailid.getText().toString())){
            Toast.makeText(this,""+this.getResources().getString(R.string._please_enter_valid_email),Toast.LENGTH_LONG).show();
            return false;
        }else {
            return true;
        }
    }

    private boolean isValidMail(String email) {
        String EMAIL_STRING = Patterns.EMAIL_ADDRESS.pattern();
        return Pattern.compile(EMAIL_STRING).matcher(email).matches();
    }

    private void callLoginMethod() {
        StringRequest request = new StringRequest(Request.Method.POST, Constant.base_url + "email_login",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            Log.e("resspinse", response);
                            JSONObject obj = new JSONObject(response);
                            // The body must contain a non-empty "video-status-image" array. A
                            // missing key throws JSONException, which is caught below, so nothing
                            // is saved and no navigation happens.
                            JSONArray jsonArray = obj.getJSONArray("video-status-image");
                            JSONObject j = jsonArray.getJSONObject(0);
                            String msg = j.getString("msg");
                            // The server message is shown before the remaining fields are read, so
                            // it appears even if a later getString throws.
                            Toast.makeText(EmailSignInActivity.this, ""+msg, Toast.LENGTH_SHORT).show();
                            String login_type = j.getString("login_type");
                            String id = j.getString("id");
                            String name = j.getString("name");
                            String email = j.getString("email");
                            String phone = j.getString("phone");
                            String device_id = j.getString("device_id");
                            String status = j.getString("status");
                            String image = j.getString("image");

                            // These values are written only after every field has parsed, so a
                            // partial response never marks the user as verified.
                            SavePref.setVerifiedBool(true);
                            SavePref.setUserId(id);
                            SavePref.setUserName(name);
                            SavePref.setUserEmail(email);
                            SavePref.setUserPhone(""+phone);
                            SavePref.setUserImage(image);

                            Intent intent = new Intent(EmailSignInActivity.this, HomeActivity.class);
                            startActivity(intent);
                            finish();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                String responsebody;
                try {
                    // Only errors that carry a response body are inspected, and only status 400 is
                    // parsed for "msg". Timeouts and other status codes show nothing.
                    if (error.networkResponse != null) {

                        int responseCode = error.networkResponse.statusCode;
                        // get error message from body
                        if (error.networkResponse.data != null) {
                            // The error body is decoded as UTF-8. If it is not valid JSON, the
                            // catch below shows the generic error toast.
                            responsebody = new String(error.networkResponse.data,
                                    "UTF-8");
                            if (responseCode == 400) {
                                JSONObject jsonObject = new JSONObject(responsebody);
                                String errormsg = jsonObject.getString("msg");
                                Toast.makeText(getApplicationContext(), ""+errormsg, Toast.LENGTH_SHORT).show();
                                Log.d("TAG", "error message" + errormsg);
                            }
                        }
                    }
                } catch (UnsupportedEncodingException | JSONException e) {
                    e.printStackTrace();
                    Log.e("TAG", "UNKNOWN ERROR :" + e.getMessage());
                    Toast.makeText(getApplicationContext(), ""+(EmailSignInActivity.this.getResources().getString(R.string._someting_wrong)), Toast.LENGTH_SHORT).show();
                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("login_type", "3");
                params.put("email", etemailid.getText().toString());
                params.put("password", etpassword.getText().toString());
                params.put("device_id", androidDeviceId);
                return params;
            }
        };
        // Volley delivers both listeners on the main thread, which is why they can show toasts and
        // start activities directly.
        AppController.getInstance().addToRequestQueue(request);
    }
}
