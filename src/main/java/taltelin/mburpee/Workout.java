/*
 * Runs a workout screen in which the user works through a list of set counts, switching between an
 * exercise phase and a timed rest phase. onCreate shows a how-to fragment on the very first
 * launch, or otherwise calls init, which builds the WorkoutManager, State, sounds and pause
 * trackers and starts the elapsed-time runnable on timerHandler. Tapping the step button calls
 * startRest; its timerRest countdown ends in startWorkout, which advances the manager and redraws
 * everything through fillStep. onStop saves progress into State and pauses both runnables, onStart
 * resumes them, and the next init restores from that State. Either way of finishing sets
 * state.workoutFinished, so onStop no longer saves.
 */
package taltelin.mburpee;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import java.util.Locale;

import taltelin.mburpee.Classes.Ads;
import taltelin.mburpee.Classes.Level;
import taltelin.mburpee.Classes.State;
import taltelin.mburpee.Classes.Statistics;
import taltelin.mburpee.Classes.WorkoutManager;
import taltelin.mburpee.Classes.WorkoutSounds;
import taltelin.mburpee.Helpers.Bars.CircleSegmentBar;
import taltelin.mburpee.Helpers.Utils;
import taltelin.mburpee.Razminkadata.PauseActivity;

public class Workout extends AppCompatActivity {

    @BindView(R.id.awPlus)
    ImageView awPlus;
    @BindView(R.id.awMinus)
    ImageView awMinus;
    @BindView(R.id.awWorkouts)
    LinearLayout awWorkouts;
    @BindView(R.id.awQuest)
    ImageView awQuest;
    @BindView(R.id.awFinish)
    LinearLayout awFinish;
    @BindView(R.id.awTimer)
    TextView awTimer;
    @BindView(R.id.awCurrentSet)
    TextView awCurrentSet;
    @BindView(R.id.awText)
    TextView awText;
    @BindView(R.id.awTotal)
    TextView awTotal;
    @BindView(R.id.awLast)
    TextView awLast;
    @BindView(R.id.awRecord)
    TextView awRecord;
    @BindView(R.id.awRestProgress)
    CircleSegmentBar awRestProgress;
    @BindView(R.id.awRestPlus)
    TextView awRestPlus;
    @BindView(R.id.awRestTime)
    TextView awRestTime;
    @BindView(R.id.awRestMinus)
    TextView awRestMinus;
    @BindView(R.id.awRestEnd)
    LinearLayout awRestEnd;
    @BindView(R.id.awRestL)
    RelativeLayout awRestL;
    @BindView(R.id.awDoneStep)
    LinearLayout awDoneStep;
    /**
     * Stays null until init runs, which on a first launch is delayed until the how-to is closed,
     * so the back, dialog, stop and timer code check it for null.
     */
    WorkoutManager workoutManager = null;
    /**
     * Best total, read once in init; checkRecord and the finish dialog compare the current total
     * against it.
     */
    int maxRecord = 0;
    Handler timerHandler;
    Ads ads;
    boolean soundsEnabled = true;
    boolean firstStart = true;
    State state = null;
    /**
     * Tracks pauses of the main timer; timerRunnable subtracts its deltaT from the elapsed time,
     * and onStart resumes only when its onPause flag is set.
     */
    PauseActivity pauseActivity = null;
    /**
     * Pause tracker for the rest phase; pauseTimer and startTimer toggle it only while isRestNow
     * is true.
     */
    PauseActivity pauseActivityRest = null;
    WorkoutSounds workoutSounds = null;
    /**
     * Non-null while the how-to fragment is on screen; onBackPressed uses this to decide between
     * closing the help and offering to end the workout.
     */
    Fragment workoutHowto = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fullscreen flag is set before setContentView so the layout is sized without the
        // status bar.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        ads = new Ads(this);
        setContentView(R.layout.activity_workout);
        // Binding has to happen before any @BindView field is used, including awQuest just below.
        ButterKnife.bind(this);
        // On the very first launch init is skipped; it runs later from onBackPressed when the
        // how-to is closed.
        if (firstStart()) showHowTo(1);
        else init();
        awQuest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Type 2 opens the same how-to with an argument flag; because workoutManager
                // already exists by then, closing it does not rerun init.
                showHowTo(2);
            }
        });
    }

    public void init() {
        state = new State(Workout.this);
        pauseActivity = new PauseActivity();
        pauseActivityRest = new PauseActivity();
        workoutManager = new WorkoutManager(Workout.this);
        workoutSounds = new WorkoutSounds(this);
        // The pause tracker shares the manager's start time, the same base timerRunnable measures
        // elapsed time from.
        pauseActivity.startActivity = workoutManager.startTime;
        setTitle(String.format("%s, %s %d", workoutManager.program.level.level_name, getString(R.string.day), workoutManager.program.day));
        maxRecord = Statistics.getRecordMax(Workout.this);
        workoutSounds.sWorkout();
        timerHandler = new Handler();
        // Type 1 is the type onStop writes, so a workout left in the background resumes at the
        // saved set, sets, elapsed time and rest flag.
        if (state.hasState(1)) {
            workoutManager.currentSet = state.currentSet;
            workoutManager.sets = state.sets;
            workoutManager.restoredTime = state.workoutTimePassed;
            workoutManager.isRestNow = state.isRestNow;
            // A saved rest phase restarts the rest overlay and countdown before the step is
            // redrawn.
            if (workoutManager.isRestNow) startRest();
            fillStep();
        } else {//Если не продолжаем тренировку
            fillWorkouts();
            fillCurrentWorkout();
            fillTotal();
            // The record is only animated when one exists; for a fresh workout the screen animates
            // toward the last result instead of filling it directly.
            if (maxRecord > 0) Utils.animateNumber(Workout.this, awRecord, maxRecord);
            Utils.animateNumber(Workout.this, awLast, workoutManager.getLast());
        }
        // timerRunnable reposts itself, so this single post keeps the elapsed clock running until
        // clear or pauseTimer removes it.
        timerHandler.postDelayed(timerRunnable, 0);
    }
    //Заполнение нового шага
    void fillStep() {
        fillWorkouts();
        fillCurrentWorkout();
        fillTotal();
        fillLast();
        checkRecord();
    }
    //Проверка, побили ли новый рекорд
    void checkRecord() {
        int total = workoutManager.getTotal();
        // Shows whichever is larger, so the record label rises live once the total passes it, e.g.
        // total 50 against maxRecord 45 shows 50.
        awRecord.setText(String.format("%d", total > maxRecord ? total : maxRecord));
    }
    //Прогресс с текущим упражнением
    void fillWorkouts() {
        // The row is rebuilt from scratch on every call, so views from the previous step never
        // pile up.
        awWorkouts.removeAllViews();
        for (int i = 0; i < workoutManager.sets.size(); i++) {
            View v = LayoutInflater.from(Workout.this).inflate(R.layout.node_workout2, null);
            // The first node has no set before it, so its arrow is hidden.
            if (i == 0) v.findViewById(R.id.nwArror2).setVisibility(View.GONE);
            TextView c = (TextView) v.findViewById(R.id.nwCount2);
            c.setText(String.format("%d", workoutManager.sets.get(i)));
            // Only the node at currentSet gets the accent circle, marking the set in progress.
            if (i == workoutManager.currentSet)
                c.setBackgroundResource(R.drawable.node_circle_accent);
            awWorkouts.addView(v);
        }
    }
    //Текущий подход, у последнего подхода добавляется "+"
    void fillCurrentWorkout() {
        awCurrentSet.setText(String.format("%d", workoutManager.sets.get(workoutManager.currentSet)));
        // The last set is open-ended, shown with a trailing plus; with sets [10, 12, 8] and
        // currentSet 2 the label reads 8+.
        if (workoutManager.currentSet == workoutManager.sets.size() - 1)
            awCurrentSet.setText(String.format("%d+", workoutManager.sets.get(workoutManager.currentSet)));
    }
    //Сколько сделано
    void fillTotal() {
        awTotal.setText(String.format("%s: %d", getString(R.string.awTotal), workoutManager.getTotal()));
    }
    //Прошлый результат
    void fillLast() {
        awLast.setText(String.format("%d", workoutManager.getLast()));
    }

    public void finishWorkout() {
        workoutSounds.sFinish();
        dialogFinishWorkout();
        clear();
    }
    //Останавливаем главный таймер
    public void clear() {
        try {
            // The catch covers a call before init, when timerHandler is still null; only the main
            // clock is removed here, not timerRest.
            timerHandler.removeCallbacks(timerRunnable);
        } catch (Exception ignored) {
        }
    }
    //Отдых
    void startRest() {
        workoutSounds.sRest();
        // The flag is set before anything else so the minus, plus and step buttons ignore taps
        // while resting.
        workoutManager.isRestNow = true;
        workoutManager.rest();
        Animation a = AnimationUtils.loadAnimation(this, R.anim.from_right_new);
        awRestL.startAnimation(a);
        awRestL.setVisibility(View.VISIBLE);
        awFinish.setVisibility(View.INVISIBLE);
        // Starts the countdown loop, which keeps reposting itself until the rest time runs out.
        timerHandler.postDelayed(timerRest, 0);
    }
    //Таймер отдыха
    Runnable timerRest = new Runnable() {
        @Override
        public void run() {
            // The countdown is worked out from wall-clock time rather than by counting ticks, so a
            // late or paused tick does not drift.
            long overTimeMills = System.currentTimeMillis() - workoutManager.currentRestTimeStart;
            int l = (int) (overTimeMills / 1000);
            // Remaining whole seconds; e.g. 95,400 ms elapsed gives l = 95, and with
            // currentRestTime 120 ltill is 25, shown as 00:25.
            int ltill = workoutManager.currentRestTime - l;
            // When time is up the loop stops reposting and hands control to startWorkout, which
            // ends the rest phase.
            if (ltill <= 0) startWorkout();
            else {
                awRestTime.setText(String.format(Locale.US, "%02d:%02d",
                        ltill / 60,
                        ltill % 60
                ));
                timerHandler.postDelayed(this, 0);
            }
            // Fraction of rest used, scaled to 0–100 for the bar; in the example 95 / 120 gives
            // about 79.
            float percent = (float) l / workoutManager.currentRestTime;
            awRestProgress.setProgress(100 * percent);
        }
    };
    //Разворачиваем тренировку
    void startWorkout() {
        workoutSounds.sWorkout();
        // Clearing the flag first lets the step, plus and minus buttons act again.
        workoutManager.isRestNow = false;
        Animation a = AnimationUtils.loadAnimation(this, R.anim.slide_right);
        awRestL.startAnimation(a);
        awRestL.setVisibility(View.GONE);
        awFinish.setVisibility(View.VISIBLE);
        // The manager moves to the next set before fillStep redraws, so the highlight, labels and
        // total reflect the new step.
        workoutManager.nextStep();
        fillStep();
    }
    //Нажатия на кнопки
    @OnClick({R.id.awDoneStep, R.id.awFinish, R.id.awMinus, R.id.awPlus, R.id.awRestEnd, R.id.awRestMinus, R.id.awRestPlus})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.awDoneStep://Делаем подход
                // Taps during rest are ignored so a second rest cannot start on top of the running
                // countdown.
                if (!workoutManager.isRestNow) startRest();
                break;
            case R.id.awFinish:
                dialogFinishWorkoutNotFull();
                break;
            case R.id.awMinus:
                if (!workoutManager.isRestNow) workoutManager.minusPush();
                // The display is refreshed even when the change was skipped during rest.
                fillStep();
                break;
            case R.id.awPlus:
                if (!workoutManager.isRestNow) workoutManager.addPush();
                fillStep();
                break;
            case R.id.awRestEnd:
                // The rest tweaks only change the manager's value; timerRest reads currentRestTime
                // on its next tick, so the countdown and bar pick up the change right away.
                workoutManager.incrementRestTime(-10000);
                break;
            case R.id.awRestMinus:
                workoutManager.incrementRestTime(-30);
                break;
            case R.id.awRestPlus:
                workoutManager.incrementRestTime(30);
                break;
        }
    }
    //Завершена не полная тренировка
    void dialogFinishWorkoutNotFull() {
        final MAlertDialog mAlertDialog = new MAlertDialog(Workout.this);
        mAlertDialog.setTitle(R.string.finishWorkoutNotFullDialog);
        mAlertDialog.setMessage(getString(R.string.finishWorkoutNotFullDialogS));
        mAlertDialog.setB1(R.string.ok, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Marking the workout finished and clearing the saved state stops onStop from
                // saving this abandoned session again, so the next launch does not offer to resume
                // it.
                if (state != null) {
                    if (workoutManager != null) {
                        state.workoutFinished = true;
                        State.cleanState(Workout.this);
                        mAlertDialog.hide();
                        workoutManager.finishWorkoutNotFull();
                    } else {
                        State.cleanState(Workout.this);
                        // Without a state or manager (for example, still on the first how-to)
                        // there is nothing to finish, so the screen just closes.
                        finish();
                    }
                } else {
                    State.cleanState(Workout.this);
                    finish();
                }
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
    //Кнопка Назад
    @Override
    public void onBackPressed() {
        if (workoutHowto != null) {
            hideHowTo();
            // On a first launch init was skipped in onCreate, so closing the how-to is what
            // actually starts the workout.
            if (workoutManager == null) init();
        } else dialogFinishWorkoutNotFull();
    }

    //Запускаем / паузим таймер при переходе между приложениями
    @Override
    protected void onStart() {
        super.onStart();
        // onPause is only set by pauseTimer, so the timers restart only after onStop really paused
        // them.
        if (pauseActivity != null)
            if (pauseActivity.onPause) startTimer();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Saving is skipped before init and after the workout is marked finished; type 1 is the
        // value init checks with hasState(1).
        if (state != null && workoutManager != null && workoutManager.sets != null && !state.workoutFinished) {
            state.sets = workoutManager.sets;
            state.workoutTimePassed = workoutManager.totalTime;
            state.isRestNow = workoutManager.isRestNow;
            state.currentSet = workoutManager.currentSet;
            state.type = 1;
            state.saveState();
            // Pausing happens only inside this branch, so a finished or not-yet-started workout is
            // not paused.
            pauseTimer();
        }
    }

    public void pauseTimer() {
        if (pauseActivity != null) {
            pauseActivity.onPause = true;
            pauseActivity.paused();
        }
        if (pauseActivityRest != null && workoutManager != null && workoutManager.isRestNow) {
            pauseActivityRest.onPause = true;
            pauseActivityRest.paused();
        }
        // The catch covers a timerHandler that was never created because init did not run.
        try {
            timerHandler.removeCallbacks(timerRunnable);
            timerHandler.removeCallbacks(timerRest);
        } catch (Exception ignored) {
        }
        if (workoutSounds != null) workoutSounds.soundTimelyOff();
    }

    public void startTimer() {
        if (pauseActivity != null) {
            pauseActivity.onPause = false;
            pauseActivity.play();
        }
        // The rest tracker and countdown resume only when the saved phase is rest, matching how
        // pauseTimer paused them.
        if (pauseActivityRest != null && workoutManager != null && workoutManager.isRestNow) {
            pauseActivityRest.onPause = false;
            pauseActivityRest.play();
        }
        try {
            timerHandler.postDelayed(timerRunnable, 0);
            if (workoutManager != null && workoutManager.isRestNow)
                timerHandler.postDelayed(timerRest, 0);
        } catch (Exception e) {
            // If posting failed, for example because timerHandler was still null, a new Handler is
            // made and both loops are posted on it.
            timerHandler = new Handler();
            timerHandler.postDelayed(timerRunnable, 0);
            if (workoutManager != null && workoutManager.isRestNow)
                timerHandler.postDelayed(timerRest, 0);
        }
        if (workoutSounds != null) workoutSounds.soundTimelyOn();
    }

    //Диалог завершения всей тренировки
    void dialogFinishWorkout() {
        // Marking finished and clearing saved state first means onStop, triggered when this screen
        // closes, will not save the completed workout for resume.
        state.workoutFinished = true;
        State.cleanState(Workout.this);
        findViewById(R.id.awFinish).setVisibility(View.INVISIBLE);
        final Dialog dialog = new Dialog(Workout.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog_workout_finish);
        // The dialog can only be left through its finish button, which also closes the activity.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        LinearLayout linearLayout = (LinearLayout) dialog.findViewById(R.id.dwfWorkouts);
        linearLayout.removeAllViews();
        // Builds the same set chain as fillWorkouts, but without highlighting a current set.
        for (int i = 0; i < workoutManager.sets.size(); i++) {
            View v = LayoutInflater.from(Workout.this).inflate(R.layout.node_workout2, null);
            if (i == 0) v.findViewById(R.id.nwArror2).setVisibility(View.GONE);
            TextView c = (TextView) v.findViewById(R.id.nwCount2);
            c.setText(String.format("%d", workoutManager.sets.get(i)));
            linearLayout.addView(v);
        }
        ((TextView) dialog.findViewById(R.id.dwfCalories)).setText(String.format("%.1f", Utils.getCaloryFromCount(Utils.getLineCount(workoutManager.sets))));
        Utils.animateNumber(Workout.this, ((TextView) dialog.findViewById(R.id.dwfCalories)), Utils.getCaloryFromCount(Utils.getLineCount(workoutManager.sets)));
        ((TextView) dialog.findViewById(R.id.dwfProgram)).setText(String.format("%s, %s %d",
                Level.getNameByLevelId(Workout.this, workoutManager.program.level.level_id),
                getString(R.string.day), workoutManager.program.day));
        ((TextView) dialog.findViewById(R.id.dwfTime)).setText(String.format("%02d:%02d", workoutManager.totalTime / 60, workoutManager.totalTime % 60));
        int total = workoutManager.getTotal();
        ((TextView) dialog.findViewById(R.id.dwfCount)).setText(String.format("%d", total));
        Utils.animateNumber(Workout.this, ((TextView) dialog.findViewById(R.id.dwfCount)), total);
        // The message shows how far the total is above or below the record; e.g. total 50 against
        // 45 shows 5 with the above-record wording, and an equal total uses its own fixed text.
        if (total > maxRecord)
            ((TextView) dialog.findViewById(R.id.dwfMoreStat)).setText(String.format("%s %d %s", getString(R.string.dwfMoreStatt1), total - maxRecord, getString(R.string.dwfMoreStatt11)));
        else if (total < maxRecord)
            ((TextView) dialog.findViewById(R.id.dwfMoreStat)).setText(String.format("%s %d %s", getString(R.string.dwfMoreStatt1), maxRecord - total, getString(R.string.dwfMoreStatt21)));
        else
            ((TextView) dialog.findViewById(R.id.dwfMoreStat)).setText(R.string.dwfMoreStatt3);
        dialog.findViewById(R.id.dwfFinish).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                finish();
            }
        });
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAlpha;
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Showing a dialog on an activity that is already finishing would fail, so it is skipped
        // then.
        if (!isFinishing()) dialog.show();
    }

    //Меню - выключение звуков
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_training, menu);
        // The exit item in this shared menu is hidden on this screen.
        menu.findItem(R.id.menu_t_exit).setVisible(false);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_t_sound:
                soundsEnabled = !soundsEnabled;
                // The icon is chosen from the new flag value, and setSounds passes that value on
                // to the sound player.
                item.setIcon(soundsEnabled ? R.drawable.ic_action_sound_off : R.drawable.ic_action_sound_on);
                setSounds();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    void setSounds() {
        // Before init there is no sound player, so the flag is only kept here and is not applied
        // to a player.
        if (workoutSounds != null) workoutSounds.useSounds = soundsEnabled;
    }

    //Таймеры
    Runnable timerRunnable = new Runnable() {
        @Override
        public void run() {
            final long start = workoutManager.startTime;//главный тайм
            long millis = System.currentTimeMillis() - start;
            // Paused time tracked by pauseActivity is subtracted so the clock does not count the
            // time spent away from the app.
            millis = millis - pauseActivity.deltaT;
            // A restored session adds its saved seconds; e.g. 200,000 ms elapsed minus 20,000 ms
            // paused gives 180 s, plus 60 restored gives 240.
            workoutManager.totalTime = (int) (millis / 1000) + workoutManager.restoredTime;
            awTimer.setText(String.format(Locale.US, "%02d:%02d",
                    workoutManager.totalTime / 60,
                    workoutManager.totalTime % 60));
            timerHandler.postDelayed(this, 0);
        }
    };


    @Override
    public void finish() {
        // The banner is requested before the activity finishes, however it is closed.
        ads.showBigBanner(12);
        super.finish();
        // The custom exit animation has to be set right after finish to replace the default
        // transition.
        overridePendingTransition(R.anim.from_left_new, R.anim.right_out_new);
    }

    //Помощь
    public void showHowTo(int type) {
        // Both types create the same fragment; only type 2 adds the argument flag.
        if (type == 1) workoutHowto = new WorkoutMainHowTo();
        else {
            workoutHowto = new WorkoutMainHowTo();
            Bundle b = new Bundle();
            b.putBoolean("WorkoutMainHowTo", true);
            workoutHowto.setArguments(b);
        }
        // The fragment replaces the contents of awParent; hideHowTo removes it and clears
        // workoutHowto.
        getSupportFragmentManager().beginTransaction().replace(R.id.awParent, workoutHowto).commit();
    }

    public void hideHowTo() {
        getSupportFragmentManager().beginTransaction().remove(workoutHowto).commit();
        workoutHowto = null;
    }

    private boolean firstStart() {
        boolean first = getSharedPreferences("mypref", MODE_PRIVATE).getBoolean("MainWorkoutFirstStart", true);
        if (first)
            getSharedPreferences("mypref", MODE_PRIVATE).edit().putBoolean("MainWorkoutFirstStart", false).commit();
        return first;
    }
}
