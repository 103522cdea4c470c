/*
 * Keeps at most one navigation group expanded. When a group expands, every other index below the
 * adapter's group count is collapsed, so with eight groups, expanding group 7 collapses groups 0
 * through 6.
 */
package com.caltelix.rimowa.activities;

import android.widget.ExpandableListView;

/**
 * Listener for side navigation group expand event
 */
class GroupExpandListener implements ExpandableListView.OnGroupExpandListener {
    final MainActivity activity;

    GroupExpandListener(final MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onGroupExpand(int groupPosition) {
        final int groupCount = activity.navigationAdapter.getGroupCount();

        for (int i = 0; i < groupCount; i++) {
            if (i != groupPosition) {
                activity.navigationList.collapseGroup(i);
            }
        }
    }
}
