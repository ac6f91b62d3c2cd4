/*
 * Shows the upload layout and, on first creation only, puts a new UploadImageFragment into
 * R.id.container.
 */
package com.prirolix.pro4kmediaart.Activities;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.prirolix.pro4kmediaart.Fragments.UploadImageFragment;
import com.prirolix.pro4kmediaart.R;

/**
 * Hosts UploadImageFragment, the wallpaper upload form; the fragment leaves through onBackPressed
 * once the server has answered.
 */
public class UploadActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upload);
        // After recreation the fragment manager restores the existing fragment, so replacing it
        // again would throw away its state.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.container, new UploadImageFragment()).commit();
        }
    }
}
