/*
 * Draws a filled, anti-aliased circle centred in the view on top of whatever the image view draws.
 * `init` builds the paint, keeps the context and sets a default radius of 5 run through
 * `CoroutineUtils.dpToPx`. `setFillColor` and `setRadius` change the paint colour and radius that
 * `onDraw` uses on later draws.
 */
package com.ixdevo.vpn.location.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import app.util.CoroutineUtils;

public class CircleView extends androidx.appcompat.widget.AppCompatImageView {
    public float radius;

    public Context context;

    /**
     * One paint is shared by every draw; it starts with the `Paint` default colour (opaque black)
     * until `setFillColor` succeeds.
     */
    public Paint paint;

    public CircleView(Context context) {
        super(context);
        init(context);
    }

    public CircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CircleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Every constructor calls this, so `paint`, `context` and `radius` are set before any draw or
     * setter runs.
     */
    public final void init(Context context) {

        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);

        this.context = context;

        radius = CoroutineUtils.dpToPx(context, 5);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Moving the origin to the centre lets the circle be drawn at (0, 0); for a 40x40 measured
        // view the centre is (20, 20).
        canvas.translate(getMeasuredWidth() / 2f, getMeasuredHeight() / 2f);
        canvas.drawCircle(0, 0, radius, paint);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setFillColor(String color) {
        // `Color.parseColor` throws on text it cannot parse, and the exception is swallowed here,
        // so a bad string keeps the previous colour.
        try {
            paint.setColor(Color.parseColor(color));
        } catch (Exception e) {
        }
        // `postInvalidate` asks for a redraw even when called off the UI thread.
        postInvalidate();
    }

    public void setRadius(float radius) {
        // Uses the `context` stored by `init`, and the new radius shows on the next draw.
        this.radius = CoroutineUtils.dpToPx(context, radius);
    }
}
