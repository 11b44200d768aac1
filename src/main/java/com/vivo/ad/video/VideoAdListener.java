/*
 * Callbacks for a video ad's request outcome (limits, failure, load) and its playback (start,
 * error, completion, close, network error). VideoAdImpl calls only the five playback-related ones.
 */
package com.vivo.ad.video;

public interface VideoAdListener {
    /**
     * 展示次数限制
     */
    void onFrequency();

    /**
     * 请求次数限制
     */
    void onRequestLimit();

    /**
     * 广告请求失败触发，错误回调
     */
    void onAdFailed(String adError);

    /**
     * 广告请求成功
     */
    void onAdLoad();

    /**
     * VideoAdImpl.onStart calls this on every start, not only the first.
     */
    void onVideoStart();

    /**
     * 视频播放出错
     */
    void onVideoError(String adError);

    /**
     * 视频播放完成
     */
    void onVideoCompletion();

    /**
     * 视频播放完成后关闭
     */
    void onVideoCloseAfterComplete();

    /**
     * 视频关闭(播放过程中)
     */
    void onVideoClose(int positionMs);


    /**
     * 网络错误
     */
    void onNetError(String adError);
}
