/*
 * Gson-mapped response body that pairs the RingtonesResult list, read from video-status-image,
 * with the count read from totalringtone.
 */
package com.prirolix.pro4kmediaart.Models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class Ringtones {

    /**
     * The empty default list means a body without this key still yields an empty list, not null,
     * from getResults.
     */
    @Expose
    @SerializedName("video-status-image")
    private List<RingtonesResult> results = new ArrayList<>();

    /**
     * The JSON key is totalringtone, without the final s.
     */
    @Expose
    @SerializedName("totalringtone")
    private int totalringtones;

    public int getTotalringtones() {
        return totalringtones;
    }

    public void setTotalringtones(int totalringtones) {
        this.totalringtones = totalringtones;
    }

    public List<RingtonesResult> getResults() {
        return results;
    }

    public void setResults(List<RingtonesResult> results) {
        this.results = results;
    }
}
