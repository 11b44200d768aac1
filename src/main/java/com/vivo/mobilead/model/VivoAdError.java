/*
 * Carries an error message and code to app listeners. It also holds an optional request id,
 * material ids and ad id, which stay null until their setters run. toString prints all five values
 * for logs.
 */
package com.vivo.mobilead.model;

/** The error an app listener (IAdListener) receives. Note the (msg, code) order. */
public class VivoAdError {

    private String errorMsg;
    private int errorCode;
    private String requestId;
    private String materialsIDs;
    private String adId;

    public VivoAdError(String errorMsg, int errorCode) {
        this.errorMsg = errorMsg;
        this.errorCode = errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public int getErrorCode() {
        return errorCode;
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

    public String getAdId() {
        return adId;
    }

    public void setAdId(String adId) {
        this.adId = adId;
    }

    @Override
    public String toString() {
        return "VivoAdError{code=" + errorCode + ", msg=" + errorMsg + ", requestId=" + requestId
                + ", materialsIDs=" + materialsIDs + ", adId=" + adId + "}";
    }
}
