/*
 * Application subclass that acts as a process-wide access point. onCreate stores the instance for
 * getInstance, creates the LoginState and registers a connectivity receiver. All network requests
 * go through one Volley queue that is built on first use, and getInstance returns null until
 * onCreate has run.
 */
package com.caltelix.rimowa.application;

import android.app.Application;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Build;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.Volley;
import com.caltelix.rimowa.common.LoginState;
import com.caltelix.rimowa.receiver.BooleanCallback;
import com.caltelix.rimowa.receiver.InternetConnectionReceiver;
import com.caltelix.rimowa.utils.TlsSocketFactory;

import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;

public class RimowaApplication extends Application {

    private static final String TAG = RimowaApplication.class
            .getSimpleName();

    private static RimowaApplication mInstance;
    private RequestQueue mRequestQueue;

    private LoginState dataManager;

    public static synchronized RimowaApplication getInstance() {
        return mInstance;
    }

    /**
     * Created on the first call and reused afterwards; the application context ties the queue to
     * the process rather than to an activity.
     */
    private RequestQueue getRequestQueue() {
        if (mRequestQueue == null) {
            // API 19 gets a stack with its own SSL socket factory
            if (Build.VERSION.SDK_INT == 19) {
                HurlStack stack;
                try {
                    stack = new HurlStack(null, new TlsSocketFactory());
                } catch (KeyManagementException | NoSuchAlgorithmException e) {
                    e.printStackTrace();
                    stack = new HurlStack();
                }
                mRequestQueue = Volley.newRequestQueue(getApplicationContext(), stack);
            } else mRequestQueue = Volley.newRequestQueue(getApplicationContext());
        }

        return mRequestQueue;
    }

    /**
     * Every request gets the same tag, which Volley's cancelAll(tag) can target. Each also gets a
     * 15 second initial timeout, one retry and a backoff multiplier of 1.0.
     */
    public <T> void addToRequestQueue(Request<T> req) {
        req.setTag(TAG);
        req.setRetryPolicy(new DefaultRetryPolicy(15000, 1, 1.0f));
        getRequestQueue().add(req);
    }

    /**
     * Stored in a static field of the receiver, so each call replaces the listener set before.
     */
    public void setConnectionListener(BooleanCallback listener) {
        InternetConnectionReceiver.connectionListener = listener;
    }

    public LoginState getDataManager() {
        return dataManager;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
        dataManager = new LoginState();
        // Connectivity changes reach the listener kept by setConnectionListener.
        registerReceiver(new InternetConnectionReceiver(), new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }


}
