/*
 * Builds the small ad-mark strip shown on ad views, and delays work until a view is attached.
 * isAddTagToContainer rebuilds the container from scratch with an optional logo and one or two
 * white text marks made by markText. whenAttached runs a task exactly once, either at once or on
 * the first attach.
 */
package com.vivo.mobilead.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vivo.mobilead.marterial.MaterialHelper;
import com.vivo.mobilead.model.Constants;

public class ViewUtils {

    /**
     * Fills container with the ad marks: the ad logo when its bitmap is in the material cache, the
     * ad text (or the default "广告") and the tag when there is one. Returns whether anything was added.
     */
    public static boolean isAddTagToContainer(Context context, String adLogo, String adText, String tag, LinearLayout container) {
        if (container == null) {
            return false;
        }
        // Clears earlier marks so that calling again on a reused container does not stack
        // duplicates.
        container.removeAllViews();
        // Only MaterialHelper's cached bitmap is used. When getBitmap returns null, the logo is
        // left out and the text marks still follow.
        Bitmap logo = TextUtils.isEmpty(adLogo) ? null : MaterialHelper.from().getBitmap(adLogo);
        if (logo != null) {
            ImageView logoView = new ImageView(context);
            logoView.setImageBitmap(logo);
            logoView.setAdjustViewBounds(true);
            int h = DensityUtils.dp2px(context, 12);
            // -2 is LayoutParams.WRAP_CONTENT, so the width follows the bitmap scaled to the fixed
            // 12dp height, and setAdjustViewBounds keeps that in proportion.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(-2, h);
            lp.leftMargin = DensityUtils.dp2px(context, 4);
            logoView.setLayoutParams(lp);
            container.addView(logoView);
        }
        container.addView(markText(context, TextUtils.isEmpty(adText) ? Constants.AdConstants.DEFAULT_TAG : adText));
        if (!TextUtils.isEmpty(tag)) {
            container.addView(markText(context, tag));
        }
        // A text mark is always added, so this is true whenever container is not null.
        return container.getChildCount() > 0;
    }

    private static TextView markText(Context context, String text) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setTextColor(0xFFFFFFFF);
        // Unit 1 is TypedValue.COMPLEX_UNIT_DIP, so the text is 10dp and does not follow the
        // user's font scale.
        view.setTextSize(1, 10);
        int pad = DensityUtils.dp2px(context, 4);
        view.setPadding(pad, 0, pad, 0);
        return view;
    }

    /** Runs action now if view is attached to a window, else when it is first attached. */
    public static void whenAttached(View view, final Runnable action) {
        if (view.isAttachedToWindow()) {
            action.run();
            return;
        }
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                // The listener removes itself before running, so the action runs once and not on
                // every reattach. A detach before the first attach does nothing.
                v.removeOnAttachStateChangeListener(this);
                action.run();
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
    }
}
