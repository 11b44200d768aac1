/*
 * Collects the per-source load results for one request and reports exactly one outcome through
 * UnionWorkerCallback: first a report record, then either onAdReady for the winner or onFailed.
 * Every decision runs on the main thread, so answers, decided and callback are only touched there.
 * decide removes this worker's pending timeout post from the main handler.
 */
package com.vivo.mobilead.util;

import android.os.Looper;

import com.vivo.ad.model.PositionUnit;
import com.vivo.mobilead.listener.IExtendCallback;
import com.vivo.mobilead.model.Constants;
import com.vivo.mobilead.model.UnionReportData;
import com.vivo.mobilead.parser.ParserField;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Picks one source of a union load. Each source wrap reports to it as its extend callback; it is
 * also posted on the main handler at the position's timeout. The own ad's showPriority orders the
 * sources (until it is known, the order of the position's units); a source wins once every source
 * before it has failed, and at the timeout the first success in that order wins. Decides once.
 */
public class UnionWorker<T> implements Runnable, IExtendCallback {
    private final HashMap<Integer, PositionUnit> positionUnits;
    private final HashMap<Integer, T> wraps;
    private final String reqId;
    private final String puuid;
    private final HashMap<Integer, ResponseBean> answers = new HashMap<>();
    private UnionWorkerCallback callback;
    private boolean decided;

    public UnionWorker(HashMap<Integer, PositionUnit> positionUnits, HashMap<Integer, T> wraps, String reqId, String puuid) {
        this.positionUnits = positionUnits;
        this.wraps = wraps;
        this.reqId = reqId;
        this.puuid = puuid;
    }

    public void setCallback(UnionWorkerCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onAdLoad(final ResponseBean responseBean) {
        if (responseBean == null) {
            return;
        }
        // Answers can arrive on other threads. Re-posting them to the main looper puts them in one
        // queue with run(), so answers and decided need no locking.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            MainHandlerManager.getInstance().getMainThreadHandler().post(new Runnable() {
                @Override
                public void run() {
                    onAdLoad(responseBean);
                }
            });
            return;
        }
        if (decided) {
            return;
        }
        answers.put(responseBean.getMediaSource(), responseBean);
        // The order is rebuilt on every answer, because the own ad's answer can arrive later and
        // bring a showPriority that reorders the sources.
        List<Integer> order = order();
        // Example: the order is [A, B, C] and B succeeds first. A has no answer yet, so the method
        // returns and waits. When A then fails, B wins. If all three fail, the loop ends and
        // decide(null) reports failure.
        for (Integer source : order) {
            ResponseBean bean = answers.get(source);
            if (bean == null) {
                return; // a source before the rest has not answered yet
            }
            if (bean.isSuccess()) {
                decide(source, order);
                return;
            }
        }
        // Reached only when every ordered source has answered and none succeeded. This also covers
        // an empty order.
        decide(null, order);
    }

    @Override
    public void run() {
        if (decided) {
            return;
        }
        // Unlike onAdLoad, a missing answer does not stop the scan here; a pending source is
        // passed over.
        List<Integer> order = order();
        for (Integer source : order) {
            ResponseBean bean = answers.get(source);
            if (bean != null && bean.isSuccess()) {
                decide(source, order);
                return;
            }
        }
        decide(null, order);
    }

    /** Sources that have a wrap: in the own ad's showPriority order, then in the units' order. */
    private List<Integer> order() {
        // Example: showPriority [3, 1, 3, 9], wraps for 1, 2 and 3, and units 1, 2 and 3 give [3,
        // 1, 2]. The repeated 3 and the wrapless 9 are dropped, and 2 is added from the units' key
        // iteration order.
        List<Integer> order = new ArrayList<>();
        ResponseBean own = answers.get(ParserField.MediaSource.VIVO);
        int[] priority = own == null ? null : own.getShowPriority();
        if (priority != null) {
            for (int source : priority) {
                if (wraps.containsKey(source) && !order.contains(source)) {
                    order.add(source);
                }
            }
        }
        for (Integer source : positionUnits.keySet()) {
            if (wraps.containsKey(source) && !order.contains(source)) {
                order.add(source);
            }
        }
        return order;
    }

    private void decide(Integer winner, List<Integer> order) {
        // Set first, so any later answer or the timeout run returns at once. Removing this
        // runnable from the main handler cancels a timeout that is still pending.
        decided = true;
        MainHandlerManager.getInstance().getMainThreadHandler().removeCallbacks(this);
        // Without a callback the decision is still final, but nothing is reported.
        if (callback == null) {
            return;
        }
        ResponseBean own = answers.get(ParserField.MediaSource.VIVO);
        UnionReportData data = new UnionReportData();
        data.posId = puuid;
        data.reqId = reqId;
        data.token = own == null ? null : own.getToken();
        // answers.get(winner) is not null here, because a winner is only ever chosen from sources
        // that have answered.
        data.adId = winner == null ? null : answers.get(winner).getId();
        data.result = String.valueOf(winner == null ? ParserField.RequestStatus.FAILED : ParserField.RequestStatus.SUCCESS);
        int[] priority = own == null ? null : own.getShowPriority();
        // winSdk is the intended first choice: the own ad's first priority even when that source
        // has no wrap, else the first ordered source, else -1. acWinSdk is the actual winner or
        // -1. Example: priority [3, 1], source 3 failed and source 1 won, giving winSdk 3 and
        // acWinSdk 1.
        data.winSdk = priority != null && priority.length > 0 ? priority[0] : order.isEmpty() ? -1 : order.get(0);
        data.acWinSdk = winner == null ? -1 : winner;
        callback.onReport(data);
        // onReport always comes before the outcome callback. When nothing won and the own ad
        // answered unsuccessfully, its own code and message are passed on. Otherwise the generic
        // no-ad error is used: when there is no own answer, or the own ad succeeded but its source
        // had no wrap.
        if (winner != null) {
            callback.onAdReady(winner);
        } else if (own != null && !own.isSuccess()) {
            callback.onFailed(own.getCode(), own.getError());
        } else {
            callback.onFailed(Constants.ErrorCode.ERROR_NO_AD, "no ad");
        }
    }

    public interface UnionWorkerCallback {
        void onFailed(int code, String msg);

        void onAdReady(Integer mediaSource);

        void onReport(UnionReportData reportData);
    }
}
