/*
 * Holds an uploader shown in the wallpaper tab's user row: an id, a name and an image, all set
 * once.
 */
package com.prirolix.pro4kmediaart.Models;

public class UsersModel {

    /**
     * Text, although the server sends a number that InnerWallpaperFragment converts.
     */
    String id;
    String name;
    String image;

    public UsersModel(String id, String name, String image) {
        this.id = id;
        this.name = name;
        this.image = image;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getImage() {
        return image;
    }
}
