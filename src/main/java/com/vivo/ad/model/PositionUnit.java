/*
 * Plain pair with public mutable fields; the constructor takes the source before the id.
 */
package com.vivo.ad.model;

/** One source of a position: the media source (ParserField.MediaSource) and that source's position id. */
public class PositionUnit {

    public String posId;
    public int mediaSource;

    public PositionUnit(int mediaSource, String posId) {
        this.mediaSource = mediaSource;
        this.posId = posId;
    }
}
