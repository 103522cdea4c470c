/*
 * Handles both outcomes of the deletion request. Success empties the activity's whole back stack
 * and then resets the session in MainActivity. An error shows a server-connection message only
 * while the profile screen is still attached.
 */
package com.caltelix.rimowa.ui;

import android.support.v4.app.FragmentManager;
import android.view.View;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.caltelix.rimowa.R;
import com.caltelix.rimowa.activities.MainActivity;
import com.caltelix.rimowa.utils.AppUtils;

/**
 * Answer to the account deletion: the session ends and the root screen shows; a failure is told.
 */
class DeleteAccountCallback implements Response.Listener, Response.ErrorListener {
    final ProfileFragment form;

    DeleteAccountCallback(ProfileFragment form) {
        this.form = form;
    }

    @Override
    public void onResponse(Object response) {
        MainActivity activity = (MainActivity) form.getActivity();
        // A null name with the inclusive flag pops every entry, and it is done at once so the
        // stack is empty before resetSession runs.
        activity.getSupportFragmentManager().popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        activity.resetSession();
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // The answer can arrive after the profile screen has left, and getResources on a detached
        // fragment throws, so the message is skipped then.
        if (form.getActivity() != null && form.isAdded()) {
            AppUtils.showMessageDialog(form.getResources().getString(R.string.error_server_connection), View.GONE, null, null,
                    form.getActivity().getSupportFragmentManager(), form.hostFragment, 0);
        }
    }
}
