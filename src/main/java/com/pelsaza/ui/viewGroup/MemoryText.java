package com.pelsaza.ui.viewGroup;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Legend entry under the storage gauge: a dot and a label, both in textColor. The screen sets
 * textColor and label right after inflating, before the first draw.
 */
public class MemoryText extends View {
    public int textColor = Color.WHITE;
    public String label = "";

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public MemoryText(Context context) {
        this(context, null);
    }

    public MemoryText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float height = getHeight();
        float radius = height / 6;
        paint.setColor(textColor);
        canvas.drawCircle(radius, height / 2, radius, paint);
        paint.setTextSize(height / 2);
        Paint.FontMetrics metrics = paint.getFontMetrics();
        float baseline = height / 2 - (metrics.ascent + metrics.descent) / 2;
        canvas.drawText(label, radius * 3, baseline, paint);
    }
}
