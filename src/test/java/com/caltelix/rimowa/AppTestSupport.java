package com.caltelix.rimowa;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.caltelix.rimowa.activities.MainActivity;
import com.caltelix.standin.StandInServer;

import org.robolectric.Robolectric;

import java.time.Duration;

/**
 * Shared setup of the screen tests: the stand-in server, the app's start and its frames.
 */
public class AppTestSupport {

    /** Starts the stand-in server and points the app's server settings at it. */
    public static StandInServer startServer() {
        StandInServer server = StandInServer.start();
        System.setProperty("rimowa.service.url", server.serviceUrl());
        System.setProperty("rimowa.bagtag.url", server.bagTagServiceUrl());
        return server;
    }

    /** Starts MainActivity as the launcher does; it opens on the home screen. */
    public static MainActivity launch() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        frames(activity, 0);
        return activity;
    }

    /**
     * Runs the clock frame by frame and draws each frame, so that view animations and the drawer's
     * slide move on as on a device (Robolectric does not draw by itself).
     */
    public static void frames(Activity activity, long millis) {
        View decor = activity.getWindow().getDecorView();
        Canvas canvas = new Canvas(Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888));
        shadowOf(getMainLooper()).idle();
        for (long t = 0; t < millis; t += 16) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(16));
            decor.draw(canvas);
        }
    }
}
