/*
 * Lists every non-deleted training level with its completion progress, read from the local SQLite
 * database through a CursorAdapter. The readable database and current cursor are opened in
 * onCreateView, replaced on each update(), and closed in onDestroyView. Each row's level id
 * travels from the cursor into a view tag in bindView, and the click handlers read it back from
 * there. A tap opens workout selection unless the level is pro-only and pro is not enabled. A long
 * press on a created level, or the create button, opens program editing, whose result callback
 * re-queries the list.
 */
package taltelin.mburpee;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import taltelin.mburpee.Classes.Level;
import taltelin.mburpee.Classes.Money;
import taltelin.mburpee.Classes.ProgramAdd;
import taltelin.mburpee.DB.PDBHelper;
import taltelin.mburpee.Helpers.Utils;

public class Programs extends Fragment {
    @BindView(R.id.fpList)
    ListView fpList;
    Unbinder unbinder;
    @BindView(R.id.fpCreate)
    LinearLayout fpCreate;
    ListCursorAdapter listCursorAdapter;
    Cursor cursor;
    PDBHelper helper;
    SQLiteDatabase sqlDB;
    /**
     * Groups program rows per level: dayOnLevel counts the rows, and completedDays counts those
     * with at least one statistics row. DISTINCT stops a program with several statistics rows from
     * being counted twice, and program_id -1 is excluded. For example, 3 programs on a level with
     * statistics for two of them give 3 and 2.
     */
    String getSqlPrograms = "select t1.level_id, count(*) as dayOnLevel, sum(case when t2.program_id is null then 0 else 1 end) as completedDays " +
            "   from program t1 left outer join " +
            "       (select distinct program_id as program_id from statistics where program_id!=-1) t2 " +
            "        on t1._id = t2.program_id " +
            "   group  by level_id";
    /**
     * Starts from every non-deleted level, so levels without program rows still appear, with nulls
     * turned into 0. level_id is aliased to _id because CursorAdapter requires that column.
     */
    final String sqlPrograms = "select   " +
            "   t2.level_id as _id, " +
            "   case when t2.my_level is null then 0 else t2.my_level end as my_level, " +
            "   level_name, " +
            "   level_descr, " +
            "   icon, " +
            "   case when dayOnLevel is null then 0 else dayOnLevel end as dayOnLevel, " +
            "   case when completedDays is null then 0 else completedDays end as completedDays from level t2 left join (" + getSqlPrograms + ") t1 " +
            "       on t2.level_id = t1.level_id where t2.deleted is null or t2.deleted = 0";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_programs, container, false);
        unbinder = ButterKnife.bind(this, view);
        helper = new PDBHelper(getContext());
        // Kept open for the whole view lifetime because the adapter's cursor reads from it lazily.
        sqlDB = helper.getReadableDatabase();
        update();
        fpList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Reads the level id from the tag that bindView set on the row's lpParent view.
                final int level_id = (Integer) view.findViewById(R.id.lpParent).getTag();
                if (Money.isProEnabled(getActivity()) || !Level.isLevelForPro(level_id)) {
                    SelectWorkout.Start(getActivity(), level_id);
                } else
                    Utils.toast(getActivity(), getString(R.string.LevelForPro));
            }
        });
        fpList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Only created levels react to a long press; returning false leaves the long press
                // unconsumed for all other levels.
                if (Level.IS_CREATED((Integer) view.findViewById(R.id.lpParent).getTag())) {
                    ProgramAdd.createProgram(getActivity(), (Integer) view.findViewById(R.id.lpParent).getTag(), new ProgramAdd.ProgramAddResult() {
                        @Override
                        public void result() {
                            update();
                        }
                    });
                    return true;
                }
                return false;

            }
        });
        fpCreate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes -1 in place of a level id to start a new program rather than edit an
                // existing level.
                ProgramAdd.createProgram(getActivity(), -1, new ProgramAdd.ProgramAddResult() {
                    @Override
                    public void result() {
                        update();
                    }
                });
            }
        });
         ((MainActivity)getActivity()).mainChangeFragment(6);
        return view;
    }

    /**
     * Closes the previous cursor before querying again. It also builds a fresh adapter, which
     * re-reads the pro state each time. It needs sqlDB to be open already.
     */
    void update() {
        if (cursor != null) cursor.close();
        cursor = sqlDB.rawQuery(sqlPrograms, null);
        listCursorAdapter = new ListCursorAdapter(getContext(), cursor);
        fpList.setAdapter(listCursorAdapter);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
        // Failures while closing are ignored so teardown always finishes.
        try { if (cursor != null) cursor.close();
        } catch (Exception e) {}

        try { sqlDB.close();
            helper.close();
        } catch (Exception e) {}
    }

    /**
     * Caches the row's child views in the row's tag so bindView can skip repeated lookups.
     */
    private void setViewHolder(View v) {
        ViewHolder vh = new ViewHolder();
        vh.lpParent = (LinearLayout) v.findViewById(R.id.lpParent);
        vh.lpName = (TextView) v.findViewById(R.id.lpName);
        vh.lpDescr = (TextView) v.findViewById(R.id.lpDescr);
        vh.lpStatus = (TextView) v.findViewById(R.id.lpStatus);
        vh.lpIcon = (ImageView) v.findViewById(R.id.lpIcon);
        v.setTag(vh);
    }

    class ViewHolder {
        LinearLayout lpParent;
        TextView lpName;
        TextView lpDescr;
        TextView lpStatus;
        ImageView lpIcon;
    }

    private class ListCursorAdapter extends CursorAdapter {
        /**
         * Captured once per adapter; a change in pro state shows up only after update() builds a
         * new one.
         */
        boolean isPro = false;

        ListCursorAdapter(Context context, Cursor cursor) {
            super(context, cursor, 0);
            isPro = Money.isProEnabled(context);
        }

        @Override
        public View newView(Context context, Cursor cursor, ViewGroup parent) {
            LayoutInflater inflater = LayoutInflater.from(context);
            View view = inflater.inflate(R.layout.list_programs, parent, false);
            setViewHolder(view);
            return view;
        }

        @Override
        public void bindView(View view, Context context, Cursor cursor) {
            ViewHolder vh;
            // A tag that is missing or of another type falls back to building a fresh holder.
            try {
                vh = (ViewHolder) view.getTag();
            } catch (Exception e) {
                vh = null;
            }
            if (vh == null) {
                setViewHolder(view);
                vh = (ViewHolder) view.getTag();
            }
            final int level_id = cursor.getInt(cursor.getColumnIndex("_id"));
            vh.lpParent.setTag(level_id);
            // Without pro, pro-only levels show a lock icon instead of their own icon.
            if (!isPro) {
                vh.lpIcon.setImageResource(
                        Level.isLevelForPro(level_id) ? R.drawable.lockicon : Level.getIconByLevelId(level_id)
                );
            } else {

                vh.lpIcon.setImageResource(Level.getIconByLevelId(level_id));
            }
            vh.lpDescr.setText(String.format("%s %s %s", getString(R.string.lpT1), cursor.getString(cursor.getColumnIndex("level_descr")), getString(R.string.lpT11)));
            // User-made levels (my_level 1) show their raw description, their own name or the
            // generated name when it is empty, and the mine icon.
            if (Programs.this.cursor.getInt(Programs.this.cursor.getColumnIndex("my_level")) == 1) {
                vh.lpDescr.setText(cursor.getString(cursor.getColumnIndex("level_descr")));
                String name = cursor.getString(cursor.getColumnIndex("level_name"));
                vh.lpName.setText(name.equals("") ? Level.getNameByLevelId(getActivity(), level_id) : name);
                vh.lpIcon.setImageResource(R.drawable.mineicon);
            } else
                vh.lpName.setText(Level.getNameByLevelId(getActivity(), level_id));
            int daySize = cursor.getInt(cursor.getColumnIndex("dayOnLevel"));
            int completedDays = cursor.getInt(cursor.getColumnIndex("completedDays"));
            // A level counts as complete when every program row has statistics and there is at
            // least one row. For example, 3 of 3 shows the completed text and the record icon,
            // which replaces any earlier icon, and 2 of 3 shows the progress text. With 0
            // completed, the status line is hidden.
            if (daySize == completedDays && daySize > 0) {
                vh.lpStatus.setText(R.string.lpt2);
                vh.lpIcon.setImageResource(R.drawable.record);
            } else if (completedDays > 0)
                vh.lpStatus.setText(String.format("%s %d %s %d %s", getString(R.string.lpT31), completedDays, getString(R.string.lpT32), daySize, getString(R.string.lpT33)));
            vh.lpStatus.setVisibility(completedDays > 0 ? View.VISIBLE : View.GONE);
            // Uses the same completion test to highlight finished levels.
            vh.lpParent.setBackgroundColor(ContextCompat.getColor(context, daySize == completedDays && daySize > 0 ? R.color.programCompleted : R.color.backgroundWhite));
        }
    }

}
