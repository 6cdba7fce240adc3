package taltelin.mburpee.Helpers.Bars;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import taltelin.mburpee.Helpers.Bars.utils.ProgressShape;
import taltelin.mburpee.Helpers.Bars.utils.ProgressStartPoint;
import taltelin.mburpee.R;

/**
 * Base of the round progress views: the percentage drawn (at most 100), the two colours and the
 * angle the progress starts from.
 */
public abstract class ProgressView extends View implements ProgressShape {
    protected float progress = 0;
    protected int progressColor;
    protected int backgroundColor;
    protected ProgressStartPoint startPoint = ProgressStartPoint.DEFAULT;
    protected Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private RectF oval = new RectF();

    public ProgressView(Context context) {
        super(context);
        init(context);
    }

    public ProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        progressColor = ContextCompat.getColor(context, R.color.colorAccent);
        backgroundColor = ContextCompat.getColor(context, R.color.objects);
        paint.setStyle(Paint.Style.STROKE);
    }

    /**
     * percent is a share of the full circle; anything above 100 is drawn as 100.
     */
    public void setProgress(float percent) {
        progress = Math.min(percent, 100);
        invalidate();
    }

    /**
     * The centred square that the ring is drawn on; the stroke, a tenth of the smaller side, is set
     * on paint.
     */
    protected RectF ring() {
        float size = Math.min(getWidth(), getHeight());
        float stroke = size / 10f;
        float left = (getWidth() - size) / 2 + stroke / 2;
        float top = (getHeight() - size) / 2 + stroke / 2;
        oval.set(left, top, left + size - stroke, top + size - stroke);
        paint.setStrokeWidth(stroke);
        return oval;
    }
}
