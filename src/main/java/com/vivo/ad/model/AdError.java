/*
 * Holds a failure code and message plus the token and show priority of the ad concerned, all given
 * at construction; the request id, material ids and ad id stay null until set. InterstitialAdImpl
 * builds one from the loaded ad's token and priority when its image is missing. toString shows
 * only code and message, so logs of it leave out the ids.
 */
package com.vivo.ad.model;

/** An own-ad error with the ids of the ad and the response it belongs to. */
public class AdError {

    private int errorCode;
    private String errorMsg;
    private String token;
    private int[] showPriority;
    private String requestId;
    private String materialsIDs;
    private String adId;

    /**
     * showPriority is stored by reference, so later changes to that array show through here.
     */
    public AdError(int errorCode, String errorMsg, String token, int[] showPriority) {
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
        this.token = token;
        this.showPriority = showPriority;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public String getRequestId() {
        return requestId;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public String getMaterialsIDs() {
        return materialsIDs;
    }

    public void setMaterialsIDs(String materialsIDs) {
        this.materialsIDs = materialsIDs;
    }

    public String getADID() {
        return adId;
    }

    public void setADID(String adId) {
        this.adId = adId;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public int[] getShowPriority() {
        return showPriority;
    }

    public void setShowPriority(int[] showPriority) {
        this.showPriority = showPriority;
    }

    @Override
    public String toString() {
        return "AdError{code=" + errorCode + ", msg=" + errorMsg + "}";
    }
}
