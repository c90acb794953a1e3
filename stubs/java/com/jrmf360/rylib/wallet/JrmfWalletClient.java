/*
 * Stand-in for the JRMF red-packet/wallet SDK's JrmfWalletClient (com.jrmf360.rylib.wallet, not
 * served): only the application context it hands out is used, here the running Application.
 */
package com.jrmf360.rylib.wallet;

import android.content.Context;

public class JrmfWalletClient {

    public static Context getApplicationContext() {
        try {
            return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
