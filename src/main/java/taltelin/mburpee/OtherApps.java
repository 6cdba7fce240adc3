/*
 * Shows other apps in a three-column grid and opens the store page of the one tapped. ach holds
 * the indices 0 to n-1 and is the adapter's data. AppNm turns an index into a name and a store id
 * from string arrays and an icon from appsIcons at the same position. Each cell keeps its store id
 * in the loParent tag, and the click handler builds a market URI from it, falling back to an https
 * URL when nothing handles the market scheme. ButterKnife fills aoaList after setContentView.
 */
package taltelin.mburpee;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.ArrayList;

public class OtherApps extends AppCompatActivity {
  @BindView(R.id.aoaList)
  GridView aoaList;
  Activity activity;
  ArrayList<Integer> ach;
  /**
   * Index i here must describe the same app as index i of R.array.otherNames and R.array.otherIds,
   * since AppNm reads all three by that one index.
   */
  private final Integer[] appsIcons = new Integer[]{
          R.drawable.app1,
          R.drawable.app2,
          R.drawable.app3,
          R.drawable.app4,
          R.drawable.app5,
          R.drawable.app6,
          R.drawable.app7,
          R.drawable.app8,
          R.drawable.app9,
          R.drawable.app10,
          R.drawable.app11,
          R.drawable.app12,
          R.drawable.app13,
          R.drawable.app14,
          R.drawable.app15,
          R.drawable.app16,
          R.drawable.app17,
          R.drawable.app18,
  };

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_other_apps);
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    // Binding must follow setContentView, because the binding looks up aoaList in the window's
    // view tree.
    ButterKnife.bind(this);

    aoaList.setNumColumns(3);
    aoaList.setVerticalSpacing(5);
    aoaList.setHorizontalSpacing(5);
    activity = this;
    ach = new ArrayList<>();
    // With 18 icons, ach becomes 0 through 17, and each value is an index for AppNm.
    for (int i = 0; i < appsIcons.length; i++) ach.add(i);
    aoaList.setAdapter(new DataAdapter(this));
    aoaList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        String url = (String) view.findViewById(R.id.loParent).getTag();
        try {
          startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=taltelin." + url)));
        } catch (ActivityNotFoundException e) {
          // Used when no installed app handles the market scheme; it opens the same id over https.
          startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=taltelin." + url)));
        }
      }
    });
  }


  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    return true;
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    boolean ret = true;
    switch (item.getItemId()) {
      case android.R.id.home:
        finish();
        break;
      default:
        ret = super.onOptionsItemSelected(item);
    }
    return ret;
  }

  @Override
  public void finish() {
    super.finish();
    overridePendingTransition(R.anim.from_left_new, R.anim.right_out_new);
  }

  @Override
  public void onBackPressed() {
    super.onBackPressed();
    overridePendingTransition(R.anim.from_left_new, R.anim.right_out_new);
  }

  public static void Start(Activity activity) {

    activity.startActivity(new Intent(activity, OtherApps.class));
    activity.overridePendingTransition(R.anim.from_right_new, R.anim.left_out_new);
  }

  public class DataAdapter extends ArrayAdapter<Integer> {
    Context mContext;

    public DataAdapter(Context context) {
      super(context, 0, ach);
      mContext = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

      // A null convertView makes getTag throw, which is caught, leaving vh null so that a new cell
      // is inflated.
      ViewHolder vh = null;
      try {
        vh = (ViewHolder) convertView.getTag();
      } catch (Exception e) {
      }
      if (vh == null) {
        convertView = LayoutInflater.from(mContext).inflate(R.layout.list_other, null);
        setViewHolder(convertView);
        vh = (ViewHolder) convertView.getTag();
      }
      AppNm appNm = new AppNm(getItem(position));
      vh.loName.setText(appNm.name);
      vh.loIcon.setImageResource(appNm.icon);
      // The store id travels on the loParent tag, which the grid's click handler reads.
      vh.loParent.setTag(appNm.url);
      return convertView;
    }

    @Override
    public Integer getItem(int position) {
      return ach.get(position);
    }

    private void setViewHolder(View v) {
      ViewHolder vh = new ViewHolder();
      vh.loName = (TextView) v.findViewById(R.id.loName);
      vh.loParent = (LinearLayout) v.findViewById(R.id.loParent);
      vh.loIcon = (ImageView) v.findViewById(R.id.loIcon);
      v.setTag(vh);
    }

    class ViewHolder {
      TextView loName;
      ImageView loIcon;
      LinearLayout loParent;
    }
  }

  private class AppNm {
    public String name = "", url = "";
    public Integer icon;

    /**
     * what indexes all three sources; both string arrays are loaded again on every call.
     */
    public AppNm(int what) {
      name = activity.getResources().getStringArray(R.array.otherNames)[what];
      icon = appsIcons[what];
      url = activity.getResources().getStringArray(R.array.otherIds)[what];
    }
  }
}
