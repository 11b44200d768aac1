/*
 * Carries the settings for one banner request: the builder takes the position id through the base
 * builder plus an optional refresh interval in seconds, and build() copies both into the params
 * object.
 */
package com.vivo.mobilead.banner;

import com.vivo.mobilead.BaseAdParams;

public class BannerAdParams extends BaseAdParams {

    private int refreshIntervalSeconds;

    public BannerAdParams(Builder builder) {
        super(builder);
        this.refreshIntervalSeconds = builder.refreshIntervalSeconds;
    }

    public int getRefreshIntervalSeconds() {
        return refreshIntervalSeconds;
    }

    public static class Builder extends BaseAdParams.Builder{

        private int refreshIntervalSeconds;

        public Builder(String positionId) {
            super(positionId);
        }

        /**
         * If this is never called the interval stays 0, and GdtBannerAd and TtBannerAd treat any
         * value of 0 or below as "use the FPSetting default".
         */
        public Builder setRefreshIntervalSeconds(int interval) {
            this.refreshIntervalSeconds = interval;
            return this;
        }

        @Override
        public BannerAdParams build() {
            return new BannerAdParams(this);
        }
    }
}
