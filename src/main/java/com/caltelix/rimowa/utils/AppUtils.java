package com.caltelix.rimowa.utils;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.util.Patterns;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;

import com.caltelix.android.extended.activities.BagDeviceService;
import com.caltelix.rimowa.R;
import com.caltelix.rimowa.application.RimowaApplication;
import com.caltelix.rimowa.ui.CustomDialogFragment;
import com.google.gson.Gson;

import java.io.File;

/**
 * Static helpers shared by the screens.
 */
public class AppUtils {

    /**
     * The login and profile values the app keeps in its preferences.
     */
    private static final String[] USER_DATA_KEYS = {"EMAIL_PREFS", "PASSWORD_PREFS", "USER_ID_PREFS",
            "KEEP_ME_LOGGED", "USER_TITLE", "USER_NAME_PREFS", "USER_LASTNAME", "USER_ADDRESS1_PREFS",
            "USER_ADDRESS2_PREFS", "USER_CITY", "USER_ZIP_CODE", "USER_COUNTRY", "USER_PHONE_PREFS",
            "USER_RECEIVE_NEWSLETTER", "USER_WISHLIST_AIRLINES", "USER_ACCEPT_LEGAL_VERSION"};

    /**
     * Shows a CustomDialogFragment. OK and cancel reach target.onActivityResult with requestCode.
     *
     * @param cancelVisibility View.VISIBLE shows the cancel button, View.GONE only OK
     * @param okText           null gives "OK"
     * @param cancelText       null gives "CANCEL"
     */
    public static void showMessageDialog(String message, int cancelVisibility, String okText, String cancelText,
                                         FragmentManager fragmentManager, Fragment target, int requestCode) {
        CustomDialogFragment dialog = new CustomDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString("MESSAGE", message);
        bundle.putInt("VISIBILITY", cancelVisibility);
        bundle.putString("BUTTON_OK", okText);
        bundle.putString("BUTTON_CANCEL", cancelText);
        dialog.setArguments(bundle);
        dialog.setTargetFragment(target, requestCode);
        dialog.show(fragmentManager, CustomDialogFragment.class.getSimpleName());
    }

    public static void showProgressDialog(ProgressDialog progressDialog, Context context) {
        progressDialog.setMessage(context.getString(R.string.generic_please_wait));
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    public static void dismissProgressDialog(ProgressDialog progressDialog) {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    public static boolean isValidEmail(String email) {
        return email != null && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /**
     * At least 8 characters with a letter and a digit (the rule R.string.error_password_criteria
     * tells the user).
     */
    public static boolean isStrongPassword(String password) {
        return password != null && password.length() >= 8 && password.matches(".*[A-Za-z].*")
                && password.matches(".*[0-9].*");
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = manager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    /**
     * "mr" gives "Mr".
     */
    public static String capitalize(String text) {
        if (text == null || text.isEmpty()) {
            return text;
        }
        return text.substring(0, 1).toUpperCase() + text.substring(1);
    }

    public static Animation getPopAnimation(boolean enter, Context context) {
        return AnimationUtils.loadAnimation(context, enter ? R.anim.pop_enter : R.anim.pop_exit);
    }

    /**
     * Removes the stored login and profile, the profile copies kept offline and the user held in
     * memory, and marks the user logged out.
     */
    public static void clearUserData(Activity activity) {
        SharedPreferences prefs = activity.getSharedPreferences("RIMOWA_BAG_2_GO", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        for (String key : USER_DATA_KEYS) {
            editor.remove(key);
        }
        for (String key : prefs.getAll().keySet()) {
            if (key.startsWith("OFFLINE_")) {
                editor.remove(key);
            }
        }
        editor.commit();
        RimowaApplication.getInstance().getDataManager().setUserLogged(false);
        RimowaApplication.getInstance().getDataManager().setLoginData(null);
    }

    /**
     * Pops every screen, leaving the root one.
     */
    public static void clearBackStack(FragmentManager fragmentManager) {
        fragmentManager.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
    }

    public static boolean hasCoarseLocationPermission(Context context) {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION)
                == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean hasReadStoragePermission(Context context) {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED;
    }

    public static void hideKeyboard(Activity activity) {
        View view = activity.getCurrentFocus();
        if (view != null) {
            InputMethodManager manager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Width of the display item for the given height: the display is shown with its height at 200 %
     * of its width, so a height of 800 gives 400.
     */
    public static float scale200(int height) {
        return height * 100 / 200f;
    }

    /**
     * Grey copy of the bitmap; null stays null.
     */
    public static Bitmap toGrayscale(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        Bitmap grey = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        ColorMatrix matrix = new ColorMatrix();
        matrix.setSaturation(0);
        Paint paint = new Paint();
        paint.setColorFilter(new ColorMatrixColorFilter(matrix));
        new Canvas(grey).drawBitmap(bitmap, 0, 0, paint);
        return grey;
    }

    public static String airlinesToJson(Object airlines) {
        return new Gson().toJson(airlines);
    }

    /**
     * The display image saved under its id as "id.png" in the app's files; null when there is none.
     */
    public static Bitmap loadSavedBitmap(Activity activity, int id) {
        return BitmapFactory.decodeFile(new File(activity.getFilesDir(), id + ".png").getPath());
    }

    /**
     * Drops the link to the bag so the next BagDeviceService.init starts afresh.
     */
    public static void resetBagService() {
        BagDeviceService.disconnect();
    }

    /**
     * True when name is the bag the app is connected to, so it can be talked to without a scan.
     */
    public static boolean isBagDeviceCode(String name) {
        return BagDeviceService.isDeviceNamed(name);
    }
}
