/*
 * A long press stores the pressed row as the carried position and checks it; each move that lands
 * on another row shifts that element of mCheeseList to the row under the finger and redraws
 * through the adapter; lifting or cancelling clears the check and ends the carry. setCheeseList
 * must be called first and the adapter must be a BaseAdapter, since moves cast it and change the
 * list directly.
 */
package taltelin.mburpee.Helpers.DragD;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Collections;

/**
 * ListView whose rows are reordered by a long press and a drag. The dragged row moves one
 * neighbour at a time through mCheeseList, which must be the adapter's own list.
 */
public class DynamicListView extends ListView {

    public ArrayList<TestCat> mCheeseList;
    /**
     * Index of the carried element in mCheeseList, or INVALID_POSITION when nothing is carried.
     */
    private int mobilePosition = INVALID_POSITION;

    public DynamicListView(Context context) {
        super(context);
        init();
    }

    public DynamicListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DynamicListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        setOnItemLongClickListener(new OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                mobilePosition = position;
                // The check marks the carried row only if a choice mode is set on the list.
                setItemChecked(position, true);
                // Returning true consumes the long press, so no item click follows it.
                return true;
            }
        });
    }

    public void setCheeseList(ArrayList<TestCat> cheeseList) {
        mCheeseList = cheeseList;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                if (mobilePosition != INVALID_POSITION) {
                    // Over a divider or empty space this is INVALID_POSITION and the element stays
                    // where it is.
                    int position = pointToPosition((int) event.getX(), (int) event.getY());
                    if (position != INVALID_POSITION && position != mobilePosition) {
                        // Swapping with the neighbour step by step keeps the other rows in order.
                        while (mobilePosition < position) {
                            // From 2 to 5 this swaps 2-3, 3-4 and 4-5: the element ends at 5 and
                            // the rows that were at 3 to 5 move up one.
                            Collections.swap(mCheeseList, mobilePosition, mobilePosition + 1);
                            mobilePosition++;
                        }
                        while (mobilePosition > position) {
                            Collections.swap(mCheeseList, mobilePosition, mobilePosition - 1);
                            mobilePosition--;
                        }
                        ((BaseAdapter) getAdapter()).notifyDataSetChanged();
                    }
                    // The list does not scroll while a row is carried.
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mobilePosition != INVALID_POSITION) {
                    // clearChoices drops the check and invalidateViews redraws the rows without
                    // it.
                    clearChoices();
                    invalidateViews();
                    mobilePosition = INVALID_POSITION;
                }
                break;
        }
        // Up and cancel still reach ListView, so its own touch handling finishes normally.
        return super.onTouchEvent(event);
    }
}
