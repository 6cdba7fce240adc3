/*
 * Shows a list of twenty achievements whose completion is computed from the statistics table.
 * update reads three totals from the database into countS, trainCount and maxTest, then fills the
 * list with ids 1 to 20 through AchAdapter. AchAdapter's getView compares, for each id, the total
 * that belongs to its range with the threshold MAchievement gives for that id. The view is bound
 * in onCreateView before update runs, because update writes into faList. The options menu shows an
 * item that opens the Google achievements screen when a connector exists and otherwise asks the
 * activity to connect.
 */
package taltelin.mburpee;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import java.util.ArrayList;

import taltelin.mburpee.Classes.MAchievement;
import taltelin.mburpee.DB.PDBHelper;

public class FAchievement extends Fragment {
    @BindView(R.id.faList)
    ListView faList;
    Unbinder unbinder;
    /**
     * Shared with AchAdapter: update writes the three totals before it builds the adapter, and
     * getView reads them for every row. This one is the sum of count over every statistics row and
     * drives ids 1 to 6.
     */
    int countS = 0;
    /**
     * Largest count among rows with program_id -1; drives ids 7 to 12.
     */
    int maxTest = 0;
    /**
     * Counts rows whose program_id is not -1; drives ids 13 to 17.
     */
    int trainCount = 0;//кол-во пройденных программ
    ArrayList<Integer> ach = null;

    public FAchievement() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_fachievement, container, false);
        // Binding must come before update, which sets the adapter on faList; the returned Unbinder
        // is released in onDestroyView.
        unbinder = ButterKnife.bind(this, rootView);
        ((MainActivity) getActivity()).mainChangeFragment(2);
        faList.setScrollingCacheEnabled(false);

        update();

        return rootView;
    }

    /**
     * Runs both queries on one readable database, closes it, then replaces the adapter, so calling
     * it again redraws the list with fresh totals.
     */
    public void update() {
        PDBHelper pdbHelper = new PDBHelper(getContext());
        SQLiteDatabase db = pdbHelper.getReadableDatabase();
        // An aggregate query without GROUP BY yields one row even for an empty table. The case
        // expression adds 1 per row whose program_id is not -1, so three such rows give trainCount
        // 3.
        Cursor c = db.rawQuery("select sum(count) as countS, " +
                " sum(case when program_id=-1 then 0 else 1 end)" +
                " as trainCount" +
                " from statistics", null);
        if (c != null)
            if (c.getCount() > 0) {
                c.moveToFirst();
                countS = c.getInt(c.getColumnIndex("countS"));
                trainCount = c.getInt(c.getColumnIndex("trainCount"));
            }
        if (c != null) c.close();
        // Only rows with program_id -1 take part; for counts 12, 30 and 25 maxTest becomes 30.
        c = db.rawQuery("select max(count) as maxTest from statistics where program_id=-1", null);
        if (c != null)
            if (c.getCount() > 0) {
                c.moveToFirst();
                maxTest = c.getInt(c.getColumnIndex("maxTest"));
            }
        if (c != null) c.close();
        db.close();
        pdbHelper.close();

        //Цикл заполнения массива достижений
        ach = new ArrayList<>();
        // Ids run from 1 to 20 to match the ranges getView checks.
        for (int ai = 1; ai <= 20; ai++)
            ach.add(ai);
        AchAdapter pa = new AchAdapter(getActivity(), ach);
        faList.setAdapter(pa);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulls faList, so update needs a new binding from onCreateView before it can run again.
        unbinder.unbind();
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Relies on the hosting activity's menu already holding this item; setHasOptionsMenu in
        // onCreate is what makes this callback run.
        MenuItem tAchievements = menu.findItem(R.id.menuTopAchievements);
        tAchievements.setVisible(true);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        switch (item.getItemId()) {
            case R.id.menuTopAchievements: {
                try {
                    // With a connector present the achievements screen opens; otherwise the
                    // activity is asked to connect. The item counts as handled either way.
                    if (getActivity() != null && ((MainActivity) getActivity()).googleConnector != null) {
                        ((MainActivity) getActivity()).googleConnector.viewAchievements();
                    } else {
                        ((MainActivity) getActivity()).connectGoogle();
                    }
                } catch (Exception ex) {
                }
                result = true;
                break;
            }
            default:
                result = false;
        }
        return result;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    /**
     * Turns each achievement id into a row with its name and icon, plus either a progress bar with
     * a current/target label or a completed state.
     */
    private class AchAdapter extends ArrayAdapter<Integer> {

        // Constructor.
        public AchAdapter(Context context, ArrayList<Integer> items) {
            super(context, 0, items);
            this.context = context;
        }

        private final Context context; // Field to keep context member.

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = null;
            ViewHolder vh = null;
            try {
                view = convertView;
                // When convertView is null, getTag throws and the catch leaves vh null, so a fresh
                // row is inflated; a recycled row brings its holder from the tag.
                vh = (ViewHolder) view.getTag();
            } catch (Exception ex) {
            }
            if (vh == null) {
                view = LayoutInflater.from(context).inflate(R.layout.list_achievements, null);
                setViewHolder(view);
                vh = (ViewHolder) view.getTag();
            }

            int id = getItem(position);
            MAchievement mAchievement = new MAchievement(context, id);
            vh.laName.setText(mAchievement.name);
            vh.laIcon.setImageResource(mAchievement.icon);
            //завершено или нет
            boolean isCompleted = false;
            // Every branch sets the bar's visibility because a recycled row may come from ids 18
            // to 20, where it is hidden. Example: id 3 with dataN2 100 and countS 40 shows 40/100
            // and a bar at 40 of 100.
            if (id <= 6) {
                isCompleted = countS >= mAchievement.dataN2;
                if (!isCompleted) {
                    vh.laProgressNumeric.setText(countS + "/" + mAchievement.dataN2);
                    vh.laProgress.setMax(mAchievement.dataN2);
                    vh.laProgress.setProgress(countS);
                }
                vh.laProgress.setVisibility(View.VISIBLE);
            } else {
                //id 1 - 6, 7 - 12 макс тест, 13 - 17, кол-во пройденных программ, 18 -
                if (id >= 7 && id <= 12) {
                    isCompleted = maxTest >= mAchievement.dataN2;
                    if (!isCompleted) {
                        vh.laProgressNumeric.setText(maxTest + "/" + mAchievement.dataN2);
                        vh.laProgress.setMax(mAchievement.dataN2);
                        vh.laProgress.setProgress(maxTest);
                    }
                    vh.laProgress.setVisibility(View.VISIBLE);
                } else {
                    if (id >= 13 && id <= 17) {
                        isCompleted = trainCount >= mAchievement.dataN2;
                        vh.laProgress.setVisibility(View.VISIBLE);
                        if (!isCompleted) {
                            vh.laProgressNumeric.setText(trainCount + "/" + mAchievement.dataN2);
                            vh.laProgress.setMax(mAchievement.dataN2);
                            vh.laProgress.setProgress(trainCount);
                        }
                    } else {
                        // Ids 18 to 20 take their state from MAchievement itself and show only a
                        // text label, with no bar.
                        isCompleted = mAchievement.getStatus();
                        vh.laProgress.setVisibility(View.GONE);
                        vh.laProgressNumeric.setText(R.string.fa_ncompleted);
                    }
                }
            }
            // Runs after the range checks, so the icon's lock state and the completed label
            // override whatever the branch set.
            if (!isCompleted) {
                MAchievement.setLocked(vh.laIcon);
            } else {
                MAchievement.setUnLocked(vh.laIcon);
                // Leaves a full bar, one of one, whatever max the recycled row had before.
                vh.laProgress.setProgress(1);
                vh.laProgress.setMax(1);
                vh.laProgressNumeric.setText(R.string.fa_completed);
            }

            return view;
        }

        /**
         * Looks up the four row views once and stores them in the tag, so recycled rows skip the
         * lookups.
         */
        private void setViewHolder(View itemView) {
            ViewHolder vh = new ViewHolder();
            vh.laName = (TextView) itemView.findViewById(R.id.laName);
            vh.laProgress = (ProgressBar) itemView.findViewById(R.id.laProgress);
            vh.laProgressNumeric = (TextView) itemView.findViewById(R.id.laProgressNumeric);
            vh.laIcon = (ImageView) itemView.findViewById(R.id.laIcon);
            itemView.setTag(vh);
        }

        class ViewHolder {
            TextView laName;
            ProgressBar laProgress;
            TextView laProgressNumeric;
            ImageView laIcon;
        }

    }
}
