/*
 * Gson-mapped response body for image listings: the ImagesResult list under video-status-image,
 * plus dataId, totalimage and limit read from keys of the same names. The count and limit fields
 * are plain ints and stay 0 when their keys are absent.
 */
package com.prirolix.pro4kmediaart.Models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class Images {

    @Expose
    @SerializedName("dataId")
    private String dataId;

    @Expose
    @SerializedName("totalimage")
    private int totalimage;

    @Expose
    @SerializedName("limit")
    private int limit;

    /**
     * Uses the same JSON key as the lists in Gifs and Ringtones, so each class decides the element
     * type of the same key. The empty default keeps getResults non-null when the key is missing.
     */
    @Expose
    @SerializedName("video-status-image")
    private List<ImagesResult> results = new ArrayList<>();

    public String getDataId() {
        return dataId;
    }

    public void setDataId(String dataId) {
        this.dataId = dataId;
    }

    public int getTotalimage() {
        return totalimage;
    }

    public int getLimit() {
        return limit;
    }

    public void setTotalimage(int totalimage) {
        this.totalimage = totalimage;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public List<ImagesResult> getResults() {
        return results;
    }

    public void setResults(List<ImagesResult> results) {
        this.results = results;
    }


}
