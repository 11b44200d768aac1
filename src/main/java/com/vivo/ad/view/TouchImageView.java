/*
 * An ImageView that records the local and on-screen ACTION_UP position before super handles the
 * touch. On click it reports them to its OnADWidgetClickListener with isClickButton false, unlike
 * TouchButton.
 */
package com.vivo.ad.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

public class TouchImageView extends ImageView implements View.OnClickListener{
    private int localX = 0;
    private int localY = 0;
    private int rawX  = 0;
    private int rawY  = 0;
    private OnADWidgetClickListener clickListener;

    public TouchImageView(Context context) {
        this(context, null);
    }

    public TouchImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TouchImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Once it registers itself, a later setOnClickListener replaces this listener and
        // onWidgetClick stops firing.
        setOnClickListener(this);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        if (action == MotionEvent.ACTION_UP){
            rawX = (int) event.getRawX();
            rawY = (int) event.getRawY();
            // The casts truncate, so a local x of 12.7 px is reported as 12.
            localX = (int) event.getX();
            localY = (int) event.getY();
        }
        return super.onTouchEvent(event);    }

    @Override
    public void onClick(View v) {
        if(clickListener != null){
            // A click not caused by touch reports the last lift or the initial zeros.
            clickListener.onWidgetClick(v,rawX,rawY,localX,localY,false);
        }
    }

    public void setOnADWidgetClickListener(OnADWidgetClickListener clickListener){
        this.clickListener = clickListener;
    }
}
