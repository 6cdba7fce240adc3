/*
 * Four progress start positions, each bound to a fixed integer that getValue returns.
 */
package taltelin.mburpee.Helpers.Bars.utils;

public enum ProgressStartPoint {
    DEFAULT(-90),
    LEFT(180),
    RIGHT(0),
    BOTTOM(90);

    ProgressStartPoint(int o){
        this.value = o;
    }

    int value;

    public int getValue(){
        return value;
    }
}
