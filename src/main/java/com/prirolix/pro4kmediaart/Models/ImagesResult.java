/*
 * Holds one wallpaper from a paged image response, filled by Gson from the keys named in
 * @SerializedName. It is read-only, since it has only getters.
 */
package com.prirolix.pro4kmediaart.Models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ImagesResult {

    @Expose
    @SerializedName("id")
    private int id;

    @Expose
    @SerializedName("image")
    private String image;

    @Expose
    @SerializedName("name")
    private String name;

    /**
     * Parsed as a number here, whereas InnerWallpaperFragment's Volley rows turn ids into text.
     */
    @Expose
    @SerializedName("user_id")
    private int user_id;

    @Expose
    @SerializedName("category_name")
    private String category_name;

    @Expose
    @SerializedName("download")
    private int download;

    public int getId() {
        return id;
    }

    public String getImage() {
        return image;
    }

    public String getName() {
        return name;
    }

    public int getUser_id() {
        return user_id;
    }

    public String getCategory_name() {
        return category_name;
    }

    public int getDownload() {
        return download;
    }

}
