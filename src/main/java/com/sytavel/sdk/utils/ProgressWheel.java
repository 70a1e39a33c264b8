/*
 * Draws a 90-degree arc inside the view and, once spin is called, moves it on 6 degrees per frame
 * by asking for a redraw on every animation tick.
 */
package com.sytavel.sdk.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * The loading overlay's spinner: a quarter arc that turns while it spins.
 */
public class ProgressWheel extends View {

    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private boolean spinning = false;
    private float angle = 0;

    public ProgressWheel(Context context, AttributeSet attrs) {
        super(context, attrs);
        barPaint.setColor(0xFF1565C0);
        barPaint.setStyle(Paint.Style.STROKE);
        // Four density-independent pixels, converted to real pixels for this screen.
        barPaint.setStrokeWidth(4 * getResources().getDisplayMetrics().density);
    }

    public void spin() {
        spinning = true;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Insetting by the stroke width keeps the thick arc from being clipped at the view's
        // edges.
        float inset = barPaint.getStrokeWidth();
        bounds.set(inset, inset, getWidth() - inset, getHeight() - inset);
        canvas.drawArc(bounds, angle, 90, false, barPaint);
        if (spinning) {
            // The modulo keeps the angle between 0 and 354. Scheduling the next frame from onDraw
            // is what keeps the arc turning.
            angle = (angle + 6) % 360;
            postInvalidateOnAnimation();
        }
    }
}
