/*
 * Adds an optional corner radius to Volley's network image view. setRoundConner stores the radius
 * and asks for a redraw, and onDraw clips the canvas to a rounded rectangle the size of the view
 * before the picture is drawn.
 */
package com.rennonix.gamesdk.core.base.http.volley.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.android.volley.toolbox.NetworkImageView;

/**
 * A Volley NetworkImageView whose picture can be drawn with rounded corners.
 */
public class HttpImageView extends NetworkImageView {
    private int roundConner;
    private final Path clip = new Path();

    public HttpImageView(Context context) {
        super(context);
    }

    public HttpImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRoundConner(int radius) {
        roundConner = radius;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // A zero or negative radius draws the plain rectangle. The path is rebuilt on every draw
        // so that a resized view gets a matching outline.
        if (roundConner > 0) {
            clip.reset();
            clip.addRoundRect(new RectF(0, 0, getWidth(), getHeight()), roundConner, roundConner, Path.Direction.CW);
            canvas.clipPath(clip);
        }
        super.onDraw(canvas);
    }
}
