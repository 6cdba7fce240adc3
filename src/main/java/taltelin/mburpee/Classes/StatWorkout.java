/*
 * Declares a static save method taking a Context, whose body does nothing.
 */
package taltelin.mburpee.Classes;

import android.content.Context;

public class StatWorkout {

    public static void save(Context context) {
    }
}
