/*
 * Surface lifecycle events from a TextureView or a SurfaceView, letting a player attach or detach
 * its output surface.
 */
package com.vivo.mobilead.extendvideo;

import android.graphics.SurfaceTexture;
import android.view.SurfaceHolder;

public interface SurfaceListener {
    void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height);
    void onSurfaceCreated(SurfaceHolder holder);
    void onSurfaceDestroyed(SurfaceHolder holder);
    void onSurfaceTextureDestroyed(SurfaceTexture surface);
}
