/*
 * Plain pair with public mutable fields and no checks on either value.
 */
package com.vivo.ad.model;

/** A media source (ParserField.MediaSource) with its app id; element of StrategyModel's media lists. */
public class MediaUnit {

    public int mediaSource;
    public String appId;

    public MediaUnit(int mediaSource, String appId) {
        this.mediaSource = mediaSource;
        this.appId = appId;
    }
}
