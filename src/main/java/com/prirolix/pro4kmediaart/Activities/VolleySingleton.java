/*
 * Lazy singleton with no queue of its own: every request goes to AppController's queue, and the
 * context given to getInstance is never used.
 */
package com.prirolix.pro4kmediaart.Activities;

import android.content.Context;

import com.android.volley.Request;
import com.prirolix.pro4kmediaart.Utilities.AppController;

/**
 * Hands requests to the application's one Volley queue.
 */
public class VolleySingleton {

    private static VolleySingleton mInstance;

    /**
     * synchronized so two threads cannot both see null and build separate instances.
     */
    public static synchronized VolleySingleton getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new VolleySingleton();
        }
        return mInstance;
    }

    public <T> void addToRequestQueue(Request<T> req) {
        AppController.getInstance().addToRequestQueue(req);
    }
}
