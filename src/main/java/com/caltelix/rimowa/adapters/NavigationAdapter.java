/*
 * Backs an expandable navigation list whose group titles come from a list and whose child titles
 * come from a map keyed by those titles. Each child view slides in with an animation whose length
 * grows with a shared counter. Each child view is first given zero height and then handed to
 * KeyboardController.expand. Group headers are colored by whether they are expanded, and
 * updateData swaps both collections and notifies the list.
 */
package com.caltelix.rimowa.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.caltelix.rimowa.R;
import com.caltelix.rimowa.animation.KeyboardController;

import java.util.HashMap;
import java.util.List;

/**
 * Custom BaseExpandableListAdapter for the navigation options
 * */
public class NavigationAdapter extends BaseExpandableListAdapter {

    private final Context context;          //current context
    private HashMap<String, List<String>> childrenByGroup;
    private List<String> groups;

    /**
     * Counts the child views built since the last reset. It sets the length of each animation and
     * is reset only when group 2 or 6 collapses.
     */
    private int expandedCount;

    /**
     * adapter constructor with all parameters
     * */
    public NavigationAdapter(final Context context, final HashMap<String, List<String>> itemsMap, final List<String> itemsList) {
        this.expandedCount = 0;
        this.context = context;
        this.childrenByGroup = itemsMap;
        this.groups = itemsList;
    }

    /**
     * method to update data
     * */
    public void updateData(final HashMap<String, List<String>> itemsMap, final List<String> itemsList) {
        this.childrenByGroup = itemsMap;
        this.groups = itemsList;
        notifyDataSetChanged();
    }

    /**
     * override default methods
     * */
    @Override
    public Object getChild(final int groupPosition, final int childPosititon) {
        // Every group title must be a key of the map; otherwise get returns null and the chained
        // get throws.
        return this.childrenByGroup.get(this.groups.get(groupPosition)).get(childPosititon);
    }

    /**
     * Child and group ids are their positions within the current data.
     */
    @Override public long getChildId(final int groupPosition, final int childPosition) { return childPosition; }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, final boolean isLastChild, final View convertView, final ViewGroup parent) {
        final String childText = (String) getChild(groupPosition, childPosition);
        View view = convertView;

        if (view == null) {
            final LayoutInflater infalInflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = infalInflater.inflate(R.layout.navigation_option_child_layout, parent, false);
            // The tag is set only when a view is first inflated; recycled views keep the tag they
            // already have.
            view.setTag("child");
        }

        final TextView textViewChild = (TextView) view.findViewById(R.id.textViewChild);
        textViewChild.setText(childText);

        // Default animation
        final TranslateAnimation anim = new TranslateAnimation(0, 0, -100, 0);
        this.expandedCount++;
        // The counter rises on every child bind, including recycled and re-bound views. The third
        // child built gets 3 × 350 = 1050 ms, and the length keeps growing until a reset.
        anim.setDuration(this.expandedCount * 350);
        textViewChild.startAnimation(anim);

        //HACK: hide items on start
        view.getLayoutParams().height = 0;
        // Height is forced to 0 on every bind, also for a recycled view, before expand is called
        // on it.
        view.requestLayout();
        textViewChild.getLayoutParams().height = 0;
        textViewChild.requestLayout();

        KeyboardController.expand(view);
        return view;
    }

    @Override
    public int getChildrenCount(final int groupPosition) {
        return this.childrenByGroup.get(this.groups.get(groupPosition)).size();
    }

    @Override
    public Object getGroup(final int groupPosition) {
        return this.groups.get(groupPosition);
    }

    @Override
    public int getGroupCount() { return this.groups.size(); }

    @Override
    public long getGroupId(final int groupPosition) { return groupPosition; }

    @Override
    public View getGroupView(final int groupPosition, final boolean isExpanded, final View convertView, final ViewGroup parent) {
        final String headerTitle = (String) getGroup(groupPosition);
        View view = convertView;

        if (view == null) {
            final LayoutInflater infalInflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = infalInflater.inflate(R.layout.navigation_options_parent_layout, parent, false);
            view.setTag("group");
        }

        final TextView lblListHeader = (TextView) view.findViewById(R.id.textViewParent);
        lblListHeader.setText(headerTitle);
         // The expanded state is applied both ways on every bind, because a recycled header may
         // come from a group in the other state. The layout's first child must be a TextView,
         // since it is cast to set the text color.
         if(isExpanded) {
            view.setBackgroundResource(R.color.sub_menu_bg_color);
            ((TextView)((ViewGroup) view).getChildAt(0)).setTextColor(context.getResources().getColor(R.color.textNegativ));
        } else {
            view.setBackgroundResource(R.color.textField);
            ((TextView)((ViewGroup) view).getChildAt(0)).setTextColor(context.getResources().getColor(R.color.interaction));
        }
        return view;
    }

    @Override
    public boolean isChildSelectable(final int groupPosition, final int childPosition) { return true; }

    @Override
    public void onGroupCollapsed(final int groupPosition) {
        super.onGroupCollapsed(groupPosition);
        //HACK: reset expandedCount so the animation durations start over
        if(groupPosition == 2 || groupPosition == 6) {
            // Collapsing any other group leaves the counter as it is, so later animations stay
            // long.
            this.expandedCount = 0;
        }
    }

}
