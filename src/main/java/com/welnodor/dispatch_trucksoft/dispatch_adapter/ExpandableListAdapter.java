/*
 * Feeds an expandable list from a list of route legs: a group position indexes the list, and a
 * child position indexes the array that getDetails builds for that leg. Group rows show the leg's
 * start and end in bold, and child rows show one "label: value" pair in normal weight. Both kinds
 * of row share one plain TextView, which row builds or recycles. hasStableIds reports false
 * because the ids are only positions.
 */
package com.welnodor.dispatch_trucksoft.dispatch_adapter;

import android.app.Activity;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Route legs of a freight ticket: each group is one leg (from -> to), its children the leg's
 * details.
 */
public class ExpandableListAdapter extends BaseExpandableListAdapter {

    private final Activity activity;
    private final ArrayList<ViewDispatchBean> legs;

    public ExpandableListAdapter(Activity activity, ArrayList<ViewDispatchBean> legs) {
        this.activity = activity;
        this.legs = legs;
    }

    @Override
    public int getGroupCount() {
        return legs.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // getDetails builds a new array on each call with eight fixed pairs, so every leg has
        // eight children even when the values are null.
        return legs.get(groupPosition).getDetails().length;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return legs.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return legs.get(groupPosition).getDetails()[childPosition];
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        TextView text = row(convertView);
        ViewDispatchBean leg = legs.get(groupPosition);
        // The typeface is set on every bind because row may hand back a TextView last used as a
        // child row in NORMAL weight.
        text.setTypeface(null, Typeface.BOLD);
        text.setText(leg.getRoute_from() + " -> " + leg.getRoute_to());
        return text;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        TextView text = row(convertView);
        String[] detail = legs.get(groupPosition).getDetails()[childPosition];
        text.setTypeface(null, Typeface.NORMAL);
        // A null value prints as the text "null", e.g. "Driver: null".
        text.setText(detail[0] + ": " + detail[1]);
        return text;
    }

    private TextView row(View convertView) {
        // Any TextView is reused, whether it came from a group or a child; the caller resets the
        // typeface and text.
        if (convertView instanceof TextView) {
            return (TextView) convertView;
        }
        TextView text = new TextView(activity);
        // Converts 8 dp to pixels; at density 2.0 pad is 16 px, so the left padding is 64 px and
        // the other three sides are 16 px.
        int pad = (int) (8 * activity.getResources().getDisplayMetrics().density);
        text.setPadding(pad * 4, pad, pad, pad);
        return text;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
