/*
 * Holds a single storage path string, read and written through a plain getter and setter.
 */
package com.drabefen.dangjian.view.Friend.beans;

public class DjUpFileRetbean {
String storagePath;

    public String getStoragePath() {
        return storagePath;
    }

    public void setStoragePath(String storagePath) {
        this.storagePath = storagePath;
    }
}
