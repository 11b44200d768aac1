/*
 * A RelativeLayout that stores the local and on-screen ACTION_UP position before super processes
 * the touch. On click it reports them, with isClickButton false, to its OnADWidgetClickListener.
 * It has only the single-argument constructor, so it is created in code.
 */
package com.vivo.ad.view;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

public class TouchRelativeLayout extends RelativeLayout implements View.OnClickListener {
    private int localX = 0;
    private int localY = 0;
    private int rawX = 0;
    private int rawY = 0;
    private OnADWidgetClickListener clickListener;

    public TouchRelativeLayout(Context context) {
        super(context);
        setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        if (clickListener != null) {
            // With no touch before the click, such as a programmatic click, the coordinates are
            // those of the last lift or zero.
            clickListener.onWidgetClick(v, rawX, rawY, localX, localY, false);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        if (action == MotionEvent.ACTION_UP){
            rawX = (int) event.getRawX();
            rawY = (int) event.getRawY();
            localX = (int) event.getX();
            localY = (int) event.getY();
        }
        return super.onTouchEvent(event);    }


    public void setOnADWidgetClickListener(OnADWidgetClickListener clickListener) {
        this.clickListener = clickListener;
    }
}
