/*
 * Persists user session details and an image filter choice in one private SharedPreferences file
 * through paired static getters and setters. A SavePref must be constructed first, because the
 * constructor stores the Context in a static field that every accessor uses; an accessor run
 * before that throws NullPointerException. Each getter reads its own key with a fixed default, and
 * each setter writes that key with apply().
 */
package com.prirolix.pro4kmediaart.UtilConstant;

import android.content.Context;
import android.content.SharedPreferences;

public class SavePref
{
    /**
     * This file name is passed to every getSharedPreferences call. Changing it makes all
     * previously stored values look unset, so the getters fall back to their defaults.
     */
    public static final String PREFS_NAME = "appname_prefs";
    /**
     * This field is shared by all instances. Each new SavePref overwrites it, so the most recently
     * passed Context is the one every accessor uses.
     */
    private static Context context;

    /**
     * Constructing an instance is the only way to set the context; the instance itself carries no
     * other state.
     */
    public SavePref(Context c) {
        context = c;
    }




    // Verified authentication
    public static Boolean getVerifiedBool() {
        SharedPreferences sharedpreferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // An unset key reads as false. The same default applies to USERSKIPPED.
        Boolean value = sharedpreferences.getBoolean("VERIFIED",false);
        return value;
    }

    /**
     * A null argument throws NullPointerException when it is unboxed for putBoolean.
     * setUserSkipped behaves the same way.
     */
    public static void setVerifiedBool(Boolean value) {
        SharedPreferences sharedPref = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putBoolean("VERIFIED",value);
        // apply() updates the in-memory values at once, so a getter called right after sees the
        // new value. The disk write happens in the background and reports no failure.
        editor.apply();
    }




    // User Id
    public static String getUserId() {
        SharedPreferences sharedpreferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // An unset key yields an empty string, not null, so callers cannot tell an unset id from
        // one stored as "". The name, email, phone and image getters behave the same way.
        String value = sharedpreferences.getString("USERID","");
        return value;
    }

    public static void setUserId(String value) {
        SharedPreferences sharedPref = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString("USERID",value);
        editor.apply();
    }




    // User Name
    public static String getUserName() {
        SharedPreferences sharedpreferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        String value = sharedpreferences.getString("USERNAME","");
        return value;
    }

    public static void setUserName(String value) {
        SharedPreferences sharedPref = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString("USERNAME",value);
        editor.apply();
    }




    // User Email
    public static String getUserEmail() {
        SharedPreferences sharedpreferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        String value = sharedpreferences.getString("USEREMAIL","");
        return value;
    }

    public static void setUserEmail(String value) {
        SharedPreferences sharedPref = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString("USEREMAIL",value);
        editor.apply();
    }




    // User Phone Number
    public static String getUserPhone() {
        SharedPreferences sharedpreferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        String value = sharedpreferences.getString("USERPHONE","");
        return value;
    }

    public static void setUserPhone(String value) {
        SharedPreferences sharedPref = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString("USERPHONE",value);
        editor.apply();
    }




    // User Dp Image
    public static String getUserImage() {
        SharedPreferences sharedpreferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        String value = sharedpreferences.getString("USERIMAGE","");
        return value;
    }

    public static void setUserImage(String value) {
        SharedPreferences sharedPref = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString("USERIMAGE",value);
        editor.apply();
    }




    // User Skipped
    public static Boolean getUserSkipped() {
        SharedPreferences sharedpreferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        Boolean value = sharedpreferences.getBoolean("USERSKIPPED",false);
        return value;
    }

    public static void setUserSkipped(Boolean value) {
        SharedPreferences sharedPref = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putBoolean("USERSKIPPED",value);
        editor.apply();
    }

    // Image filter, "Trending" when unset
    public static String getFiltered() {
        SharedPreferences sharedpreferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // Unlike the other string getters, an unset key yields "Trending" rather than an empty
        // string.
        String value = sharedpreferences.getString("IMAGEFILTER", "Trending");
        return value;
    }

    public static void setFiltered(String value) {
        SharedPreferences sharedPref = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        // Passing null to putString removes the key, after which getFiltered returns "Trending"
        // again.
        editor.putString("IMAGEFILTER",value);
        editor.apply();
    }
}
