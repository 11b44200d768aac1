/*
 * Pairs message strings with int error codes for the SDK's failure reports. Positive codes 1 to 4
 * correspond in order to the empty-ID, app-unavailable, frozen-position and hot-splash messages.
 * Negative codes mark unknown, third-party, timeout and request failures.
 */
package com.vivo.mobilead.model;

public class ErrorMsg {

    public static final String ERROR_EMPTY_ID = "mediaId or positionId is null";
    public static final String ERROR_APP_NOT_AVAILABLE = " init not finish or app is frozen";
    public static final String ERROR_POSID_FROZEN = "this pos is frozen or not available";
    public static final String ERROR_HOT_SPLASH_ERROR = "hot splash not ready";
    public static final int ERROR_UNKNOWN_CODE = -1; // 未知错误
    public static final int ERROR_EMPTY_ID_CODE = 1;
    public static final int ERROR_APP_NOT_AVAILABLE_CODE = 2;
    public static final int ERROR_POSID_FROZEN_CODE = 3; // 广告位置不可用
    public static final int ERROR_HOTSPLASH_CODE = 4;
    /**
     * Codes -1 to -4 are all negative, so they cannot clash with the positive codes 1 to 4 above.
     */
    public static final int ERROR_OTHER_SDK_CODE = -2; // 第三方
    public static final int ERROR_TIMEOUT_CODE = -3; // 超时
    public static final int ERROR_REQUEST_CODE = -4; // 请求错误
    public static final String ERROR_TIMEOUT = "request timeout";
    public static final String ERROR_UNKNOWN = "unknown reason";
    public static final String ERROR_TT_INVALID="invalid tt data";

    /** 激励视频时不能进行其他广告类型的加载 */
    public static final String ERROR_VIDEO_TIME_LIMIT = "video time limit";
}
