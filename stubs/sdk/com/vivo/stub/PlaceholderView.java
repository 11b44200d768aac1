package com.vivo.stub;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Placeholder ad view shared by the TT and GDT stand-ins (stubs/sdk): a solid block with a centred
 * label. It runs onShow the first time it is attached to a window and onClick when tapped.
 */
public class PlaceholderView extends FrameLayout {
    public static final int TT_COLOR = 0xFF3A6FD8;
    public static final int GDT_COLOR = 0xFF2E9E5B;

    private boolean shown;

    public PlaceholderView(Context context, int color, String label, final Runnable onShow, final Runnable onClick) {
        super(context);
        setBackgroundColor(color);
        TextView text = new TextView(context);
        text.setText(label);
        text.setTextColor(Color.WHITE);
        addView(text, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        setOnClickListener(v -> onClick.run());
        addOnAttachStateChangeListener(new OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                if (!shown) {
                    shown = true;
                    onShow.run();
                }
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
    }

    /** Adds a control (close, skip) in the top-right corner; tapping it runs action, not onClick. */
    public TextView addCornerControl(String label, final Runnable action) {
        TextView control = new TextView(getContext());
        control.setText(label);
        control.setTextColor(Color.WHITE);
        control.setBackgroundColor(0x66000000);
        int pad = Math.round(6 * getResources().getDisplayMetrics().density);
        control.setPadding(pad, pad, pad, pad);
        control.setOnClickListener(v -> action.run());
        addView(control, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        return control;
    }
}
