/*
 * Holds the shared state and event plumbing for one ad request. The constructor gives each wrap a
 * random request id and the test-toast labels, and the setters let a union loader line up ids and
 * tokens across sources. The notify methods forward events to the app listener and load results to
 * the extend callback, and each does nothing once its target is null.
 */
package com.vivo.mobilead;

import android.app.Activity;

import com.vivo.mobilead.listener.IAdListener;
import com.vivo.mobilead.listener.IExtendCallback;
import com.vivo.mobilead.model.VivoAdError;
import com.vivo.mobilead.parser.ParserField;
import com.vivo.mobilead.util.ResponseBean;

import java.util.HashMap;
import java.util.UUID;

/**
 * Base of every ad wrap: one source's ad (or a union of sources) for one position. Events go to
 * the app's IAdListener, load results to the extend callback (the UnionWorker).
 */
public abstract class BaseAdWrap {

    protected Activity mActivity;
    /** This source's position id. */
    protected String mVivoPosID;
    protected IAdListener mVivoListener;
    protected String token;
    /** A fresh request id per wrap; union loaders hand theirs to each source with setReqId. */
    protected String reqId;
    /** The app's (outer) position id, used by reports. */
    protected String puuid;
    /** What TestToast shows when a source wins, by media source. */
    protected HashMap<Integer, String> testMap = new HashMap<>();

    /**
     * Stays null unless setExtendCallback is called, and while it is null load results are
     * dropped.
     */
    private IExtendCallback extendCallback;

    protected BaseAdWrap(Activity activity, String vivoPosId, IAdListener listener) {
        mActivity = activity;
        mVivoPosID = vivoPosId;
        mVivoListener = listener;
        // Random per instance, so every standalone wrap has its own id until setReqId replaces it.
        reqId = UUID.randomUUID().toString();
        testMap.put(ParserField.MediaSource.VIVO, "vivo ad");
        testMap.put(ParserField.MediaSource.TT, "tt ad");
        testMap.put(ParserField.MediaSource.GDT, "gdt ad");
    }

    public void setExtendCallback(IExtendCallback callback) {
        this.extendCallback = callback;
    }

    public void setReqId(String reqId) {
        this.reqId = reqId;
    }

    public void setPuuid(String puuid) {
        this.puuid = puuid;
    }

    public void setToken(String token) {
        this.token = token;
    }

    /** Releases the listener and the extend callback; subclasses release their ad too. */
    public void destroy() {
        // After this every notify call is a no-op, since each one checks its target for null.
        mVivoListener = null;
        extendCallback = null;
    }

    protected void notifyAdReady() {
        if (mVivoListener != null) {
            mVivoListener.onAdReady();
        }
    }

    protected void notifyAdShow() {
        if (mVivoListener != null) {
            mVivoListener.onAdShow();
        }
    }

    protected void notifyAdClick() {
        if (mVivoListener != null) {
            mVivoListener.onAdClick();
        }
    }

    protected void notifyAdClosed() {
        if (mVivoListener != null) {
            mVivoListener.onAdClosed();
        }
    }

    /**
     * Public, so code outside the subclass chain can report a failure through the same
     * null-checked path.
     */
    public void notifyAdLoadFailed(VivoAdError error) {
        if (mVivoListener != null) {
            mVivoListener.onAdFailed(error);
        }
    }

    protected void notifyExtend(ResponseBean bean) {
        // Cleared by setExtendCallback(null) or by destroy, and after that load results are
        // ignored.
        if (extendCallback != null) {
            extendCallback.onAdLoad(bean);
        }
    }
}
