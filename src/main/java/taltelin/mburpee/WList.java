/*
 * Shows a history list of saved statistics rows, newest first, inside a fragment. onCreateView
 * binds the list view, opens a readable database through PDBHelper and calls update, which runs
 * the joined query and hands the cursor to ListCursorAdapter. The adapter inflates each row,
 * caches its child views in a ViewHolder stored as the view's tag, and fills them from cursor
 * columns. The cursor, database and helper stay open as fields until onDestroyView closes them.
 */
package taltelin.mburpee;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import java.util.ArrayList;
import java.util.Calendar;

import taltelin.mburpee.DB.PDBHelper;
import taltelin.mburpee.Helpers.Utils;

public class WList extends Fragment {
    @BindView(R.id.wlList)
    ListView fpList;
    /**
     * The left join keeps statistics rows that have no matching program, and for those rows the
     * case expressions turn a null level_id or day into -1 so getInt reads a plain number. The _id
     * alias is needed because CursorAdapter requires a column of that name.
     */
    final String sqlPrograms = "select t1._id as _id, " +
            "   t1.program_id as program_id, " +
            "   t1.mdate as mdate, " +
            "   t1.count as count, " +
            "   t1.calories as calories, " +
            "   t1.length as length, " +
            "   t1.exercises as exercises, " +
            "   case when t2.level_id is null then -1 else t2.level_id end as level_id, " +
            "   case when t2.day is null then -1 else t2.day end as day " +
            "from statistics t1 " +
            "left join program t2 on t2._id = t1.program_id " +
        "order by mdate desc";
    Unbinder unbinder;
    PDBHelper helper;
    SQLiteDatabase sqlDB;
    ListCursorAdapter listCursorAdapter;
    Cursor cursor;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View exer = inflater.inflate(R.layout.fragment_wlist, container, false);
        // Binding must come before update, since update sets the adapter on fpList, which
        // ButterKnife fills here.
        unbinder = ButterKnife.bind(this, exer);
        helper = new PDBHelper(getContext());
        sqlDB = helper.getReadableDatabase();
        update();
        ((MainActivity) getActivity()).mainChangeFragment(8);
        return exer;
    }
    /**
     * Each call runs the query again and replaces both the cursor field and the adapter, so the
     * list shows the table as it stands at that moment.
     */
    void update(){
        cursor = sqlDB.rawQuery(sqlPrograms, null);
        listCursorAdapter = new ListCursorAdapter(getContext(), cursor);
        fpList.setAdapter(listCursorAdapter);
    }
    @Override
    public void onDestroyView() {
        // Closes in reverse order of opening: the cursor first, then the database, then the
        // helper. Failures while closing are swallowed so that teardown still finishes.
        super.onDestroyView();
        unbinder.unbind();
        try {
            if (cursor != null)cursor.close();
        } catch (Exception ignored) {
        }
        try {
            sqlDB.close();
            helper.close();
        } catch (Exception ignored) {
        }
    }
    /**
     * Holds a row's child views so that bindView need not search the layout on every bind.
     */
    class ViewHolder {
        TextView lwsName, lwsDate, lwsTime, lwsCount, lwsCalory;
        ImageView lwsIsRecord;
        LinearLayout lwsWorkouts;
    }
    private void setViewHolder(View view, Context context) {
        ViewHolder vh = new ViewHolder();
        vh.lwsWorkouts = view.findViewById(R.id.lwsWorkouts);
        vh.lwsIsRecord = view.findViewById(R.id.lwsIsRecord);
        vh.lwsDate = view.findViewById(R.id.lwsDate);
        vh.lwsTime = view.findViewById(R.id.lwsTime);
        vh.lwsCount = view.findViewById(R.id.lwsCount);
        vh.lwsCalory = view.findViewById(R.id.lwsCalory);
        vh.lwsName = view.findViewById(R.id.lwsName);
        view.setTag(vh);
    }

    private class ListCursorAdapter extends CursorAdapter {

        ListCursorAdapter(Context context, Cursor cursor) {
            super(context, cursor, 0);
        }

        @Override
        public View newView(Context context, Cursor cursor, ViewGroup parent) {
            View view = LayoutInflater.from(context).inflate(R.layout.list_work_stat, parent, false);
            setViewHolder(view, context);
            return view;
        }

        @Override
        public void bindView(View view, Context context, Cursor cursor) {
            // If the tag is missing or is not a ViewHolder, vh stays null and a new holder is
            // built for this view below.
            ViewHolder vh = null;
            try {
                vh = (ViewHolder) view.getTag();
            } catch (Exception ignored) {
            }
            if (vh == null) {
                setViewHolder(view, context);
                vh = (ViewHolder) view.getTag();
            }


            int program_id = cursor.getInt(cursor.getColumnIndex("program_id"));
            Calendar calendar = Utils.getCalendar(cursor.getString(cursor.getColumnIndex("mdate")));

            vh.lwsDate.setText(String.format("%s %s", Utils.getDateLine(calendar, "."), Utils.getDateLine(calendar, "t")));
            int length = cursor.getInt(cursor.getColumnIndex("length"));

            // Splits length by 60 into two zero-padded parts, so a length of 125 shows as 02:05.
            vh.lwsTime.setText(String.format("%02d:%02d", length / 60, length % 60));
            vh.lwsCount.setText(String.format("%d", cursor.getInt(cursor.getColumnIndex("count"))));
            vh.lwsCalory.setText(String.format("%d", cursor.getInt(cursor.getColumnIndex("calories"))));

            // program_id of -1 marks a record entry rather than a program workout
            if (program_id != -1) {
                vh.lwsIsRecord.setImageResource(R.drawable.pushupsicon);
                // The title takes the week from level_id and the day from the day column, the two
                // values the query turns into -1 when no program matches.
                vh.lwsName.setText(String.format("%s %d, %s %d", getString(R.string.wlistWeek), cursor.getInt(cursor.getColumnIndex("level_id"))   , context.getString(R.string.day), cursor.getInt(cursor.getColumnIndex("day"))));
                vh.lwsWorkouts.setVisibility(View.VISIBLE);
                // A recycled row view keeps its earlier children, so the container is cleared
                // before one node is added for each entry in the exercises list.
                vh.lwsWorkouts.removeAllViews();
                ArrayList<Integer> work = Utils.getListFromString(cursor.getString(cursor.getColumnIndex("exercises")));
                for (int i = 0; i < work.size(); i++) {
                    View workout = LayoutInflater.from(context).inflate(R.layout.node_workout2, null);
                    // Hiding the first node's arrow leaves arrows only between counts; for entries
                    // 10, 8, 6 the arrows sit before 8 and before 6.
                    if (i == 0)workout.findViewById(R.id.nwArror2).setVisibility(View.GONE);
                    ((TextView) workout.findViewById(R.id.nwCount2)).setText(String.format("%d", work.get(i)));

                    vh.lwsWorkouts.addView(workout);
                }
            } else {
                vh.lwsIsRecord.setImageResource(R.drawable.record);
                // Record rows have no exercise breakdown, so the container is hidden; its old
                // children from a recycled view are left in place but are not visible.
                vh.lwsWorkouts.setVisibility(View.GONE);
                vh.lwsName.setText(R.string.wlistRecord);
            }

        }
    }
}
