/*
 * A Button that records where the finger last lifted, both on screen and relative to itself. It
 * hands those coordinates, with isClickButton true, to an OnADWidgetClickListener on click.
 * onTouchEvent stores the ACTION_UP position before super runs, and super is where a tap becomes a
 * click, so onClick sees that lift.
 */
package com.vivo.ad.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

public class TouchButton extends Button implements View.OnClickListener {
    private int localX = 0;
    private int localY = 0;
    private int rawX = 0;
    private int rawY = 0;
    private OnADWidgetClickListener clickListener;

    public TouchButton(Context context) {
        this(context, null);
    }

    public TouchButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TouchButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // It registers itself as its own click listener, so a later setOnClickListener call
        // replaces it and onWidgetClick stops firing.
        setOnClickListener(this);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        if (action ==  MotionEvent.ACTION_UP){
            localX = (int) event.getX();
            localY = (int) event.getY();
            rawX =  (int) event.getRawX();
            rawY =  (int) event.getRawY();
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void onClick(View v) {
        if (clickListener != null) {
            // A click not caused by touch, such as performClick or a key press, reports the
            // previous lift or the initial zeros.
            clickListener.onWidgetClick(v, rawX, rawY, localX, localY,true);
        }
    }

    public void setOnADWidgetClickListener(OnADWidgetClickListener clickListener) {
        this.clickListener = clickListener;
    }
}
