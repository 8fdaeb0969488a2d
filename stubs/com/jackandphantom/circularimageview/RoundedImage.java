/*
 * Stand-in for the RoundedImage view of the circularimageview library, which no registry here
 * serves. Written from its callers only: an ImageView that the layout inflates and Glide draws
 * into, drawing its picture clipped to a rounded rectangle.
 */
package com.jackandphantom.circularimageview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

public class RoundedImage extends ImageView {

    private static final float CORNER_RADIUS_DP = 16;

    private final Path clip = new Path();

    public RoundedImage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = CORNER_RADIUS_DP * getResources().getDisplayMetrics().density;
        clip.reset();
        clip.addRoundRect(0, 0, getWidth(), getHeight(), radius, radius, Path.Direction.CW);
        canvas.clipPath(clip);
        super.onDraw(canvas);
    }
}
