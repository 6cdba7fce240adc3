/*
 * Shows TestCat rows in a list through a stable-id ArrayAdapter; each row displays an id, name,
 * icon and a toggleable selection mark. The constructor builds mIdMap from each item's id to its
 * starting index, and getItemId returns that index. Clicking a row's mark flips the item's
 * selected flag in the shared list and then fires the ListUpdated callback so the owner can react.
 */
package taltelin.mburpee.Helpers.DragD;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

import taltelin.mburpee.R;

public class StableArrayAdapter extends ArrayAdapter<TestCat> {

    final int INVALID_ID = -1;
    Context mContext;

    /**
     * Filled once in the constructor: ids 7 and 3 at positions 0 and 1 give {7→0, 3→1}; duplicate
     * ids keep only the last index, so the map can be smaller than the list.
     */
    public HashMap<Integer, Integer> mIdMap = new HashMap<Integer, Integer>();

    public ArrayList<TestCat> mCheeseList;
    public interface ListUpdated{
        void update();
    }
    private final ListUpdated listUpdated;
    public StableArrayAdapter(Context context, int textViewResourceId, ArrayList<TestCat> objects, ListUpdated listUpdated) {
        super(context, textViewResourceId, objects);
        mContext = context;
        this.mCheeseList = objects;
        this.listUpdated = listUpdated;
        for (int i = 0; i < objects.size(); ++i) {
            mIdMap.put(objects.get(i).id, i);
        }
    }

    @Override
    public long getItemId(int position) {
        // Bounds are checked against the map size, not the list size, so positions past the count
        // of distinct ids return INVALID_ID.
        if (position < 0 || position >= mIdMap.size()) {
            return INVALID_ID;
        }
        Integer item = getItem(position).id;
        return mIdMap.get(item);
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @SuppressWarnings("deprecation")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View rowView = convertView;
        final TestCat tc  = getItem(position);
        if (rowView == null) {
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            if (inflater != null) rowView = inflater.inflate(R.layout.list_razminka, null);
        }
        ((TextView)rowView.findViewById(R.id.tvID)).setText(String.format("%d", tc.id));
        ((TextView)rowView.findViewById(R.id.tvName)).setText(tc.name);
        ((ImageView)rowView.findViewById(R.id.tvIcon)).setImageResource(tc.img);
        final ImageView chb = rowView.findViewById(R.id.tvchb);
        chb.setSelected(tc.selected);
        chb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chb.setSelected(!chb.isSelected());
                // mCheeseList is the same list handed to ArrayAdapter, so this write updates the
                // adapter's own item.
                mCheeseList.get(position).selected = chb.isSelected();
                if(listUpdated!=null)listUpdated.update();
            }
        });
        return rowView;
    }
}
