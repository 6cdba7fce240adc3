package taltelin.mburpee;

import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.Locale;

import taltelin.mburpee.Classes.TrainManager;
import taltelin.mburpee.Helpers.Bars.CircleSegmentBar;
import taltelin.mburpee.Helpers.EVP.EasyVideoPlayer;
import taltelin.mburpee.Helpers.EVP.EasyVideoProgressCallback;
import taltelin.mburpee.Razminkadata.MActivity;
import taltelin.mburpee.Razminkadata.MTrain;
import taltelin.mburpee.Razminkadata.MTrainConnector;
import taltelin.mburpee.Razminkadata.PauseActivity;
import taltelin.mburpee.Razminkadata.Sounds;
import taltelin.mburpee.Razminkadata.TTS2;

/**
 * Warm-up: each exercise gets a get-ready phase and then a do phase of MTrain.periodDo seconds.
 * Time is counted in one-second ticks on the main looper, so nothing advances while paused.
 */
public class Razminka extends AppCompatActivity implements EasyVideoProgressCallback {

    @BindView(R.id.tVideo)
    EasyVideoPlayer vw;
    @BindView(R.id.tStatus)
    TextView tStatus;
    @BindView(R.id.tPause)
    ImageView tPause;
    @BindView(R.id.pBarOverallStatus)
    CircleSegmentBar pBarOverallStatus;
    @BindView(R.id.timePassed)
    TextView timePassed;
    @BindView(R.id.tNext)
    ImageView tNext;
    @BindView(R.id.progressShow)
    LinearLayout progressShow;
    @BindView(R.id.tButStart)
    ImageView tButNextTr;
    @BindView(R.id.tlStatus)
    LinearLayout tlStatus;
    @BindView(R.id.tDescr1)
    TextView tDescr1;
    @BindView(R.id.tDescrScr)
    ScrollView sv;
    @BindView(R.id.tTimeElapsed)
    TextView tTimeElapsed;
    @BindView(R.id.tTrFrom)
    TextView tTrFrom;
    @BindView(R.id.tTimeOstalos)
    TextView tTimeOstalos;
    @BindView(R.id.tlStats)
    LinearLayout tlStats;

    // Seconds of the get-ready phase before each exercise.
    static final int READY_TIME = 10;
    static final int TICK = 1000;

    MTrain mTrain;
    MTrainConnector mTrainConnector;
    MActivity mActivity;
    PauseActivity pauseActivity;
    Sounds sounds;
    TTS2 tts;
    Handler timerHandler;
    boolean soundsEnabled = true;
    // Set when onStop paused the warm-up, so onStart resumes only that pause and not the user's.
    boolean pausedOnStop = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_razminka);
        ButterKnife.bind(this);
        // Without the extra (start dialog) MTrain picks six random exercises.
        String exers = getIntent().getStringExtra("EXERS");
        mTrain = new MTrain(this, exers == null ? "" : exers);
        mTrain.getRearyTime = READY_TIME;
        pauseActivity = new PauseActivity();
        sounds = new Sounds(this);
        tts = new TTS2(this);
        timerHandler = new Handler();
        vw.setProgressCallback(this);
        tPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (pauseActivity.onPause) startTimer();
                else pauseTimer();
            }
        });
        tNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!mTrain.trainFinished) nextAct();
            }
        });
        tButNextTr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startWorkout();
            }
        });
        startAct(0);
        timerHandler.postDelayed(timerRunnable, TICK);
    }

    // Starts an exercise with its get-ready phase.
    void startAct(int index) {
        mTrain.currentAct = index;
        mActivity = new MActivity(this, mTrain.lAct.get(index));
        mTrainConnector = new MTrainConnector(mTrain.getRearyTime, mTrain.periodDo, mTrain.restTime, this, mActivity.mtype);
        mTrainConnector.stepLength = mTrainConnector.step == 0 ? mTrainConnector.readyT : mTrainConnector.doT;
        tStatus.setText(mActivity.name);
        tDescr1.setText(mActivity.descr);
        sv.scrollTo(0, 0);
        tTrFrom.setText(String.format(Locale.US, "%d / %d", index + 1, mTrain.lAct.size()));
        vw.setSource(Uri.parse("android.resource://" + getPackageName() + "/" + mActivity.photos));
        if (!pauseActivity.onPause) vw.start();
        sounds.StepSound(mTrainConnector.step);
        tts.setTextAndSpeak(mActivity.name);
        fillTime();
    }

    void nextAct() {
        if (mTrain.currentAct + 1 < mTrain.lAct.size()) startAct(mTrain.currentAct + 1);
        else finishTrain();
    }

    // All exercises done: the button to the workout appears.
    void finishTrain() {
        mTrain.trainFinished = true;
        clear();
        vw.stop();
        sounds.StepSound(2);
        mTrainConnector.astep = mTrainConnector.stepLength;
        fillTime();
        tPause.setVisibility(View.GONE);
        tNext.setVisibility(View.GONE);
        tButNextTr.setVisibility(View.VISIBLE);
    }

    // Back to a caller that asked for a result (it opens the workout), otherwise open it here.
    void startWorkout() {
        if (getCallingActivity() != null) {
            setResult(RESULT_OK);
        } else {
            TrainManager.start(this, TrainManager.Step.WORKOUT);
        }
        finish();
    }

    // One tick a second; a finished phase moves on.
    Runnable timerRunnable = new Runnable() {
        @Override
        public void run() {
            mTrain.seconds++;
            mTrainConnector.astep++;
            if (mTrainConnector.astep >= mTrainConnector.stepLength) {
                if (mTrainConnector.step == 0) {
                    mTrainConnector.step = 1;
                    mTrainConnector.astep = 0;
                    mTrainConnector.stepLength = mTrainConnector.doT;
                    sounds.StepSound(mTrainConnector.step);
                } else {
                    nextAct();
                }
            }
            if (!mTrain.trainFinished) {
                fillTime();
                timerHandler.postDelayed(this, TICK);
            }
        }
    };

    // Countdown of the phase, elapsed and remaining time, and the share of do time behind.
    void fillTime() {
        int left = mTrainConnector.stepLength - mTrainConnector.astep;
        timePassed.setText(String.format(Locale.US, "%d", left));
        int done = mTrain.currentAct * mTrain.periodDo + (mTrainConnector.step == 1 ? mTrainConnector.astep : 0);
        if (mTrain.trainFinished) done = mTrain.totalTime;
        // The current phase plus a full ready and do phase for each exercise still to come.
        int remaining = left + (mTrainConnector.step == 0 ? mTrainConnector.doT : 0)
                + (mTrain.lAct.size() - mTrain.currentAct - 1) * (mTrain.getRearyTime + mTrain.periodDo);
        if (mTrain.trainFinished) remaining = 0;
        tTimeElapsed.setText(String.format(Locale.US, "%02d:%02d", mTrain.seconds / 60, mTrain.seconds % 60));
        tTimeOstalos.setText(String.format(Locale.US, "%02d:%02d", remaining / 60, remaining % 60));
        pBarOverallStatus.setProgress(100f * done / mTrain.totalTime);
    }

    public void clear() {
        timerHandler.removeCallbacks(timerRunnable);
    }

    public void pauseTimer() {
        pauseActivity.onPause = true;
        pauseActivity.paused();
        clear();
        vw.pause();
        sounds.soundTimelyOff();
        tts.stopSpeak();
        tPause.setImageResource(android.R.drawable.ic_media_play);
    }

    public void startTimer() {
        pauseActivity.onPause = false;
        pauseActivity.play();
        timerHandler.postDelayed(timerRunnable, TICK);
        vw.start();
        sounds.soundTimelyOn();
        tPause.setImageResource(android.R.drawable.ic_media_pause);
    }

    // The clip is replayed for as long as the exercise lasts.
    @Override
    public void onVideoProgressUpdate(int position, int duration) {
        if (position >= duration && !pauseActivity.onPause && !mTrain.trainFinished) vw.start();
    }

    // Leaving the app pauses the warm-up; coming back resumes it.
    @Override
    protected void onStart() {
        super.onStart();
        if (pausedOnStop) {
            pausedOnStop = false;
            startTimer();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (!mTrain.trainFinished && !pauseActivity.onPause) {
            pausedOnStop = true;
            pauseTimer();
        }
    }

    @Override
    protected void onDestroy() {
        clear();
        vw.stop();
        tts.close();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        finishQuestion();
    }

    void finishQuestion() {
        TrainManager.finishWorkoutQuestion(this, new TrainManager.FinishWorkoutQuestion() {
            @Override
            public void finishMe() {
                finish();
            }
        });
    }

    // Menu: sounds on/off and exit.
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_training, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_t_sound:
                soundsEnabled = !soundsEnabled;
                // As in Workout, the icon shows what a tap would do.
                item.setIcon(soundsEnabled ? R.drawable.ic_action_sound_off : R.drawable.ic_action_sound_on);
                sounds.useSounds = soundsEnabled;
                tts.setSounds(soundsEnabled);
                return true;
            case R.id.menu_t_exit:
                finishQuestion();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
