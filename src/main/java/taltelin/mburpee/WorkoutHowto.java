package taltelin.mburpee;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * How-to shown over the record test screen. Closing goes through the activity's onBackPressed,
 * which removes this fragment and, on the first run, starts the test.
 */
public class WorkoutHowto extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_record_howto, container, false);
        v.findViewById(R.id.frhClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().onBackPressed();
            }
        });
        return v;
    }
}
