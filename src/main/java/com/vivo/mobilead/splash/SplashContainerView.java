/*
 * Base for splash root layouts, a LinearLayout whose subclasses expose through getContainerView
 * the ViewGroup where the ad is placed.
 */
package com.vivo.mobilead.splash;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.LinearLayout;

public abstract class SplashContainerView extends LinearLayout {

    public SplashContainerView(Context context) {
        super(context);
    }

    /**
     * 获取广告容器
     */
    public abstract ViewGroup getContainerView();

}
