package taltelin.mburpee.Helpers.Bars;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.util.AttributeSet;

import taltelin.mburpee.Helpers.Bars.utils.ShapeType;

/**
 * Draws the circle as SEGMENTS separate pieces; the pieces inside the progress share are drawn
 * in the progress colour, the rest in the background colour. 50% of 40 segments fills 20.
 */
public class CircleSegmentBar extends ProgressView {
    private static final int SEGMENTS = 40;
    private static final float GAP = 3;

    public CircleSegmentBar(Context context) {
        super(context);
    }

    public CircleSegmentBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public ShapeType setType(ShapeType type) {
        return ShapeType.SEGMENT_CIRCLE;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        RectF oval = ring();
        float segment = 360f / SEGMENTS;
        int filled = (int) (SEGMENTS * progress / 100);
        for (int i = 0; i < SEGMENTS; i++) {
            paint.setColor(i < filled ? progressColor : backgroundColor);
            canvas.drawArc(oval, startPoint.getValue() + i * segment, segment - GAP, false, paint);
        }
    }
}
