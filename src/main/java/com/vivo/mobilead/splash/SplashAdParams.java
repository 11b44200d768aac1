/*
 * Splash ad settings are built with the nested Builder. The caller sets values on the Builder, and
 * build() passes it to the constructor, which copies every field once and exposes them only
 * through getters. Base fields go to BaseAdParams through super(builder), so the Builder must hold
 * both the base and the splash values before build() is called. Defaults exist only in the
 * Builder: portrait orientation and the minimum splash timeout.
 */
package com.vivo.mobilead.splash;

import android.view.View;

import com.vivo.mobilead.BaseAdParams;
import com.vivo.mobilead.model.Constants;

/**
 * Splash params. splashOrientation is a Configuration orientation (1 portrait, 2 landscape) and
 * must match the screen's; fetchTimeout is in ms.
 */
public class SplashAdParams extends BaseAdParams {

    private int splashOrientation;
    /**
     * Copied as given. The Builder starts it at Constants.AdConstants.SPLASH_AD_MIN_TIMEOUT, and
     * setFetchTimeout accepts any value with no clamping here.
     */
    private int fetchTimeout;
    /**
     * supportCustomView, customView and customViewRes are stored independently; nothing in this
     * class ties the flag to either view form.
     */
    private boolean supportCustomView;
    private String appTitle;
    private String appDesc;
    private View customView;
    private int customViewRes;

    public SplashAdParams(Builder builder) {
        super(builder);
        this.splashOrientation = builder.splashOrientation;
        this.fetchTimeout = builder.fetchTimeout;
        this.supportCustomView = builder.supportCustomView;
        this.appTitle = builder.appTitle;
        this.appDesc = builder.appDesc;
        this.customView = builder.customView;
        this.customViewRes = builder.customViewRes;
    }

    public int getSplashOrientation() {
        return splashOrientation;
    }

    public int getFetchTimeout() {
        return fetchTimeout;
    }

    public boolean isSupportCustomView() {
        return supportCustomView;
    }

    public String getAppTitle() {
        return appTitle;
    }

    public String getAppDesc() {
        return appDesc;
    }

    public View getCustomView() {
        return customView;
    }

    public int getCustomViewRes() {
        return customViewRes;
    }

    public static class Builder extends BaseAdParams.Builder {

        /**
         * 1 is portrait in the class comment's terms, so an orientation that is never set means
         * portrait.
         */
        private int splashOrientation = 1;
        private int fetchTimeout = Constants.AdConstants.SPLASH_AD_MIN_TIMEOUT;
        private boolean supportCustomView;
        private String appTitle;
        private String appDesc;
        private View customView;
        private int customViewRes;

        public Builder(String positionId) {
            super(positionId);
        }

        public Builder setSplashOrientation(int orientation) {
            this.splashOrientation = orientation;
            return this;
        }

        public Builder setFetchTimeout(int fetchTimeout) {
            this.fetchTimeout = fetchTimeout;
            return this;
        }

        public Builder setSupportCustomView(boolean supportCustomView) {
            this.supportCustomView = supportCustomView;
            return this;
        }

        public Builder setAppTitle(String appTitle) {
            this.appTitle = appTitle;
            return this;
        }

        public Builder setAppDesc(String appDesc) {
            this.appDesc = appDesc;
            return this;
        }

        public Builder setCustomView(View customView) {
            this.customView = customView;
            return this;
        }

        public Builder setCustomViewRes(int customViewRes) {
            this.customViewRes = customViewRes;
            return this;
        }

        @Override
        public SplashAdParams build() {
            // Each call builds a new params object from the Builder's current values, so one
            // Builder can build several, and later setter calls do not change ones already built.
            return new SplashAdParams(this);
        }
    }
}
