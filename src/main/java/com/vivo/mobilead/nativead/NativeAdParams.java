/*
 * Native-ad parameters that add nothing to BaseAdParams; the nested Builder takes the position id
 * and its build returns the native-specific type.
 */
package com.vivo.mobilead.nativead;

import com.vivo.mobilead.BaseAdParams;

public class NativeAdParams extends BaseAdParams {

    public NativeAdParams(Builder builder) {
        super(builder);
    }

    public static class Builder extends BaseAdParams.Builder {

        public Builder(String positionId) {
            super(positionId);
        }

        @Override
        public NativeAdParams build() {
            return new NativeAdParams(this);
        }
    }

}
