/*
 * Posts a short toast of the text to the main thread through the shared main handler, so it can be
 * called from any thread. Empty text or no application context makes the call do nothing.
 */
package com.vivo.mobilead.util;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.vivo.common.AppContextProvider;

/** Shows which source won a union load. */
public class TestToast {

    public static void show(final String text) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        final Context context = AppContextProvider.getContext();
        if (context == null) {
            return;
        }
        MainHandlerManager.getInstance().getMainThreadHandler().post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
