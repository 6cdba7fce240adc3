/*
 * Holds the ready, do and rest durations with the current step and flags for a timed exercise
 * sequence.
 */
package taltelin.mburpee.Razminkadata;

import android.content.Context;

public class MTrainConnector {
    public MTrainConnector(Integer readyTime, Integer doTime, Integer restTime, Context context, Integer mtype) {
        cont = context;
        readyT = readyTime;
        restT = restTime;
        doT = doTime;
        // A zero ready time starts at step 1, skipping step 0; a null readyTime fails on unboxing.
        step = readyT == 0 ? 1 : 0;
        this.mtype = mtype;

    }
    Context cont;

    public Integer readyT,    restT,  doT, step, stepLength;
    public long startT;
    public Boolean nextStep = false;
    public Boolean saveTraining = true;
    public Boolean workoutNow = false;
    public Integer astep = 0;
    public Integer mtype = 1;

}
