/*
 * Builder.build narrows its return type to VideoAdParams, so new
 * VideoAdParams.Builder(positionId).build() gives typed params. All fields come from BaseAdParams.
 */
package com.vivo.mobilead.video;

import com.vivo.mobilead.BaseAdParams;

/** Params for reward video ads; adds nothing to BaseAdParams beyond a typed builder. */
public class VideoAdParams extends BaseAdParams {

    public VideoAdParams(Builder builder) {
        super(builder);
    }

    public static class Builder extends BaseAdParams.Builder {

        public Builder(String positionId) {
            super(positionId);
        }

        @Override
        public VideoAdParams build() {
            return new VideoAdParams(this);
        }
    }
}
