/*
 * Horizontal or vertical line orientation, each carrying the integer code getValue returns.
 */
package taltelin.mburpee.Helpers.Bars.utils;

public enum ProgressLineOrientation {
    HORIZONTAL(0),
    VERTICAL(1);

    ProgressLineOrientation(int o){
        this.value = o;
    }

    int value;

    public int getValue(){
        return value;
    }
}
