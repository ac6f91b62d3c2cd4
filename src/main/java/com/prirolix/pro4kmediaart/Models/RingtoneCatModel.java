/*
 * Plain holder for a ringtone category's rid, ring‑tone name and image string. The constructor
 * sets all three values and each setter replaces one of them. No argument is checked.
 */
package com.prirolix.pro4kmediaart.Models;

public class RingtoneCatModel {

    /**
     * Package-private, like the other fields, so code in Models can bypass the setters.
     */
    String rid;
    String ringtone_cat_name;
    String ringtone_cat_image;

    public RingtoneCatModel(String rid, String ringtone_cat_name, String ringtone_cat_image) {
        this.rid = rid;
        this.ringtone_cat_name = ringtone_cat_name;
        this.ringtone_cat_image = ringtone_cat_image;
    }

    public String getRid() {
        return rid;
    }

    public void setRid(String rid) {
        this.rid = rid;
    }

    public String getRingtone_cat_name() {
        return ringtone_cat_name;
    }

    public void setRingtone_cat_name(String ringtone_cat_name) {
        this.ringtone_cat_name = ringtone_cat_name;
    }

    public String getRingtone_cat_image() {
        return ringtone_cat_image;
    }

    public void setRingtone_cat_image(String ringtone_cat_image) {
        this.ringtone_cat_image = ringtone_cat_image;
    }
}
