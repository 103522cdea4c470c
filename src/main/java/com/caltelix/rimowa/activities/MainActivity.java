package com.caltelix.rimowa.activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.caltelix.rimowa.R;
import com.caltelix.rimowa.adapters.NavigationAdapter;
import com.caltelix.rimowa.application.RimowaApplication;
import com.caltelix.rimowa.network.AuthDefaultJsonRequest;
import com.caltelix.rimowa.ui.HomeFragment;
import com.caltelix.rimowa.ui.LoadDisplayFragment;
import com.caltelix.rimowa.ui.LoginFragment;
import com.caltelix.rimowa.ui.ProfileFragment;
import com.caltelix.rimowa.ui.TermsFragment;
import com.caltelix.rimowa.utils.AppUtils;
import com.caltelix.rimowa.utils.BaseActivity;
import com.caltelix.rimowa.utils.Encryptor;
import com.caltelix.rimowa.utils.ServerSettings;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * The app's single activity: a navigation drawer over R.id.outer_frame, which shows one screen
 * (fragment) at a time with HomeFragment as the root screen.
 */
public class MainActivity extends BaseActivity {

    static String logTag = MainActivity.class.getSimpleName();

    /**
     * Languages of the four language entries of the navigation, in their order.
     */
    private static final String[] LANGUAGES = {"en", "de", "fr", "it"};

    /**
     * Set while the legal terms are still to be accepted after a login.
     */
    public static boolean autoLogin;

    /**
     * Bag devices found by the last scan, for the screen that lists them.
     */
    private static ArrayList bleDevices;

    FragmentManager fragmentManager;
    SharedPreferences prefs;
    Encryptor encryptor;
    ProgressDialog progressDialog;

    /**
     * The fragment that asked for the running login.
     */
    Fragment currentFragment;
    String email;
    String password;

    /**
     * Screen to open once the login is done.
     */
    String pendingScreen;

    /**
     * The profile last sent to the server.
     */
    JSONObject savedProfile;

    /**
     * Navigation group of the screen shown.
     */
    int subscreen;

    DrawerLayout drawerLayout;
    View drawerPanel;
    ExpandableListView navigationList;
    NavigationAdapter navigationAdapter;
    View burgerIcon;
    View closeIcon;
    View backIcon;
    float dragOffset;
    boolean drawerOpen;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        fragmentManager = getSupportFragmentManager();
        prefs = getSharedPreferences("RIMOWA_BAG_2_GO", Context.MODE_PRIVATE);
        encryptor = new Encryptor(this);
        progressDialog = new ProgressDialog(this);

        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawerPanel = findViewById(R.id.drawerLL);
        navigationList = (ExpandableListView) findViewById(R.id.navigation_list);
        burgerIcon = findViewById(R.id.burger_button);
        closeIcon = findViewById(R.id.close_button);
        backIcon = findViewById(R.id.back_button);

        setupNavigation();
        navigationList.setOnGroupClickListener(new GroupClickListener(this));
        navigationList.setOnChildClickListener(new ChildClickListener(this));
        navigationList.setOnGroupExpandListener(new GroupExpandListener(this));
        drawerLayout.addDrawerListener(new DrawerSlideListener(this));
        burgerIcon.setOnClickListener(new AccountMenuClickListener(this));
        closeIcon.setOnClickListener(new DrawerToggleClickListener(this));
        backIcon.setOnClickListener(new BackClickListener(this));

        if (savedInstanceState == null) {
            fragmentManager.beginTransaction().replace(R.id.outer_frame, new HomeFragment()).commit();
        }

        // keep me logged: the stored login is sent again, answered for the root screen
        RimowaApplication.getInstance().getDataManager().setKeepMeLogged(prefs.getBoolean("KEEP_ME_LOGGED", false));
        if (savedInstanceState == null && RimowaApplication.getInstance().getDataManager().isKeepMeLogged()) {
            fragmentManager.executePendingTransactions();
            login(getStoredValue("EMAIL_PREFS"), getStoredValue("PASSWORD_PREFS"),
                    getCurrentFragment(fragmentManager.getFragments()));
        }
    }

    /**
     * Builds the eight navigation groups; only the displays group (2) and the language group (6)
     * have children. Group 7 reads logout while a login is stored.
     */
    void setupNavigation() {
        List<String> groups = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.navigation_groups)));
        if (!getStoredValue("EMAIL_PREFS").isEmpty()) {
            groups.set(7, getString(R.string.navigation_logout));
        }
        HashMap<String, List<String>> children = new HashMap<>();
        for (String group : groups) {
            children.put(group, new ArrayList<String>());
        }
        children.put(groups.get(2), Arrays.asList(getResources().getStringArray(R.array.navigation_displays)));
        children.put(groups.get(6), Arrays.asList(getResources().getStringArray(R.array.navigation_languages)));

        if (navigationAdapter == null) {
            navigationAdapter = new NavigationAdapter(this, children, groups);
            navigationList.setAdapter(navigationAdapter);
        } else {
            navigationAdapter.updateData(children, groups);
        }
    }

    void openDrawer() {
        drawerLayout.openDrawer(drawerPanel);
    }

    void closeDrawer() {
        drawerLayout.closeDrawer(drawerPanel);
    }

    void collapseNavGroups() {
        for (int i = 0; i < navigationAdapter.getGroupCount(); i++) {
            navigationList.collapseGroup(i);
        }
    }

    /**
     * The back button leads to the root screen, whose navigation group is 0.
     */
    void handleBackNavigation() {
        subscreen = 0;
        closeDrawer();
    }

    /**
     * The screen shown in R.id.outer_frame.
     */
    Fragment getCurrentFragment(List<Fragment> fragments) {
        for (int i = fragments.size() - 1; i >= 0; i--) {
            Fragment fragment = fragments.get(i);
            if (fragment != null && fragment.getId() == R.id.outer_frame) {
                return fragment;
            }
        }
        return null;
    }

    /**
     * Opens the screen of the given class name. From the navigation (animate false) the drawer
     * closes first and the screen replaces every screen above the root one; with animate it comes
     * in on top of the current screen straight away.
     */
    public void showScreen(String screenName, boolean animate) {
        pendingScreen = screenName;
        if (animate) {
            loadScreen(screenName, false);
        } else {
            closeDrawer();
            new Handler().postDelayed(new ScreenLoadRunnable(this, screenName), 350);
        }
    }

    /**
     * Puts a new screen of the given class name (package ui) into R.id.outer_frame, on the back
     * stack under that name.
     */
    void loadScreen(String screenName, boolean skipAnimation) {
        Fragment fragment;
        try {
            fragment = (Fragment) Class.forName(HomeFragment.class.getPackage().getName() + "." + screenName).newInstance();
        } catch (ReflectiveOperationException e) {
            Log.e(logTag, "no screen " + screenName, e);
            return;
        }
        if (screenName.equals(LoadDisplayFragment.class.getSimpleName())) {
            Bundle bundle = new Bundle();
            bundle.putInt("SHOULD_HAVE_ADD", 1);
            fragment.setArguments(bundle);
        }
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (!skipAnimation) {
            transaction.setCustomAnimations(R.anim.first_enter, R.anim.first_exit, R.anim.pop_enter, R.anim.pop_exit);
        }
        transaction.replace(R.id.outer_frame, fragment).addToBackStack(screenName).commit();
        fragmentManager.executePendingTransactions();
    }

    /**
     * Opens the screen and marks its navigation group.
     */
    public void navigateTo(String screenName, int menuPosition) {
        loadScreen(screenName, false);
        changePopupMenu(menuPosition);
    }

    /**
     * Marks navigation group target as the one shown (its row is highlighted while expanded).
     */
    void changePopupMenu(int target) {
        subscreen = target;
        navigationList.expandGroup(target);
    }

    /**
     * Switches the texts to language 0 to 3 of the navigation's language group.
     */
    void changeLanguageLocale(int language) {
        Locale locale = new Locale(LANGUAGES[language]);
        Locale.setDefault(locale);
        Configuration configuration = getResources().getConfiguration();
        configuration.setLocale(locale);
        getResources().updateConfiguration(configuration, getResources().getDisplayMetrics());
        new Handler().post(new RefreshContentRunnable(this));
    }

    /**
     * Shows the texts again in the current language: navigation, buttons and the current screen.
     */
    void refreshContent() {
        setupNavigation();
        ((TextView) burgerIcon).setText(R.string.menu_open);
        ((TextView) closeIcon).setText(R.string.menu_close);
        ((TextView) backIcon).setText(R.string.menu_back);
        Fragment fragment = getCurrentFragment(fragmentManager.getFragments());
        if (fragment != null) {
            fragmentManager.beginTransaction().detach(fragment).attach(fragment).commit();
        }
    }

    /**
     * Logs out: forgets the login, stored and in memory, and the profile, and shows login in the
     * navigation again.
     */
    public void resetSession() {
        AppUtils.clearUserData(this);
        email = null;
        password = null;
        setupNavigation();
    }

    /**
     * Sends the login request with the given credentials; LoginResponseHandler answers it for the
     * fragment.
     */
    public void login(String email, String password, Fragment fragment) {
        this.email = email;
        this.password = password;
        AppUtils.showProgressDialog(progressDialog, this);
        LoginResponseHandler handler = new LoginResponseHandler(this, 0, fragment);
        RimowaApplication.getInstance().addToRequestQueue(new AuthDefaultJsonRequest(Request.Method.GET,
                ServerSettings.serviceUrl() + "v1/user/login", null, handler, handler, email, password));
    }

    /**
     * Goes on after a login with the legal terms accepted: from the login screen the pending
     * screen loads unless it is the login screen itself, and with no pending screen the profile
     * opens; from the home screen only the navigation is rebuilt. The temporary password message
     * leads here too once its OK is tapped.
     */
    public void continueLogin() {
        if (currentFragment instanceof LoginFragment) {
            fragmentManager.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);

            if (pendingScreen != null) {
                if (!pendingScreen
                        .equalsIgnoreCase(LoginFragment.class.getSimpleName())) {
                    if (HomeFragment.skipAnimation) {
                        loadScreen(pendingScreen, true);

                    } else {
                        loadScreen(pendingScreen, false);
                    }
                }

            } else {
                loadScreen(ProfileFragment.class.getSimpleName(), true);
            }

            setupNavigation();

        } else if (currentFragment instanceof HomeFragment) {
            setupNavigation();
        }
    }

    /**
     * The legal terms were accepted in another version than 3: they show again, and once accepted
     * the user is updated and the target screen opens.
     */
    void tryAutomaticLogin(String email, String password, String targetScreen) {
        Bundle bundle = new Bundle();
        bundle.putString("email", email);
        bundle.putString("password", password);
        bundle.putString("toThisFragment", targetScreen);
        TermsFragment fragment = new TermsFragment();
        fragment.setArguments(bundle);
        fragmentManager.beginTransaction().replace(R.id.outer_frame, fragment)
                .addToBackStack(TermsFragment.class.getSimpleName()).commit();
    }

    /**
     * A value the login saved encrypted, "" when there is none.
     */
    public String getStoredValue(String key) {
        return encryptor.decrypt(prefs.getString(key, ""));
    }

    private String userUrl() {
        return ServerSettings.serviceUrl() + "v1/user/" + getStoredValue("USER_ID_PREFS");
    }

    /**
     * Sends the profile with its address item (section 0). Offline it is kept in the preferences
     * until the next login sends it.
     */
    public void saveProfile(JSONObject profile, int item) {
        savedProfile = profile;
        if (AppUtils.isNetworkAvailable(this)) {
            ServerResponseListener listener = new ServerResponseListener(this, 0, item);
            RimowaApplication.getInstance().addToRequestQueue(
                    new AuthDefaultJsonRequest(userUrl(), profile, listener, listener, email, password));
        } else {
            prefs.edit().putString("OFFLINE_0_" + item, profile.toString()).commit();
        }
    }

    /**
     * Sends what was kept offline; each copy is dropped once the server took it.
     */
    void updateServerWithPreferences(boolean loggedIn) {
        if (!loggedIn) {
            return;
        }
        for (String key : prefs.getAll().keySet()) {
            if (key.startsWith("OFFLINE_")) {
                String[] parts = key.split("_");
                PreferencesSyncListener listener =
                        new PreferencesSyncListener(this, Integer.parseInt(parts[1]), Integer.parseInt(parts[2]));
                try {
                    RimowaApplication.getInstance().addToRequestQueue(new AuthDefaultJsonRequest(userUrl(),
                            new JSONObject(prefs.getString(key, "")), listener, listener, email, password));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    void clearAddressOffline(int section, int item) {
        prefs.edit().remove("OFFLINE_" + section + "_" + item).commit();
    }

    /**
     * The server took the profile: the user is read again with the saved credentials and the
     * profile screen shows the saved item.
     */
    void refreshProfileFragment(int section, int item) {
        Fragment fragment = getCurrentFragment(fragmentManager.getFragments());
        login(savedProfile.optString("email", email), savedProfile.optString("password", password), fragment);
        if (fragment instanceof ProfileFragment) {
            ((ProfileFragment) fragment).refresh(item);
        }
    }

    public void deleteAccount(Response.Listener listener, Response.ErrorListener errorListener) {
        RimowaApplication.getInstance().addToRequestQueue(new AuthDefaultJsonRequest(Request.Method.DELETE,
                userUrl(), null, listener, errorListener, email, password));
    }

    public static void setBleDevices(ArrayList devices) {
        bleDevices = devices;
    }

    public static ArrayList getBleDevices() {
        return bleDevices;
    }
}
