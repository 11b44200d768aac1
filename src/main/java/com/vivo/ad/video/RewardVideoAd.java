/*
 * Requests a reward video ad, keeps the first item returned and opens RewardVideoActivity to play
 * it. loadAd starts the request, and results arrive through the overridden fetchADSuccess and
 * fetchADFailure. Each of these reports the outcome, notifies the optional VideoAdListener and
 * IExtendCallback, and updates the retry counter. showAd does nothing until a load has succeeded,
 * and it registers the listener with VideoAdManager under the request id it passes to the
 * activity.
 */
package com.vivo.ad.video;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.vivo.ad.BaseAd;
import com.vivo.ad.model.ADItemData;
import com.vivo.ad.model.AdError;
import com.vivo.ad.model.NormalAppInfo;
import com.vivo.ad.model.RpkAppInfo;
import com.vivo.ad.model.Video;
import com.vivo.mobilead.extendvideo.PlayerManager;
import com.vivo.mobilead.listener.IExtendCallback;
import com.vivo.mobilead.model.Constants;
import com.vivo.mobilead.net.RequestTaskUtil;
import com.vivo.mobilead.parser.ParserField;
import com.vivo.mobilead.util.ResponseBean;
import com.vivo.mobilead.util.VADLog;
import com.vivo.mobilead.util.WorkerThread;
import com.vivo.mobilead.video.RewardVideoActivity;
import com.vivo.mobilead.video.VideoAdManager;
import com.vivo.mobilead.video.VideoAdParams;

import java.util.List;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

public class RewardVideoAd extends BaseAd {
    /**
     * Read once from the base class's mRequestID after super(...) returns; it keys the listener in
     * VideoAdManager and travels to the activity as "ad_request_id".
     */
    private String requestId;
    private VideoAdListener listener;
    /**
     * First item of the latest successful load; null until then, and a later failed load leaves it
     * unchanged, so showAd still shows the earlier ad.
     */
    private ADItemData adItemData;
    /**
     * 是否已经重试过
     */
    private int retryCount = 0;
    private IExtendCallback extendCallback;


    public RewardVideoAd(Context context, VideoAdParams params, VideoAdListener listener) {
        super(context, params);
        this.listener = listener;
        this.requestId = mRequestID;
    }

    @Override
    protected int getAdType() {
        return Constants.AdType.AD_VIDEO;
    }

    @Override
    protected String getReportAdType() {
        return Constants.ReportPtype.VIDEO;
    }


    public void loadAd() {
        fetchAd(Constants.AdType.AD_VIDEO);
    }


    public void showAd(Activity activity) {
        if (adItemData == null) {
            return;
        }
        // The listener is registered at show time, keyed by the same request id that goes into the
        // intent below.
        VideoAdManager.getInstance().putListener(requestId, listener);
        Intent intent = new Intent(activity, RewardVideoActivity.class);
        intent.putExtra("ad_data", adItemData);
        intent.putExtra("ad_source_append", mSourceAppend);
        intent.putExtra("AD_TYPE", getReportAdType());
        intent.putExtra("ad_backup_info", mBackUrlInfo);
        intent.putExtra("ad_request_id", this.requestId);
        activity.startActivity(intent);
    }

    @Override
    protected void fetchADFailure(AdError adError) {
        // Every failed request is reported. Listeners hear only after the second failure in a row.
        // Each instance keeps its own retry counter. It resets to 0 on final failure and on
        // success.
        reportAdRequestFailed(adError, 1);
        // Trace: the first failure finds 0, retries and sets it to 1; the next failure finds 1,
        // resets it to 0 and notifies, so each load gets at most one retry here.
        if (retryCount < 1) {
            fetchAd(Constants.AdType.AD_VIDEO);
            retryCount++;
        } else {
            retryCount = 0;
            if (listener != null) {
                listener.onAdFailed(adError.toString());
            }
            if (extendCallback != null) {
                // The failure bean copies code, message, request id, token and show priority from
                // the AdError, with the VIVO media source and success false.
                extendCallback.onAdLoad(new ResponseBean()
                        .setCode(adError.getErrorCode())
                        .setError(adError.getErrorMsg())
                        .setReqId(adError.getRequestId())
                        .setMediaSource(ParserField.MediaSource.VIVO)
                        .setToken(adError.getToken())
                        .setShowPriority(adError.getShowPriority())
                        .setSuccess(false));
            }
        }

    }

    @Override
    protected void fetchADSuccess(List<ADItemData> adItemCache) {
        // A null or empty list, or a null first element, is ignored: nothing is reported, no
        // callback fires and retryCount keeps its value.
        if (adItemCache != null && adItemCache.size() > 0 && adItemCache.get(0) != null) {
            adItemData = adItemCache.get(0);
            VADLog.e("VideoAd","fetchADSuccess::"+adItemData);
            // Prefetch only queues worker tasks, so it does not hold up the reports and callbacks
            // below.
            loadImages(adItemData);

            reportAdRequestSuccess(adItemData, 1);
            reportAdThirdPartyEvent(adItemData, Constants.AdEventType.LOADED);
            if (extendCallback != null) {
                extendCallback.onAdLoad(new ResponseBean()
                        .setMediaSource(ParserField.MediaSource.VIVO)
                        .setShowPriority(adItemData.getShowPriority())
                        .setSuccess(true)
                        .setToken(adItemData.getToken())
                        .setId(adItemData.getAdId())
                        .setReqId(adItemData.getRequestID()));
            }
            if (listener != null) {
                listener.onAdLoad();
                // The video URL reaches PlayerManager only inside the listener branch, so with no
                // listener it is not handed over here.
                if (adItemData != null && adItemData.getVideo() != null) {
                    PlayerManager.from().setVideoPlayer(adItemData.getVideo().getVideoUrl());
                }
            }
            retryCount = 0;
        }
    }

    @Override
    public void setExtendCallback(IExtendCallback callback) {
        this.extendCallback = callback;
    }


    /**
     * Prefetches up to four URLs (source avatar, NormalAppInfo icon, RpkAppInfo icon, video
     * preview image), each only if non-empty and each on its own worker task, then the ad mark
     * logo.
     */
    private void loadImages(ADItemData adItemData) {
        if (!TextUtils.isEmpty(adItemData.getSourceAvatar())) {
            loadIcon(adItemData.getSourceAvatar());
        }
        NormalAppInfo normalAppInfo = adItemData.getNormalAppInfo();
        if (normalAppInfo != null && !TextUtils.isEmpty(normalAppInfo.getIconUrl())) {
            loadIcon(normalAppInfo.getIconUrl());
        }
        RpkAppInfo rpkAppInfo = adItemData.getRpkAppInfo();
        if (rpkAppInfo != null && !TextUtils.isEmpty(rpkAppInfo.getIconUrl())) {
            loadIcon(rpkAppInfo.getIconUrl());
        }
        Video video = adItemData.getVideo();
        if (video != null && !TextUtils.isEmpty(video.getPreviewImgUrl())) {
            loadIcon(video.getPreviewImgUrl());
        }
        loadAdMarkLogo(adItemData);
    }

    /**
     * 下载角标
     */
    private void loadAdMarkLogo(ADItemData adItemData) {
        if (adItemData == null) {
            return;
        }
        VADLog.i("VideoAd", "is need fetch ad mark logo " + !TextUtils.isEmpty(adItemData.getAdLogo()));
        // The logo is fetched only when the item names one, and both outcomes are only logged.
        if (!TextUtils.isEmpty(adItemData.getAdLogo())) {
            fetchADMarkLogo(adItemData, new RequestTaskUtil.ADMarkLogoLoadListener() {
                @Override
                public void onFail(AdError error) {
                    VADLog.i("VideoAd", "video ad download ad mark logo failed error code : " + error.getErrorCode());
                    VADLog.i("VideoAd", "video ad download ad mark logo failed error msg : " + error.getErrorMsg());

                }

                @Override
                public void onSuccess() {
                    VADLog.i("VideoAd", "video ad download ad mark logo success");

                }
            });
        }
    }

    /**
     * The worker task submits the download to the executor and blocks for up to 800 ms; a timeout,
     * interruption or request error ends in the catch, and no result is passed back to the caller.
     */
    private void loadIcon(String icon) {
        WorkerThread.runOnWorkerThread(new Runnable() {
            @Override
            public void run() {
                RequestTaskUtil.AdMarkLogoRequest adMarkLogoRequest = new RequestTaskUtil.AdMarkLogoRequest("-1", icon, null);
                Future<Integer> future = WorkerThread.submitOnExecutor(adMarkLogoRequest);
                int iconResult = -1;
                try {
                    // 最多等待800毫秒, 0表示成功
                    iconResult = future.get(800, TimeUnit.MILLISECONDS);
                    VADLog.i("VideoAd", "fetch icon result = " + iconResult);
                    if (iconResult == 0) {
                        VADLog.i("VideoAd", "fetch icon success!");
                    } else {
                        VADLog.i("VideoAd", "fetch icon failed!");
                    }
                } catch (Exception e) {
                    VADLog.i("VideoAd", "fetch icon failed!");
                }
            }
        });

    }

}
