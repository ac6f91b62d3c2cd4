/*
 * Gson-mapped response body that pairs a list of GifResult items, read from the JSON key
 * video-status-image, with the count read from totalgif.
 */
package com.prirolix.pro4kmediaart.Models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class Gifs {

    /**
     * Starts as an empty list, so a response that lacks this key still gives a non-null list from
     * getResults.
     */
    @Expose
    @SerializedName("video-status-image")
    private List<GifResult> results = new ArrayList<>();

    @Expose
    @SerializedName("totalgif")
    private int totalgif;

    public int getTotalgif() {
        return totalgif;
    }

    public void setTotalgif(int totalgif) {
        this.totalgif = totalgif;
    }

    public List<GifResult> getResults() {
        return results;
    }

    public void setResults(List<GifResult> results) {
        this.results = results;
    }
}
