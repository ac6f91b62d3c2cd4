/*
 * Shows the app's versionName from the package manager, formatted into the settings_version
 * string.
 */
package com.prirolix.pro4kmediaart.Activities;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.prirolix.pro4kmediaart.R;

/**
 * The About screen: the app's name and its version.
 */
public class SettingsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        try {
            // Looks up this app's own package. If the lookup throws, the exception is printed and
            // the text view keeps its layout text.
            String version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            ((TextView) findViewById(R.id.versiontv)).setText(getString(R.string.settings_version, version));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }
}
