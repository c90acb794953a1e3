/*
 * Callback that hands back a loaded bitmap with its target ImageView and source URL.
 */
package com.brivatec.zsdada.ui.widget.linkpreview;

import android.graphics.Bitmap;
import android.widget.ImageView;

public interface DowloadImageCallback {
	void onLoaded(ImageView imageview, Bitmap bitmap, String url);
}
