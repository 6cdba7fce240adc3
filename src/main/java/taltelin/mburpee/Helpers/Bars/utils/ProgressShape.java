package taltelin.mburpee.Helpers.Bars.utils;

/**
 * Progress views implement this, so the factory can hand them out by shape.
 */
public interface ProgressShape {

    /**
     *
     * @param type : circle, line, arc, segment, etc
     * @return progress shape that you want to change
     */
    ShapeType setType(ShapeType type);
}
