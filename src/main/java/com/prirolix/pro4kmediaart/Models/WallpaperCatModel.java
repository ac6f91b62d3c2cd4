/*
 * Holds one wallpaper category tile: its id, name and image, set once in the constructor.
 */
package com.prirolix.pro4kmediaart.Models;

public class WallpaperCatModel {

    /**
     * The numeric id held as text, since InnerWallpaperFragment builds it with "" + getInt.
     */
    String cid;
    String category_name;
    String cat_image;

    public WallpaperCatModel(String cid, String category_name, String cat_image) {
        this.cid = cid;
        this.category_name = category_name;
        this.cat_image = cat_image;
    }

    public String getCid() {
        return cid;
    }

    public String getCategory_name() {
        return category_name;
    }

    public String getCat_image() {
        return cat_image;
    }
}
