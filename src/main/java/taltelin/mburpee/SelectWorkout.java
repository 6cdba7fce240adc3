/*
 * Lists the workout programs of one level, read from the SQLite program table, and marks the ones
 * with a statistics record as completed with their latest date. Tapping a row makes it the active
 * workout and closes the screen. Long-pressing opens the editor, for every program when the pro
 * check passes and otherwise only for programs CreateWorkout reports as created. Each row's
 * program _id travels from bindView to the click handlers as the tag on its lwParent view. update
 * re-runs the query and rebuilds the adapter in onStart and after every editor callback.
 */
package taltelin.mburpee;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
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
import butterknife.OnClick;

import java.util.ArrayList;

import taltelin.mburpee.Classes.Ads;
import taltelin.mburpee.Classes.CreateWorkout;
import taltelin.mburpee.Classes.Level;
import taltelin.mburpee.Classes.Money;
import taltelin.mburpee.Classes.SetActiveWorkout;
import taltelin.mburpee.DB.PDBHelper;
import taltelin.mburpee.Helpers.Utils;

public class SelectWorkout extends AppCompatActivity {
    @BindView(R.id.aswList) ListView spList;
    @BindView(R.id.aswWeek) TextView aswWeek;
    @BindView(R.id.aswTotal) TextView aswTotal;
    @BindView(R.id.aswCreate) LinearLayout aswCreate;
    /**
     * Rebuilt on each update, bound to the cursor held in the cursor field.
     */
    ListCursorAdapter listCursorAdapter;
    Ads ads;
    SQLiteDatabase sqlDB;
    PDBHelper helper;
    Level level;
    /**
     * The open query result; update closes the old one before replacing it, and onDestroy closes
     * the last.
     */
    Cursor cursor;
    /**
     * Level id from the launching intent; -1 when Start was called with -1, since Start then omits
     * the extra.
     */
    int level_id = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_workout);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ButterKnife.bind(this);
        ads = new Ads(this);
        helper = new PDBHelper(this);
        sqlDB = helper.getReadableDatabase();
        level_id = getIntent().getIntExtra("SelectWorkout", -1);
        spList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int pos, long rowid) {
                // The program id comes from the tag bindView set on this row's lwParent; the
                // screen closes only once the setted callback fires.
                SetActiveWorkout.set(SelectWorkout.this, (Integer) view.findViewById(R.id.lwParent).getTag(), new SetActiveWorkout.SetActiveWorkoutR() {
                    @Override
                    public void setted() {
                        finish();
                    }
                });
            }
        });
        spList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int pos, long rowid) {
                boolean result = false;
                // Pro users may edit any program; others may edit only programs CreateWorkout
                // reports as created for that id.
                if (Money.isProEnabled(SelectWorkout.this)) {
                    new CreateWorkout(SelectWorkout.this, level_id, (Integer) view.findViewById(R.id.lwParent).getTag(), new CreateWorkout.CreateWorkoutResult() {
                        @Override
                        public void result() {
                            update();
                        }
                    });
                    // Returning true marks the long press as handled; it stays false when editing
                    // is refused and only the toast appears.
                    result = true;
                } else {
                    if (CreateWorkout.isCreated(SelectWorkout.this, (Integer) view.findViewById(R.id.lwParent).getTag())) {
                        new CreateWorkout(SelectWorkout.this, level_id, (Integer) view.findViewById(R.id.lwParent).getTag(), new CreateWorkout.CreateWorkoutResult() {
                            @Override
                            public void result() {
                                update();
                            }
                        });
                        result = true;
                    } else Utils.toast(SelectWorkout.this, getString(R.string.proEditAllWorkouts));
                }
                return result;
            }
        });
        // level supplies the heading and decides whether the create row is shown, visible only for
        // a level with my_level set.
        level = new Level(this, level_id);
        aswWeek.setText(level.level_name);
        aswCreate.setVisibility(level.my_level ? View.VISIBLE : View.GONE);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_help, menu);
        // The help item appears for pro users or on the user's own level; the null check covers
        // level not yet being set.
        menu.findItem(R.id.menu_help_question).setVisible(Money.isProEnabled(this) || (level != null && level.my_level));
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = false;
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                result = true;
                break;
            case R.id.menu_help_question:
                showHelpDialog();
                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }

    void showHelpDialog() {
        final MAlertDialog mAlertDialog = new MAlertDialog(this);
        mAlertDialog.setTitle(R.string.swHowT);
        mAlertDialog.setMessage(R.string.swHowS);
        mAlertDialog.setB1(R.string.ok, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mAlertDialog.hide();
            }
        });
        mAlertDialog.show();

    }

    @Override
    protected void onStart() {
        super.onStart();
        // Re-querying on each start shows changes made on other screens, such as a newly finished
        // workout.
        update();
    }

    /**
     * Replaces the cursor and adapter and refreshes the program total from
     * level.getProgramsOnLevel.
     */
    private void update() {
        if (cursor != null) cursor.close();
        // Each program row of the level is left-joined to its latest statistics date (program_id
        // -1 excluded); status is 1 when such a row exists, mdate is empty when not, and rows come
        // in ascending day order.
        cursor = sqlDB.rawQuery("select t1._id as _id,    t1.level_id as level_id,    t1.day as day,    t1.exercises as exercises,    t1.rest_time as rest_time,    t1.my_program as my_program,    case when t2.program_id is null then 0 else 1 end as status,    case when t2.mdate is null then \"\" else t2.mdate end as mdate from program t1 left outer join (select program_id, max(mdate) as mdate from statistics where program_id!=-1 group by program_id) t2 on t1._id = t2.program_id where t1.level_id = " + String.valueOf(level_id) + " order by t1.day asc", null);
        listCursorAdapter = new ListCursorAdapter(this, cursor);
        spList.setAdapter(listCursorAdapter);
        // Example: with label "Total" and 12 programs, this reads "Total: 12".
        aswTotal.setText(String.format("%s: %d", getString(R.string.swT1), level.getProgramsOnLevel()));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closing errors are ignored so teardown goes on to the database and helper.
        try {
            if (cursor != null) cursor.close();
        } catch (Exception e) {
        }
        try {
            sqlDB.close();
            helper.close();
        } catch (Exception e) {
        }

    }

    @Override
    public void finish() {
        // The ad call runs before every finish, including the one after a workout is chosen.
        ads.showBigBanner(9);
        super.finish();
        overridePendingTransition(R.anim.from_left_new, R.anim.right_out_new);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.from_left_new, R.anim.right_out_new);
    }

    /**
     * Opens this screen with a slide-in transition, passing the level id only when it is not -1.
     */
    public static void Start(Activity ctx, int _id) {
        Intent intent = new Intent(ctx, SelectWorkout.class);
        if (_id != -1) intent.putExtra("SelectWorkout", _id);
        ctx.startActivity(intent);
        ctx.overridePendingTransition(R.anim.from_right_new, R.anim.left_out_new);
    }

    @OnClick(R.id.aswCreate)
    public void onViewClicked() {
        // An id of -1 asks CreateWorkout for a new program on this level instead of editing an
        // existing one.
        new CreateWorkout(this, level_id, -1, new CreateWorkout.CreateWorkoutResult() {
            @Override
            public void result() {
                update();
            }
        });
    }

    /**
     * Caches a row's child views in the row's tag so rebinding skips the lookups.
     */
    class ViewHolder {
        LinearLayout lwWorkouts;
        LinearLayout lwParent;
        TextView lwDay;
        TextView lwCompleted;
        TextView lwCount;
    }

    /**
     * Looks up the row's views once, stores them as the row's tag, and tints the lwi1 icon with
     * the primary color.
     */
    private void setViewHolder(View v, Context context) {

        ViewHolder viewHodler = new ViewHolder();
        viewHodler.lwWorkouts = (LinearLayout) v.findViewById(R.id.lwWorkouts);
        viewHodler.lwParent = (LinearLayout) v.findViewById(R.id.lwParent);
        viewHodler.lwDay = (TextView) v.findViewById(R.id.lwDay);
        viewHodler.lwCompleted = (TextView) v.findViewById(R.id.lwCompleted);
        viewHodler.lwCount = (TextView) v.findViewById(R.id.lwCount);
        ((ImageView) v.findViewById(R.id.lwi1)).getDrawable().setColorFilter(ContextCompat.getColor(context, R.color.colorPrimary), PorterDuff.Mode.SRC_ATOP);
        v.setTag(viewHodler);
    }

    /**
     * Row adapter over the program query; flags 0 register no content observer, so fresh data
     * comes only from update building a new adapter.
     */
    private class ListCursorAdapter extends CursorAdapter {
        ListCursorAdapter(Context context, Cursor cursor) {
            super(context, cursor, 0);
        }

        @Override
        public View newView(Context context, Cursor cursor, ViewGroup parent) {
            View v = LayoutInflater.from(context).inflate(R.layout.list_workout, parent, false);
            setViewHolder(v, context);
            return v;
        }

        @Override
        public void bindView(final View v, Context c, Cursor cursor) {
            // A row without a ViewHolder tag gets one built here before binding.
            ViewHolder holder = null;
            try {
                holder = (ViewHolder) v.getTag();
            } catch (Exception e) {
            }
            if (holder == null) {
                setViewHolder(v, c);
                holder = (ViewHolder) v.getTag();
            }
            // This tag is the only place the click listeners get the program id from.
            holder.lwParent.setTag(cursor.getInt(cursor.getColumnIndex("_id")));
            holder.lwDay.setText(String.format("%s %d", getString(R.string.lwDay), cursor.getInt(cursor.getColumnIndex("day"))));
            // lwCount shows Utils.getLineCount of the exercises text, while the nodes below come
            // from Utils.getListFromString of the same text.
            holder.lwCount.setText(String.format("%d", Utils.getLineCount(cursor.getString(cursor.getColumnIndex("exercises")))));
            // Rows are reused, so nodes from an earlier program must be removed before new ones
            // are added.
            holder.lwWorkouts.removeAllViews();
            ArrayList<Integer> list = Utils.getListFromString(cursor.getString(cursor.getColumnIndex("exercises")));
            for (int i = 0; i < list.size(); i++) {
                View viewNode = LayoutInflater.from(c).inflate(R.layout.node_workout2, null);
                // Only the first node hides its nwArror2 view; for a list 10, 15, 20 three nodes
                // are added and the second and third keep it.
                if (i == 0)
                    viewNode.findViewById(R.id.nwArror2).setVisibility(View.GONE);
                ((TextView) viewNode.findViewById(R.id.nwCount2)).setText(String.format("%d", list.get(i)));
                holder.lwWorkouts.addView(viewNode);
            }
            holder.lwCompleted.setVisibility(cursor.getInt(cursor.getColumnIndex("status")) == 0 ? View.GONE : View.VISIBLE);
            // Both branches set the background and visibility, because a reused row may still
            // carry the other state.
            if (cursor.getInt(cursor.getColumnIndex("status")) == 1) {
                holder.lwCompleted.setVisibility(View.VISIBLE);
                // The date shown is the latest mdate of that program, converted by
                // Utils.getDotDate.
                holder.lwCompleted.setText(String.format("%s: %s", getString(R.string.lwCompleted), Utils.getDotDate(cursor.getString(cursor.getColumnIndex("mdate")))));
                holder.lwParent.setBackgroundColor(ContextCompat.getColor(c, R.color.programCompleted));
            } else {
                holder.lwCompleted.setVisibility(View.GONE);
                holder.lwParent.setBackgroundColor(ContextCompat.getColor(c, R.color.backgroundWhite));
            }
        }
    }
}
