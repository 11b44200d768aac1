/*
 * Receives one boolean telling whether a video preload prepared successfully.
 */
package com.vivo.mobilead.extendvideo;

public interface PrepareCallback {

    void onResult(boolean success);
}
