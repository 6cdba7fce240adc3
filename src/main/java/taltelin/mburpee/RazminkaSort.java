/*
 * Shows a reorderable list of twenty warm-up exercises the user can tick, with a live count and
 * total duration, and launches the warm-up with the ticked exercise ids. onCreate reads the
 * per-exercise period, builds the list with updateMe, then fills the counters with setText.
 * Ticking an item makes the adapter call back into setText. The next menu action collects the
 * ticked ids from rsList.mCheeseList and hands them to TrainManager as one space-separated string.
 */
package taltelin.mburpee;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.ArrayList;

import taltelin.mburpee.Classes.TrainManager;
import taltelin.mburpee.Helpers.DragD.DynamicListView;
import taltelin.mburpee.Helpers.DragD.StableArrayAdapter;
import taltelin.mburpee.Helpers.DragD.TestCat;
import taltelin.mburpee.Helpers.Utils;
import taltelin.mburpee.Razminkadata.MActivity;
import taltelin.mburpee.Razminkadata.MTrain;

public class RazminkaSort extends AppCompatActivity {

  @BindView(R.id.rsList)
  DynamicListView rsList;
  @BindView(R.id.arsCnt)
  TextView arsCnt;
  @BindView(R.id.arsTime)
  TextView arsTime;

  /**
   * Seconds per exercise; onCreate replaces the default 30 with MTrain.getPeriodDo, and setText
   * multiplies it by the ticked count.
   */
  int preriodDo = 30;


  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_razminka_sort);
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    ButterKnife.bind(this);
    // The period must be loaded before setText runs, or the first time shown would use the
    // default.
    preriodDo = MTrain.getPeriodDo(this);
    // updateMe installs the list that setText and next read through rsList.mCheeseList, so it has
    // to come first.
    updateMe();
    setText();
    // firstStart clears its flag as it answers, so the help dialog opens automatically only once.
    if (firstStart())showHelp();
  }
  /**
   * Counts ticked entries in the list's current order and shows that count and count times
   * preriodDo as mm:ss.
   */
  void setText(){
    int cnt = 0;
    for (int i = 0; i < rsList.mCheeseList.size(); i++) {
      TestCat tc = rsList.mCheeseList.get(i);
      if (tc.selected)cnt++;
    }
    arsCnt.setText(String.format("%d", cnt));
    // Example: preriodDo 30 and 5 ticked gives 150 seconds, so 150/60 = 2 and 150%60 = 30 and the
    // text is "02:30".
    arsTime.setText(String.format("%02d:%02d", preriodDo * cnt / 60, preriodDo * cnt % 60));
  }

  /**
   * Builds one TestCat per exercise id 1 to 20, each taking its icon and name from MActivity and
   * starting unticked.
   */
  void updateMe() {
    final ArrayList<TestCat> mCheeseList = new ArrayList<TestCat>();
    for (int i = 1; i <= 20; i++) {
      MActivity ma = new MActivity(this, i);
      TestCat tc = new TestCat(i, ma.icon, ma.name, false, 1);
      mCheeseList.add(tc);
    }
    // The ListUpdated callback keeps the count and time labels in step with ticks made in the
    // list.
    StableArrayAdapter stableArrayAdapter = new StableArrayAdapter(this, R.layout.list_razminka, mCheeseList, new StableArrayAdapter.ListUpdated() {
      @Override
      public void update() {
        setText();
      }
    });
    // The list view keeps its own reference to this list, which setText and next later read.
    rsList.setCheeseList(mCheeseList);
    rsList.setAdapter(stableArrayAdapter);
    rsList.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    // Inflate the menu; this adds items to the action bar if it is present.
    getMenuInflater().inflate(R.menu.menu_razminka_sort, menu);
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
      case R.id.menu_razminka_next:
        next();
        result = true;
        break;
      case R.id.menu_razminka_question:
        showHelp();
        result = true;
        break;
      default:
        result =  super.onOptionsItemSelected(item);
        break;
    }
    return result;
  }
  void showHelp() {
    final MAlertDialog mAlertDialog = new MAlertDialog(this);
    mAlertDialog.setTitle(R.string.menu_razminka_question);
    mAlertDialog.setMessage(R.string.menu_razminka_questionS);
    mAlertDialog.setB1(R.string.ok, new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        mAlertDialog.hide();
      }
    });
    mAlertDialog.show();
  }

  /**
   * Collects the ids of ticked entries in list order; with none ticked it only shows a toast and
   * the screen stays open.
   */
  void next() {
    ArrayList<Integer> exer = new ArrayList<>();
    for (int i = 0; i < rsList.mCheeseList.size(); i++) {
      TestCat tc = rsList.mCheeseList.get(i);
      if (tc.selected) {
        exer.add(tc.id);
      }
    }
    if (exer.size() > 0) {
      // The ids are joined with spaces, for example ids 3, 7 and 12 give "3 7 12".
      TrainManager.startRazminka(this, Utils.getStringFromList(exer, " "));
      finish();
    } else Utils.toast(this, getString(R.string.RazminkaSort0));
  }

  /**
   * Returns true only while the stored ARS_firstStart flag is still missing or true, and writes
   * false at once.
   */
  boolean firstStart() {
    boolean result = false;
    if (this.getSharedPreferences("mypref", Context.MODE_PRIVATE).getBoolean("ARS_firstStart", true)) {
      result = true;
      // commit writes synchronously, so the flag is already stored when this method returns.
      this.getSharedPreferences("mypref", Context.MODE_PRIVATE).edit().putBoolean("ARS_firstStart", false).commit();
    }
    return result;
  }
}
