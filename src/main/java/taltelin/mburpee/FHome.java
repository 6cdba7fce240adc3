/*
 * Inflates fragment_home, keeps its five display views, and sends the start and test buttons to
 * TrainManager.start with START_PRIMARY and WORKOUT_TEST. While building the view it also calls
 * mainChangeFragment(1) on the host, so the host must be a MainActivity or the cast fails. The
 * shown values are written only in onResume, from ProgramManager's next program and a MainManager
 * made for that program's level id, so the views found here are set before they are filled.
 */
package taltelin.mburpee;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import taltelin.mburpee.Classes.MainManager;
import taltelin.mburpee.Classes.Program;
import taltelin.mburpee.Classes.ProgramManager;
import taltelin.mburpee.Classes.TrainManager;

/**
 * Home section: the active workout, the progress on its level, and the workout and test buttons.
 */
public class FHome extends Fragment {
    TextView fhLevel;
    TextView fhDay;
    TextView fhCount;
    ProgressBar fhProgress;
    TextView fhProgressText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        fhLevel = (TextView) view.findViewById(R.id.fhLevel);
        fhDay = (TextView) view.findViewById(R.id.fhDay);
        fhCount = (TextView) view.findViewById(R.id.fhCount);
        fhProgress = (ProgressBar) view.findViewById(R.id.fhProgress);
        fhProgressText = (TextView) view.findViewById(R.id.fhProgressText);
        view.findViewById(R.id.fhStart).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TrainManager.start(getActivity(), TrainManager.Step.START_PRIMARY);
            }
        });
        view.findViewById(R.id.fhTest).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TrainManager.start(getActivity(), TrainManager.Step.WORKOUT_TEST);
            }
        });
        ((MainActivity) getActivity()).mainChangeFragment(1);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Read again on every return, because a saved workout moves the active day on.
        Program program = new ProgramManager(getActivity()).next;
        MainManager mainManager = new MainManager(getActivity(), program.level.level_id);
        fhLevel.setText(program.level.level_name);
        // %d accepts only integral values, so day and count must be integer types or String.format
        // throws IllegalFormatConversionException.
        fhDay.setText(String.format("%d", program.day));
        fhCount.setText(String.format("%d", program.count));
        // The maximum is set before the progress because ProgressBar clamps progress to the
        // current maximum: with an old max of 100, setting 150 first would show 100 even after the
        // max became 200.
        fhProgress.setMax(mainManager.maxProgress);
        fhProgress.setProgress(mainManager.currentProgress);
        // Reads as, for example, "12 / 30".
        fhProgressText.setText(String.format("%d / %d", mainManager.currentProgress, mainManager.maxProgress));
    }
}
