package com.bytedance.sdk.openadsdk;

/**
 * Stand-in for the TT ad SDK's TTAdDislike, written from this project's callers only.
 * Only its callback is used: TTNativeExpressAd calls onSelected when the placeholder's close control is tapped.
 */
public interface TTAdDislike {

    interface DislikeInteractionCallback {
        void onSelected(int position, String value);

        void onCancel();
    }
}
