/*
 * Builds one Retrofit client on first use and gives the same one to every later caller, with Gson
 * parsing and callbacks posted to the main thread.
 */
package com.prirolix.pro4kmediaart.Services;

import android.os.Handler;
import android.os.Looper;

import com.prirolix.pro4kmediaart.UtilConstant.Constant;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class MediaApiBaseUrl {

    private static Retrofit retrofit;

    public static Retrofit getClient() {
        // The first call fixes the base URL, so Constant.setServer must have run before it; a
        // later change to base_url is not seen, and Retrofit rejects a base URL that does not end
        // in '/'.
        if (retrofit == null) {
            retrofit = new Retrofit.Builder()
                    .baseUrl(Constant.base_url)
                    .addConverterFactory(GsonConverterFactory.create())
                    // Callers touch their views in the callbacks, so they run on the main thread.
                    .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                    .build();
        }
        return retrofit;
    }
}
