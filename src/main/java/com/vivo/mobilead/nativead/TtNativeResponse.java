/*
 * Adapts a TT feed ad to the SDK's NativeResponse; title, description, icon and image URLs are
 * read from the TTFeedAd on each call. registerView hooks the app's view: it reports a show once
 * when the view is attached and a click on every tap, then forwards the click to the listener.
 * Both reports use the TT media source and the token, request id and position from setReportInfo.
 * Until setReportInfo runs, those fields are null and the reports carry nulls.
 */
package com.vivo.mobilead.nativead;

import android.view.View;

import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.TTImage;
import com.vivo.ad.nativead.NativeAdListener;
import com.vivo.ad.nativead.NativeResponse;
import com.vivo.mobilead.model.Constants;
import com.vivo.mobilead.parser.ParserField;
import com.vivo.mobilead.util.ReportUtil;
import com.vivo.mobilead.util.ViewUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * A TT feed ad as a NativeResponse. Its show and click reports carry the token, request id and
 * position that setReportInfo gives (the union loader sets them when TT wins).
 */
public class TtNativeResponse implements NativeResponse {
    private final TTFeedAd feedAd;
    private final NativeAdListener listener;
    private String token;
    private String reqId;
    private String puuid;
    private boolean shown;

    TtNativeResponse(TTFeedAd feedAd, NativeAdListener listener) {
        this.feedAd = feedAd;
        this.listener = listener;
    }

    void setReportInfo(String token, String reqId, String puuid) {
        this.token = token;
        this.reqId = reqId;
        this.puuid = puuid;
    }

    @Override
    public String getTitle() {
        return feedAd.getTitle();
    }

    @Override
    public String getDesc() {
        return feedAd.getDescription();
    }

    @Override
    public String getIconUrl() {
        // A null icon gives a null URL rather than an exception.
        return feedAd.getIcon() == null ? null : feedAd.getIcon().getImageUrl();
    }

    @Override
    public List<String> getImgUrl() {
        // Always returns a new list, empty when TT gives no images, so callers need no null check.
        List<String> urls = new ArrayList<>();
        if (feedAd.getImageList() != null) {
            for (TTImage image : feedAd.getImageList()) {
                urls.add(image.getImageUrl());
            }
        }
        return urls;
    }

    @Override
    public void registerView(View view) {
        ViewUtils.whenAttached(view, this::onShow);
        // Setting this click listener replaces any listener the view already had.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ReportUtil.reportAdClick(Constants.ReportPtype.NATIVE, String.valueOf(ParserField.MediaSource.TT),
                        token, reqId, puuid);
                if (listener != null) {
                    listener.onClick(TtNativeResponse.this);
                }
            }
        });
    }

    private void onShow() {
        // The flag limits the show report to once per response, however often onShow runs.
        if (!shown) {
            shown = true;
            ReportUtil.reportAdShow(Constants.ReportPtype.NATIVE, String.valueOf(ParserField.MediaSource.TT),
                    token, reqId, puuid);
        }
    }
}
