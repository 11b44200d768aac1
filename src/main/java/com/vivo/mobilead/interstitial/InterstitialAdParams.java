/*
 * Interstitial ad parameters, built through a Builder that takes the position id and whose build
 * returns this subclass rather than the base parameter type.
 */
package com.vivo.mobilead.interstitial;

import com.vivo.mobilead.BaseAdParams;

/**
 * <p>
 *     插屏广告参数类
 * </p>
 */
public class InterstitialAdParams extends BaseAdParams {

    public InterstitialAdParams(Builder builder) {
        super(builder);
    }

    public static class Builder extends BaseAdParams.Builder {

        public Builder(String positionId) {
            super(positionId);
        }

        @Override
        public InterstitialAdParams build() {
            return new InterstitialAdParams(this);
        }
    }
}
