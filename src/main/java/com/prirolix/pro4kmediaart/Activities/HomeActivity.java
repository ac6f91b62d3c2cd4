/*
 * Runs the main screen. A navigation drawer swaps the central container between the wallpaper,
 * ringtone and animated-GIF fragments, or opens other screens. A toolbar switches between a title
 * bar and a search box that hands its text to the search screen. The drawer header and the
 * login-only items are filled from SavePref, and a Google sign-in client is built once a
 * connection is found so that logout can sign out there too. Static helpers check storage access,
 * create the app's download folder and request the right permission for the running API level. All
 * views are looked up in onCreate, so onRestart and every handler depend on onCreate having run
 * first.
 */
package com.prirolix.pro4kmediaart.Activities;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.bumptech.glide.Glide;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.prirolix.pro4kmediaart.Fragments.GifFragment;
import com.prirolix.pro4kmediaart.Fragments.MainRingtoneFragment;
import com.prirolix.pro4kmediaart.Fragments.MainWallpaperFragment;
import com.prirolix.pro4kmediaart.R;
import com.prirolix.pro4kmediaart.UtilConstant.SavePref;
import com.prirolix.pro4kmediaart.Utilities.AppController;
import com.prirolix.pro4kmediaart.Utilities.Util;
import com.prirolix.pro4kmediaart.Utils;
import com.zalsarex.waterfallAd.ZalsarexAdListener;
import com.zalsarex.waterfallAd.ZalsarexAdManager;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.io.IOException;

import org.jsoup.Jsoup;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static com.prirolix.pro4kmediaart.Activities.SplashActivity.disablefor1sec;
import static com.prirolix.pro4kmediaart.UtilConstant.Constant.admob;
import static com.prirolix.pro4kmediaart.UtilConstant.Constant.gif_url;

/**
 * Implements OnConnectionFailedListener because enableAutoManage below is given this activity as
 * its failure listener.
 */
public class HomeActivity extends AppCompatActivity implements GoogleApiClient.OnConnectionFailedListener {
    /**
     * Replaced by a new instance on every call to setupDrawerToggle, so it holds only the latest
     * toggle.
     */
    ActionBarDrawerToggle mDrawerToggle;
    ImageView draweropenicon;
    Toolbar toolbar;
    LinearLayout wallpaperll, ringtonell, aboutusll, userll, livewallpaperll, favoritesll, logoutll, uploadll,downloadfiles,notificationll;
    /**
     * Public static, so these views and this activity can be reached without a HomeActivity
     * reference; they point at the most recently created instance.
     */
    public static LinearLayout linearlayout;
    public static Activity activity;

    public static ImageView filtericoniv;
    /**
     * wallpapertype is taken from the launching intent's extra in onCreate.
     */
    public static int clickedpos, wallpapertype;
    TextView applicationtitletv, usernametv, useremailtv;
    ImageView mSearchVideo, mBackButton;
    EditText mSearchBoxView;
    RelativeLayout rel1, rel2;
    private DrawerLayout mDrawerLayout;
    /**
     * True while the search box row (rel2) is the one shown; the search button only swaps the rows
     * when this is false.
     */
    boolean isSearchBoxShowing = false;
    ImageView searchbutton;
    /**
     * Static flag read by onRestart: while true, returning to this screen resets the container to
     * wallpapers and clears the flag. It lives for the whole process, so after it is cleared the
     * reset runs again only if something sets it back to true.
     */
    public static boolean RestFragement = true;
    Button btnReload, loginbtn;
    LinearLayout layoutError;
    protected AppController app;
    /**
     * Stays null when there was no connection at startup until a successful reload builds it.
     */
    private GoogleApiClient mGoogleApiClient;
    CircleImageView userimageiv;
    /**
     * Created in onCreate; handlers and the login-state checks read user data through it.
     */
    SavePref savePref;

    /**
     * Asks for the soft keyboard for whatever view currently has focus; the request passes a null
     * view if nothing is focused.
     */
    private static void showKeyboard(Activity activity) {
        View view = activity.getCurrentFocus();
        InputMethodManager imgr = (InputMethodManager) activity
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // only will trigger it if no physical keyboard is open
        imgr.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * Hides the soft keyboard from any activity, whether or not a view has focus.
     */
    public static void hideKeyboard(Activity activity) {
        InputMethodManager imgr = (InputMethodManager) activity
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        View view = activity.getCurrentFocus();
        // With no focused view, a fresh unattached View is used only so there is something to ask
        // for a window token.
        if (view == null) {
            view = new View(activity);
        }
        imgr.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Back never finishes the activity directly; it only schedules the exit dialog, and the choice
     * made there decides what happens.
     */
    @Override
    public void onBackPressed() {
        final Handler handler = new Handler();
        // The dialog is built 10 ms later on the main thread through this handler, not inside the
        // back-press call itself.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                final Dialog dialog = new Dialog(HomeActivity.this);
                dialog.setContentView(R.layout.custom);
                dialog.setTitle(R.string.app_name);
                final TextView tv_dialog_not_now = dialog.findViewById(R.id.tv_dialog_not_now);
                tv_dialog_not_now.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        disablefor1sec(tv_dialog_not_now);
                        // Closes this activity and all activities below it in the same task that
                        // share its affinity, which exits the app's visible stack.
                        finishAffinity();
                        dialog.dismiss();
                    }
                });
                final TextView tv_dialog_yes_sure = dialog.findViewById(R.id.tv_dialog_yes_sure);
                tv_dialog_yes_sure.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        disablefor1sec(tv_dialog_yes_sure);
                        // Opens the app's own store listing in a chooser. NEW_TASK is set on the
                        // chooser, so the viewer starts outside this activity's task.
                        Intent shareIntent = Intent.createChooser(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName())), "Share via");
                        shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        handler.removeCallbacksAndMessages(null);
                        startActivity(shareIntent);
                        dialog.dismiss();
                    }
                });
                dialog.show();
            }
        }, 10);

    }

    /**
     * Runs each time the activity comes back from being stopped. It reloads the drawer avatar,
     * because the stored image may have changed on another screen.
     */
    @Override
    protected void onRestart() {


        // A stored value beginning with "images/" is a path relative to gif_url and gets that
        // prefix. For example, "images/a.png" loads gif_url + "images/a.png", while any other
        // value is passed to Glide unchanged. The default-user drawable shows until loading
        // finishes.
        if (SavePref.getUserImage().startsWith("images/")) {
            Glide.with(HomeActivity.this).load(gif_url + SavePref.getUserImage()).placeholder(R.drawable.defaultuser).into(userimageiv);
        } else {
            Glide.with(HomeActivity.this).load(SavePref.getUserImage()).placeholder(R.drawable.defaultuser).into(userimageiv);
        }
        if (RestFragement) {

            applicationtitletv.setText(getString(R.string.wallpapers));

            // commitAllowingStateLoss still applies the swap if the state has already been saved,
            // and any exception is ignored, so the flag below is cleared even when the swap fails.
            try {
                getSupportFragmentManager().beginTransaction().replace(R.id.container, new MainWallpaperFragment()).commitAllowingStateLoss();
            } catch (Exception e) {
            }
            RestFragement = false;


        }
        super.onRestart();
    }

    /**
     * Sets up the optional banner, reads the login state, wires every toolbar and drawer control,
     * builds the sign-in client when online and shows wallpapers first.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);

        activity = HomeActivity.this;
        app = (AppController) getApplication();
        layoutError = findViewById(R.id.layoutError);
        btnReload = findViewById(R.id.btnReload);

        Log.e("SplashActivity", "" + admob);

        // The banner is requested only when the admob constant is true; otherwise the ad container
        // stays in its layout default.
        if (admob) {
            try {
                final LinearLayout adContainer = findViewById(R.id.ad_layout);
                // Any exception from the ad manager is printed and swallowed, so the rest of
                // onCreate continues without a banner.
                ZalsarexAdManager.INSTANCE.showBannerAd(
                        this,
                        adContainer,
                        new ZalsarexAdListener() {
                            @Override
                            public void onAdLoaded(Object anyAd) {
                                // The container is shown only once an ad loads, and it is hidden
                                // again on failure, on a click or when the ad closes.
                                adContainer.setVisibility(View.VISIBLE);
                            }

                            @Override
                            public void onAdFailedToLoad(String error) {
                                adContainer.setVisibility(View.GONE);
                            }

                            @Override
                            public void onAdClicked() {
                                adContainer.setVisibility(View.GONE);
                            }

                            @Override
                            public void onAdClosed() {
                                adContainer.setVisibility(View.GONE);
                            }
                            @Override
                            public void onAdImpression() {
                            }

                            @Override
                            public void onAdRequest() {
                            }
                        }
                );
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Must come before any savePref call below; the drawer header, the avatar click and the
        // login-state visibility all read from it.
        savePref = new SavePref(this);

        Log.e("UserId", "" + SavePref.getUserId());

        // Falls back to 0 when the launching intent carries no such extra.
        wallpapertype = getIntent().getIntExtra("wallpapertype", 0);
        notificationll = findViewById(R.id.notificationll);
        linearlayout = findViewById(R.id.linearlayout);
        applicationtitletv = findViewById(R.id.applicationtitletv);
        mDrawerLayout = findViewById(R.id.drawer_layout);
        mDrawerLayout = findViewById(R.id.drawer_layout);
        draweropenicon = findViewById(R.id.draweropenicon);
        aboutusll = findViewById(R.id.aboutusll);
        favoritesll = findViewById(R.id.favoritesll);
        wallpaperll = findViewById(R.id.wallpaperll);
        downloadfiles = findViewById(R.id.download);
        livewallpaperll = findViewById(R.id.livewallpaperll);


        ringtonell = findViewById(R.id.ringtones);
        toolbar = findViewById(R.id.toolbar);
        uploadll = findViewById(R.id.uploadll);
        filtericoniv = findViewById(R.id.filtericoniv);
        filtericoniv.setVisibility(View.GONE);
        loginbtn = findViewById(R.id.loginbtn);
        usernametv = findViewById(R.id.usernametv);
        userimageiv = findViewById(R.id.userimageiv);
        useremailtv = findViewById(R.id.useremailtv);
        userll = findViewById(R.id.userll);

        notificationll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDrawerLayout.closeDrawer(Gravity.LEFT);
                Intent intent = new Intent(HomeActivity.this, NotificationActivity.class);
                startActivity(intent);
            }
        });

        downloadfiles.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDrawerLayout.closeDrawer(Gravity.LEFT);
                Intent intent = new Intent(HomeActivity.this, DownloadActivity.class);
                startActivity(intent);
            }
        });
        // Tapping the avatar opens the user's own profile screen when logged in, and the login
        // screen otherwise.
        userimageiv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                disablefor1sec(userimageiv);
                Utils.showInterstitialIfNeed(HomeActivity.this);
                if (savePref.getVerifiedBool()) {
                    Intent i = new Intent(HomeActivity.this, ScrollingActivity.class);
                    i.putExtra("artistname", savePref.getUserName());
                    // The id is turned into a String with "" + because the receiving screen reads
                    // the extra as a string.
                    i.putExtra("userid", "" + savePref.getUserId());
                    startActivity(i);
                } else {
                    Intent intent = new Intent(HomeActivity.this, LoginActivity.class);
                    startActivity(intent);
                }
            }
        });
        usernametv.setText(savePref.getUserName());
        useremailtv.setText(savePref.getUserEmail());
        rel1 = findViewById(R.id.rel1);
        rel2 = findViewById(R.id.rel2);
        searchbutton = findViewById(R.id.searchbutton);
        mBackButton = findViewById(R.id.mBackButton);
        mSearchVideo = findViewById(R.id.mSearchVideo);
        mSearchBoxView = findViewById(R.id.mSearchBoxView);
        // Starts with the title row visible and the search row hidden, which matches
        // isSearchBoxShowing being false.
        rel1.setVisibility(View.VISIBLE);
        rel2.setVisibility(View.GONE);

        searchbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.showInterstitialIfNeed(HomeActivity.this);
                // showKeyboard runs before requestFocus, so it acts on whichever view had focus
                // when the button was tapped.
                showKeyboard(HomeActivity.this);
                mSearchBoxView.requestFocus();
                disablefor1sec(searchbutton);
                if (!isSearchBoxShowing) {
                    rel1.setVisibility(View.GONE);
                    rel2.setVisibility(View.VISIBLE);
                    isSearchBoxShowing = true;
                }
            }
        });
        // Returns from the search row to the title row and resets the flag, so the next tap on the
        // search button swaps again.
        mBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                disablefor1sec(mBackButton);
                Utils.showInterstitialIfNeed(HomeActivity.this);
                hideKeyboard(HomeActivity.this);
                rel1.setVisibility(View.VISIBLE);
                rel2.setVisibility(View.GONE);
                isSearchBoxShowing = false;
            }
        });
        // Pressing the keyboard's search action does the same as tapping the search icon below.
        mSearchBoxView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    Utils.showInterstitialIfNeed(HomeActivity.this);
                    hideKeyboard(HomeActivity.this);
                    String s = mSearchBoxView.getText().toString();
                    // Only text that is exactly one space is rejected; any other text, including
                    // an empty box, opens the search screen with it under "searchstring".
                    if (s != null && !s.equalsIgnoreCase(" ")) {
                        isSearchBoxShowing = false;
                        Intent intent = new Intent(HomeActivity.this, SearchActivity.class);
                        intent.putExtra("searchstring", s);
                        startActivity(intent);
                    }
                }
                // Returning false leaves the event unconsumed, so the editor's default handling of
                // the action still runs.
                return false;
            }
        });
        // Same launch rule as the keyboard action, triggered by the search icon instead.
        mSearchVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                disablefor1sec(mSearchVideo);
                Utils.showInterstitialIfNeed(HomeActivity.this);
                hideKeyboard(HomeActivity.this);
                String s = mSearchBoxView.getText().toString();
                if (s != null && !s.equalsIgnoreCase(" ")) {
                    isSearchBoxShowing = false;
                    Intent intent = new Intent(HomeActivity.this, SearchActivity.class);
                    intent.putExtra("searchstring", s);
                    startActivity(intent);
                }
            }
        });
        mSearchBoxView.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Shown only when the user is not verified; see the login-state block further down.
        loginbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                disablefor1sec(loginbtn);
                Utils.showInterstitialIfNeed(HomeActivity.this);
                Intent intent = new Intent(HomeActivity.this, LoginActivity.class);
                startActivity(intent);
            }
        });

        // Retry for the error layout. When the connection check now passes, the error layout is
        // hidden and the sign-in client is built; otherwise a toast asks the user to check the
        // internet.
        btnReload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Util.verificaConexao(HomeActivity.this)) {
                    layoutError.setVisibility(View.GONE);
                    mGoogleApiClient = new GoogleApiClient.Builder(HomeActivity.this)
                            .enableAutoManage(HomeActivity.this /* FragmentActivity */, HomeActivity.this /* OnConnectionFailedListener */)
                            .addApi(Auth.GOOGLE_SIGN_IN_API)
                            .build();
                } else {
                    Toast.makeText(HomeActivity.this, getResources().getString(R.string._check_internet), Toast.LENGTH_SHORT).show();
                }
            }
        });
        // Without a connection the error layout and reload button are shown and the sign-in client
        // is not built. Until a reload succeeds, mGoogleApiClient stays null.
        if (!Util.verificaConexao(this)) {

            layoutError.setVisibility(View.VISIBLE);
            Toast.makeText(this, getResources().getString(R.string._check_internet), Toast.LENGTH_SHORT).show();
        } else {
            // enableAutoManage ties the client's connect and disconnect to this activity's
            // lifecycle and reports failures to onConnectionFailed.
            mGoogleApiClient = new GoogleApiClient.Builder(this)
                    .enableAutoManage(this, this)
                    .addApi(Auth.GOOGLE_SIGN_IN_API)
                    .build();
        }

        applicationtitletv.setText(getString(R.string.wallpapers));
        // A plain commit is fine here because onCreate runs before any state has been saved.
        getSupportFragmentManager().beginTransaction().replace(R.id.container, new MainWallpaperFragment()).commit();


        mDrawerLayout.setDrawerListener(mDrawerToggle);
        setupDrawerToggle();
        // Each tap rebuilds the toggle through setupDrawerToggle before opening the drawer from
        // the left edge.
        draweropenicon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                disablefor1sec(draweropenicon);
                Utils.showInterstitialIfNeed(HomeActivity.this);
                mDrawerLayout.setDrawerListener(mDrawerToggle);
                setupDrawerToggle();
                mDrawerLayout.openDrawer(Gravity.LEFT);
            }
        });

        setSupportActionBar(toolbar);
        // The wallpaper item is the only drawer item that makes the filter icon visible; onCreate
        // hides it at startup.
        wallpaperll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                disablefor1sec(wallpaperll);

                Utils.showInterstitialIfNeed(HomeActivity.this);

                applicationtitletv.setText(getString(R.string.wallpapers));
                mDrawerLayout.closeDrawer(Gravity.LEFT);
                filtericoniv.setVisibility(View.VISIBLE);
                searchbutton.setVisibility(View.VISIBLE);
                getSupportFragmentManager().beginTransaction().replace(R.id.container, new MainWallpaperFragment()).commit();
            }
        });
        logoutll = findViewById(R.id.logoutll);
        // Reads the verified flag once, at creation. The login button and the user and logout
        // items are exclusive: exactly one of the two groups is visible.
        if (savePref.getVerifiedBool()) {
            loginbtn.setVisibility(View.GONE);
            userll.setVisibility(View.VISIBLE);
            logoutll.setVisibility(View.VISIBLE);
        } else {
            loginbtn.setVisibility(View.VISIBLE);
            userll.setVisibility(View.GONE);
            logoutll.setVisibility(View.GONE);
        }


        // Local state is cleared and the login screen started before Google sign-out is requested.
        // That way the user is logged out here even if signOut throws into the catch. The callback
        // repeats the same clearing when sign-out reports back; the login screen opens once.
        logoutll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Utils.showInterstitialIfNeed(HomeActivity.this);
                disablefor1sec(logoutll);
                try {
                    savePref.setVerifiedBool(false);
                    savePref.setUserId(String.valueOf(0));
                    savePref.setUserName("");
                    savePref.setUserEmail("");
                    savePref.setUserPhone("");
                    savePref.setUserImage("");
                    AppController.getInstance().sendActionevent("Logout Clicked");
                    AppController.getInstance().deleteAllSharePrefs(getApplicationContext());
                    Intent intent = new Intent(HomeActivity.this, LoginActivity.class);
                    startActivity(intent);
                    finish();
                    Auth.GoogleSignInApi.signOut(mGoogleApiClient).setResultCallback(
                            new ResultCallback<Status>() {
                                @Override
                                public void onResult(Status status) {
                                    savePref.setVerifiedBool(false);
                                    savePref.setUserId(String.valueOf(0));
                                    savePref.setUserName("");
                                    savePref.setUserEmail("");
                                    savePref.setUserPhone("");
                                    savePref.setUserImage("");
                                    AppController.getInstance().sendActionevent("Logout Clicked");
                                    AppController.getInstance().deleteAllSharePrefs(getApplicationContext());
                                }
                            });
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });

        // Shows ringtones. It hides the filter icon, keeps search available and resets the toolbar
        // to the title row before swapping the fragment.
        ringtonell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDrawerLayout.closeDrawer(Gravity.LEFT);
                disablefor1sec(ringtonell);
                Utils.showInterstitialIfNeed(HomeActivity.this);
                applicationtitletv.setText(getString(R.string.ringtones));
                filtericoniv.setVisibility(View.GONE);
                searchbutton.setVisibility(View.VISIBLE);

                rel1.setVisibility(View.VISIBLE);
                rel2.setVisibility(View.GONE);
                getSupportFragmentManager().beginTransaction().replace(R.id.container, new MainRingtoneFragment()).commit();
            }
        });

        // Opens the favourites screen for the stored user id. This does not check login, unlike
        // the upload item.
        favoritesll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDrawerLayout.closeDrawer(Gravity.LEFT);
                Utils.showInterstitialIfNeed(HomeActivity.this);

                disablefor1sec(favoritesll);
                Intent intent = new Intent(HomeActivity.this, FavScrollingActivity.class);
                new SavePref(HomeActivity.this);
                intent.putExtra("userid", "" + savePref.getUserId());
                startActivity(intent);
            }
        });

        // Only verified users reach the upload screen. Others are sent to login, and the drawer is
        // left open.
        uploadll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                disablefor1sec(uploadll);
                Utils.showInterstitialIfNeed(HomeActivity.this);
                if (savePref.getVerifiedBool()) {
                    mDrawerLayout.closeDrawer(Gravity.LEFT);
                    Intent intent = new Intent(HomeActivity.this, UploadActivity.class);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(HomeActivity.this, LoginActivity.class);
                    startActivity(intent);
                }
            }
        });

        // The about-us item opens the settings screen.
        aboutusll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDrawerLayout.closeDrawer(Gravity.LEFT);
                disablefor1sec(aboutusll);
                Utils.showInterstitialIfNeed(HomeActivity.this);
                Intent intent = new Intent(HomeActivity.this, SettingsActivity.class);
                startActivity(intent);
            }
        });
        // Live wallpapers show GifFragment with both the filter icon and the search button hidden,
        // so search cannot be opened from this section.
        livewallpaperll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDrawerLayout.closeDrawer(Gravity.LEFT);
                disablefor1sec(livewallpaperll);
                Utils.showInterstitialIfNeed(HomeActivity.this);
                applicationtitletv.setText(getString(R.string.livewalls));
                filtericoniv.setVisibility(View.GONE);
                searchbutton.setVisibility(View.GONE);
                rel1.setVisibility(View.VISIBLE);
                rel2.setVisibility(View.GONE);
                getSupportFragmentManager().beginTransaction().replace(R.id.container, new GifFragment()).commit();
            }
        });

    }

    /**
     * Connection failures of the auto-managed client are received here and ignored.
     */
    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }

    /**
     * Builds a new toggle bound to the drawer, with the app name used for both the open and close
     * descriptions. syncState then matches the indicator to whether the drawer is currently open.
     */
    void setupDrawerToggle() {

        mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, R.string.app_name, R.string.app_name);

        mDrawerToggle.syncState();
    }

    /**
     * Background task that loads the app's store listing page and reads the text of one element as
     * the published version string.
     */
    public class VersionChecker extends AsyncTask<String, String, String> {

        String newVersion;

        @Override
        protected String doInBackground(String... params) {

            try {
                // Uses a 30 second timeout, a desktop browser user agent and a search-engine
                // referrer. The CSS path picks the second span of the fourth matching block on the
                // page.
                newVersion = Jsoup.connect("https://play.google.com/store/apps/details?id=" + getPackageName() + "&hl=en")
                        .timeout(30000)
                        .userAgent("Mozilla/5.0 (Windows; U; WindowsNT 5.1; en-US; rv1.8.1.6) Gecko/20070725 Firefox/2.0.0.6")
                        .referrer("http://www.google.com")
                        .get()
                        .select("div.hAyfc:nth-child(4) > span:nth-child(2) > div:nth-child(1) > span:nth-child(1)")
                        .first()
                        .ownText();

            } catch (IOException e) {
                // On an IOException the error is printed and newVersion stays null, so the task
                // returns null.
                e.printStackTrace();
            }

            return newVersion;

        }
    }

    /**
     * Returns true only when storage access is granted, meaning all-files access on API 30 and up
     * or WRITE_EXTERNAL_STORAGE below it. When it is granted, it also makes sure the folder
     * "<external storage>/Download/<app_name>/" exists. The return value reflects the permission
     * only, not whether the folder could be created.
     */
    public static boolean checkIfAlreadyhavePermission(Activity activity) {
        String folder_main = "";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            if (Environment.isExternalStorageManager()) {
                // For example, with app_name "Art" the path becomes "<external storage
                // root>/Download/Art/", ending in a slash.
                folder_main = Environment.getExternalStorageDirectory().toString()
                        + "/Download/" + activity.getResources().getString(R.string.app_name) + "/";

                // dir_exists is false both when nothing exists at the path and when it is a plain
                // file; in both cases mkdirs is tried.
                if (!dir_exists(folder_main)) {
                    File f = new File(folder_main);
                    f.mkdirs();
                    f.mkdir();
                } else {
                    new File(folder_main);
                }

                // Checked once more after the branch above; mkdirs is called again only if the
                // path still does not exist.
                File f = new File(folder_main);
                if (!f.exists()) {
                    f.mkdirs();
                }
                return true;
            } else {
                return false;
            }

        } else {
            // Below API 30, the runtime WRITE_EXTERNAL_STORAGE grant decides, and the folder logic
            // is the same as above.
            int result = ContextCompat.checkSelfPermission(activity, WRITE_EXTERNAL_STORAGE);
            if (result == PackageManager.PERMISSION_GRANTED) {
                folder_main = Environment.getExternalStorageDirectory().toString()
                        + "/Download/" + activity.getResources().getString(R.string.app_name) + "/";

                if (!dir_exists(folder_main)) {
                    File f = new File(folder_main);
                    f.mkdirs();
                    f.mkdir();
                } else {
                    new File(folder_main);
                }

                File f = new File(folder_main);
                if (!f.exists()) {
                    f.mkdirs();
                }
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * True only when the path exists and is a directory.
     */
    public static boolean dir_exists(String dir_path) {
        boolean ret = false;
        File dir = new File(dir_path);
        if (dir.exists() && dir.isDirectory())
            ret = true;
        return ret;
    }

    /**
     * Counterpart to checkIfAlreadyhavePermission. When access is already granted it only shows a
     * toast. Otherwise, on API 30 and up it opens the system all-files-access screen for this
     * package, and below that it asks for the write and read permissions at runtime.
     */
    public static void requestForSpecificPermission(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            if (Environment.isExternalStorageManager()) {
                Toast.makeText(activity, activity.getResources().getString(R.string._permission_needed_to_manage_song), Toast.LENGTH_SHORT).show();
            } else {
                // The package URI takes the user straight to this app's entry in that settings
                // screen; the choice there is not reported back to this class.
                Intent intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
                Uri uri = Uri.fromParts("package", activity.getPackageName(), null);
                intent.setData(uri);
                activity.startActivity(intent);
            }
        } else {
            int result = ContextCompat.checkSelfPermission(activity, WRITE_EXTERNAL_STORAGE);
            if (result == PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(activity, activity.getResources().getString(R.string._permission_needed_to_manage_song), Toast.LENGTH_SHORT).show();
            } else {
                // Request code 101 is the value handled in onRequestPermissionsResult.
                ActivityCompat.requestPermissions(activity, new String[]{WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE}, 101);
            }
        }
    }

    /**
     * Handles the answer to the request made by requestForSpecificPermission. A grant needs no
     * action; a denial may lead to the settings dialog.
     */
    @Override
    public void onRequestPermissionsResult(final int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case 101:
                // grantResults[0] is the answer for WRITE_EXTERNAL_STORAGE, the first permission
                // requested. An empty array, as when the request is cancelled, changes nothing.
                if (grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    // When the denial comes with no rationale to show, the permission can no
                    // longer be asked for in-app, so the only way forward offered is the app's
                    // system settings page.
                    if (!shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        // The dialog cannot be dismissed by tapping outside it; Settings opens the
                        // app details page, and Cancel just closes it.
                        new AlertDialog.Builder(this)
                                .setTitle(getResources().getString(R.string._permission_required))
                                .setMessage(getResources().getString(R.string._permissions_denied_description))
                                .setPositiveButton(getResources().getString(R.string._settings), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", getPackageName(), null));
                                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        startActivity(intent);

                                    }
                                })
                                .setNegativeButton(getResources().getString(R.string._cancel), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                    }
                                })
                                .setCancelable(false)
                                .create()
                                .show();
                    }
                }
                break;
            // Any other request code goes to the superclass, so fragments and other handlers still
            // receive their own results.
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
