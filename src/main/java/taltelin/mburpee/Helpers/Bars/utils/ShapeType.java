/*
 * Shape kinds that ProgressViewFactory turns into progress views.
 */
package taltelin.mburpee.Helpers.Bars.utils;

public enum ShapeType {
    CIRCLE,
    ARC,
    LINE,
    SEGMENT_CIRCLE
}
