/*
 * Builds the portrait splash layout: a vertical LinearLayout whose weighted upper RelativeLayout
 * receives the ad and whose white bottom bar shows the app icon, title and description. The
 * constructor builds the views in a fixed order and fills default texts; VivoSplashAd then calls
 * setAppInfo with caller texts and may swap the bar's content through setCustomSplashBottomView.
 */
package com.vivo.mobilead.splash;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vivo.ad.view.RoundImageView;
import com.vivo.mobilead.util.DensityUtils;
import com.vivo.mobilead.util.TextLengthUtil;
import com.vivo.mobilead.util.VADLog;

public class DefaultSplashView extends SplashContainerView {

    private TextView titleView;
    private TextView descView;
    private LinearLayout bottomView;
    private RoundImageView appIcon;
    private BottomCustomView customView;
    private RelativeLayout containerView;
    private int bottomHeight;

    /**
     * supportCustomView only decides whether a BottomCustomView holder is created; without it,
     * setCustomSplashBottomView does nothing but log.
     */
    public DefaultSplashView(Context context, boolean supportCustomView) {
        super(context);
        setOrientation(VERTICAL);
        bottomHeight = DensityUtils.dp2px(getContext(), 96);
        if (supportCustomView) {
            customView = new BottomCustomView(getContext());
        }
        // initLayout must run first because it creates bottomView, which initBottomViews fills;
        // setAppInfo needs the text views that initBottomViews creates.
        initLayout();
        initBottomViews();
        // Null texts make setAppInfo fall back to the app label and the fixed default description,
        // so the bar has text before the caller's texts arrive.
        setAppInfo(null, null);
    }


    private void initLayout() {
        // content
        containerView = new RelativeLayout(getContext());
        // Height WRAP_CONTENT with weight 1 lets this area take the vertical space left after the
        // fixed-height bottom bar.
        LayoutParams containerViewLayoutParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
        containerView.setLayoutParams(containerViewLayoutParams);
        // bottom bar
        bottomView = new LinearLayout(getContext());
        bottomView.setOrientation(LinearLayout.HORIZONTAL);
        bottomView.setGravity(Gravity.CENTER);
        LayoutParams bottomViewLayoutParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                DensityUtils.dp2px(getContext(), 93.33f));
        bottomView.setBackgroundColor(Color.WHITE);
        bottomView.setLayoutParams(bottomViewLayoutParams);
        // add
        addView(containerView);
        // customView was just created and BottomCustomView adds no children itself, so during
        // construction this check fails and the default bottomView is always added; a custom view
        // later ends up inside bottomView instead.
        if (customView != null && customView.getChildCount() > 0) {
            addView(customView);
            VADLog.e(this.getClass().getSimpleName(), "add customSplashBottomView!");
        } else {
            addView(bottomView);
            VADLog.e(this.getClass().getSimpleName(), "Create SDK DefaultBottomView !");
        }
    }

    private void initBottomViews() {
        // app icon, title, description
        int margin4 = DensityUtils.dp2px(getContext(), 4);
        // Square icon of 42.67 dp, filled with the host application's icon from its
        // ApplicationInfo and stretched with FIT_XY.
        int appIconSize = DensityUtils.dp2px(getContext(), 42.67f);
        appIcon = new RoundImageView(getContext(), DensityUtils.dp2px(getContext(), 8));
        LayoutParams appIconLayoutParams = new LayoutParams(appIconSize, appIconSize);
        appIcon.setLayoutParams(appIconLayoutParams);
        appIcon.setScaleType(ImageView.ScaleType.FIT_XY);
        appIcon.setImageDrawable(getContext().getApplicationInfo().loadIcon(getContext().getPackageManager()));

        LinearLayout textView = new LinearLayout(getContext());
        textView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        textView.setOrientation(LinearLayout.VERTICAL);
        LayoutParams textViewLayoutParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        textViewLayoutParams.setMargins(margin4, 0, 0, 0);
        textView.setLayoutParams(textViewLayoutParams);

        PackageManager manager = getContext().getPackageManager();
        manager.getApplicationIcon(getContext().getApplicationInfo());
        titleView = new TextView(getContext());
        titleView.setTextColor(Color.parseColor("#333333"));
        titleView.setSingleLine();
        LayoutParams titleViewLayoutParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        titleView.setLayoutParams(titleViewLayoutParams);
        textView.addView(titleView);
        descView = new TextView(getContext());
        descView.setTextColor(Color.parseColor("#999999"));
        descView.setSingleLine();
        LayoutParams descViewLayoutParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        descViewLayoutParams.setMargins(0, DensityUtils.dp2px(getContext(), 0), 0, 0);
        descView.setLayoutParams(descViewLayoutParams);
        textView.addView(descView);
        // add
        bottomView.addView(appIcon);
        bottomView.addView(textView);
    }

    /**
     * Empty or null texts fall back to the app label and a fixed default description; both are
     * then cut with TextLengthUtil, the title to length 5 and the description to length 8, before
     * fixed dp text sizes are applied.
     */
    public void setAppInfo(String appTitle, String appDesc) {
        if (TextUtils.isEmpty(appTitle)) {
            appTitle = getContext().getApplicationInfo().loadLabel(getContext().getPackageManager()).toString();
        }
        if (TextUtils.isEmpty(appDesc)) {
            appDesc = "欢迎使用";
        }
        appTitle = truncate(appTitle, 5);
        appDesc = truncate(appDesc, 8);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 19.33f);
        titleView.setText(appTitle);
        descView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12f);
        descView.setText(appDesc);
    }


    /**
     * Returns an empty string for null or empty input so TextLengthUtil.truncate never receives
     * it.
     */
    private String truncate(String target, int len) {
        if (TextUtils.isEmpty(target)) {
            return "";
        }
        return TextLengthUtil.truncate(target,len);
    }

    /**
     * Null is rejected with IllegalArgumentException. With a holder present, its old content is
     * cleared, the new view put in it, and the holder replaces bottomView's icon and text
     * children; a second call swaps only the custom content.
     */
    public void setCustomSplashBottomView(View customSplashBottomView) {
        if (customSplashBottomView == null) {
            throw new IllegalArgumentException("please check you customView is or null!");
        }
        if (customView != null) {
            customView.removeAllViews();
            customView.addView(customSplashBottomView);
            bottomView.removeAllViews();
            bottomView.addView(customView);
        }
        VADLog.e(this.getClass().getSimpleName(), "Create BottomView  from CustomView !!!");
    }


    /**
     * The ad wrappers receive this upper RelativeLayout as their container through VivoSplashAd.
     */
    @Override
    public RelativeLayout getContainerView() {
        return containerView;
    }
}
