/*
 * Sends one report URL, with an optional sourceAppend query parameter. send hands sendNow to the
 * worker thread and only logs if that hand-off throws. sendNow resolves the URL and skips an empty
 * URL or a device where reporting is disabled. Otherwise it logs the URL and issues a GET whose
 * body is ignored. Every failure is caught and logged.
 */
package com.vivo.mobilead.report;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.vivo.common.AppContextProvider;
import com.vivo.common.NetworkUtil;
import com.vivo.mobilead.net.HttpUtil;
import com.vivo.mobilead.util.VADLog;
import com.vivo.mobilead.util.WorkerThread;

import java.util.Map;

/** One report URL; send() logs it and fires it on a worker. Failures are logged, never thrown. */
public class ReportData {

    private static final String TAG = "ReportData";
    private final String url;
    private final String source;
    private String sourceAppend;

    public ReportData(String url, String source) {
        this.url = url;
        this.source = source;
    }

    public static String buildUrl(String base, Map<String, String> params) {
        return HttpUtil.buildUrl(base, params);
    }

    public void setSourceAppend(String sourceAppend) {
        this.sourceAppend = sourceAppend;
    }

    /** The URL with the source append (the app's own value) added as a parameter. */
    public String getUrl() {
        if (TextUtils.isEmpty(sourceAppend) || url == null) {
            return url;
        }
        // Uri's builder encodes the value and adds it after any query the URL already has.
        return Uri.parse(url).buildUpon().appendQueryParameter("sourceAppend", sourceAppend).build().toString();
    }

    public void send() {
        try {
            WorkerThread.runOnWorkerThread(this::sendNow);
        } catch (RuntimeException e) {
            VADLog.w(TAG, "report not sent: " + e);
        }
    }

    /** Logs and sends the report on the calling (worker) thread; failures are logged. */
    public void sendNow() {
        String target = null;
        try {
            target = getUrl();
            Context ctx = AppContextProvider.getContext();
            // With no context the disabled check is skipped and the report is still sent.
            if (TextUtils.isEmpty(target) || (ctx != null && NetworkUtil.isReportDisabled(ctx))) {
                return;
            }
            VADLog.d(TAG, "report(" + source + "): " + target);
            // The response body is discarded; only a thrown error matters, and it is logged below.
            HttpUtil.get(target, 5000);
        } catch (Exception e) {
            VADLog.w(TAG, "report failed: " + target + " " + e);
        }
    }
}
