/*
 * Fetches ads for one position with a blocking HTTP GET and hands the parsed list or an AdError to
 * a listener. Callers chain the setters from create(), then give the object to a worker as a
 * Runnable. run() builds the query, calls HttpUtil, parses the JSON with AdParser and ends by
 * calling the listener, or no one when no listener is set. Every failure (network, HTTP status, IO
 * or parsing) is mapped to an error code and carries the request id.
 */
package com.vivo.mobilead.util;

import android.os.Build;

import com.vivo.ad.model.ADItemData;
import com.vivo.ad.model.AdError;
import com.vivo.common.AppContextProvider;
import com.vivo.common.NetworkUtil;
import com.vivo.mobilead.manager.VivoAdManager;
import com.vivo.mobilead.model.Constants;
import com.vivo.mobilead.net.HttpUtil;
import com.vivo.mobilead.net.NetException;
import com.vivo.mobilead.parser.AdParser;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * One ad request to Constants.AD_URL. run() does the request on the calling (worker) thread and
 * tells the listener on that same thread.
 */
public class AdRequestBuilder implements Runnable {

    public interface AdRequestListener {
        void onAdLoaded(List<ADItemData> list);

        void onAdFailed(AdError error);
    }

    private int adCount = 1;
    private String adType;
    private String positionId;
    private String sourceId;
    private String requestId;
    /**
     * In milliseconds and passed straight to HttpUtil.get; 5000 unless setTimeout is called.
     */
    private int timeout = 5000;
    private AdRequestListener listener;

    public static AdRequestBuilder create() {
        return new AdRequestBuilder();
    }

    public AdRequestBuilder setAdCount(int count) {
        adCount = count;
        return this;
    }

    public AdRequestBuilder setAdType(String adType) {
        this.adType = adType;
        return this;
    }

    public AdRequestBuilder setPositionId(String positionId) {
        this.positionId = positionId;
        return this;
    }

    public AdRequestBuilder setSourceId(String sourceId) {
        this.sourceId = sourceId;
        return this;
    }

    public AdRequestBuilder setRequestId(String requestId) {
        this.requestId = requestId;
        return this;
    }

    public AdRequestBuilder setTimeout(int timeoutMs) {
        timeout = timeoutMs;
        return this;
    }

    public AdRequestBuilder setListener(AdRequestListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public void run() {
        // A generated id is stored back in the field, so running the same object again reuses it.
        // The same id goes to the server, the parser and any AdError.
        if (requestId == null) requestId = UUID.randomUUID().toString();
        Map<String, String> params = new HashMap<>();
        params.put("mediaId", VivoAdManager.getInstance().getMediaId());
        params.put("positionId", positionId);
        params.put("adType", adType);
        params.put("count", String.valueOf(adCount));
        params.put("reqId", requestId);
        params.put("sourceId", sourceId);
        params.put("model", Build.MODEL);
        params.put("osVersion", Build.VERSION.RELEASE);
        // netType is left out of the query when no app context has been provided, rather than
        // failing the request.
        if (AppContextProvider.getContext() != null) {
            params.put("netType", String.valueOf(NetworkUtil.getNetworkType(AppContextProvider.getContext())));
        }
        AdError error;
        AdParser parser = new AdParser(positionId, requestId);
        try {
            String body = HttpUtil.get(HttpUtil.buildUrl(Constants.AD_URL, params), timeout);
            @SuppressWarnings("unchecked")
            List<ADItemData> ads = (List<ADItemData>) parser.parse(new JSONObject(body));
            // A null list from the parser would throw here and end in the RuntimeException catch
            // as a parser error.
            if (!ads.isEmpty()) {
                if (listener != null) listener.onAdLoaded(ads);
                return;
            }
            // An empty but valid response still counts as a failure. ERROR_NO_AD carries the
            // parser's token and show priority, which the other failures leave null.
            error = new AdError(Constants.ErrorCode.ERROR_NO_AD, "no ad", parser.getToken(), parser.getShowPriority());
        } catch (NetException e) {
            // NetException already holds its own code and message, which are passed through
            // unchanged.
            error = new AdError(e.getCode(), e.getMsg(), null, null);
        } catch (HttpUtil.HttpStatusException e) {
            error = new AdError(Constants.ErrorCode.ERROR_SERVER_EXCEPTION, "http status " + e.status, null, null);
        } catch (IOException e) {
            error = new AdError(Constants.ErrorCode.ERROR_CONNECT_FAILED, String.valueOf(e.getMessage()), null, null);
        } catch (JSONException | RuntimeException e) {
            error = new AdError(Constants.ErrorCode.ERROR_PARSER_EXCEPTION, String.valueOf(e.getMessage()), null, null);
        }
        VADLog.w("AdRequestBuilder", "ad request " + positionId + " failed: " + error.getErrorCode() + " " + error.getErrorMsg());
        // The request id is set after the error is built, so every failure branch above carries
        // it.
        error.setRequestId(requestId);
        if (listener != null) listener.onAdFailed(error);
    }
}
