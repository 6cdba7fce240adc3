package taltelin.mburpee.Helpers.Bars;

import android.content.Context;
import android.graphics.Paint;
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
     * Width of the ring, a tenth of the smaller side.
     */
    protected float getStrokeWidth() {
        return Math.min(getWidth(), getHeight()) / 10f;
    }
}
