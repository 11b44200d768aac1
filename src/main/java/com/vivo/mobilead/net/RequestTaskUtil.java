/*
 * Wraps material downloads as Callables for a worker executor. ADMaterialsRequest collects an ad
 * item's image URLs and app icon URL and fetches each through MaterialHelper, stopping at the
 * first failure. AdMarkLogoRequest fetches a single URL. Each reports to its optional listener and
 * also returns a result, so callers can use either the listener or the Future. Cached files are
 * not downloaded again, so a retry fetches only what is missing.
 */
package com.vivo.mobilead.net;

import android.os.SystemClock;
import android.text.TextUtils;

import com.vivo.ad.model.ADItemData;
import com.vivo.ad.model.AdError;
import com.vivo.mobilead.marterial.MaterialHelper;
import com.vivo.mobilead.model.Constants;
import com.vivo.mobilead.util.VADLog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/** Material and ad-mark-logo downloads into the MaterialHelper cache; listeners hear on the worker. */
public class RequestTaskUtil {

    private static final int DOWNLOAD_TIMEOUT = 5000;

    public interface ADMaterialsLoadListener {
        void onSuccess(ADItemData adItemData);

        void onFail(AdError error, long cost);
    }

    public interface ADMarkLogoLoadListener {
        void onSuccess();

        void onFail(AdError error);
    }

    /** Downloads every image of the item's material and its app icon; fails with 105. */
    public static class ADMaterialsRequest implements Callable<Object> {
        private final ADItemData adItemData;
        private final ADMaterialsLoadListener listener;

        public ADMaterialsRequest(ADItemData adItemData, ADMaterialsLoadListener listener) {
            this.adItemData = adItemData;
            this.listener = listener;
        }

        @Override
        public Object call() {
            // elapsedRealtime is monotonic, so the reported cost is not affected by wall-clock
            // changes.
            long start = SystemClock.elapsedRealtime();
            List<String> urls = new ArrayList<>();
            if (adItemData.getAdMaterial() != null && adItemData.getAdMaterial().getImageUrls() != null) {
                urls.addAll(adItemData.getAdMaterial().getImageUrls());
            }
            if (adItemData.getNormalAppInfo() != null && !TextUtils.isEmpty(adItemData.getNormalAppInfo().getIconUrl())) {
                urls.add(adItemData.getNormalAppInfo().getIconUrl());
            }
            try {
                // Downloads run one after another; after a failure, files fetched earlier stay
                // cached.
                for (String url : urls) {
                    MaterialHelper.from().fetch(url, DOWNLOAD_TIMEOUT);
                }
            } catch (Exception e) {
                VADLog.w("RequestTaskUtil", "material download failed: " + e);
                if (listener != null) {
                    // The failure carries the item's token and show priority, plus the
                    // milliseconds spent before failing.
                    listener.onFail(new AdError(Constants.ErrorCode.ERROR_AD_MD_LOAD, "load material failed: " + e.getMessage(),
                            adItemData.getToken(), adItemData.getShowPriority()), SystemClock.elapsedRealtime() - start);
                }
                return Boolean.FALSE;
            }
            if (listener != null) listener.onSuccess(adItemData);
            return Boolean.TRUE;
        }
    }

    /** Downloads one logo or icon; returns 0 when it is in the cache, else ERROR_AD_MARK_LOAD (109). */
    public static class AdMarkLogoRequest implements Callable<Integer> {
        private final String adId;
        private final String url;
        private final ADMarkLogoLoadListener listener;

        public AdMarkLogoRequest(String adId, String url, ADMarkLogoLoadListener listener) {
            this.adId = adId;
            this.url = url;
            this.listener = listener;
        }

        @Override
        public Integer call() {
            try {
                // An empty URL makes MaterialHelper throw IOException, so it fails the same way as
                // a download error.
                MaterialHelper.from().fetch(url, DOWNLOAD_TIMEOUT);
            } catch (Exception e) {
                VADLog.w("RequestTaskUtil", "ad " + adId + " logo download failed: " + e);
                if (listener != null) {
                    // No token or priority is known for a logo, so both are null.
                    listener.onFail(new AdError(Constants.ErrorCode.ERROR_AD_MARK_LOAD, "load logo failed: " + e.getMessage(), null, null));
                }
                return Constants.ErrorCode.ERROR_AD_MARK_LOAD;
            }
            if (listener != null) listener.onSuccess();
            return 0;
        }
    }
}
