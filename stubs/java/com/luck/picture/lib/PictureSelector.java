/*
 * Stand-in for PictureSelector 2.x (com.luck.picture.lib, not served). It asks the system picker
 * for images (ACTION_GET_CONTENT, image/*, several when more than one may be picked) and answers
 * onActivityResult with the system's intent; obtainMultipleResult turns that intent into
 * LocalMedia paths (at most the maximum asked for), copying content:// pictures into the app's cache so each path is a file.
 * Options only the library's own screen uses (span count, preview, camera, crop, compress,
 * glide size, gif, sound) are accepted and have no effect here.
 */
package com.luck.picture.lib;

import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;

import com.luck.picture.lib.entity.LocalMedia;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class PictureSelector {

    private static Context appContext;
    /**
     * Static because obtainMultipleResult receives only the intent. The last forResult call sets
     * the cap for every later result, where the library carries the selection itself in the result
     * intent.
     */
    private static int maxSelect = 9;

    private final Activity activity;
    private final Fragment fragment;

    private PictureSelector(Activity activity, Fragment fragment) {
        this.activity = activity;
        this.fragment = fragment;
        appContext = (activity != null ? activity : fragment.getActivity()).getApplicationContext();
    }

    public static PictureSelector create(Activity activity) {
        return new PictureSelector(activity, null);
    }

    public static PictureSelector create(Fragment fragment) {
        return new PictureSelector(null, fragment);
    }

    /**
     * The mime type is ignored and only images are asked for, unlike the library, which can pick
     * video or audio by this argument.
     */
    public PictureSelectionModel openGallery(int mimeType) {
        return new PictureSelectionModel();
    }

    /** The pictures the system picker returned, in order; an empty list when there are none. */
    public static List<LocalMedia> obtainMultipleResult(Intent data) {
        List<LocalMedia> result = new ArrayList<>();
        if (data == null) {
            return result;
        }
        ClipData clip = data.getClipData();
        if (clip != null) {
            for (int i = 0; i < clip.getItemCount() && result.size() < maxSelect; i++) {
                addPath(result, clip.getItemAt(i).getUri());
            }
        } else {
            addPath(result, data.getData());
        }
        return result;
    }

    private static void addPath(List<LocalMedia> result, Uri uri) {
        if (uri == null) {
            return;
        }
        if (!"content".equals(uri.getScheme())) {
            result.add(new LocalMedia(uri.getPath()));
            return;
        }
        try {
            File file = new File(appContext.getCacheDir(), "picked_" + System.nanoTime() + ".jpg");
            InputStream in = appContext.getContentResolver().openInputStream(uri);
            OutputStream out = new FileOutputStream(file);
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            in.close();
            out.close();
            result.add(new LocalMedia(file.getPath()));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public class PictureSelectionModel {

        private int maxSelectNum = 9;

        public PictureSelectionModel maxSelectNum(int n) {
            maxSelectNum = n;
            return this;
        }

        /**
         * No minimum is enforced in this stub, whereas the library's screen refuses to confirm
         * below it.
         */
        public PictureSelectionModel minSelectNum(int n) {
            return this;
        }

        public PictureSelectionModel imageSpanCount(int n) {
            return this;
        }

        public PictureSelectionModel selectionMode(int mode) {
            if (mode == com.luck.picture.lib.config.PictureConfig.SINGLE) {
                maxSelectNum = 1;
            }
            return this;
        }

        public PictureSelectionModel previewImage(boolean b) {
            return this;
        }

        public PictureSelectionModel previewVideo(boolean b) {
            return this;
        }

        public PictureSelectionModel enablePreviewAudio(boolean b) {
            return this;
        }

        public PictureSelectionModel isCamera(boolean b) {
            return this;
        }

        public PictureSelectionModel enableCrop(boolean b) {
            return this;
        }

        public PictureSelectionModel compress(boolean b) {
            return this;
        }

        public PictureSelectionModel glideOverride(int width, int height) {
            return this;
        }

        public PictureSelectionModel isGif(boolean b) {
            return this;
        }

        public PictureSelectionModel circleDimmedLayer(boolean b) {
            return this;
        }

        public PictureSelectionModel openClickSound(boolean b) {
            return this;
        }

        public PictureSelectionModel previewEggs(boolean b) {
            return this;
        }

        public void forResult(int requestCode) {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            maxSelect = maxSelectNum;
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, maxSelectNum > 1);
            if (fragment != null) {
                fragment.startActivityForResult(intent, requestCode);
            } else {
                activity.startActivityForResult(intent, requestCode);
            }
        }
    }
}
