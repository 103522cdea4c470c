/*
 * Maps taps on side navigation group headers to screens. Groups 1, 3, 4 and 5 open their screens,
 * and group 0 clears the back stack and closes the drawer. Group 7 either ends the session or
 * opens login, depending on whether an email is stored. Groups 2 and 6 are not switched on here;
 * ChildClickListener handles their child rows.
 */
package com.caltelix.rimowa.activities;

import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.ExpandableListView;

import com.caltelix.rimowa.ui.LoginFragment;
import com.caltelix.rimowa.ui.MyBagsFragment;
import com.caltelix.rimowa.ui.ProfileFragment;
import com.caltelix.rimowa.ui.AirlinesFragment;
import com.caltelix.rimowa.ui.BluetoothTestFragment;

/**
 * Listener for side navigation group click event
 */
class GroupClickListener implements ExpandableListView.OnGroupClickListener {
    final MainActivity activity;

    GroupClickListener(final MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onGroupClick(ExpandableListView parent, View v,
            int groupPosition, long id) {
        switch (groupPosition) {

            case 0:
                // Popping with a null name and the inclusive flag removes every back stack entry
                // at once, before the drawer closes.
                activity.fragmentManager.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                activity.closeDrawer();
                break;

            case 1:
                activity.showScreen(MyBagsFragment.class.getSimpleName(),
                        false);
                break;

            case 3:
                activity.showScreen(ProfileFragment.class.getSimpleName(),
                        false);
                break;

            case 4:
                activity.showScreen(AirlinesFragment.class.getSimpleName(),
                        false);
                break;

            case 5:
                activity.showScreen(
                        BluetoothTestFragment.class.getSimpleName(), false);
                break;

            case 7:
                // The stored email is kept encrypted, so it is decrypted before the emptiness
                // check. A non-empty result is taken as a signed-in user whose session is reset.
                activity.email = activity.prefs.getString("EMAIL_PREFS", "");
                activity.email = activity.encryptor.decrypt(activity.email);
                String pendingScreenHome = LoginFragment.class.getSimpleName();

                if (!activity.email.isEmpty()) {

                    activity.fragmentManager.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                    activity.closeDrawer();
                    activity.resetSession();
                } else {
                    activity.showScreen(pendingScreenHome, false);
                }
                break;
        }

        // Returning false lets the list still expand or collapse the tapped group.
        return false;
    }
}
