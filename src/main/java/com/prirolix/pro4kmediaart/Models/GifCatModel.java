/*
 * Plain holder for three strings (gid, gif_cat_name, gid_cat_image) that the constructor sets and
 * the setters can replace. No value is checked, so nulls pass through as given.
 */
package com.prirolix.pro4kmediaart.Models;

public class GifCatModel {

    /**
     * The fields are package-private, so code in the Models package can read or change them
     * without the accessors.
     */
    String gid;
    String gif_cat_name;
    String gid_cat_image;

    public GifCatModel(String gid, String gif_cat_name, String gid_cat_image) {
        this.gid = gid;
        this.gif_cat_name = gif_cat_name;
        this.gid_cat_image = gid_cat_image;
    }

    public String getGid() {
        return gid;
    }

    public void setGid(String gid) {
        this.gid = gid;
    }

    public String getGif_cat_name() {
        return gif_cat_name;
    }

    public void setGif_cat_name(String gif_cat_name) {
        this.gif_cat_name = gif_cat_name;
    }

    public String getGid_cat_image() {
        return gid_cat_image;
    }

    public void setGid_cat_image(String gid_cat_image) {
        this.gid_cat_image = gid_cat_image;
    }
}
