/*
 * A mutable report record: source starts as "-1", and winSdk and acWinSdk start as -1 until they
 * are set.
 */
package com.vivo.mobilead.model;

public class UnionReportData {
    public String source = "-1";
    public String posId;
    public String adId;
    public String token;
    public String reqId;

    /** 平台上报成功或失败 */
    public String result;
    public int winSdk = -1;

    public int acWinSdk = -1;
}
