/*
 * Hosts two download tabs and registers the launcher that RingtonesDownloadAdapter uses to run the
 * system's delete confirmation for a ringtone. When that confirmation returns RESULT_OK, the
 * ringtone tab reloads its list.
 */
package com.prirolix.pro4kmediaart.Activities;

import android.app.Activity;
import android.os.Bundle;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.prirolix.pro4kmediaart.Adapters.RingtonesDownloadAdapter;
import com.prirolix.pro4kmediaart.Fragments.DownloadImageFragment;
import com.prirolix.pro4kmediaart.Fragments.DownloadRingtoneFragment;
import com.prirolix.pro4kmediaart.R;

/**
 * The downloads screen: a tab of downloaded images and a tab of downloaded ringtones.
 */
public class DownloadActivity extends AppCompatActivity {
    /**
     * Holds the current instance once onCreate runs, for code that needs this screen from outside
     * it.
     */
    public static Activity activity;
    /**
     * Kept in a field so the result callback reloads the same instance shown in the ringtone tab.
     */
    DownloadRingtoneFragment ringtoneFragment = new DownloadRingtoneFragment();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_download);
        activity = this;
        // Runs the system's delete confirmation for a ringtone; the list is reloaded once the
        // user allows it.
        RingtonesDownloadAdapter.launcher = registerForActivityResult(new ActivityResultContracts.StartIntentSenderForResult(), new ActivityResultCallback<ActivityResult>() {
            @Override
            public void onActivityResult(ActivityResult result) {
                if (result.getResultCode() == RESULT_OK) {
                    ringtoneFragment.loadMedia();
                }
            }
        });
        // The tabs open on the images tab, index 0.
        ScrollingActivity.showTabs(this, new Fragment[]{new DownloadImageFragment(), ringtoneFragment},
                new String[]{getString(R.string.wallpapers), getString(R.string._ringtones)}, 0);
    }
}
