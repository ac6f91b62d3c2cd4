package com.prirolix.pro4kmediaart.Models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class Ringtones {

    /**
     * An absent key leaves this list empty, not null.
     */
    @Expose
    @SerializedName("video-status-image")
    private List<RingtonesResult> results = new ArrayList<>();

    /**
     * The JSON key is totalringtone; getTotalgif and setTotalgif read and write this field.
     */
    @Expose
    @SerializedName("totalringtone")
    private int totalringtones;

    public int getTotalgif() {
        return totalringtones;
    }

    public void setTotalgif(int totalringtones) {
        this.totalringtones = totalringtones;
    }

    public List<RingtonesResult> getResults() {
        return results;
    }

    public void setResults(List<RingtonesResult> results) {
        this.results = results;
    }
}
