/*
 * Tracks paused time: each paused/play pair adds the gap to both deltaT and deltaA, so a pause at
 * 1000 and a play at 4000 add 3000.
 */
package taltelin.mburpee.Razminkadata;

public class PauseActivity {
    public long   startActivity;
    public long   startTraining;
    long pauseTime, playTime;

    public void paused() {
        pauseTime = System.currentTimeMillis();
    }

    public void play() {
        playTime = System.currentTimeMillis();
        deltaT += (playTime - pauseTime);
        deltaA += (playTime - pauseTime);
    }
    public Boolean onPause = false;
    public long    deltaT = 0;
    public long    deltaA = 0;
}
