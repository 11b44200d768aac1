package com.vivo.ad.view;

import android.view.View;

/**
 * isClickButton is true from TouchButton and TouchFrameLayout, and false from TouchImageView and
 * TouchRelativeLayout.
 */
public interface OnADWidgetClickListener {
    /**
     * 组件点击回调
     * @param view 组件
     * @param rawX 手指绝对x轴坐标(手指) int px
     * @param rawY 手指绝对y轴坐标 int px
     * @param x 手指相对点击的view x坐标 int px
     * @param y 手指相对点击的view y坐标 int px
     */
    void onWidgetClick(View view, int rawX, int rawY, int x, int y, boolean isClickButton);
}
