/*
 * Wraps either a TextureView or a SurfaceView, chosen at construction, and forwards its surface
 * creation and destruction to one SurfaceListener. Size changes and frame updates are ignored, and
 * events that arrive while no listener is set are dropped.
 */
package com.vivo.mobilead.extendvideo;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.View;

public class VideoSurface {

    private TextureView textureView;
    private SurfaceView surfaceView;
    private SurfaceListener listener;

    /**
     * Type 1 builds a TextureView and any other value builds a SurfaceView, so only one of the two
     * fields is non-null.
     */
    public VideoSurface(Context context, int type) {
        if (type == 1) {
            textureView = new TextureView(context);
            textureView.setSurfaceTextureListener(textureListener);
        } else {
            surfaceView = new SurfaceView(context);
            surfaceView.getHolder().addCallback(holderCallback);
        }
    }

    /**
     * Returns whichever view was built, for adding to a layout.
     */
    public View getView() {
        return textureView == null ? surfaceView : textureView;
    }

    public void setListener(SurfaceListener listener) {
        this.listener = listener;
    }

    private TextureView.SurfaceTextureListener textureListener = new TextureView.SurfaceTextureListener() {
        @Override
        public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
            if (listener != null) {
                listener.onSurfaceTextureAvailable(surface, width, height);
            }
        }

        @Override
        public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

        }

        @Override
        public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
            if (listener != null) {
                listener.onSurfaceTextureDestroyed(surface);
            }
            // Returning false tells TextureView not to release the SurfaceTexture itself after
            // this callback.
            return false;
        }

        @Override
        public void onSurfaceTextureUpdated(SurfaceTexture surface) {

        }
    };

    /**
     * SurfaceView path: the holder is passed through as its surface is created and destroyed.
     */
    private SurfaceHolder.Callback holderCallback = new SurfaceHolder.Callback() {
        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            if (listener != null) {
                listener.onSurfaceCreated(holder);
            }
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            if (listener != null) {
                listener.onSurfaceDestroyed(holder);
            }
        }
    };


}
