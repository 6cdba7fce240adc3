/*
 * Builds a progress view for a requested shape type using the stored Context, and returns it as a
 * ProgressShape.
 */
package taltelin.mburpee.Helpers.Bars.utils;

import android.content.Context;

import taltelin.mburpee.Helpers.Bars.ArcProgressBar;
import taltelin.mburpee.Helpers.Bars.CircleSegmentBar;
import taltelin.mburpee.Helpers.Bars.ProgressView;

public class ProgressViewFactory {
    private Context context;

    public ProgressViewFactory(Context context) {
        this.context = context;
    }

    /**
     * ARC yields an ArcProgressBar and SEGMENT_CIRCLE a CircleSegmentBar; a null type, CIRCLE and
     * LINE fall through to a null result, so callers must check it.
     */
    public ProgressShape getShape(ShapeType shapeType) {
        ProgressView progressView = null;
        if (shapeType != null) {
            if (shapeType.equals(ShapeType.ARC))
                progressView = new ArcProgressBar(context);
            else if (shapeType.equals(ShapeType.CIRCLE))
                ;
            else if (shapeType.equals(ShapeType.SEGMENT_CIRCLE))
                progressView = new CircleSegmentBar(context);
            else if (shapeType.equals(ShapeType.SEGMENT_CIRCLE)) {

            }
        }
        return progressView;
    }
}
