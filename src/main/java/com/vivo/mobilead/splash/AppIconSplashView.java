/*
 * Builds a vertical splash layout whose attached child is a RelativeLayout that takes the
 * remaining height and is handed out through getContainerView. The constructor builds the
 * container first because initIconView adds the host app's icon and an empty text column into the
 * white horizontal bottom row that initContainer creates; per the existing note, that row is built
 * but not attached.
 */
package com.vivo.mobilead.splash;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.vivo.ad.view.RoundImageView;
import com.vivo.mobilead.util.DensityUtils;

public class AppIconSplashView extends SplashContainerView {


    private RelativeLayout containerView;// 广告容器

    private LinearLayout bottomLayout;

    private RoundImageView iconView;


    public AppIconSplashView(Context context) {
        super(context);

        setOrientation(LinearLayout.VERTICAL);

        // 初始化广告容器
        initContainer();

        // Must run after initContainer, since it adds children to bottomLayout and would hit a
        // null field if called first.
        initIconView();
    }

    /**
     * 初始化ContainerView
     */
    private void initContainer() {
        containerView = new RelativeLayout(getContext());
        // A height of WRAP_CONTENT with weight 1 lets the container stretch over whatever height
        // the vertical parent has left after other children.
        LinearLayout.LayoutParams containerParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
        containerView.setLayoutParams(containerParams);

        bottomLayout = new LinearLayout(getContext());
        bottomLayout.setOrientation(LinearLayout.HORIZONTAL);
        bottomLayout.setGravity(Gravity.CENTER);
        // The bottom row is 93.33dp tall, converted to pixels for the screen density.
        LinearLayout.LayoutParams bottomLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DensityUtils.dp2px(getContext(), 93.33f));

        bottomLayout.setBackgroundColor(Color.WHITE);
        bottomLayout.setLayoutParams(bottomLayoutParams);

        // 底部布局不添加到视图中
        addView(containerView);
    }


    /**
     * 初始化icon
     */
    private void initIconView() {
        iconView = new RoundImageView(getContext(), DensityUtils.dp2px(getContext(), 8f));

        // The icon is a 42.67dp square.
        LinearLayout.LayoutParams iconLayoutParams = new LinearLayout.LayoutParams(DensityUtils.dp2px(getContext(), 42.67f), DensityUtils.dp2px(getContext(), 42.67f));
        iconView.setLayoutParams(iconLayoutParams);

        LinearLayout textLayout = new LinearLayout(getContext());
        textLayout.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        textLayout.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams textLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // A 4dp left margin separates the text column from the icon.
        textLayoutParams.setMargins(DensityUtils.dp2px(getContext(), 4f), 0, 0, 0);

        // FIT_XY stretches the icon to fill the square whatever its aspect ratio.
        iconView.setScaleType(ImageView.ScaleType.FIT_XY);

        textLayout.setLayoutParams(textLayoutParams);

        // The icon is the host application's own launcher icon, read from its ApplicationInfo
        // through the PackageManager.
        iconView.setImageDrawable(getContext().getApplicationInfo().loadIcon(getContext().getPackageManager()));
        getContext().getPackageManager().getApplicationIcon(getContext().getApplicationInfo());

        bottomLayout.addView(iconView);
        bottomLayout.addView(textLayout);
    }

    @Override
    public RelativeLayout getContainerView() {
        return containerView;
    }

}
