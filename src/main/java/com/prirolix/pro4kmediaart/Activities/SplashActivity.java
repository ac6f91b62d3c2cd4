/*
 * Picks the first screen after launch, optionally behind a splash ad. onCreate constructs
 * SavePref, initializes the ad manager and, when Constant.admob is true, requests a splash ad into
 * splash_container. A load failure or the ad closing then calls openNext; with ads off, openNext
 * runs straight away. openNext reads the verified and skipped flags, starts HomeActivity or
 * LoginActivity, and finishes this screen.
 */
package com.prirolix.pro4kmediaart.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.prirolix.pro4kmediaart.R;
import com.prirolix.pro4kmediaart.UtilConstant.Constant;
import com.prirolix.pro4kmediaart.UtilConstant.SavePref;
import com.zalsarex.waterfallAd.ZalsarexAdListener;
import com.zalsarex.waterfallAd.ZalsarexAdManager;

/**
 * The launcher: sets up the ads, shows the splash ad when ads are on, then opens Home for a user
 * who logged in or skipped login, and the login screen for anyone else.
 */
public class SplashActivity extends AppCompatActivity {

    /**
     * Set by the first openNext call. A later call, such as a close callback after a failure has
     * already moved on, returns without starting a second screen.
     */
    private boolean opened = false;

    // Every button that starts work is blocked for a second, so a double tap starts it once.
    public static void disablefor1sec(final View v) {
        v.setEnabled(false);
        // Posted to the main looper, so setEnabled(true) runs on the UI thread 1000 ms after the
        // tap.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                v.setEnabled(true);
            }
        }, 1000);
    }

    // The language id that every server call sends.
    public static int lang() {
        return 1;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        // Constructed before any route can reach openNext, which reads SavePref's static getters.
        new SavePref(this);

        ZalsarexAdManager.INSTANCE.initTogetherAd(this);
        if (Constant.admob) {
            FrameLayout adContainer = findViewById(R.id.splash_container);
            ZalsarexAdManager.INSTANCE.requestSplashAd(this, adContainer, new ZalsarexAdListener() {
                @Override
                public void onAdLoaded(Object anyAd) {
                    // Showing the ad does not leave this screen; navigation waits for onAdClosed
                    // or onAdFailedToLoad.
                    adContainer.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAdFailedToLoad(String error) {
                    adContainer.setVisibility(View.GONE);
                    openNext();
                }

                @Override
                public void onAdClosed() {
                    openNext();
                }

                @Override
                public void onAdClicked() {
                }

                @Override
                public void onAdImpression() {
                }

                @Override
                public void onAdRequest() {
                }
            });
        } else {
            openNext();
        }
    }

    private void openNext() {
        if (opened) {
            return;
        }
        opened = true;
        // Either flag is enough. A user who skipped login without verifying still gets
        // HomeActivity; only a user with both flags false sees LoginActivity.
        Class<?> next = SavePref.getVerifiedBool() || SavePref.getUserSkipped() ? HomeActivity.class : LoginActivity.class;
        startActivity(new Intent(this, next));
        // Finishing removes the splash from the back stack, so Back on the next screen does not
        // return here.
        finish();
    }
}
