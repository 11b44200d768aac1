/*
 * Checked exception pairing an error code with a message; getMessage joins them as "code: msg",
 * while getCode and getMsg return each alone.
 */
package com.vivo.mobilead.net;

/** A failed request or unusable answer; code is one of Constants.ErrorCode. */
public class NetException extends Exception {

    private final int code;
    private final String msg;

    public NetException(int code, String msg) {
        super(code + ": " + msg);
        this.code = code;
        this.msg = msg;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
