package com.pelsaza.ui.viewGroup;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.mobikin.pelsaza.R;

/**
 * A ring gauge. The home screen sets unitValue of totalUnitValue (memory) and the ring fills by
 * unitStep per frame; after a clean (cleanedMemory) it moves to 20 x subTextUnit. The file manager
 * sets progress of max, or animates from fromProgress to toProgress (both in units of max / 20).
 * text2 is shown under the percentage while the view is disabled.
 */
public class RoundProgressBar extends View {

    private static final int FRAMES = 20;

    public String text2;
    public boolean cleanedMemory;
    public boolean animating;
    public long unitValue;
    public long totalUnitValue;
    public long unitStep;
    public long subTextUnit;
    public long progress;
    public long max;
    public long fromProgress;
    public long toProgress;
    public int inCircleColor;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private int ringColor;
    private long shownUnit;
    private int animationFrame;

    public RoundProgressBar(Context context) {
        this(context, null);
    }

    public RoundProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inCircleColor = getResources().getColor(R.color.color_inCircle);
        ringColor = getResources().getColor(R.color.color_round_progress);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float size = Math.min(getWidth(), getHeight());
        float ring = size / 12;
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float radius = size / 2 - ring;

        paint.setStyle(Paint.Style.FILL);
        paint.setColor(inCircleColor);
        canvas.drawCircle(cx, cy, radius - ring / 2, paint);

        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(ring);
        paint.setColor(Color.LTGRAY);
        canvas.drawCircle(cx, cy, radius, paint);

        float fraction = nextFraction();
        oval.set(cx - radius, cy - radius, cx + radius, cy + radius);
        paint.setColor(ringColor);
        canvas.drawArc(oval, -90, 360 * fraction, false, paint);

        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.WHITE);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(size / 6);
        canvas.drawText(Math.round(fraction * 100) + "%", cx, cy + size / 18, paint);
        if (text2 != null && !isEnabled() && !cleanedMemory) {
            paint.setTextSize(size / 12);
            canvas.drawText(text2, cx, cy + size / 5, paint);
        }
    }

    /** The fraction of the ring to draw this frame; schedules the next frame while it moves. */
    private float nextFraction() {
        if (animating) {
            if (max <= 0) {
                animating = false;
                return 0;
            }
            animationFrame++;
            float unit = max / (float) FRAMES;
            float value = fromProgress + (toProgress - fromProgress) * animationFrame / (float) FRAMES;
            if (animationFrame >= FRAMES) {
                animating = false;
                animationFrame = 0;
            } else {
                postInvalidateOnAnimation();
            }
            return Math.min(1f, value / unit);
        }
        if (totalUnitValue > 0) {
            long target = cleanedMemory ? subTextUnit * FRAMES : unitValue;
            long step = Math.max(1, cleanedMemory ? subTextUnit : unitStep);
            if (shownUnit < target) {
                shownUnit = Math.min(target, shownUnit + step);
            } else if (shownUnit > target) {
                shownUnit = Math.max(target, shownUnit - step);
            }
            if (shownUnit != target) {
                postInvalidateOnAnimation();
            }
            return Math.min(1f, shownUnit / (float) totalUnitValue);
        }
        return max > 0 ? Math.min(1f, progress / (float) max) : 0;
    }
}
