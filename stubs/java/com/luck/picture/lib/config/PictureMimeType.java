/*
 * Stand-in for PictureSelector 2.x's PictureMimeType (not served): the kind of media to pick.
 */
package com.luck.picture.lib.config;

public final class PictureMimeType {
    public static final int IMAGE = 1;

    public static int ofImage() {
        return IMAGE;
    }
}
