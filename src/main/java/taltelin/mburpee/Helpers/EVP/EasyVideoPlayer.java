/*
 * A MediaPlayer is created in prepare only when both source and surface are present, by whichever
 * of setSource or onSurfaceTextureAvailable comes second, and it prepares asynchronously.
 * onPrepared marks it ready and starts it if start was already asked for; start then posts
 * progressRunnable, which reports position and duration while playing. release drops the player
 * and stops polling but keeps source and playWhenPrepared, so a surface that is destroyed and
 * comes back builds a fresh player and, if start was asked for, plays again from the beginning.
 */
package taltelin.mburpee.Helpers.EVP;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;
import android.widget.FrameLayout;

import java.io.IOException;

/**
 * Plays one video on a TextureView. The player is prepared once both a source and the surface
 * exist; start() before that only marks the video to play when it is ready.
 */
public class EasyVideoPlayer extends FrameLayout implements TextureView.SurfaceTextureListener,
        MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener {

    private static final int PROGRESS_INTERVAL = 100;

    private TextureView textureView;
    private Surface surface;
    private MediaPlayer player;
    private Uri source;
    private boolean prepared = false;
    private boolean playWhenPrepared = false;
    private EasyVideoProgressCallback progressCallback;
    /**
     * Created without a Looper argument, so the polling runs on the thread that built the view.
     */
    private final Handler handler = new Handler();

    public EasyVideoPlayer(Context context) {
        super(context);
        init(context);
    }

    public EasyVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        textureView = new TextureView(context);
        textureView.setSurfaceTextureListener(this);
        addView(textureView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setSource(Uri source) {
        this.source = source;
        // The old player is released first, so at most one player exists; without a surface the
        // new source waits for onSurfaceTextureAvailable.
        release();
        if (surface != null) prepare();
    }

    public void setProgressCallback(EasyVideoProgressCallback callback) {
        progressCallback = callback;
    }

    public void start() {
        playWhenPrepared = true;
        if (prepared) {
            player.start();
            // Removing before posting keeps repeated start calls from running two polling loops.
            handler.removeCallbacks(progressRunnable);
            handler.post(progressRunnable);
        }
    }

    public void pause() {
        playWhenPrepared = false;
        handler.removeCallbacks(progressRunnable);
        // prepared implies player is not null, since release clears prepared along with the
        // player.
        if (prepared && player.isPlaying()) player.pause();
    }

    // Releases the player; the source is kept, so setSource or a new surface prepares it again.
    public void stop() {
        playWhenPrepared = false;
        release();
    }

    private void prepare() {
        player = new MediaPlayer();
        player.setOnPreparedListener(this);
        player.setOnCompletionListener(this);
        player.setSurface(surface);
        try {
            player.setDataSource(getContext(), source);
            player.prepareAsync();
        } catch (IOException e) {
            // When the source cannot be opened the player is dropped and the view stays unprepared
            // until the next setSource or new surface.
            release();
        }
    }

    private void release() {
        handler.removeCallbacks(progressRunnable);
        prepared = false;
        if (player != null) {
            player.release();
            player = null;
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        prepared = true;
        if (playWhenPrepared) start();
    }

    // A finished clip reports its full duration, so the callback can tell the end apart.
    @Override
    public void onCompletion(MediaPlayer mp) {
        // Polling stops first so no later update follows the final one.
        handler.removeCallbacks(progressRunnable);
        if (progressCallback != null) progressCallback.onVideoProgressUpdate(mp.getDuration(), mp.getDuration());
    }

    private final Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {
            // A post still queued after release ends here without touching the player.
            if (player == null || !prepared) return;
            if (progressCallback != null)
                progressCallback.onVideoProgressUpdate(player.getCurrentPosition(), player.getDuration());
            // The loop reschedules only while playing; after pause or the end of the clip it stops
            // until start posts it again.
            if (player.isPlaying()) handler.postDelayed(this, PROGRESS_INTERVAL);
        }
    };

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        surface = new Surface(surfaceTexture);
        if (source != null) prepare();
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        // The player is released before the surface it draws on; returning true lets the
        // TextureView release its SurfaceTexture.
        release();
        surface.release();
        surface = null;
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
    }
}
