/*
 * Fixes the shape to ARC and paints, on the square from ring(), a full background circle and then
 * the progress arc over it.
 */
package taltelin.mburpee.Helpers.Bars;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.util.AttributeSet;

import taltelin.mburpee.Helpers.Bars.utils.ShapeType;

/**
 * Draws the progress as one arc over a full background ring.
 */
public class ArcProgressBar extends ProgressView {

    public ArcProgressBar(Context context) {
        super(context);
    }

    public ArcProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public ShapeType setType(ShapeType type) {
        // The argument is ignored; this view is always an arc.
        return ShapeType.ARC;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        RectF oval = ring();
        paint.setColor(backgroundColor);
        canvas.drawArc(oval, 0, 360, false, paint);
        paint.setColor(progressColor);
        // Sweep in degrees: progress 25 gives 360 * 25 / 100 = 90, a quarter ring from the start
        // angle; through setProgress it never exceeds 360.
        canvas.drawArc(oval, startPoint.getValue(), 360 * progress / 100, false, paint);
    }
}
