package com.caltelix.android.extended.activities.callbacks;

import com.mirodex.lib.tagble.ResultCode;

import java.util.List;

/**
 * Callbacks for tag search and list screens: found and selected tags, status and error messages,
 * progress, list contents and position, busy, loading and refreshing states, and dialogs. Each
 * method only reports a state change, and the implementer decides how to show it. showStatus takes
 * the message text despite its parameter name, while showError takes a string resource id.
 */
public interface ActivityCallbacks {
    /**
     * This method is called when the search has found a tag.
     *@param res the found tag.
     */
    void onTagFound(ResultCode res);

    /**
     * This method is called when a tag was selected.
     *@param res the selected tag.
     */
    void onTagSelected(ResultCode res);

    /**
     * This method is called to show a status or error message.
     * @param isSuccess boolean indicating if result was successful or not.
     * @param throwable message to be displayed.
     */
    void showStatus(boolean isSuccess, String throwable);

    /**
     * This method is called to set the visibility of the progress.
     *@param visible boolean indicating visibility of the progress.
     */
    void setVisible(boolean visible);

    /**
     * This method is called to set the progress.
     *@param progress int with which the progress should be set.
     */
    void showProgress(int progress);

    /**
     * This method is called to scroll to a specific position.
     * @param position the position to which should be scrolled.
     */
    void scrollTo(int position);

    /**
     * This method is called to refresh the fragment.
     */
    void refresh();

    /**
     * This method is called to set the items to be displayed.
     * @param adapter a list of items to be displayed.
     */
    void setItems(List adapter);

    /**
     * This method is called to select a position or make visible.
     * @param position the position which should be selected.
     */
    void selectPosition(int position);

    /**
     * This method is called to set the refreshing state.
     */
    void setRefreshing(boolean loadingFinished);

    /**
     * This method is called to set whether the activity is busy.
     * @param b boolean indicating if activity is busy.
     */
    void setBusy(boolean b);

    /**
     * This method is called to set the button pressable or not.
     * @param enabled boolean indicating if button is enabled or not.
     */
    void setButtonEnabled(boolean enabled);

    /**
     * This method is called to display an error.
     * @param res resource id of the string which should be displayed.
     */
    void showError(int res);

    /**
     * This method is called to set that data is loading.
     * @param data boolean indicating if data is loading or not.
     */
    void setLoading(boolean data);


    /**
     * This method is called to show a dialog.
     * @param header string indicating the header title.
     * */
    void showDialog(String header, String message);

    /**
     * This method is called to show a message.
     * @param header string indicating the header title.
     */
    void showMessage(String header, String message);

}
