/*
 * Runs a full-screen video ad on top of an Activity's decor view and turns player events into
 * listener callbacks, reports and click handling. initPlayer builds a VideoPlayerView, registers
 * this object as its listener, shows a banner or action button, attaches the view and starts
 * playback. The player then calls back onShow, onStart, the click methods, onCompletion, onError
 * and the close methods. Clicks are routed through a normal deeplink, the app store, an RPK
 * deeplink or JumpUtil; each path sets clickResult before reportClick reads it together with
 * clickType. Boolean flags let each third-party event fire at most once until reset, and closeAd
 * removes the player and finishes the Activity.
 */
package com.vivo.ad.video;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.vivo.ad.BaseAd;
import com.vivo.ad.model.ADItemData;
import com.vivo.ad.model.AdConfig;
import com.vivo.ad.model.Deeplink;
import com.vivo.ad.model.NormalAppInfo;
import com.vivo.ad.model.RpkAppInfo;
import com.vivo.ad.model.Video;
import com.vivo.ad.rewardvideo.VideoPlayerView;
import com.vivo.mobilead.listener.IGoWhereListener;
import com.vivo.mobilead.manager.FPSetting;
import com.vivo.mobilead.manager.VivoAdManager;
import com.vivo.mobilead.marterial.MaterialHelper;
import com.vivo.mobilead.model.BackUrlInfo;
import com.vivo.mobilead.model.Constants;
import com.vivo.mobilead.parser.ParserField;
import com.vivo.mobilead.util.CommonHelper;
import com.vivo.mobilead.util.DensityUtils;
import com.vivo.mobilead.util.DeviceInfo;
import com.vivo.mobilead.util.JumpUtil;
import com.vivo.mobilead.util.ReportUtil;
import com.vivo.mobilead.util.ThirdReportUtil;
import com.vivo.mobilead.util.VADLog;

public class VideoAdImpl implements VideoPlayerView.VideoPlayerListener {
    private static final String TAG = VideoAdImpl.class.getSimpleName();

    private Activity activity;
    private ADItemData adItem;
    private VideoAdListener listener;

    private VideoPlayerView player;
    private String positionId;
    private String requestId;

    /**
     * Set by getButtonText or showPopWindow and sent as the click area in every reportClick. It
     * stays -1 if neither has run or matched.
     */
    private int clickType = -1;//1-点击安装,2-点击打开,3-查看详情
    /**
     * True when there is no AdConfig or its play-end interaction is 2. When false, a website ad
     * that lacks end-card material and has no usable deeplink jumps straight to its target.
     */
    private boolean playEndInteractive = true;
    private BackUrlInfo backUrlInfo;
    /**
     * Outcome of the latest click path. It is reset to -1 at the start of handleClick and read by
     * reportClick.
     */
    private int clickResult;//1-拉起deeplink,2-跳转应用商店

    /**
     * Cache filled by the first non-empty result of getButtonText; while it is empty, the text is
     * recomputed.
     */
    private String buttonText = "";
    /**
     * Set by loadVideo and cleared by closeAd; initPlayer does nothing while it is true.
     */
    private boolean videoLoaded;
    /**
     * Settled in the constructor by checkInfoComplete and sent with every show report.
     */
    private int ctaState = 1;//1-非空，0-空

    /**
     * Limits the third-party click event to the first click. The value is mirrored into FPSetting
     * under IS_CLICK.
     */
    private boolean clicked = false;
    /**
     * Allows PLAYEND once; it also lets resume close the ad after the end card was replaced.
     */
    private boolean completed = false;
    /**
     * Allows the third-party SHOW event once.
     */
    private boolean shown = false;
    private boolean playerAttached = false;//true-player已被添加进当前窗口,清理时会被赋为false;
    private boolean endCardShown = false;//是否以弹窗或网页代替了结束页

    /**
     * Unlike the other flags, reset does not clear it, so STARTPLAY goes out at most once per
     * instance.
     */
    private volatile boolean startReported = false;//是否上报了视频开始播放

    public VideoAdImpl(Activity activity, ADItemData item, VideoAdListener listener, String positionId, String requestId, BackUrlInfo backUrlInfo) {
        this.activity = activity;
        this.adItem = item;
        this.listener = listener;
        this.positionId = positionId;
        this.requestId = requestId;
        this.backUrlInfo = backUrlInfo;

        // Requires a non-null item; ctaState is fixed here before any show report.
        checkInfoComplete(item);
        // Stores the initial false, so the shared click flag starts unset for this ad.
        FPSetting.getInstance().putBoolean(Constants.IS_CLICK, clicked);
        this.playEndInteractive = item.getAdConfig() == null ||
                                  item.getAdConfig().getPlayEndInteraction() == 2;
    }

    /**
     * The third-party click goes out only once, but the internal video click report is sent on
     * every call with the current clickType and clickResult. For example, two clicks give one
     * CLICK event and two click reports.
     */
    private void reportClick(int rawX, int rawY, int curx, int cury, int fallbackType, int fallbackSubtype) {
        if (!clicked) {
            clicked = true;
            ThirdReportUtil.reportAdThirdPartyEvent(adItem, Constants.AdEventType.CLICK, rawX, rawY, curx, cury,
                    Constants.DEFAULT_COORDINATE, Constants.DEFAULT_COORDINATE, Constants.DEFAULT_COORDINATE, Constants.DEFAULT_COORDINATE, positionId);
            FPSetting.getInstance().putBoolean(Constants.IS_CLICK, clicked);
        }

        ReportUtil.reportVideoAdClick(adItem, clickType, fallbackType, fallbackSubtype, rawX, rawY, curx, cury,
                clickResult, positionId, requestId, ParserField.MediaSource.VIVO + "");
    }

    /**
     * The icon comes from the normal app info for downloader ads, from the RPK info for RPK ads,
     * and from the source avatar otherwise; a missing info object leaves it empty. With no Video,
     * ctaState stays 1.
     */
    private void checkInfoComplete(ADItemData item) {
        int adStyle = item.getAdStyle();
        Video video = item.getVideo();
        if (video == null) {
            return;
        }

        String title = video.getTitle();
        String desc = video.getDesc();
        String avatar = "";

        NormalAppInfo normalAppInfo = item.getNormalAppInfo();
        RpkAppInfo rpkAppInfo = item.getRpkAppInfo();

        if (adStyle == Constants.AdStyle.AD_APP_DOWNLOADER) {
            if (normalAppInfo != null) {
                avatar = normalAppInfo.getIconUrl();
            }
        } else if (adStyle == Constants.AdStyle.AD_RPK) {
            if (rpkAppInfo != null) {
                avatar = rpkAppInfo.getIconUrl();
            }
        } else {
            avatar = item.getSourceAvatar();
        }


        // Example: a downloader ad without NormalAppInfo has an empty avatar, so ctaState becomes
        // 0.
        if (TextUtils.isEmpty(title) || TextUtils.isEmpty(desc) || TextUtils.isEmpty(avatar)) {
            ctaState = 0;
        }
    }

    /**
     * Called from onCompletion with the cached button text; it needs player to be set.
     */
    private void showEndCard(String btnText, ADItemData item) {
        int adStyle = item.getAdStyle();
        Video video = item.getVideo();
        if (video == null) {
            return;
        }

        String title = video.getTitle();
        String desc = video.getDesc();
        String previewImage = video.getPreviewImgUrl();
        String avatar = "";

        NormalAppInfo normalAppInfo = item.getNormalAppInfo();
        RpkAppInfo rpkAppInfo = item.getRpkAppInfo();

        if (adStyle == Constants.AdStyle.AD_APP_DOWNLOADER) {
            if (normalAppInfo != null) {
                avatar = normalAppInfo.getIconUrl();
            }
        } else if (adStyle == Constants.AdStyle.AD_RPK) {
            if (rpkAppInfo != null) {
                avatar = rpkAppInfo.getIconUrl();
            }
        } else {
            avatar = item.getSourceAvatar();
        }


        // If any card material is missing, no card is drawn. endCardShown is set so that resume
        // can finish the Activity on return, and the user is either sent straight on or offered
        // the pop-up.
        if (TextUtils.isEmpty(title) || TextUtils.isEmpty(desc) || TextUtils.isEmpty(avatar) || TextUtils.isEmpty(previewImage)) {
            endCardShown = true;

            Deeplink normalDeeplink = item.getNormalDeeplink();
            boolean hasDp = false;
            if (normalDeeplink != null && Constants.DeeplinkStatus.AVAILABLE == normalDeeplink.getStatus()) {
                hasDp = true;
            }

            // A direct jump happens only for website ads with a non-interactive play end and no
            // available normal deeplink. It reports fallback 3/1 with default coordinates because
            // no touch took place.
            if (item.getAdStyle() == Constants.AdStyle.AD_WEBSITE && !playEndInteractive && !hasDp) {
                clickResult = JumpUtil.dealClick(activity, item, true,
                        3, 1, positionId, requestId, backUrlInfo);
                reportClick(Constants.DEFAULT_COORDINATE, Constants.DEFAULT_COORDINATE, Constants.DEFAULT_COORDINATE, Constants.DEFAULT_COORDINATE,
                        3, 1);
            } else {
                showPopWindow();
            }

            return;
        }

        endCardShown = false;

        Bitmap appLogo = null;
        Bitmap imgLogo = null;
        int endingCardClickable = 0;
        int endingCardDldType = 1;

        // Without an AdConfig the card is not clickable (0) and the download flag stays on (1).
        if (item.getAdConfig() != null) {
            AdConfig adConfig = item.getAdConfig();
            endingCardClickable = adConfig.getEndingCardClickable();
            endingCardDldType = adConfig.getEndingCardDldtype();
        }

        appLogo = MaterialHelper.from().getBitmap(avatar);
        imgLogo = MaterialHelper.from().getBitmap(previewImage);

        float score = -1f;
        String downloadCount = "";
        // Downloader ads fill in score and download count. RPK ads fall through to the app card
        // with score -1 and an empty count. Other styles use the plain card and return.
        if (adStyle == Constants.AdStyle.AD_APP_DOWNLOADER) {
            if (normalAppInfo != null) {
                score = normalAppInfo.getScore();
                downloadCount = normalAppInfo.getDownloadCount();
            }
        } else if (adStyle == Constants.AdStyle.AD_RPK) {

        } else {
            player.showEndingCard(imgLogo, appLogo, title, desc, btnText, item.getAdLogo(), item.getAdText(), item.getTag(), endingCardClickable == 1, endingCardDldType != 0);
            return;
        }

        player.showAppEndingCard(imgLogo, appLogo, title, desc, score, downloadCount, btnText,
                item.getAdLogo(), item.getAdText(), item.getTag(), endingCardClickable == 1, endingCardDldType != 0);
    }

    /**
     * Shrinks the video's visible rect by 18 dp on each side horizontally and 40 dp vertically in
     * portrait, with the margins swapped in landscape. For example, if they come out as 36 and 80
     * px, a portrait rect (0,0,1080,600) becomes (36,80,1044,520). A missing AdConfig, or a video
     * interactive type of 0, disables the area.
     */
    private boolean isInsideClickArea(int rawX, int rawY) {
        boolean isInside = false;

        if (adItem != null) {
            int marginX = DensityUtils.dip2px(activity, 18);
            int marginY = DensityUtils.dip2px(activity, 40);

            Rect rect = player.getVideoVisibleRect();
            if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                rect.left += marginX;
                rect.top += marginY;

                rect.right -= marginX;
                rect.bottom -= marginY;
            } else {
                rect.left += marginY;
                rect.top += marginX;

                rect.right -= marginY;
                rect.bottom -= marginX;
            }

            if (rect.contains(rawX, rawY) && adItem.getAdConfig() != null && adItem.getAdConfig().getVideoInteractiveType() != 0) {
                isInside = true;
            }
        }

        return isInside;
    }

    /**
     * Only reached after isInsideClickArea has confirmed that AdConfig is non-null. An available
     * normal deeplink is tried first and resolves asynchronously. Otherwise, an uninstalled app
     * with evocation-download type goes to the app store, and everything else falls to the RPK
     * deeplink.
     */
    private void handleClick(final int rawX, final int rawY, final int curx, final int cury) {
        // Reset so that a path which reports nothing leaves -1 behind.
        clickResult = -1;
        final NormalAppInfo normalAppInfo = adItem.getNormalAppInfo();
        final Deeplink normalDeeplink = this.adItem.getNormalDeeplink();

        if (normalDeeplink != null && Constants.DeeplinkStatus.AVAILABLE == normalDeeplink.getStatus()) {
            CommonHelper.toDeeplink(activity, adItem, backUrlInfo, new BaseAd.DeeplinkListener() {
                @Override
                public void onSuccess() {
                    ReportUtil.reportAdDeepLink(adItem, 0, "", positionId, 1, 3, requestId);
                    clickResult = Constants.ClickReponse.LAUNCH;
                    reportClick(rawX, rawY, curx, cury, 1, 3);
                }

                @Override
                public void onFail(String msg) {
                    // After a failed deeplink, the app store is used only for an uninstalled
                    // downloader app with evocation-download type; otherwise the RPK deeplink is
                    // tried.
                    if (adItem.getAdConfig().getVideoInteractiveType() == Constants.VideoInteractiveType.TYPE_EVOCATION_DOWNLOAD &&
                            adItem.getAdStyle() == Constants.AdStyle.AD_APP_DOWNLOADER &&
                            normalAppInfo != null &&
                            !CommonHelper.isAppInstalled(activity, normalAppInfo.getAppPackage())) {
                        CommonHelper.toAppStore(activity, adItem, normalAppInfo.isAutoDownLoad(false), positionId);
                        clickResult = Constants.ClickReponse.APPSTORE;
                        reportClick(rawX, rawY, curx, cury, 1, 3);
                        ReportUtil.reportAdDeepLink(adItem, 0, "", positionId, 1, 3, requestId);
                    } else {
                        openRpkDeeplink(rawX, rawY, curx, cury);
                    }
                }
            });
            return;
        }

        if (normalAppInfo != null && !CommonHelper.isAppInstalled(activity, normalAppInfo.getAppPackage()) && adItem.getAdConfig().getVideoInteractiveType() == Constants.VideoInteractiveType.TYPE_EVOCATION_DOWNLOAD) {
            CommonHelper.toAppStore(activity, adItem, normalAppInfo.isAutoDownLoad(false), positionId);
            clickResult = Constants.ClickReponse.APPSTORE;
            reportClick(rawX, rawY, curx, cury, 1, 3);
            return;
        }

        openRpkDeeplink(rawX, rawY, curx, cury);
    }

    /**
     * With no Video nothing is shown, and a missing title, description or icon gives the plain
     * action button. The info banner appears only when AdConfig's button style is non-zero, so a
     * missing AdConfig also gives the action button.
     */
    private void showBanner(String btnText, ADItemData item) {
        int adStyle = item.getAdStyle();
        Video video = item.getVideo();
        if (video == null) {
            return;
        }

        String title = video.getTitle();
        String desc = video.getDesc();
        String avatar = "";

        if (adStyle == Constants.AdStyle.AD_APP_DOWNLOADER) {
            NormalAppInfo normalAppInfo = item.getNormalAppInfo();
            if (normalAppInfo != null) {
                avatar = normalAppInfo.getIconUrl();
            }
        } else if (adStyle == Constants.AdStyle.AD_RPK) {
            RpkAppInfo rpkAppInfo = item.getRpkAppInfo();
            if (rpkAppInfo != null) {
                avatar = rpkAppInfo.getIconUrl();
            }
        } else {
            avatar = item.getSourceAvatar();
        }

        if (TextUtils.isEmpty(title) || TextUtils.isEmpty(desc) || TextUtils.isEmpty(avatar)) {
            player.showActionButton(btnText);
            return;
        }

        int bannerStyle = 0;
        int bannerClickable = 0;
        int bannerDldType = 1;
        if (item.getAdConfig() != null) {
            AdConfig adConfig = item.getAdConfig();
            bannerStyle = adConfig.getVideoBtnStyle();
            bannerClickable = adConfig.getVideoBannerClickable();
            bannerDldType = adConfig.getVideoBannerDldtype();
        }

        if (bannerStyle != 0) {
            Bitmap logo = MaterialHelper.from().getBitmap(avatar);
            player.showInfoBanner(logo, title, desc, btnText, bannerClickable == 1, bannerDldType != 0);
        } else {
            player.showActionButton(btnText);
        }
    }

    /**
     * clickResult and the reports are set only after startActivity returns. A launch exception is
     * just logged, and the click goes unreported.
     */
    private void openRpkDeeplink(int rawX, int rawY, int curx, int cury) {

        Deeplink rpkDeeplink = adItem.getRpkDeeplink();

        if (rpkDeeplink != null && Constants.DeeplinkStatus.AVAILABLE == rpkDeeplink.getStatus()) {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setData(Uri.parse(rpkDeeplink.getUrl()));
                activity.startActivity(intent);

                clickResult = Constants.ClickReponse.LAUNCH;
                ReportUtil.reportRpkAdDeepLink(adItem, 0, positionId, 1, 3, requestId);
                reportClick(rawX, rawY, curx, cury, 1, 3);
            } catch (Exception e) {
                VADLog.e(TAG, "deepRpkDeeplink error : ", e);
            }
        } else {
            VADLog.e(TAG, "rpkDeeplink is null or not available !!!");
        }
    }

    /**
     * Chooses clickType and the dialog label. An installed non-RPK app with an available deeplink
     * gives DETAIL, an installed one without it gives OPEN, and a missing or uninstalled app gives
     * INSTALL. RPK and non-app ads give DETAIL with the default label.
     */
    private void showPopWindow() {
        if (adItem == null) {
            VADLog.d(TAG, "openPopWindowClick mAdItemData is null");
            return;
        }

        String text = "查看详情";
        Deeplink dp = adItem.getNormalDeeplink();
        NormalAppInfo appInfo = adItem.getNormalAppInfo();
        if (!adItem.isRpkAd() && adItem.isAppAd()) {
            if (appInfo != null && CommonHelper.isAppInstalled(activity, appInfo.getAppPackage())) {
                if (dp != null && Constants.DeeplinkStatus.AVAILABLE == dp.getStatus()) {
                    clickType = Constants.ClickArea.DETAIL;
                } else {
                    clickType = Constants.ClickArea.OPEN;
                    text = "立即打开";
                }
            } else {
                clickType = Constants.ClickArea.INSTALL;
                text = "点击安装";
            }
        } else {
            clickType = Constants.ClickArea.DETAIL;
        }

        player.showGoWhereDialog(text, new IGoWhereListener() {
            @Override
            public void continueButton(int downX, int downY, int upX, int upY) {
                clickResult = JumpUtil.dealClick(activity, adItem, true,
                        4, 2, positionId, requestId, backUrlInfo);
                reportClick(downX, downY, upX, upY, 4, 2);
            }

            @Override
            public void closeButton(int downX, int downY, int upX, int upY) {
            }
        });
    }

    /**
     * videoLoaded is set even when no player exists, which keeps initPlayer from running again
     * until closeAd. A missing Video plays an empty URL.
     */
    private void loadVideo() {
        videoLoaded = true;
        Video video = adItem.getVideo();

        String videoUrl = "";
        if (video != null) {
            videoUrl = video.getVideoUrl();
        }

        // Reads the field once, so the null check and the call see the same reference.
        VideoPlayerView player = this.player;
        if (player != null) {
            player.startPlay(videoUrl, "videoInStream", false, adItem.getPositionId(), adItem.getRequestID());
        }
    }

    /**
     * Website and RPK ads give DETAIL. An app ad gives INSTALL if it is not installed, OPEN if
     * installed without an available deeplink, and DETAIL otherwise. clickType changes only on the
     * first computation, because later calls return the cache. An app-style ad without
     * NormalAppInfo yields an empty string, which is not cached, and leaves clickType as it was.
     */
    private String getButtonText() {
        if (TextUtils.isEmpty(buttonText)) {
            String buttonText = "";

            if (adItem.getAdStyle() == Constants.AdStyle.AD_WEBSITE || adItem.isRpkAd()) {
                buttonText = "查看详情";
                clickType = Constants.ClickArea.DETAIL;
            } else {
                NormalAppInfo normalAppInfo = adItem.getNormalAppInfo();
                if (normalAppInfo != null) {
                    if (!CommonHelper.isAppInstalled(activity, normalAppInfo.getAppPackage())) {
                        buttonText = "点击安装";
                        clickType = Constants.ClickArea.INSTALL;
                    } else {
                        Deeplink normalDeeplink = adItem.getNormalDeeplink();
                        if (normalDeeplink == null || Constants.DeeplinkStatus.AVAILABLE != normalDeeplink.getStatus()) {
                            buttonText = "立即打开";
                            clickType = Constants.ClickArea.OPEN;
                        } else {
                            buttonText = "查看详情";
                            clickType = Constants.ClickArea.DETAIL;
                        }
                    }
                }
            }

            this.buttonText = buttonText;
        }
        // Returns the field, since the local declared above is out of scope here.
        return buttonText;

    }

    @Override
    public void onCloseWhenFinish() {
        VADLog.d(TAG, "onCloseWhenFinish");
        if (listener != null) {
            listener.onVideoCloseAfterComplete();
        }

        ReportUtil.reportVideoRemove(adItem, positionId);
        ReportUtil.reportAdClosed(adItem, 4, -1, 7, positionId, requestId);
        closeAd();
    }

    @Override
    public void onStart(int type) {
        VADLog.e(TAG, "onStart:::" + type);
        if (listener != null) {
            listener.onVideoStart();
        }

        ReportUtil.reportVideoStartPlay(adItem, positionId, requestId, ParserField.MediaSource.VIVO + "");
        if (type == 0 && !startReported) {
            startReported = true;
            ThirdReportUtil.reportAdThirdPartyEvent(adItem, Constants.AdEventType.STARTPLAY, positionId);
        }
    }

    @Override
    public void onVideoClick(int rawX, int rawY, int curX, int curY) {
        if (activity == null) {
            return;
        }

        if (isInsideClickArea(rawX, rawY)) {
            handleClick(rawX, rawY, curX, curY);
        }
    }

    @Override
    public void onClick(int rawX, int rawY, int curX, int curY, boolean butClick, int clickType, int fallbackType) {
        if (activity != null) {
            clickResult = JumpUtil.dealClick(activity, adItem, butClick,
                    clickType, fallbackType, positionId, requestId, backUrlInfo);
            reportClick(rawX, rawY, curX, curY, clickType, fallbackType);
        }
    }

    @Override
    public void onError(String msg) {
        if (listener != null) {
            listener.onVideoError(msg);
        }

        ReportUtil.reportAdShowFailed(adItem, 1, positionId, requestId);
    }

    @Override
    public void onErrorClickClose() {
        VADLog.d(TAG, "onErrorClickClose");
        closeAd();
    }

    @Override
    public void onCompletion(int position) {
        if (listener != null) {
            listener.onVideoCompletion();
        }
        ReportUtil.reportVideoPlay(adItem, position, -1, 1, positionId, requestId);
        if (!completed) {
            completed = true;
            ThirdReportUtil.reportAdThirdPartyEvent(adItem, Constants.AdEventType.PLAYEND, positionId);
        }
        if (activity != null) {
            if (TextUtils.isEmpty(adItem.getRenderHtml())) {
                showEndCard(getButtonText(), adItem);
            } else {
                endCardShown = true;
                CommonHelper.openUrlInWebView(activity, adItem, false, true, backUrlInfo, positionId);
                adItem.getADMarkInfo().setReportClose(true);
            }
        }
    }

    @Override
    public void onShow() {
        ReportUtil.reportAdShow(adItem, ctaState, positionId, requestId, ParserField.MediaSource.VIVO + "");
        if (!shown) {
            shown = true;
            ThirdReportUtil.reportAdThirdPartyEvent(adItem, Constants.AdEventType.SHOW, positionId);
        }
    }

    @Override
    public void onClose(int position) {
        VADLog.d(TAG, "onClose");
        ReportUtil.reportVideoPlay(adItem, position, -1, 0, positionId, requestId);
        ReportUtil.reportAdClosed(adItem, 1, position,
                7, positionId, requestId);
        if (listener != null) {
            listener.onVideoClose(position);
        }

        closeAd();
    }

    public void pause() {
        VideoPlayerView p = player;
        if (p != null) {
            p.pause();
        }
    }

    /**
     * When playback has completed and the end card was replaced by a jump, pop-up or web view,
     * returning here reports close-after-complete and finishes the Activity.
     */
    public void resume() {
        VideoPlayerView p = player;
        if (p != null) {
            p.resume();
        }

        if (endCardShown && completed) {
            if (listener != null) {
                listener.onVideoCloseAfterComplete();
            }
            if (activity != null) {
                activity.finish();
            }
        }
    }

    /**
     * Releases the player but keeps the reference. startReported, videoLoaded, buttonText and
     * clickType are left unchanged.
     */
    public void reset(){
        VideoPlayerView p = player;
        if (p != null) {
            p.release();
        }
        clicked = false;
        completed = false;
        shown = false;
        playerAttached = false;
        endCardShown = false;
    }

    public boolean canGoBack(){
        return true;
    }

    /**
     * Runs only until loadVideo sets videoLoaded; closeAd clears it. playerAttached also blocks it
     * while the view is in a window, and the detach listener clears that flag.
     */
    public void initPlayer() {
        if (!videoLoaded && !playerAttached) {
            playerAttached = true;

            LinearLayout.LayoutParams fp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT);
            player = new VideoPlayerView(activity, adItem);
            player.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    //do nothing
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                    VADLog.d(TAG, "onViewDetachedFromWindow");
                    playerAttached = false;
                }
            });
            player.setVideoPlayerListener(this);
            player.setLayoutParams(fp);
            player.setClickable(true);
            // Called after player is assigned and before attaching, because showBanner draws onto
            // the player.
            showBanner(getButtonText(), adItem);

            ViewGroup container = (ViewGroup) activity.getWindow().getDecorView();

            // In portrait, when VivoAdManager asks for it, a bottom margin equal to the navigation
            // bar height keeps the player above that bar. Otherwise the player fills the decor
            // view.
            if (!DeviceInfo.isLandscape(activity) && VivoAdManager.getInstance().isNeed()) {
                FrameLayout.LayoutParams wmParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.MATCH_PARENT);

                wmParams.bottomMargin = DeviceInfo.getNavigationBarHeight(activity);

                container.addView(player, wmParams);
            } else {
                container.addView(player);
            }
            loadVideo();
        }
    }

    /**
     * Without an Activity nothing is removed and player stays set. Otherwise the view is detached,
     * which also clears playerAttached through the detach listener.
     */
    protected void closeAd() {
        videoLoaded = false;
        if (activity != null) {
            ((ViewGroup) activity.getWindow().getDecorView()).removeView(player);
            player = null;
            activity.finish();
        }
    }

}
