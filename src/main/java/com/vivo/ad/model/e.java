package com.vivo.ad.model;

/** A media source (ParserField.MediaSource) with its app id; element of StrategyModel's media lists. */
public class e {

    public int mediaSource;
    public String appId;

    public e(int mediaSource, String appId) {
        this.mediaSource = mediaSource;
        this.appId = appId;
    }
}
