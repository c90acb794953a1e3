/*
 * Stand-in for RongCloud's io.rong.imageloader.core.ImageLoader (not served): shows an image from
 * an address in an ImageView through Universal Image Loader, the served loader it was taken from.
 */
package io.rong.imageloader.core;

import android.widget.ImageView;

public class ImageLoader {

    private static final ImageLoader instance = new ImageLoader();

    public static ImageLoader getInstance() {
        return instance;
    }

    public void displayImage(String uri, ImageView imageView, DisplayImageOptions options) {
        com.nostra13.universalimageloader.core.ImageLoader.getInstance()
                .displayImage(uri, imageView, options == null ? null : options.options);
    }
}
