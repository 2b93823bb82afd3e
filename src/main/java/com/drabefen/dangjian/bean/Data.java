package com.drabefen.dangjian.bean;

/**
 * One thumbnail of the video editor's strip: the second it shows and its image file's name.
 */
public class Data {
    private final int second;
    private final String imageName;

    public Data(int second, String imageName) {
        this.second = second;
        this.imageName = imageName;
    }

    public String getImageName() {
        return imageName;
    }
}
