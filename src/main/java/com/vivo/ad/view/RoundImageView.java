/*
 * Draws the normal ImageView content through a rounded-rectangle clip that covers the whole view,
 * and rebuilds that clip on every draw from the current width and height.
 */
package com.vivo.ad.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.widget.ImageView;

/** An ImageView whose content is clipped to a rectangle with rounded corners of the given radius (px). */
public class RoundImageView extends ImageView {

    private final float radius;
    private final Path clipPath = new Path();
    private final RectF bounds = new RectF();

    public RoundImageView(Context context, int radius) {
        super(context);
        this.radius = radius;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        bounds.set(0, 0, getWidth(), getHeight());
        clipPath.reset();
        // The same radius is used on both axes, and a radius of 0 gives a plain rectangle.
        clipPath.addRoundRect(bounds, radius, radius, Path.Direction.CW);
        int save = canvas.save();
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
        canvas.restoreToCount(save);
    }
}
