package com.welnodor.dispatch_trucksoft.dispatch_adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

/**
 * Sizes an ExpandableListView that sits inside a scrolling layout to the rows it shows.
 */
public class Utility {

    /**
     * -1 matches no group, so every group is measured in the state it has now.
     */
    public static void setListViewHeightBasedOnChildren(ExpandableListView listView) {
        setHeight(listView, -1);
    }

    /**
     * Height once the clicked group toggles: it counts as expanded when it is collapsed now.
     */
    public static void setListViewHeight(ExpandableListView listView, int group) {
        setHeight(listView, group);
    }

    private static void setHeight(ExpandableListView listView, int toggled) {
        ExpandableListAdapter adapter = listView.getExpandableListAdapter();
        // With no adapter the height is left as it is.
        if (adapter == null) {
            return;
        }
        // Before its first layout the list has no width yet: rows are measured at the screen's.
        int listWidth = listView.getWidth() > 0 ? listView.getWidth()
                : listView.getResources().getDisplayMetrics().widthPixels;
        int width = View.MeasureSpec.makeMeasureSpec(listWidth, View.MeasureSpec.EXACTLY);
        int height = 0;
        int rows = 0;
        for (int i = 0; i < adapter.getGroupCount(); i++) {
            // Rows are built fresh from a null convertView and measured with no height limit, so
            // each reports its full height.
            height += measure(adapter.getGroupView(i, false, null, listView), width);
            rows++;
            // The toggled group is counted in the opposite of its current state; every other group
            // keeps its own state.
            boolean expanded = listView.isGroupExpanded(i) != (i == toggled);
            if (expanded) {
                for (int j = 0; j < adapter.getChildrenCount(i); j++) {
                    height += measure(adapter.getChildView(i, j, false, null, listView), width);
                    rows++;
                }
            }
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Dividers only sit between rows. For example, 5 rows of 40 px with 2 px dividers give 200
        // + 4 * 2 = 208. Math.max keeps an empty list at 0.
        params.height = height + listView.getDividerHeight() * Math.max(0, rows - 1);
        listView.setLayoutParams(params);
        listView.requestLayout();
    }

    private static int measure(View row, int width) {
        row.measure(width, View.MeasureSpec.UNSPECIFIED);
        return row.getMeasuredHeight();
    }
}
