/*
 * Stand-in for PictureSelector 2.x's PictureConfig (com.luck.picture.lib, not served): the
 * selection modes and the request code the picker answers with.
 */
package com.luck.picture.lib.config;

public final class PictureConfig {
    public static final int SINGLE = 1;
    public static final int MULTIPLE = 2;
    public static final int CHOOSE_REQUEST = 188;
}
