/*
 * Draws an ImageView's picture clipped to a circle centred in the view, whose radius is half the
 * view's shorter side, then draws a ring over it if a colour is set. init sizes the ring's stroke
 * from a dp constant. setBorderColor stores the colour both as the on/off test and as the paint's
 * colour, then asks for a redraw.
 */
package com.syvovex.jetcop2pbankmacau.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An image view that shows its picture cut to a circle, with an optional ring around it (the
 * friend list rings the friends who use P2P).
 */
public class JPCircularImageView extends ImageView {

    private static final float BORDER_WIDTH_DP = 2f;

    private final Path circle = new Path();
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int borderColor;

    public JPCircularImageView(Context context) {
        super(context);
        init();
    }

    public JPCircularImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public JPCircularImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        borderPaint.setStyle(Paint.Style.STROKE);
        // Converts 2dp to pixels: at density 2 the stroke is 4px.
        borderPaint.setStrokeWidth(BORDER_WIDTH_DP * getResources().getDisplayMetrics().density);
    }

    /** The ring's colour; 0 draws no ring. */
    public void setBorderColor(int color) {
        borderColor = color;
        borderPaint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float radius = Math.min(cx, cy);
        // The same path is reused on every draw, so it is reset first. For example, a 100x80 view
        // gives centre (50,40) and radius 40.
        circle.reset();
        circle.addCircle(cx, cy, radius, Path.Direction.CW);
        canvas.save();
        canvas.clipPath(circle);
        super.onDraw(canvas);
        canvas.restore();
        if (borderColor != 0) {
            // The ring is centred half a stroke inside the radius, so the whole stroke stays
            // within the circle. A radius of 40 with a 4px stroke puts the ring at 38.
            canvas.drawCircle(cx, cy, radius - borderPaint.getStrokeWidth() / 2, borderPaint);
        }
    }
}
