/*
 * Native-ad source backed by the openadsdk feed API reached through TTAdManagerHolder. loadAd
 * either reports that the SDK is not initialised or requests one feed ad. The load listener keeps
 * a single non-video ad as a TtNativeResponse and reports the outcome through notifyExtend, not to
 * the listener. The cached response reaches the listener only when notifyAdLoaded is later called,
 * and setToken pushes report info into it first.
 */
package com.vivo.mobilead.nativead;

import android.app.Activity;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.TTImage;
import com.bytedance.sdk.openadsdk.TTNativeAd;
import com.bytedance.sdk.openadsdk.VExpandAdHelper;
import com.vivo.ad.nativead.NativeAdListener;
import com.vivo.ad.nativead.NativeResponse;
import com.vivo.mobilead.model.Constants;
import com.vivo.mobilead.model.ErrorMsg;
import com.vivo.mobilead.parser.ParserField;
import com.vivo.mobilead.util.ReportUtil;
import com.vivo.mobilead.util.ResponseBean;
import com.vivo.mobilead.util.TTAdManagerHolder;

import java.util.ArrayList;
import java.util.List;

public class TtNativeAd extends BaseNativeAdWrap {
    /**
     * Holds at most one response, replaced on each accepted feed load; it is shared by the load
     * listener, setToken and notifyAdLoaded.
     */
    private final List<NativeResponse> responses;

    public TtNativeAd(Activity activity, NativeAdParams params, NativeAdListener listener) {
        super(activity, params, listener);
        responses = new ArrayList<>();
    }

    @Override
    public void loadAd() {
        // Without an initialised SDK no request is made, and the failure is reported through
        // notifyExtend tagged with the TT source.
        if (!TTAdManagerHolder.issInit()) {
            notifyExtend(new ResponseBean().setError(ErrorMsg.ERROR_APP_NOT_AVAILABLE).setCode(ErrorMsg.ERROR_APP_NOT_AVAILABLE_CODE).setSuccess(false).setMediaSource(ParserField.MediaSource.TT));
            return;
        }
        // Asks for exactly one ad for this wrapper's position id, with deep links allowed and a
        // 690x388 image size.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(mVivoPosID)
                .setSupportDeepLink(true)
                .setImageAcceptedSize(690, 388)
                .setAdCount(1)
                .build();

        TTAdManagerHolder.get().createAdNative(mActivity).loadVfAd(adSlot, vfAdListener);
    }

    private VExpandAdHelper.VfAdListener vfAdListener = new VExpandAdHelper.VfAdListener() {
        @Override
        public void onFeedAdLoad(List<TTFeedAd> list) {

            // Video ads are not accepted here
            if (list == null || list.isEmpty() || list.get(0).getVideoDuration() > 0) {
                notifyExtend(new ResponseBean().setError(ErrorMsg.ERROR_TT_INVALID).setCode(ErrorMsg.ERROR_UNKNOWN_CODE).setSuccess(false).setMediaSource(ParserField.MediaSource.TT));
                return;
            }
            // Clearing first keeps the list at one entry if the listener fires again.
            responses.clear();
            responses.add(new TtNativeResponse(list.get(0), listener));
            notifyExtend(new ResponseBean().setSuccess(true).setMediaSource(ParserField.MediaSource.TT));

            TTNativeAd ttNativeAd = list.get(0);
            String url = "";
            List<TTImage> images = ttNativeAd.getImageList();

            if (images != null && images.size() > 0) {
                StringBuilder urlBuilder = new StringBuilder();
                for (TTImage image : images) {
                    urlBuilder.append(image.getImageUrl());
                    urlBuilder.append(",");
                }
                // Drops the trailing comma: for images a and b the builder holds "a,b," and url
                // becomes "a,b".
                url = urlBuilder.substring(0, urlBuilder.length() - 1);
            }

            ReportUtil.reportMaterialInfo(Constants.ReportPtype.NATIVE, token, String.valueOf(ParserField.MediaSource.TT),
                    puuid, ttNativeAd.getTitle(), ttNativeAd.getDescription(), url, reqId);
        }

        @Override
        public void onError(int code, String msg) {
            notifyExtend(new ResponseBean().setCode(code).setError(msg).setSuccess(false).setMediaSource(ParserField.MediaSource.TT));
        }
    };

    @Override
    public void setToken(String token) {
        super.setToken(token);
        // A response created before the token arrives gets it here, together with the reqId and
        // puuid this wrapper holds.
        if (responses != null && responses.size() > 0) {
            for (NativeResponse response : responses) {
                if (response instanceof TtNativeResponse) {
                    ((TtNativeResponse) response).setReportInfo(token, reqId, puuid);
                }
            }
        }
    }

    @Override
    public void notifyAdLoaded(List<NativeResponse> responseList) {
        // Ignores the passed list and sends the cached responses, which is why UnionNativeAd can
        // pass null here.
        super.notifyAdLoaded(responses);
    }
}
