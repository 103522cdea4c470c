package com.caltelix.rimowa.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.caltelix.rimowa.R;
import com.caltelix.rimowa.activities.MainActivity;

/**
 * The root screen. The other screens are put on top of it and popped back to it. It holds the
 * display page as its child.
 */
public class HomeFragment extends Fragment {

    /**
     * When set, screens opened after a login come in without their transition animation.
     */
    public static boolean skipAnimation;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            getChildFragmentManager().beginTransaction().add(R.id.home_display_page, new DisplayPageFragment()).commit();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_home, container, false);
    }

    /**
     * OK on the temporary password message of a login from the home screen: the login goes on.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 4 && resultCode == Activity.RESULT_OK) {
            ((MainActivity) getActivity()).continueLogin();
        }
    }
}
