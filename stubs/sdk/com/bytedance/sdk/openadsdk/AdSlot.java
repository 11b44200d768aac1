package com.bytedance.sdk.openadsdk;

/**
 * Stand-in for the TT ad SDK's AdSlot, written from this project's callers only.
 * The ad request: which position, how many ads and the express view size (dp; height 0 = square).
 */
public class AdSlot {
    String codeId;
    int adCount = 1;
    int expressWidthDp;
    int expressHeightDp;
    boolean supportDeepLink;
    int imageWidth;
    int imageHeight;
    int orientation;

    public static class Builder {
        private final AdSlot slot = new AdSlot();

        public Builder setCodeId(String codeId) {
            slot.codeId = codeId;
            return this;
        }

        public Builder setSupportDeepLink(boolean support) {
            slot.supportDeepLink = support;
            return this;
        }

        public Builder setImageAcceptedSize(int width, int height) {
            slot.imageWidth = width;
            slot.imageHeight = height;
            return this;
        }

        public Builder setAdCount(int count) {
            slot.adCount = count;
            return this;
        }

        public Builder setExpressViewAcceptedSize(int width, int height) {
            slot.expressWidthDp = width;
            slot.expressHeightDp = height;
            return this;
        }

        public Builder setOrientation(int orientation) {
            slot.orientation = orientation;
            return this;
        }

        public AdSlot build() {
            return slot;
        }
    }
}
