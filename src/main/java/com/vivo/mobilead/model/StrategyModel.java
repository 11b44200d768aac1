/*
 * Holds one media's strategy config. It keeps media and position units split into integration and
 * unable-integration lists and maps, per-type timeouts, app IDs by token, and position configs by
 * vivo position ID. The put helpers drop empty input, so neither mAppIDMap nor a config's mPosID
 * ever gains an entry with an empty key or value.
 */
package com.vivo.mobilead.model;

import android.text.TextUtils;

import com.vivo.ad.model.PositionUnit;
import com.vivo.ad.model.MediaUnit;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class StrategyModel {
    public List<MediaUnit> integrationMediaList = new ArrayList<>();

    public List<MediaUnit> unableIntegrationMediaList = new ArrayList<>();

    public HashMap<String, List<PositionUnit>> integrationPositionMap = new HashMap<>();

    public HashMap<String, List<PositionUnit>> unableIntegrationPositionMap = new HashMap<>();

    public long timeStamp;

    public long mNextRequestTime;

    public int status;

    public String mediaId;

    /**
     * The maps are keyed by Integer. DEFAULT_TIMEOUT is declared as a boxed Long, while the
     * per-type defaults below are primitive longs.
     */
    public HashMap<Integer, Long> timeoutMap = new HashMap<>();

    public HashMap<String, String> mAppIDMap = new HashMap<>();

    public HashMap<String, VivoPositionConfig> mPosConfigMap = new HashMap<>();

    public int mAppStatus;

    public static final Long DEFAULT_TIMEOUT = 3000L;

    public static final long DEFAULT_SPLASH_TIMEOUT = 1500L;

    public static final long DEFAULT_BANNER_TIMEOUT = 3000L;

    public static final long DEFAULT_NATIVE_TIMEOUT = 3000L;

    public static final long DEFAULT_INTERSTITIAL_TIMEOUT = 3000L;

    public static final long DEFAULT_REWARD_TIMEOUT = 3000L;

    /**
     * Returns without storing anything when either argument is null or empty. A repeated token
     * overwrites its earlier appId.
     */
    public void putAppId(String token, String appId) {
        if (TextUtils.isEmpty(token) || TextUtils.isEmpty(appId)) {
            return;
        }
        mAppIDMap.put(token, appId);
    }

    /**
     * The entry is keyed by config.mVivoPosID, which is not checked, so a null ID becomes a
     * HashMap null key. A later config with the same ID replaces the earlier one.
     */
    public void putPositionConfig(VivoPositionConfig config) {
        if (config == null) {
            return;
        }
        mPosConfigMap.put(config.mVivoPosID, config);
    }

    /**
     * Maps each token to its position ID and to its percent value for one vivo position.
     */
    public static class VivoPositionConfig {
        public String mVivoPosID;
        public int mPosStatus;
        public HashMap<String, String> mPosID = new HashMap<>();
        public HashMap<String, Integer> mPercent = new HashMap<>();

        public void putPosID(String token, String posId) {
            if (TextUtils.isEmpty(token) || TextUtils.isEmpty(posId)) {
                return;
            }
            mPosID.put(token, posId);
        }

        /**
         * Only the token is checked, so a null value is stored as is, unlike putPosID, which
         * rejects an empty posId.
         */
        public void putPercent(String token, Integer value) {
            if (TextUtils.isEmpty(token)) {
                return;
            }
            mPercent.put(token, value);
        }

    }

}
