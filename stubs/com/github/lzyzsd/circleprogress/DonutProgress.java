// Stand-in for DonutProgress of circleprogress (com.github.lzyzsd:circleprogress), which no registry here
// serves: a ring filled clockwise from the top in proportion to the progress, with the percent inside.
package com.github.lzyzsd.circleprogress;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * The attributes passed from layout XML are ignored. Ring width, gray and blue colors, white text
 * and a maximum of 100 are fixed in code, so setProgress(150) draws 100%, whereas the library
 * reads its donut_ attributes and offers setMax.
 */
public class DonutProgress extends View {
    private static final float MAX = 100f;
    private final Paint ring = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint text = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private float progress;

    public DonutProgress(Context context) {
        this(context, null);
    }

    public DonutProgress(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DonutProgress(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = getResources().getDisplayMetrics().density;
        ring.setStyle(Paint.Style.STROKE);
        ring.setStrokeWidth(4 * density);
        text.setColor(Color.WHITE);
        text.setTextAlign(Paint.Align.CENTER);
        text.setTextSize(14 * density);
    }

    public void setProgress(float progress) {
        this.progress = Math.max(0f, Math.min(MAX, progress));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float inset = ring.getStrokeWidth() / 2;
        float size = Math.min(getWidth(), getHeight());
        oval.set(inset, inset, size - inset, size - inset);
        ring.setColor(Color.rgb(204, 204, 204));
        canvas.drawArc(oval, 0, 360, false, ring);
        ring.setColor(Color.rgb(66, 145, 241));
        canvas.drawArc(oval, -90, 360 * progress / MAX, false, ring);
        canvas.drawText((int) progress + "%", size / 2, size / 2 - (text.descent() + text.ascent()) / 2, text);
    }
}
