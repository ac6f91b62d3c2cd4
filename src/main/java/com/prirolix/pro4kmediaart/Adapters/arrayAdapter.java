/*
 * Holds one file's path and name, set once by the constructor and only read back through the two
 * getters.
 */
package com.prirolix.pro4kmediaart.Adapters;

/**
 * A file in the download folder: its absolute path and its name.
 */
public class arrayAdapter {

    String filePath;
    String fileName;

    public arrayAdapter(String filePath, String fileName) {
        this.filePath = filePath;
        this.fileName = fileName;
    }

    public String getFilePath() {
        return filePath;
    }

    public String getFileName() {
        return fileName;
    }
}
