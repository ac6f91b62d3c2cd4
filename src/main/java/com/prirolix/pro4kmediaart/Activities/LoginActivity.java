/*
 * Signs the user in with a Google account through Firebase, or sends them to email sign-in or
 * straight to HomeActivity when they skip. The Google path runs in order: signIn starts the
 * account picker under RC_SIGN_IN, onActivityResult copies email, name and photo URL into fields,
 * firebaseAuthWithGoogle exchanges the ID token for a Firebase session, and callUserExistsMethod
 * posts the email to the backend. The backend answer decides the next screen: unknown users go to
 * MainLoginActivity with their account details, known users have their profile written to SavePref
 * and go to HomeActivity. The googlewaiting view stays visible for the whole chain and is hidden
 * again on each failure path.
 */
package com.prirolix.pro4kmediaart.Activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.GoogleAuthProvider;
import com.prirolix.pro4kmediaart.R;
import com.prirolix.pro4kmediaart.UtilConstant.Constant;
import com.prirolix.pro4kmediaart.UtilConstant.SavePref;
import com.prirolix.pro4kmediaart.Utilities.AppController;
import com.prirolix.pro4kmediaart.Utilities.Util;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnConnectionFailedListener because enableAutoManage needs a listener for Play
 * Services connection errors.
 */
public class LoginActivity extends AppCompatActivity implements GoogleApiClient.OnConnectionFailedListener {
    private static final String TAG = "LoginActivity";
    /**
     * Request code that onActivityResult matches to pick out the Google sign-in result.
     */
    private static final int RC_SIGN_IN = 9001;
    GoogleSignInOptions gso;
    private GoogleApiClient mGoogleApiClient;
    private FirebaseAuth mFirebaseAuth;
    LinearLayout linearlayout;
    LinearLayout googlewaiting;
    //Progress
    private ProgressDialog myProgressDialog;
    /**
     * Filled in onActivityResult and read later by callUserExistsMethod: email is the only request
     * parameter, and all three are forwarded to MainLoginActivity.
     */
    String email, name,imageurl;
    String type;

    //skip Login
    TextView skiplogintv;

    private FirebaseAuth mAuth;


    SavePref savePref;

    Button ll_facebook, ll_google, ll_mail;

    boolean doubleBackToExitPressedOnce = false;

    /**
     * Logs a Base64 SHA-1 digest ("SHA" is the standard alias) of each signing certificate of the
     * named package; lookup or digest failures are only printed.
     */
    private void getHash() {
        try {
            PackageInfo info = getPackageManager().getPackageInfo("com.prirolix.pro4kmediaart", PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                try {
                    MessageDigest md = MessageDigest.getInstance("SHA");
                    md.update(signature.toByteArray());
                    Log.d("KeyHash:", Base64.encodeToString(md.digest(), Base64.DEFAULT));
                } catch (NoSuchAlgorithmException e) {
                    e.printStackTrace();
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Both progress helpers return silently if the dialog has not been created yet, so calling
     * them before onCreate builds it does nothing.
     */
    private void showProgress(String message) {
        if (myProgressDialog == null)
            return;
        myProgressDialog.setMessage(message);
        myProgressDialog.show();
    }

    private void hideProgress() {
        if (myProgressDialog == null)
            return;

        myProgressDialog.dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        googlewaiting = findViewById(R.id.googlewaiting);

        ImageView closeiv = findViewById(R.id.closeiv);
        closeiv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // finish() does not return from onCreate, so the setup below still runs before the
        // activity closes.
        if (!Util.verificaConexao(this)) {
            Util.initToast(this, "You have no internet connection");
            finish();
        }

        savePref = new SavePref(this);

        linearlayout = findViewById(R.id.linearlayout);
        linearlayout.setVisibility(View.GONE);
        // The dialog is not cancelable, so a user cannot dismiss it while it is showing.
        myProgressDialog = new ProgressDialog(this);
        myProgressDialog.setMessage(getString(R.string.loading_message));
        myProgressDialog.setCancelable(false);
        mAuth = FirebaseAuth.getInstance();

        ll_google = findViewById(R.id.ll_google);

        ll_facebook = findViewById(R.id.ll_facebook);
        ll_mail = findViewById(R.id.ll_mail);
        ll_mail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(LoginActivity.this, EmailSignInActivity.class);
                startActivity(intent);
                finish();
            }
        });

        skiplogintv = findViewById(R.id.skiplogintv);
        skiplogintv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                savePref.setUserSkipped(true);
                Intent i = new Intent(LoginActivity.this, HomeActivity.class);
                startActivity(i);
                finish();
            }
        });

        getHash();
        // The ID token is needed because firebaseAuthWithGoogle builds its Firebase credential
        // from it, and requestEmail makes the account's email available for the backend lookup.
        gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(getString(R.string.default_web_client_id))
                .requestEmail()
                .build();

        // enableAutoManage ties the client's connect and disconnect to this activity's lifecycle
        // and reports connection failures to onConnectionFailed.
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .enableAutoManage(this /* FragmentActivity */, this /* OnConnectionFailedListener */)
                .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                .build();
        mFirebaseAuth = FirebaseAuth.getInstance();

        ll_google.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The waiting view is shown before sign-in starts and stays up until a later step
                // either moves to another screen or hides it on failure.
                googlewaiting.setVisibility(View.VISIBLE);
                SplashActivity.disablefor1sec(ll_google);
                signIn();
            }
        });
        ll_facebook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }

        });


    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == RC_SIGN_IN) {
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            if (result.isSuccess()) {
                GoogleSignInAccount account = result.getSignInAccount();
                email = account.getEmail();
                name = account.getDisplayName();
                // String.valueOf turns a missing photo URL into the text "null", so the later
                // contains checks never see a null reference.
                imageurl=String.valueOf(account.getPhotoUrl());
                type = "2";

                // The fields are set before this call because the backend request that follows
                // reads email from them.
                firebaseAuthWithGoogle(account);
            } else {

                googlewaiting.setVisibility(View.GONE);
                Log.e(TAG, "Google Sign In failed.");
            }
        }
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        Log.d(TAG, "onConnectionFailed:" + connectionResult);
        Util.initToast(this, "Google Play Services error.");
    }

    private void signIn() {
        Intent signInIntent = GoogleSignIn.getClient(this, gso).getSignInIntent();
        startActivityForResult(signInIntent, RC_SIGN_IN);
    }

    private void firebaseAuthWithGoogle(GoogleSignInAccount acct) {
        Log.d(TAG, "firebaseAuthWithGooogle:" + acct.getId());

        // Only the ID token is used; the access-token argument is null.
        AuthCredential credential = GoogleAuthProvider.getCredential(acct.getIdToken(), null);
        // Passing the activity scopes the listener to it, so it is removed when the activity
        // stops.
        mFirebaseAuth.signInWithCredential(credential)
                .addOnCompleteListener(this, new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(@NonNull Task<AuthResult> task) {
                        Log.d(TAG, "signInWithCredential:onComplete:" + task.isSuccessful());

                        if (!task.isSuccessful()) {
                            Log.w(TAG, "signInWithCredential", task.getException());
                            googlewaiting.setVisibility(View.GONE);
                            Util.initToast(LoginActivity.this, "Authentication failed");
                        } else {
                            callUserExistsMethod();
                        }
                    }
                });
    }

    //for checking user exists
    private void callUserExistsMethod() {
        // Posts the signed-in email as a form field to base_url plus "post_user_status"; the
        // response is parsed on the main thread by Volley.
        StringRequest postRequest = new StringRequest(Request.Method.POST,
                Constant.base_url + "post_user_status",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // response
                        try {
                            Log.e("response", response);

                            JSONObject jsonObject = new JSONObject(response);
                            // Expects an object holding a "video-status-image" array and reads
                            // only its first entry; a missing key or an empty array throws
                            // JSONException and lands in the catch below.
                            JSONArray jsonArray = jsonObject.getJSONArray("video-status-image");
                            JSONObject jobj = jsonArray.getJSONObject(0);
                            // user_status 0 means the backend does not know this email yet, so the
                            // user is sent to finish registration.
                            if (jobj.getInt("user_status") == 0) {
                                //ReDirect user to phone and gender selection page who are not exist in database
                                linearlayout.setVisibility(View.GONE);

                                // Rewrites known profile-photo URLs to ask for a larger size, for
                                // example a URL containing "s96-c" becomes one containing
                                // "s200-c"; URLs from other hosts pass through unchanged.
                                if (imageurl.contains("graph.facebook.com")) {
                                    imageurl = imageurl.replace("picture","picture?width=200&height=200");
                                } else if (imageurl.contains("lh3.googleusercontent.com")) {
                                    imageurl = imageurl.replace("s96-c","s200-c");
                                }

                                // Type is always "2" here, matching the value set in
                                // onActivityResult.
                                startActivity(new Intent(LoginActivity.this, MainLoginActivity.class)
                                        .putExtra("email", email)
                                        .putExtra("name", name)
                                        .putExtra("type", "2")
                                        .putExtra("imageurl", imageurl));
                                finish();
                            } else {

                                linearlayout.setVisibility(View.GONE);

                                Log.e("response222", response);
                                // The profile comes from the backend record, not the Google
                                // account, so the saved name and email are whatever the server
                                // holds; any missing key throws JSONException before anything is
                                // saved.
                                String id = ""+jobj.getInt("id");
                                String login_type = jobj.getInt("login_type") +""+ "";
                                String name = jobj.getString("name");
                                String email = jobj.getString("email");
                                String phone = ""+jobj.getString("phone");
                                String device_id = jobj.getString("device_id");
                                String status = jobj.getInt("status") + "";
                                String image = ""+jobj.getString("image");


                                // Marks the user verified and stores the profile fields that other
                                // screens read from SavePref.
                                savePref.setVerifiedBool(true);
                                savePref.setUserId("" + id);
                                savePref.setUserName(name);
                                savePref.setUserEmail(email);
                                savePref.setUserPhone(""+phone);
                                savePref.setUserImage(image);

                                startActivity(new Intent(LoginActivity.this, HomeActivity.class));

                                LoginActivity.this.finish();

                            }
                        } catch (JSONException e) {
                            // A malformed response hides the waiting view and shows a generic
                            // error, leaving the user on this screen to try again.
                            e.printStackTrace();
                            googlewaiting.setVisibility(View.GONE);
                            Toast.makeText(LoginActivity.this, getResources().getString(R.string._someting_wrong), Toast.LENGTH_SHORT).show();
                        }

                    }


                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                googlewaiting.setVisibility(View.GONE);
                try {
                    // A 400 response with a body is parsed for its "msg" field and shown to the
                    // user, then the method returns early.
                    if (error.networkResponse != null) {
                        int statusCode = error.networkResponse.statusCode;
                        String errorResponse;
                        if (error.networkResponse.data != null) {
                            errorResponse = new String(error.networkResponse.data, "UTF-8");
                            if (statusCode == 400) {
                                JSONObject obj = new JSONObject(errorResponse);
                                String msg = obj.getString("msg");

                                Toast.makeText(LoginActivity.this, msg, Toast.LENGTH_SHORT).show();
                                Log.d("TAG", "error message" + msg);
                                return;
                            }
                        }
                    }
                    // Every other failure, including a missing network response or a non-400
                    // status, falls through to the generic error toast.
                    Toast.makeText(LoginActivity.this, getResources().getString(R.string._someting_wrong), Toast.LENGTH_SHORT).show();
                } catch (UnsupportedEncodingException | JSONException e) {
                    e.printStackTrace();
                    Log.e("TAG", "UNKNOWN ERROR :" + e.getMessage());
                    Toast.makeText(LoginActivity.this, getResources().getString(R.string._someting_wrong), Toast.LENGTH_SHORT).show();
                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // The request body holds only the email; getParams runs when Volley builds the
                // request, so it uses the email value at that time.
                Map<String, String> jsonParams = new HashMap<String, String>();

                jsonParams.put("email", email);

                return jsonParams;


            }

        };

        // add it to the RequestQueue
        AppController.getInstance().addToRequestQueue(postRequest);
    }


    @Override
    public void onBackPressed() {
        // Clears the static HomeActivity.RestFragement flag before the default back handling
        // closes this activity.
        HomeActivity.RestFragement = false;
        super.onBackPressed();
    }
}
