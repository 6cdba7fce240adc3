/*
 * Runs a full-screen single-set record attempt: taps on plus, done or minus change the rep count
 * while a handler-driven timer shows elapsed time, and finishing opens a summary that compares the
 * count with the stored record. On the first launch, onCreate shows a how-to fragment and leaves
 * init for the back press that closes it. Otherwise it calls init at once, which builds State,
 * PauseActivity, WorkoutSounds and WorkoutManager and restores an unfinished attempt. onStop saves
 * the sets and elapsed seconds into State as type 2 and pauses the timer, and onStart resumes it.
 * state and workoutManager stay null until init runs, which is why lifecycle code checks them.
 */
package taltelin.mburpee;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import java.util.Locale;

import taltelin.mburpee.Classes.Ads;
import taltelin.mburpee.Classes.Level;
import taltelin.mburpee.Classes.ProgramManager;
import taltelin.mburpee.Classes.State;
import taltelin.mburpee.Classes.Statistics;
import taltelin.mburpee.Classes.WorkoutManager;
import taltelin.mburpee.Classes.WorkoutSounds;
import taltelin.mburpee.Helpers.Utils;
import taltelin.mburpee.Razminkadata.PauseActivity;

public class WorkoutRecord extends AppCompatActivity {
    @BindView(R.id.awRecord)
    TextView awRecord;
    @BindView(R.id.awrCurrentSet)
    TextView awrCurrentSet;
    @BindView(R.id.awrPlus)
    ImageView awrPlus;
    @BindView(R.id.awrTimer)
    TextView awrTimer;
    @BindView(R.id.awrQuest)
    ImageView awrQuest;
    /**
     * Created in init, so it is null before then; the try blocks in clear, pauseTimer and
     * startTimer absorb the failure that a call on it would raise.
     */
    Handler timerHandler;
    WorkoutManager workoutManager = null;
    /**
     * Stored record read from Statistics in init. It is the baseline for the record label and for
     * every comparison in the summary dialog.
     */
    int maxRecord = 0;
    WorkoutSounds workoutSounds = null;
    State state = null;
    /**
     * Holds the pause bookkeeping: deltaT is the paused time the timer subtracts, and onPause
     * marks whether onStart must resume.
     */
    PauseActivity pauseActivity = null;
    /**
     * Toggled from the options menu and copied into workoutSounds by setSounds.
     */
    boolean soundsEnabled = true;
    /**
     * Non-null only while the how-to fragment is attached; onBackPressed checks it to decide
     * between closing the fragment and asking to end the attempt.
     */
    Fragment workoutHowto = null;
    Ads ads;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_workout_record);
        getSupportActionBar().hide();

        ButterKnife.bind(this);
        ads = new Ads(this);

        // firstStart writes its flag as it reads it, so the how-to opens this way only once; init
        // then waits for onBackPressed.
        if (firstStart(this)) showHowTo(1);
        else init();

        awrQuest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showHowTo(2);
            }
        });
    }

    /**
     * Type 1 adds the fragment without arguments; any other value passes WorkoutMainHowTo=true.
     * Either way it replaces whatever is in awrParent.
     */
    public void showHowTo(int type) {
        if (type == 1) {
            workoutHowto = new WorkoutHowto();
        } else {
            workoutHowto = new WorkoutHowto();
            Bundle bundle = new Bundle();
            bundle.putBoolean("WorkoutMainHowTo", true);
            workoutHowto.setArguments(bundle);
        }
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.awrParent, workoutHowto)
                .commit();
    }

    /**
     * Clearing workoutHowto makes the next back press open the exit dialog instead.
     */
    public void hideHowTo() {
        getSupportFragmentManager()
                .beginTransaction()
                .remove(workoutHowto)
                .commit();
        workoutHowto = null;
    }

    /**
     * Order matters: pauseActivity.startActivity is copied from workoutManager.startTime, so
     * WorkoutManager must exist first. The timer is posted last, once any restored values are in
     * place.
     */
    public void init() {
        state = new State(WorkoutRecord.this);
        pauseActivity = new PauseActivity();
        workoutSounds = new WorkoutSounds(WorkoutRecord.this);
        workoutSounds.sWorkout();
        maxRecord = Statistics.getRecordTest(this);
        workoutManager = new WorkoutManager(WorkoutRecord.this, false);
        pauseActivity.startActivity = workoutManager.startTime;
        // Only a saved state of type 2, the type onStop writes, is restored. restoredTime is then
        // added to each reading of the timer.
        if (state.hasState(2)) {
            workoutManager.sets = state.sets;
            workoutManager.restoredTime = state.workoutTimePassed;
            fillStep();
        }
        timerHandler = new Handler();
        timerHandler.postDelayed(timerRunnable, 0);
        if (maxRecord > 0)
            Utils.animateNumber(WorkoutRecord.this, awRecord, maxRecord);
    }

    public void clear() {
        try {
            timerHandler.removeCallbacks(timerRunnable);
        } catch (Exception e) {
        }
    }

    /**
     * Elapsed seconds are wall time since startTime minus paused time, plus restored seconds.
     * Example: 100,000 ms since start with deltaT 4,600 gives 95 s, and with restoredTime 30 that
     * is 125, shown as 02:05. It reposts itself with no delay, so it keeps running until
     * removeCallbacks.
     */
    Runnable timerRunnable = new Runnable() {
        @Override
        public void run() {
            long millis = System.currentTimeMillis() - workoutManager.startTime - pauseActivity.deltaT;
            workoutManager.totalTime = (int) (millis / 1000) + workoutManager.restoredTime;
            awrTimer.setText(String.format(Locale.US, "%02d:%02d", workoutManager.totalTime / 60, workoutManager.totalTime % 60));
            timerHandler.postDelayed(this, 0);
        }
    };

    void fillStep() {
        // The record label shows the larger of the current count and maxRecord. With a count of 12
        // and a record of 10 it reads 12, and with a count of 7 it stays at 10.
        awRecord.setText(String.format("%d", (workoutManager.sets.get(0)>maxRecord)?workoutManager.sets.get(0):maxRecord));
        awrCurrentSet.setText(String.format("%d", workoutManager.sets.get(0)));
    }

    /**
     * Plus and done-step both go through addPush; minus goes through minusPush. The labels are
     * redrawn after each change.
     */
    @OnClick({R.id.awrPlus, R.id.awrFinish, R.id.awrMinus, R.id.awrDoneStep})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.awrPlus:
            case R.id.awrDoneStep:
                workoutManager.addPush();
                fillStep();
                break;
            case R.id.awrMinus:
                workoutManager.minusPush();
                fillStep();
                break;
            case R.id.awrFinish:
                // As in onBackPressed: an ended test is not left to resume, also with a zero count.
                state.workoutFinished = true;
                State.cleanState(WorkoutRecord.this);
                // A zero count ends the attempt without the summary dialog.
                if (workoutManager.sets.get(0) == 0)
                    workoutManager.finishWorkout();
                else
                    dialogFinishRecord();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // While the how-to is showing, back only closes it and starts the attempt if init has not
        // run yet.
        if (workoutHowto != null) {
            hideHowTo();
            if(workoutManager == null) init();
            return;
        }
        final MAlertDialog mAlertDialog = new MAlertDialog(WorkoutRecord.this);
        mAlertDialog.setTitle(R.string.wrFinishT);
        mAlertDialog.setMessage(R.string.wrFinishS);
        mAlertDialog.setB1(R.string.ok, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If confirmed before init has run, there is nothing to summarise: the state is
                // cleared and the activity closes.
                if (state == null || workoutManager == null || workoutManager.sets == null) {
                    State.cleanState(WorkoutRecord.this);
                    finish();
                    return;
                }
                state.workoutFinished = true;
                mAlertDialog.hide();
                // As with the finish button, a zero count skips the summary and the saved state is
                // cleared.
                if (workoutManager.sets.get(0) == 0) {
                    workoutManager.finishWorkout();
                    State.cleanState(WorkoutRecord.this);
                }
                else dialogFinishRecord();
            }
        });
        mAlertDialog.setB2(R.string.cancel, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mAlertDialog.hide();
            }
        });
        mAlertDialog.show();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Resumes only when pauseTimer has set onPause, which happens in onStop.
        if (pauseActivity != null && pauseActivity.onPause) startTimer();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Saves only an active, unfinished attempt. Setting workoutFinished when the attempt ends
        // keeps a closed test from being stored for resumption.
        if (state != null && workoutManager != null && workoutManager.sets != null && !state.workoutFinished) {
            state.sets = workoutManager.sets;
            state.workoutTimePassed = workoutManager.totalTime;
            state.type = 2;
            state.saveState();
            pauseTimer();
        }
    }

    /**
     * Marks the pause in pauseActivity so its deltaT can account for the time away, stops the
     * runnable, and mutes the timed sounds.
     */
    public void pauseTimer() {
        if (pauseActivity != null) {
            pauseActivity.onPause = true;
            pauseActivity.paused();
        }
        try {
            timerHandler.removeCallbacks(timerRunnable);
        } catch (Exception e) {
        }
        if (workoutSounds != null) workoutSounds.soundTimelyOff();
    }

    public void startTimer() {
        if (pauseActivity != null) {
            pauseActivity.onPause = false;
            pauseActivity.play();
        }
        // If posting fails, a fresh Handler is created and the runnable is posted again.
        try {
            timerHandler.postDelayed(timerRunnable, 0);
        } catch (Exception e) {
            timerHandler = new Handler();
            timerHandler.postDelayed(timerRunnable, 0);
        }
        if (workoutSounds != null) workoutSounds.soundTimelyOn();
    }

    /**
     * Marks the attempt finished and clears its saved state before anything else, so a later
     * onStop saves nothing. It then stops the timer and hides the finish button.
     */
    void dialogFinishRecord() {
        state.workoutFinished = true;
        State.cleanState(WorkoutRecord.this);
        workoutSounds.sFinish();
        clear();
        findViewById(R.id.awrFinish).setVisibility(View.INVISIBLE);

        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog_finish_record);
        dialog.setCanceledOnTouchOutside(false);
        // The dialog cannot be cancelled, so dfrFinish is the only way out of it.
        dialog.setCancelable(false);
        ((TextView) dialog.findViewById(R.id.dfrLastCount)).setText(String.format("%d", maxRecord));
        if (maxRecord > 0)
            Utils.animateNumber(this, ((TextView) dialog.findViewById(R.id.dfrLastCount)), maxRecord);
        ((TextView) dialog.findViewById(R.id.dfrCount)).setText(String.format("%d", workoutManager.sets.get(0)));
        Utils.animateNumber(this, ((TextView) dialog.findViewById(R.id.dfrCount)), workoutManager.sets.get(0));
        ((TextView) dialog.findViewById(R.id.dfrCalories)).setText(String.format("%.1f", Utils.getCaloryFromCount(Utils.getLineCount(workoutManager.sets))));
        Utils.animateNumber(this, ((TextView) dialog.findViewById(R.id.dfrCalories)), Utils.getCaloryFromCount(Utils.getLineCount(workoutManager.sets)));
        ((TextView) dialog.findViewById(R.id.dfrTime)).setText(String.format("%02d:%02d", workoutManager.totalTime / 60, workoutManager.totalTime % 60));
        // Three outcomes. Above the record, the comment shows the gain: 15 against 10 gives 5.
        // Below the record, it shows the shortfall and hides the record badge. An equal count
        // hides the badge and uses the tie text.
        if (workoutManager.sets.get(0) > maxRecord) {
            ((ImageView) dialog.findViewById(R.id.dfrLastCountIcon)).setImageResource(R.drawable.pushupsicon2recordmore);
            ((TextView) dialog.findViewById(R.id.dfrComment)).setText(String.format("%s %d %s", getString(R.string.dfrt3), workoutManager.sets.get(0) - maxRecord, getString(R.string.dfrt4)));
        } else if (workoutManager.sets.get(0) < maxRecord) {
            ((ImageView) dialog.findViewById(R.id.dfrLastCountIcon)).setImageResource(R.drawable.pushupsicon2recordless);
            ((TextView) dialog.findViewById(R.id.dfrComment)).setText(String.format("%s %d %s", getString(R.string.dfrt5), maxRecord - workoutManager.sets.get(0), getString(R.string.dfrt6)));
            dialog.findViewById(R.id.dfrIsRecord).setVisibility(View.GONE);
            ((TextView) dialog.findViewById(R.id.dfrTitle)).setText(R.string.dfrTitle2);
        } else {
            ((ImageView) dialog.findViewById(R.id.dfrLastCountIcon)).setImageResource(R.drawable.pushupsicon2);
            dialog.findViewById(R.id.dfrIsRecord).setVisibility(View.GONE);
            ((TextView) dialog.findViewById(R.id.dfrTitle)).setText(R.string.dfrTitle2);
            ((TextView) dialog.findViewById(R.id.dfrComment)).setText(R.string.dfrt7);
        }
        // When true, a recommended level starting at day 1 is shown with a checkbox. The program
        // changes only if the box is checked when finishing.
        final boolean needUpdateProgram = ProgramManager.needUpdateProgram(WorkoutRecord.this, workoutManager.sets.get(0));

        dialog.findViewById(R.id.dfrProgrammL).setVisibility(needUpdateProgram ? View.VISIBLE : View.GONE);
        dialog.findViewById(R.id.dfrRecommend).setVisibility(needUpdateProgram ? View.VISIBLE : View.GONE);
        if (needUpdateProgram) {
            String l = Level.getNameByLevelId(this,
                    ProgramManager.getRecommendedLevel(WorkoutRecord.this, workoutManager.sets.get(0)));
            ((TextView) dialog.findViewById(R.id.dfrRecommend)).setText(String.format("%s: %s, %s 1", getString(R.string.dfrRecommend), l, WorkoutRecord.this.getString(R.string.day)));
        }
        dialog.findViewById(R.id.dfrFinish).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (needUpdateProgram && ((CheckBox) dialog.findViewById(R.id.dfrProgramm)).isChecked()) {
                    ProgramManager.updateProgram(WorkoutRecord.this, workoutManager.sets.get(0));
                }
                // The attempt is closed out through finishWorkout before the dialog is dismissed
                // and the activity ends.
                workoutManager.finishWorkout();
                dialog.dismiss();
                finish();
            }
        });
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogPoint;
        dialog.getWindow().setLayout(Utils.getDialogWidth(this, 90), WindowManager.LayoutParams.WRAP_CONTENT);
        // Skips showing the dialog when the activity is already closing.
        if (!WorkoutRecord.this.isFinishing()) dialog.show();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_training, menu);
        // The exit item from the shared training menu is hidden here.
        menu.findItem(R.id.menu_t_exit).setVisible(false);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_t_sound:
                soundsEnabled = !soundsEnabled;
                // The icon switches between the two drawables on each toggle, and setSounds
                // applies the new flag.
                item.setIcon(soundsEnabled ? R.drawable.ic_action_sound_off : R.drawable.ic_action_sound_on);
                setSounds();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    void setSounds() {
        if (workoutSounds != null) workoutSounds.useSounds = soundsEnabled;
    }

    /**
     * Every close of this screen passes through here, so the banner request and the slide
     * animation apply to each exit path.
     */
    @Override
    public void finish() {
        ads.showBigBanner(11);
        super.finish();
        overridePendingTransition(R.anim.from_left_new, R.anim.right_out_new);
    }
    /**
     * Defaults to true when the key is absent and writes false at once with commit, so only the
     * first call sees true.
     */
    private static boolean firstStart(Activity activity) {
        boolean firstStart = activity.getSharedPreferences("mypref", MODE_PRIVATE).getBoolean("wrfirstStart", true);
        if (firstStart) {
            activity.getSharedPreferences("mypref", MODE_PRIVATE).edit().putBoolean("wrfirstStart", false).commit();
        }
        return firstStart;
    }
}
