/*
 * Holds one entry of the wallpaper tab's colour row as parsed from the server's JSON, with a
 * checked flag that starts false.
 */
package com.prirolix.pro4kmediaart.Models;

public class ColorCatModel {

    String cc_id;
    String cc_name;
    String cc_image;
    String cc_status;
    /**
     * Set only in the constructor and has no setter, so the flag stays as given for the object's
     * whole life.
     */
    boolean checkked;

    public ColorCatModel(String cc_id, String cc_name, String cc_image, String cc_status, boolean checkked) {
        this.cc_id = cc_id;
        this.cc_name = cc_name;
        this.cc_image = cc_image;
        this.cc_status = cc_status;
        this.checkked = checkked;
    }

    public String getCc_id() {
        return cc_id;
    }

    public String getCc_name() {
        return cc_name;
    }

    public String getCc_image() {
        return cc_image;
    }

    public boolean getCheckked() {
        return checkked;
    }
}
