/*
 * Describes one ringtone file in the download folder by id, name and path.
 */
package com.prirolix.pro4kmediaart.Models;

/**
 * A ringtone file in the download folder: ringtone holds its path.
 */
public class RingtonesDownloadResult {

    int id;
    String name;
    String ringtone;

    /**
     * Leaves id at 0 and name and ringtone null.
     */
    public RingtonesDownloadResult() {
    }

    public RingtonesDownloadResult(int id, String name, String ringtone) {
        this.id = id;
        this.name = name;
        this.ringtone = ringtone;
    }

    public String getName() {
        return name;
    }

    public String getRingtone() {
        return ringtone;
    }
}
