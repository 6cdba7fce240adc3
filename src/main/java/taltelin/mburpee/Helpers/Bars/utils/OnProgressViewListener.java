/*
 * Callback for progress updates carrying a gradient angle, and for completion.
 */
package taltelin.mburpee.Helpers.Bars.utils;

public interface OnProgressViewListener {
    void onProgressUpdate(float gradientAngle);
    void onFinish();
}
