/*
 * Mutable record of one playback's outcome: URL, ids, and switch, skip and network logs, all
 * starting empty, with playResult 1 until filled and reported.
 */
package com.vivo.mobilead.extendvideo;

public class PlayerInfo {
    public String videoUrl;
    public String switchRecord;
    public String skipRecord;
    public String netRecord;
    public int playResult;
    public String errorPosition;

    public String positionId;
    public String requestId;

    public PlayerInfo() {
        videoUrl = "";
        switchRecord = "";
        skipRecord = "";
        netRecord = "";
        playResult = 1;
        errorPosition = "";
        positionId = "";
        requestId = "";
    }
}
