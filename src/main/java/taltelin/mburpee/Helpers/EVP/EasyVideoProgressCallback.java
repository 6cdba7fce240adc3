package taltelin.mburpee.Helpers.EVP;

/**
 * Single-method callback that any class tracking playback can implement directly.
 */
public interface EasyVideoProgressCallback {

    /**
     * Called when the playback position and duration have updated.
     *
     * @param position current position, in milliseconds
     * @param duration total duration, in milliseconds
     */
    void onVideoProgressUpdate(int position, int duration);

}
