/*
 * A FrameLayout that stores the on-screen and local position of each ACTION_UP before super
 * handles the touch, then passes them with isClickButton true to its OnADWidgetClickListener on
 * click. It has only the single-argument constructor, so it is built in code rather than inflated
 * from XML.
 */
package com.vivo.ad.view;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

public class TouchFrameLayout extends FrameLayout implements View.OnClickListener {
    private int localX;
    private int localY;
    private int rawX;
    private int rawY;
    private OnADWidgetClickListener clickListener;

    public TouchFrameLayout(Context context) {
        super(context);
        setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if(clickListener != null){
            // With no touch before the click, the coordinates are those of the last lift or zero.
            clickListener.onWidgetClick(v,rawX,rawY,localX,localY, true);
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

    public void setOnADWidgetClickListener(OnADWidgetClickListener clickListener){
        this.clickListener = clickListener;
    }
}
