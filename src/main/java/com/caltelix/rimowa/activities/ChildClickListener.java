/*
 * Routes taps on child rows of the side navigation list. Children of group 2 open a display screen
 * and children of group 6 switch the app language. Any other group or child position falls through
 * without action.
 */
package com.caltelix.rimowa.activities;

import android.view.View;
import android.widget.ExpandableListView;

import com.caltelix.rimowa.ui.CreateDisplayFragment;
import com.caltelix.rimowa.ui.LoadDisplayFragment;

/**
 * Listener for side navigation group child click event
 */
class ChildClickListener implements ExpandableListView.OnChildClickListener {
    final MainActivity activity;

    ChildClickListener(final MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v,
            int groupPosition, int childPosition, long id) {
        switch (groupPosition) {

            case 2:
                // The drawer closes only for group 2; a language change from group 6 leaves it
                // open.
                activity.closeDrawer();
                switch (childPosition) {

                    case 0:
                        activity.showScreen(CreateDisplayFragment.class
                                .getSimpleName(), false);
                        break;

                    case 1:
                        activity.showScreen(LoadDisplayFragment.class
                                .getSimpleName(), false);
                        break;
                }
                break;

            case 6:
                switch (childPosition) {

                    case 0:
                        // Child positions 0 to 3 map one to one onto the locale index passed to
                        // changeLanguageLocale.
                        activity.changeLanguageLocale(0);
                        break;

                    case 1:
                        activity.changeLanguageLocale(1);
                        break;

                    case 2:
                        activity.changeLanguageLocale(2);
                        break;

                    case 3:
                        activity.changeLanguageLocale(3);
                        break;
                }

                break;
        }

        // Returning false leaves the click unconsumed, so the list still runs its default child
        // handling.
        return false;
    }
}
