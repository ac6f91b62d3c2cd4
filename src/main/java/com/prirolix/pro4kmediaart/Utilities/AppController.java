/*
 * Sets up the application on creation: it records itself as the shared instance, points Constant
 * at the server and registers the downloads' notification channel. It builds one Volley request
 * queue lazily on the application context and tags every request added here with the class name,
 * so a single cancelAll on that tag reaches them all.
 */
package com.prirolix.pro4kmediaart.Utilities;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import androidx.core.app.NotificationChannelCompat;
import androidx.core.app.NotificationManagerCompat;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.prirolix.pro4kmediaart.R;
import com.prirolix.pro4kmediaart.UtilConstant.Constant;
import com.prirolix.pro4kmediaart.UtilConstant.SavePref;

/**
 * The application: points Constant at the server, creates the downloads' notification channel and holds the Volley queue that every call uses.
 */
public class AppController extends Application {

    public static final String TAG = AppController.class.getSimpleName();

    private static AppController mInstance;
    private RequestQueue mRequestQueue;

    @Override
    public void onCreate() {
        super.onCreate();
        // getInstance returns null until this line has run.
        mInstance = this;
        Constant.setServer(this);
        // The channel that the viewers' download notifications post on.
        NotificationManagerCompat.from(this).createNotificationChannel(new NotificationChannelCompat.Builder("CID_3", NotificationManagerCompat.IMPORTANCE_HIGH).setName(getString(R.string.label_downloads)).build());
    }

    public static synchronized AppController getInstance() {
        return mInstance;
    }

    public RequestQueue getRequestQueue() {
        // Built on first use; the application context keeps the queue from holding on to any
        // activity.
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(getApplicationContext());
        }
        return mRequestQueue;
    }

    public <T> void addToRequestQueue(Request<T> req) {
        req.setTag(TAG);
        getRequestQueue().add(req);
    }

    /**
     * Only logs the action under the class tag; nothing else is recorded.
     */
    public void sendActionevent(String action) {
        Log.i(TAG, "Action: " + action);
    }

    // Clears the stored user, as logout needs.
    public void deleteAllSharePrefs(Context context) {
        context.getSharedPreferences(SavePref.PREFS_NAME, Context.MODE_PRIVATE).edit().clear().apply();
    }
}
