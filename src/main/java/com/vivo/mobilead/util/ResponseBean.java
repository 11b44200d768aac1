/*
 * A mutable result record whose setters each return this, so a wrap can build and report one in a
 * single chained expression. UnionWorker keys its answers by mediaSource and reads success, code
 * and error to pick a winner or a failure. It takes token and showPriority only from the own ad's
 * bean, and id only from the winner's.
 */
package com.vivo.mobilead.util;

/** One source's load result, as a wrap reports it to the UnionWorker (IExtendCallback.onAdLoad). */
public class ResponseBean {

    /**
     * Boxed, so it can be null. UnionWorker uses it as the HashMap key for this answer, so a later
     * answer from the same source replaces the earlier one.
     */
    private Integer mediaSource;
    private boolean success;
    private int code;
    private String error;
    private String id;
    private String token;
    private String reqId;
    /**
     * Sources in display order. UnionWorker drops entries that have no wrap and drops repeats, and
     * it reports the first element as winSdk.
     */
    private int[] showPriority;

    public Integer getMediaSource() {
        return mediaSource;
    }

    public ResponseBean setMediaSource(Integer mediaSource) {
        this.mediaSource = mediaSource;
        return this;
    }

    public boolean isSuccess() {
        return success;
    }

    public ResponseBean setSuccess(boolean success) {
        this.success = success;
        return this;
    }

    public int getCode() {
        return code;
    }

    public ResponseBean setCode(int code) {
        this.code = code;
        return this;
    }

    public String getError() {
        return error;
    }

    public ResponseBean setError(String error) {
        this.error = error;
        return this;
    }

    /** The ad id. */
    public String getId() {
        return id;
    }

    public ResponseBean setId(String id) {
        this.id = id;
        return this;
    }

    public String getToken() {
        return token;
    }

    public ResponseBean setToken(String token) {
        this.token = token;
        return this;
    }

    public String getReqId() {
        return reqId;
    }

    public ResponseBean setReqId(String reqId) {
        this.reqId = reqId;
        return this;
    }

    public int[] getShowPriority() {
        return showPriority;
    }

    public ResponseBean setShowPriority(int[] showPriority) {
        this.showPriority = showPriority;
        return this;
    }
}
