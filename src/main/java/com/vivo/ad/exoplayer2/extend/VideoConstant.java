/*
 * Declares only the nested PlayerType enum with its two engine values.
 */
package com.vivo.ad.exoplayer2.extend;

/** Player constants. */
public class VideoConstant {

    /** Which engine a UnionVideoPlayer is built for (both play through MediaPlayer, see there). */
    public enum PlayerType {
        EXO, ANDROID
    }
}
