/*
 * Keeps the SDK-wide strategy config and refreshes it from the strategy URL on a worker thread.
 * fetch records the latest requested media id and raises an in-flight counter. The worker then
 * builds the query, GETs and parses the answer, and publishes the model only if no fetch for a
 * different media id began meanwhile. It lowers the counter in finally. isDue reads that counter
 * and the config's next-request time, so callers such as VivoAdManager.updateConfig start no new
 * refresh while one is in flight. A failed fetch only logs, so readers keep the previous config.
 */
package com.vivo.mobilead.manager;

import android.content.Context;

import com.vivo.mobilead.model.Constants;
import com.vivo.mobilead.model.StrategyModel;
import com.vivo.mobilead.net.HttpUtil;
import com.vivo.mobilead.net.NetException;
import com.vivo.mobilead.parser.ParserField;
import com.vivo.mobilead.parser.StrategyParser;
import com.vivo.mobilead.util.TTAdManagerHolder;
import com.vivo.mobilead.util.VADLog;
import com.vivo.mobilead.util.WorkerThread;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicInteger;

/** Holds the strategy config of the media: null until the first answer has parsed. */
public class StrategyManager {
    private static final String TAG = "StrategyManager";
    private static final int FETCH_TIMEOUT_MS = 5000;
    private static final StrategyManager INSTANCE = new StrategyManager();

    /**
     * volatile because the worker thread writes it and callers on other threads read it without a
     * lock.
     */
    private volatile StrategyModel config;
    private volatile String mediaId;
    /**
     * Counts fetches started but not finished; it is raised before submitting and lowered in
     * finally, so any failure inside the task still releases it.
     */
    private final AtomicInteger inFlight = new AtomicInteger();

    public static StrategyManager getInstance() {
        return INSTANCE;
    }

    /** The last config that parsed; a failed fetch keeps it. */
    public StrategyModel getVivoAdConfig() {
        return config;
    }

    /** True when no fetch runs and there is no config or its next-request time has passed. */
    boolean isDue() {
        // Read once into a local so the null check and the time check see the same model.
        StrategyModel model = config;
        return inFlight.get() == 0 && (model == null || System.currentTimeMillis() >= model.mNextRequestTime);
    }

    /**
     * Fetches the config of mediaId on a worker. A good answer replaces the config, unless a fetch
     * for another media id was started meanwhile; it also initialises the TT SDK with the config's
     * TT app id.
     */
    Future<?> fetch(final Context ctx, final String mediaId) {
        // Written before the task is submitted, so an older task still running sees the new id at
        // its media id compare and drops its answer: after fetch("A") then fetch("B"), a late
        // answer for A fails the equals check and is discarded.
        this.mediaId = mediaId;
        inFlight.incrementAndGet();
        return WorkerThread.submitOnExecutor(new Callable<Object>() {
            @Override
            public Object call() {
                try {
                    Map<String, String> params = new LinkedHashMap<>();
                    params.put("mediaId", mediaId);
                    params.put("pkg", ctx.getPackageName());
                    params.put("sdkVersion", "1");
                    String body = HttpUtil.get(HttpUtil.buildUrl(Constants.STRATEGY_URL, params), FETCH_TIMEOUT_MS);
                    // Parse failures arrive as JSONException, NetException or RuntimeException,
                    // all caught below, so config is left as it was.
                    StrategyModel model = (StrategyModel) new StrategyParser().parse(new JSONObject(body));
                    model.mediaId = mediaId;
                    if (mediaId.equals(StrategyManager.this.mediaId)) {
                        String ttAppId = model.mAppIDMap.get(String.valueOf(ParserField.MediaSource.TT));
                        if (ttAppId != null) {
                            // The TT SDK is initialised before the new model is published, using
                            // the app id stored under the TT media source key.
                            TTAdManagerHolder.init(ctx, ttAppId);
                        }
                        config = model;
                    }
                } catch (IOException | JSONException | NetException | RuntimeException e) {
                    VADLog.w(TAG, "config fetch failed, the previous config stays: " + e);
                } finally {
                    inFlight.decrementAndGet();
                }
                return null;
            }
        });
    }
}
