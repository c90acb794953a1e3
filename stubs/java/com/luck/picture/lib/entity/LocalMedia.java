/*
 * Stand-in for PictureSelector 2.x's LocalMedia (not served): one picked file, by its path.
 */
package com.luck.picture.lib.entity;

public class LocalMedia {

    private final String path;

    public LocalMedia(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }
}
