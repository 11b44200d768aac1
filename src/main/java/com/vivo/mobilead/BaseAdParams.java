/*
 * Immutable request settings copied from a builder. Each ad type's subclass pairs with a Builder
 * subclass whose build() returns it, while the base builder holds the position id and the two
 * optional values.
 */
package com.vivo.mobilead;

import com.vivo.mobilead.model.BackUrlInfo;

/** What every ad request names: the position, plus the optional source append and back-url info. */
public class BaseAdParams {

    private String positionId;
    private String sourceAppend;
    private BackUrlInfo backUrlInfo;

    protected BaseAdParams(Builder builder) {
        this.positionId = builder.positionId;
        this.sourceAppend = builder.sourceAppend;
        this.backUrlInfo = builder.backUrlInfo;
    }

    public String getPositionId() {
        return positionId;
    }

    public String getSourceAppend() {
        return sourceAppend;
    }

    public BackUrlInfo getBackUrlInfo() {
        return backUrlInfo;
    }

    public abstract static class Builder {

        private String positionId;
        private String sourceAppend;
        private BackUrlInfo backUrlInfo;

        /**
         * The position id is the one required value; the other two stay null unless they are set.
         */
        protected Builder(String positionId) {
            this.positionId = positionId;
        }

        /**
         * Returns the base Builder type, so a subclass's own setters have to be chained before
         * this one, as in new BannerAdParams.Builder(id).setRefreshIntervalSeconds(n).
         */
        public Builder setSourceAppend(String sourceAppend) {
            this.sourceAppend = sourceAppend;
            return this;
        }

        public Builder setBackUrlInfo(BackUrlInfo backUrlInfo) {
            this.backUrlInfo = backUrlInfo;
            return this;
        }

        public abstract BaseAdParams build();
    }
}
