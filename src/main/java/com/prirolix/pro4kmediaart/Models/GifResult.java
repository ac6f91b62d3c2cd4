/*
 * Holds one GIF entry that Gson fills from the API response. Each @SerializedName ties a field to
 * its JSON key, and @Expose includes the field when Gson is set to honour exposure.
 */
package com.prirolix.pro4kmediaart.Models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GifResult {

    @Expose
    @SerializedName("gid")
    private int gid;

    @Expose
    @SerializedName("gif")
    private String gif;

    @Expose
    @SerializedName("gif_cat_name")
    private String gif_cat_name;

    @Expose
    @SerializedName("download")
    private int download;

    public int getGid() {
        return gid;
    }

    public String getGif() {
        return gif;
    }

    public String getGif_cat_name() {
        return gif_cat_name;
    }

    public int getDownload() {
        return download;
    }

}
