/*
 * Holds one ringtone from the API, filled by Gson from the keys named in @SerializedName. Unlike
 * the other result types, it has setters for ringtone and download, so code can replace either
 * value after parsing.
 */
package com.prirolix.pro4kmediaart.Models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class RingtonesResult {

    @Expose
    @SerializedName("rid")
    private int rid;

    /**
     * rname and name come from separate JSON keys, and both are kept.
     */
    @Expose
    @SerializedName("rname")
    private String rname;

    @Expose
    @SerializedName("ringtone")
    private String ringtone;

    @Expose
    @SerializedName("name")
    private String name;

    @Expose
    @SerializedName("user_id")
    private int user_id;

    @Expose
    @SerializedName("download")
    private int download;

    public int getRid() {
        return rid;
    }

    public String getRname() {
        return rname;
    }

    public String getRingtone() {
        return ringtone;
    }

    /**
     * Replaces the value Gson parsed, and later getRingtone calls return the new value.
     */
    public void setRingtone(String ringtone) {
        this.ringtone = ringtone;
    }

    public String getName() {
        return name;
    }

    public int getUser_id() {
        return user_id;
    }

    public int getDownload() {
        return download;
    }

    public void setDownload(int download) {
        this.download = download;
    }

}
