/*
 * Shows the legal terms in a WebView inside a NestedScrollView and sends the user's acceptance to
 * the server. onCreate reads the credentials and flow flags from the arguments, onCreateView wires
 * the scroll, touch and button listeners and starts the page download, and onViewCreated builds
 * the PanelController those listeners read. Accept leads through submitDelayed to createUser
 * during sign-up or updateUser otherwise; both send legal version 3 and are answered by
 * RegisterCallback, which can then call showFragment. Scroll and touch events drive
 * PanelController's static setMode and setExpandEnabled calls.
 */
package com.caltelix.rimowa.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.NestedScrollView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;

import com.caltelix.rimowa.R;
import com.caltelix.rimowa.animation.PanelController;
import com.caltelix.rimowa.application.RimowaApplication;
import com.caltelix.rimowa.network.AuthDefaultJsonRequest;
import com.caltelix.rimowa.network.InitialUserAuthRequest;
import com.caltelix.rimowa.utils.AppUtils;
import com.caltelix.rimowa.utils.ServerSettings;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class TermsFragment extends Fragment {

    private static final String TAG = TermsFragment.class.getSimpleName();
    /**
     * Set in onCreateView; LegalPageLoadTask writes the downloaded page into it.
     */
    WebView webView;
    /**
     * Created in onViewCreated. The button and touch listeners call isReady, getProgress and
     * applyState on it, so they depend on the view having been created.
     */
    PanelController frameController;
    Context context;
    private String email;
    private String password;
    private String language;
    /**
     * Built once in onCreate and not cancellable. It is shown before each request and dismissed by
     * RegisterCallback.
     */
    ProgressDialog progressDialog;
    /**
     * Chooses createUser or updateUser on Accept, and LoginFragment or a back-stack pop on Reject.
     */
    boolean signUp;
    /**
     * Written by RegisterCallback's constructor (6 for createUser, 9 for updateUser) and read back
     * in its onResponse.
     */
    int action;
    /**
     * Points at this fragment, is set in onCreate, and is passed to AppUtils.showMessageDialog by
     * RegisterCallback.
     */
    Fragment fragment;
    /**
     * Name of the screen shown after a successful update, taken from the toThisFragment argument.
     * The empty default matches no branch of showFragment.
     */
    String targetFragment;

    /**
     * Submit the request after a short delay
     */
    final void submitDelayed() {

        // A Handler created without a looper binds to the calling thread's looper, so when called
        // from a click the runnable runs on the UI thread 350 ms later.
        SubmitRunnable submitRunnable = new SubmitRunnable(this);
        new Handler().postDelayed(submitRunnable, 350);
    }

    /**
     * Update layout as page scrolls
     *
     * @param scrollX    X position
     * @param scrollY    Y position
     * @param oldScrollX Old X position
     * @param oldScrollY Old Y position
     */
    void onScrollChanged(int scrollX, int scrollY, int oldScrollX, int oldScrollY) {

        // Static call, so the offset is shared by every PanelController user, not just this
        // fragment's controller.
        PanelController.setMode(scrollY);
        // Redraws the panel for the new offset straight away.
        frameController.applyState();
    }

    /**
     * Request wrapper method to update existing User
     */
    final void updateUser() {

        // No progress dialog is shown until the network check passes.
        if (AppUtils.isNetworkAvailable(context)) {

            // Show progress dialog
            AppUtils.showProgressDialog(progressDialog, context);

            // Initialize callback object
            RegisterCallback callback = new RegisterCallback(this, 9);

            // Initialize and configure request parameters
            String requestUrl =
                    ServerSettings.serviceUrl() + "v1/user/" + RimowaApplication.getInstance().getDataManager().getUser().getUserId();
            // The body copies the cached user profile from the data manager. Only the password
            // comes from this screen's arguments, and the title is capitalized.
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("userId", RimowaApplication.getInstance().getDataManager().getUser().getUserId());
                jsonObject.put("email", RimowaApplication.getInstance().getDataManager().getUser().getEmail());
                jsonObject.put("title",
                        AppUtils.capitalize(RimowaApplication.getInstance().getDataManager().getUser().getTitle()));
                jsonObject.put("firstName", RimowaApplication.getInstance().getDataManager().getUser().getFirstName());
                jsonObject.put("lastName", RimowaApplication.getInstance().getDataManager().getUser().getLastName());
                jsonObject.put("password", password);
                jsonObject.put("city", RimowaApplication.getInstance().getDataManager().getUser().getCity());
                jsonObject.put("street", RimowaApplication.getInstance().getDataManager().getUser().getStreet());
                jsonObject
                        .put("addAddress", RimowaApplication.getInstance().getDataManager().getUser().getAddAddress());
                jsonObject.put("zipcode", RimowaApplication.getInstance().getDataManager().getUser().getZipcode());
                jsonObject.put("country", RimowaApplication.getInstance().getDataManager().getUser().getCountry());
                jsonObject
                        .put("phonenumber", RimowaApplication.getInstance().getDataManager().getUser().getPhonenumber());

                // Marks legal version 3 as accepted, the same number used for the terms URL and
                // the stored preference.
                jsonObject.put("acptLegalVer", 3);
            } catch (JSONException e) {
                // A failed put is only logged; the request is still sent with the fields put
                // before it.
                e.printStackTrace();
            }

            // Initialize and start request
            AuthDefaultJsonRequest request =
                    new AuthDefaultJsonRequest(requestUrl, jsonObject, callback, callback, email, password);
            // Sent with email and password as credentials; the reply reaches RegisterCallback with
            // action 9.
            RimowaApplication.getInstance().addToRequestQueue(request);
        } else {
            AppUtils.dismissProgressDialog(progressDialog);
            AppUtils.showMessageDialog(
                    context.getResources().getString(R.string.error_activate_internet_connection),
                    View.GONE, null, null, getFragmentManager(), this, 0);
        }
    }

    /**
     * Request wrapper method to create a new User
     */
    final void createUser() {

        // Offline: only a message dialog is shown, with no progress dialog and no request.
        if (!AppUtils.isNetworkAvailable(getActivity())) {
            AppUtils.showMessageDialog(getResources().getString(R.string.error_activate_internet_connection),
                    View.GONE,
                    null, null, getFragmentManager(), this, 0);
        } else {//Internet is available
            AppUtils.showProgressDialog(progressDialog, context);

            RegisterCallback callback = new RegisterCallback(this, 6);

            JSONObject jsonObject = new JSONObject();
            try {
                // Email and password come from the arguments; language is the device locale's
                // language code read in onCreate.
                jsonObject.put("email", email);
                jsonObject.put("password", password);
                jsonObject.put("language", language);

                jsonObject.put("acptLegalVer", 3);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            InitialUserAuthRequest request =
                    new InitialUserAuthRequest(1, ServerSettings.serviceUrl() + "v1/users/", jsonObject, callback,
                            callback);
            // The reply reaches RegisterCallback with action 6, which opens
            // RegisterSuccessFragment.
            RimowaApplication.getInstance().addToRequestQueue(request);
        }
    }

    /**
     * Helper method to swap fragments
     *
     * @param fragmentName Name of fragment to swap to
     */
    void showFragment(String fragmentName) {
        // Clears the whole back stack first, including the bottom entry, so the chosen screen
        // becomes the only entry. A name matching no branch, such as the empty default target,
        // leaves just the cleared stack.
        getActivity().getSupportFragmentManager().popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);

        // Each branch compares with a class's simple name, replaces the outer frame, records the
        // entry under that name and runs it immediately with executePendingTransactions.
        if (fragmentName.equals(HomeFragment.class.getSimpleName())) {
            Fragment fragment = new HomeFragment();
            getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.outer_frame, fragment)
                    .addToBackStack(HomeFragment.class.getSimpleName()).commit();
            getActivity().getSupportFragmentManager().executePendingTransactions();
        }
        if (fragmentName.equals(MyBagsFragment.class.getSimpleName())) {
            Fragment fragment = new MyBagsFragment();
            getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.outer_frame, fragment)
                    .addToBackStack(MyBagsFragment.class.getSimpleName()).commit();
            getActivity().getSupportFragmentManager().executePendingTransactions();
        }
        if (fragmentName.equals(ProfileFragment.class.getSimpleName())) {
            Fragment fragment = new ProfileFragment();
            getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.outer_frame, fragment)
                    .addToBackStack(ProfileFragment.class.getSimpleName()).commit();
            getActivity().getSupportFragmentManager().executePendingTransactions();
        }
        if (fragmentName.equals(AirlinesFragment.class.getSimpleName())) {
            Fragment fragment = new AirlinesFragment();
            getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.outer_frame, fragment)
                    .addToBackStack(AirlinesFragment.class.getSimpleName()).commit();
            getActivity().getSupportFragmentManager().executePendingTransactions();
        }
        if (fragmentName.equals(BluetoothTestFragment.class.getSimpleName())) {
            Fragment fragment = new BluetoothTestFragment();
            getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.outer_frame, fragment)
                    .addToBackStack(BluetoothTestFragment.class.getSimpleName()).commit();
            getActivity().getSupportFragmentManager().executePendingTransactions();
        }
        if (fragmentName.equals(LoginFragment.class.getSimpleName())) {
            Fragment fragment = new LoginFragment();
            getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.outer_frame, fragment)
                    .addToBackStack(LoginFragment.class.getSimpleName()).commit();
            getActivity().getSupportFragmentManager().executePendingTransactions();
        }
        if (fragmentName.equals(CreateDisplayFragment.class.getSimpleName())) {
            Fragment fragment = new CreateDisplayFragment();
            getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.outer_frame, fragment)
                    .addToBackStack(CreateDisplayFragment.class.getSimpleName()).commit();
            getActivity().getSupportFragmentManager().executePendingTransactions();
        }

        if (fragmentName.equals(LoadDisplayFragment.class.getSimpleName())) {
            //Helper bundle
            Bundle bundle = new Bundle();
            // Only LoadDisplayFragment gets an argument bundle, with SHOULD_HAVE_ADD set to 1.
            bundle.putInt("SHOULD_HAVE_ADD", 1);

            Fragment fragment = new LoadDisplayFragment();
            fragment.setArguments(bundle);
            getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.outer_frame, fragment)
                    .addToBackStack(LoadDisplayFragment.class.getSimpleName()).commit();
            getActivity().getSupportFragmentManager().executePendingTransactions();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_register_tc, container, false);

        NestedScrollView scrollView = (NestedScrollView) root.findViewById(R.id.scrollview);
        webView = (WebView) root.findViewById(R.id.tc_web_view);

        // Every scroll position change reaches onScrollChanged and from there the static panel
        // mode.
        scrollView.setOnScrollChangeListener(new TermsScrollListener(this));

        webView.setOnTouchListener(new TermsWebViewTouchListener(this));
        scrollView.setOnTouchListener(new TermsScrollTouchListener(this));

        Button btAccept = (Button) root.findViewById(R.id.btAccept);
        // Accept and Reject both get the scroll view, since each resets its position before
        // submitting or leaving.
        btAccept.setOnClickListener(new AcceptClickListener(this, scrollView));

        Button btReject = (Button) root.findViewById(R.id.btReject);
        btReject.setOnClickListener(new RejectClickListener(this, scrollView));

        LegalPageLoadTask task = new LegalPageLoadTask(this);
        // The service URL joined with the legal URL resource forms the format string, which is
        // filled with version 3.
        task.execute(String.format(ServerSettings.serviceUrl() + getString(R.string.legal_url), 3));

        return root;
    }

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        // Uses AppUtils' pop animation only when the back stack is empty and
        // HomeFragment.skipAnimation is off; otherwise the default animation is used.
        return getActivity().getSupportFragmentManager().getBackStackEntryCount() <= 0 && !HomeFragment.skipAnimation ?
                AppUtils.getPopAnimation(enter, getContext()) :
                super.onCreateAnimation(transit, enter, nextAnim);
    }

    /**
     * Initialize the fragment state from its arguments
     *
     * @param savedInstanceState If the fragment is being re-created from a previous saved state, this is the state
     */
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The context is kept for requests and dialogs, and the progress dialog below is built
        // with it.
        context = getContext();
        fragment = TermsFragment.this;

        // Arguments are required, since without a bundle the reads below fail. signUp defaults to
        // false and the target to an empty string.
        Bundle bundle = getArguments();
        email = bundle.getString("email");
        password = bundle.getString("password");
        signUp = bundle.getBoolean("signUp", false);
        targetFragment = bundle.getString("toThisFragment", "");

        // Store device language
        language = Locale.getDefault().getLanguage();

        // Initialize progress dialog
        progressDialog = new ProgressDialog(context);

        // Disallow dismissal of progress dialog
        progressDialog.setCancelable(false);
    }

    /**
     * Prepare fragment on startup
     *
     * @param view               The View returned by a(LayoutInflater, ViewGroup, Bundle)
     * @param savedInstanceState If non-null, this fragment is being re-constructed from a previous saved state as
     *                           given here
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        // Continue initializing view
        super.onViewCreated(view, savedInstanceState);

        // Both frames are looked up in this fragment's own view, so its layout must contain them.
        FrameLayout innerFrame = (FrameLayout) view.findViewById(R.id.inner_frame);
        FrameLayout frameLeftBit = (FrameLayout) view.findViewById(R.id.frame_left_bit);

        // The controller exists only from this point on; Accept, Reject and the touch listeners
        // call it, so events arriving earlier would find it null.
        frameController = new PanelController(innerFrame, frameLeftBit, null);
    }
}
