/*
 * Receives Volley results for requests started by CreateDisplayFragment, with one handler per
 * request type. Both callbacks first dismiss the shared static progress dialog. Errors become
 * message dialogs chosen by status code, and a 401 also signs the user out: it clears stored user
 * data and the back stack and puts in the login screen. A success is acted on only for request
 * type 16, whose JSON carries the new custom tag id and may continue a pending save.
 */
package com.caltelix.rimowa.ui;

import android.app.Activity;
import android.util.Log;
import android.view.View;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.caltelix.rimowa.R;
import com.caltelix.rimowa.parsers.ErrorParser;
import com.caltelix.rimowa.utils.AppUtils;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles server responses and errors for requests made by {@link CreateDisplayFragment}.
 */
class DisplayResponseHandler implements Response.ErrorListener, Response.Listener<Object>
{
	
	final CreateDisplayFragment fragment;
	/**
	 * This value selects the branch in onResponse; only 16 has handling, and every other value is
	 * ignored.
	 */
	final int requestType;

    public DisplayResponseHandler(CreateDisplayFragment parent, int requestType)
    {
        fragment = parent;
        this.requestType = requestType;
    }

    @Override
    public void onErrorResponse(VolleyError volleyerror)
    {
        AppUtils.dismissProgressDialog(CreateDisplayFragment.progressDialog);
        // Nothing is shown once the context is gone or the fragment is detached, because the
        // dialogs below need its resources and fragment manager.
        if((Activity)fragment.context == null || !fragment.thisFragment.isAdded())
        {
            Log.d(CreateDisplayFragment.logTag, "activity == null || !isAdded()");
            return;
        }
        // An error without a response shows a message only for the TimeoutError type.
        // Every other such error is silent.
        if(volleyerror.networkResponse == null)
        {
            // The class is compared exactly, so a subclass of TimeoutError would not match and
            // would stay silent.
            if(volleyerror.getClass().equals(com.android.volley.TimeoutError.class))
            {
                AppUtils.showMessageDialog(fragment.context.getResources().getString(R.string.error_connection_timer), View.GONE, null, null, fragment.getActivity().getSupportFragmentManager(), fragment.thisFragment, 0);
            }
        } else
        if(volleyerror.networkResponse.statusCode == 401)
        {
            AppUtils.showMessageDialog(fragment.context.getResources().getString(R.string.error_password_changed), View.GONE, null, null, fragment.mainActivity.getSupportFragmentManager(), fragment.thisFragment, 0);
            // Stored user data and the back stack are cleared before the login screen replaces
            // outer_frame, so no earlier screen stays beneath it; the transaction tag is
            // MyBagsFragment's simple name.
            AppUtils.clearUserData(fragment.mainActivity);
            AppUtils.clearBackStack(CreateDisplayFragment.staticFragmentManager);
            fragment.mainActivity.getSupportFragmentManager().beginTransaction().replace(R.id.outer_frame, new LoginFragment(), MyBagsFragment.class.getSimpleName()).commit();
        } else
        {
            // If the body cannot be decoded as UTF-8 or is no JSON, the default ErrorParser created
            // here stays in use.
            ErrorParser errorparser = new ErrorParser();
            com.google.gson.Gson gson = new com.google.gson.Gson();
            try
            {
            	ErrorParser parsed;
                // The body bytes are decoded as UTF-8 and mapped onto ErrorParser; Gson returns
                // null for an empty body, which is why the 403 checks test for null.
                parsed = gson.fromJson(new String(volleyerror.networkResponse.data, "utf-8"), com.caltelix.rimowa.parsers.ErrorParser.class);
                errorparser = parsed;
            }
            catch(UnsupportedEncodingException | com.google.gson.JsonSyntaxException unsupportedencodingexception)
            {
                unsupportedencodingexception.printStackTrace();
            }
            switch(volleyerror.networkResponse.statusCode)
            {
            case 401:
                AppUtils.showMessageDialog(fragment.getResources().getString(R.string.error_invalid_user_password), View.GONE, null, null, fragment.fragmentManager, fragment.thisFragment, 0);
                break;

            case 403:
                // A 403 shows a message only for these two error codes; any other code, or a null
                // parser, shows nothing.
                if(errorparser != null && errorparser.getErrorCode().equals("11002"))
                {
                    AppUtils.showMessageDialog(fragment.getResources().getString(R.string.error_account_not_activated), View.GONE, null, null, fragment.fragmentManager, fragment.thisFragment, 0);
                } else
                if(errorparser != null && errorparser.getErrorCode().equals("11005"))
                {
                    AppUtils.showMessageDialog(fragment.getResources().getString(R.string.error_password_temporary_expired), View.GONE, null, null, fragment.fragmentManager, fragment.thisFragment, 0);
                }
                break;

            case 423:
                AppUtils.showMessageDialog(fragment.getResources().getString(R.string.error_register_bag_423), View.GONE, null, null, fragment.fragmentManager, fragment.thisFragment, 0);
                break;

            // Any other status, for example 500, shows the generic server connection error.
            default:
                AppUtils.showMessageDialog(fragment.getResources().getString(R.string.error_server_connection), View.GONE, null, null, fragment.fragmentManager, fragment.thisFragment, 0);
                break;
            }
        }
    }

    @Override
    public void onResponse(Object obj)
    {
        AppUtils.dismissProgressDialog(CreateDisplayFragment.progressDialog);
        // Only request type 16 is acted on; the default label placed first just breaks.
        switch(requestType)
        {
        default:
            break;

        case 16:
            JSONObject jsonobject = (JSONObject)obj;
            try
            {
                // A missing or non-integer customtagId is printed and leaves the display's id
                // unset by this call.
                fragment.customDisplay.setCustomtagId(jsonobject.getInt("customtagId"));
            }
            catch(JSONException jsonexception)
            {
                jsonexception.printStackTrace();
            }
            // This check runs even when the id could not be read, because the exception is caught
            // above; a pending save moves on to the send screen.
            if(fragment.pendingSave)
            {
                fragment.showSendFragment();
                return;
            }
            break;
        }
    }
}
