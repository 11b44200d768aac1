/*
 * Empty FrameLayout that holds a caller-supplied splash bottom view; its constructors chain into
 * the three-argument one, which gives it full width and a height of 93.333336 dp converted to
 * pixels.
 */
package com.vivo.mobilead.splash;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.vivo.mobilead.util.DensityUtils;

/**
 * 底部自定义 View，布局是固定
 */

public class BottomCustomView extends FrameLayout {
    public BottomCustomView(Context context) {
        this(context, null);
    }

    public BottomCustomView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BottomCustomView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // LinearLayout params, because DefaultSplashView places this holder inside its
        // LinearLayout bottom bar.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                DensityUtils.dp2px(getContext(), 93.333336f));
        setLayoutParams(layoutParams);
    }
}
