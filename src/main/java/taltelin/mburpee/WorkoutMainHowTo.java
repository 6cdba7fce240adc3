package taltelin.mburpee;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * How-to shown over the workout screen. Closing goes through the activity's onBackPressed, which
 * removes this fragment and, on the first run, starts the workout.
 */
public class WorkoutMainHowTo extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_workout_howto, container, false);
        v.findViewById(R.id.fwhClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().onBackPressed();
            }
        });
        return v;
    }
}
