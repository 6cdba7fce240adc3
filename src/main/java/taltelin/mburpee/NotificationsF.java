/*
 * A fragment listing saved notifications, each stored as an id, with a button to add a new one.
 * update reloads the ids from NotificationClass.getNotif, switches between the list and the
 * empty-state layout, and installs a new adapter. Tapping a row or the button opens
 * NotificationDialog, and its callback calls update so the list shows the change. getView builds a
 * NotificationClass from each id and stores its nid on the name view, and the row click reads it
 * back from there.
 */
package taltelin.mburpee;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import taltelin.mburpee.Classes.NotificationClass;
import taltelin.mburpee.Helpers.NotificationDialog;
import taltelin.mburpee.Helpers.Utils;

public class NotificationsF extends Fragment {
  Activity activity;
  FloatingActionButton fab;
  ListView fnlList;
  ListCursorAdapter listCursorAdapter;
  LinearLayout fnlND;
  ArrayList<Integer> notifs;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_notifications, container, false);
    fnlList = (ListView) view.findViewById(R.id.fnlList);
    fnlND = (LinearLayout) view.findViewById(R.id.fnlND);
    fab = (FloatingActionButton) view.findViewById(R.id.fnFab);
    activity = getActivity();
    fnlList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
        // Uses the nid that getView put in the name view's tag, not the list position, to choose
        // which notification to edit.
        int nid = (int) view.findViewById(R.id.lnName).getTag();
        NotificationDialog.init(activity, nid, new NotificationDialog.NotifResult() {
          @Override
          public void resultant() {
            update();
          }
        });
      }
    });
    fab.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Passes -1 as the id, which the button uses to open the dialog for a new notification.
        NotificationDialog.init(activity, -1, new NotificationDialog.NotifResult() {
          @Override
          public void resultant() {
            update();
          }
        });
      }
    });
    update();
    ((MainActivity) getActivity()).mainChangeFragment(5);
    return view;
  }

  public void update() {
    notifs = NotificationClass.getNotif(activity);
    // An empty list hides the ListView and shows the fnlND placeholder; any entry reverses this.
    fnlList.setVisibility(notifs.size() == 0 ? View.GONE : View.VISIBLE);
    fnlND.setVisibility(notifs.size() == 0 ? View.VISIBLE : View.GONE);
    // A new adapter is built on every update rather than changing the old one's data.
    listCursorAdapter = new ListCursorAdapter(activity, notifs);
    fnlList.setAdapter(listCursorAdapter);
  }

  private void setViewHolder(View v) {
    ViewHolder vh = new ViewHolder();
    vh.lnName = (TextView) v.findViewById(R.id.lnName);
    vh.lnTime = (TextView) v.findViewById(R.id.lnTime);
    vh.lnRepeat = (TextView) v.findViewById(R.id.lnRepeat);
    v.setTag(vh);
  }

  private class ListCursorAdapter extends ArrayAdapter<Integer> {
    /**
     * Passes resource 0 to the superclass because getView inflates list_notif itself.
     */
    ListCursorAdapter(Context context, ArrayList<Integer> notifications) {
      super(context, 0, notifications);
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
      if (convertView == null){
        convertView = LayoutInflater.from(getContext()).inflate(R.layout.list_notif, null);
      }
      // The tag cast is guarded, and a view without a holder gets one built and attached below.
      ViewHolder vh = null;
      try {
        vh = (ViewHolder) convertView.getTag();
      } catch (Exception e) {
      }
      if (vh == null) {
        setViewHolder(convertView);
        vh = (ViewHolder) convertView.getTag();
      }
      // Loads the notification by id each time a row is bound, so scrolling repeats the lookup.
      NotificationClass notificationClass = new NotificationClass(activity, getItem(position));
      vh.lnName.setTag(notificationClass.nid);
      vh.lnName.setText(notificationClass.name);
      vh.lnTime.setText(Utils.getDateLine(notificationClass.time, "t"));
      // repeatType 1 uses the fixed notifList1 text; every other type uses the name from
      // getRepeatName.
      if (notificationClass.repeatType == 1) vh.lnRepeat.setText(R.string.notifList1);
      else vh.lnRepeat.setText(notificationClass.getRepeatName());
      return convertView;
    }
  }

  private class ViewHolder {
    TextView lnName, lnTime, lnRepeat;
  }
}
