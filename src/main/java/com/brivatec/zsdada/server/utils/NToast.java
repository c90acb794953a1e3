/*
 * Shows a short toast, and does nothing when the context or the text is null, such as when a
 * server msg is missing.
 */
package com.brivatec.zsdada.server.utils;

import android.content.Context;
import android.widget.Toast;

public class NToast {

    public static void shortToast(Context context, String text) {
        if (context != null && text != null) {
            Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
        }
    }
}
