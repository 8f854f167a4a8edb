/*
 * Draws a light-grey full ring and, over it, a blue arc for the progress that starts at the top
 * and runs clockwise, with the percentage centred inside. Both rings use the same dp stroke width.
 * The text size uses scaledDensity, so it follows the user's font scale. setProgress clamps the
 * value and asks for a redraw, and onDraw recomputes the bounds from the current size each time.
 */
package com.syvovex.jetcop2pbankmacau.view.progressbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ring that fills clockwise from the top as a task goes on, with the percentage in its middle
 * (the token download screens).
 */
public class DonutProgress extends View {

    private static final float RING_WIDTH_DP = 8f;
    private static final float TEXT_SIZE_SP = 20f;

    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF ringBounds = new RectF();
    private int progress;

    public DonutProgress(Context context) {
        super(context);
        init();
    }

    public DonutProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DonutProgress(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        float density = getResources().getDisplayMetrics().density;
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(RING_WIDTH_DP * density);
        ringPaint.setColor(Color.LTGRAY);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(RING_WIDTH_DP * density);
        progressPaint.setColor(Color.rgb(0x1E, 0x88, 0xE5));
        textPaint.setColor(Color.DKGRAY);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(TEXT_SIZE_SP * getResources().getDisplayMetrics().scaledDensity);
    }

    /** The part done, 0 to 100; values outside are held to that range. */
    public void setProgress(int progress) {
        // Out-of-range values are clamped: 150 becomes 100 and -5 becomes 0.
        this.progress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A stroke is centred on the oval's edge, so the bounds are inset by half a stroke to keep
        // the ring inside the square.
        float inset = ringPaint.getStrokeWidth() / 2;
        float size = Math.min(getWidth(), getHeight());
        // The square of the shorter side is centred in the view. For example, a 200x100 view with
        // an 8px stroke gives bounds (54,4)-(146,96).
        float left = (getWidth() - size) / 2 + inset;
        float top = (getHeight() - size) / 2 + inset;
        ringBounds.set(left, top, left + size - 2 * inset, top + size - 2 * inset);
        canvas.drawOval(ringBounds, ringPaint);
        // -90 degrees is the top of the ring; progress 45 sweeps 162 degrees.
        canvas.drawArc(ringBounds, -90, 360f * progress / 100, false, progressPaint);
        // ascent is negative, so subtracting half of descent plus ascent puts the text's vertical
        // middle on the ring's centre.
        float baseline = ringBounds.centerY() - (textPaint.descent() + textPaint.ascent()) / 2;
        canvas.drawText(progress + "%", ringBounds.centerX(), baseline, textPaint);
    }
}
