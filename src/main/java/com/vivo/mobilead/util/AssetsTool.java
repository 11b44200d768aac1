/*
 * Loads images packaged in the app's assets as drawables, and combines a normal and a pressed
 * drawable into one button background. getDrawable opens and closes the asset stream itself;
 * getStateListDrawable only arranges drawables it is given.
 */
package com.vivo.mobilead.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

import java.io.IOException;
import java.io.InputStream;

/** Images shipped in the SDK's assets. */
public class AssetsTool {

    /** The asset decoded as a drawable, or null when it is absent or not an image. */
    public static Drawable getDrawable(Context context, String assetName) {
        InputStream in = null;
        try {
            in = context.getAssets().open(assetName);
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            // decodeStream returns null for data it cannot decode, and that is passed on as null
            // rather than as an error.
            return bitmap == null ? null : new BitmapDrawable(context.getResources(), bitmap);
        } catch (IOException e) {
            VADLog.w("AssetsTool", "asset not found: " + assetName);
            return null;
        } finally {
            // The stream is closed on every path, including a failed decode. A failure to close is
            // ignored because the result is already decided.
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /** Shows pressed while pressed, normal otherwise; a null drawable is left out. */
    public static StateListDrawable getStateListDrawable(Context context, Drawable normal, Drawable pressed) {
        StateListDrawable drawable = new StateListDrawable();
        // The pressed state is added first because StateListDrawable picks the first matching
        // entry, and the empty state set added after it matches every state.
        if (pressed != null) {
            drawable.addState(new int[]{android.R.attr.state_pressed}, pressed);
        }
        // With normal null, an unpressed view matches no entry and draws nothing.
        if (normal != null) {
            drawable.addState(new int[]{}, normal);
        }
        return drawable;
    }
}
