/*
 * Keeps app-wide settings and shared state in static fields. setServer builds every media root
 * from the server URL, so it must run before any of those roots or the Retrofit client is used.
 * The other fields hold feature flags, the share text, the sticker list and the favourite grid's
 * pager data.
 */
package com.prirolix.pro4kmediaart.UtilConstant;

import android.content.Context;

import com.prirolix.pro4kmediaart.Adapters.CardPagerAdapter;
import com.prirolix.pro4kmediaart.Models.ImagesResult;
import com.prirolix.pro4kmediaart.R;

import java.util.List;

public class Constant {

    // The server roots, set from the setting R.string.server_url when the app starts.
    public static String base_url;
    public static String image_url;
    public static String image_url_thumbs;
    public static String gif_url;
    public static String ringtone_url;

    public static boolean admob = true;
    public static String contactMail = "support@mediawalls.example";
    public static String strShareText = "Made with MediaWalls";
    public static String PICname = "";

    // The favourite grid's pager data, kept while another grid replaces ImagesPaginationAdapter's.
    public static List<ImagesResult> imagesResults;
    public static CardPagerAdapter mCardAdapter;

    /**
     * The first sticker category's drawables, held as boxed Integers.
     */
    public static final Integer[] SMILEY_CATAGORY_1 = {R.drawable.sticker1, R.drawable.sticker2, R.drawable.sticker3, R.drawable.sticker4};

    public static void setServer(Context context) {
        base_url = context.getString(R.string.server_url);
        // Each root is base_url plus a folder name, so a base of "X/" gives "X/images/",
        // "X/thumbs/" and so on.
        image_url = base_url + "images/";
        image_url_thumbs = base_url + "thumbs/";
        gif_url = base_url + "gifs/";
        ringtone_url = base_url + "ringtones/";
    }
}
