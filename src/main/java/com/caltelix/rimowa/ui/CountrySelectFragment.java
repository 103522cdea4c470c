package com.caltelix.rimowa.ui;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.caltelix.rimowa.R;
import com.caltelix.rimowa.adapters.CountryAdapter;
import com.caltelix.rimowa.adapters.CountryClickListener;
import com.caltelix.rimowa.adapters.CountryViewHolder;
import com.caltelix.rimowa.activities.MainActivity;
import com.caltelix.rimowa.animation.PanelController;
import com.caltelix.rimowa.utils.BaseActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Country list with a search bar that slides away. Most state is static, so the static methods act
 * on the views of the most recently created instance.
 */
public class CountrySelectFragment extends Fragment implements CountryClickListener {

    static final String TAG = CountrySelectFragment.class.getSimpleName();
    static LinearLayoutManager layoutManager;
    static PanelController frameController;
    static Activity hostActivity;

    boolean animateEnabled = true;
    private static RelativeLayout searchBar;
    EditText filterEditText;
    int selectedPosition;

    int scrollOffset = 0;
    CountryAdapter adapter;

    /**
     * Navigate to top of page
     */
    public static void scrollToTop() {
        // On a non-zero check, the list is reset, the bar shown and the frame animated. The reload
        // follows after 350 ms, matching the other reset paths.
        if (layoutManager.findFirstVisibleItemPosition() == 0) {
            leaveList();
        } else {
            layoutManager.scrollToPositionWithOffset(0, 0);
            showSearchBar();
            frameController.applyState();

            ReloadRunnable reloadRunnable = new ReloadRunnable();
            new Handler().postDelayed(reloadRunnable, 350L);
        }
    }

    /**
     * Perform top navigation before navigating to Fragment
     *
     * @param manager Target Fragment manager
     * @param fragmentTag Target Fragment tag
     * @param menuPosition Target Fragment position
     */
    public static void navigateAfterReset(FragmentManager manager, String fragmentTag, int menuPosition) {
        // Same reset and 350 ms delay as scrollToTop before opening the target. Otherwise it
        // navigates immediately through MainActivity.
        if (layoutManager.findFirstVisibleItemPosition() != 0) {
            layoutManager.scrollToPositionWithOffset(0, 0);
            showSearchBar();
            frameController.applyState();

            OpenMainRunnable openMainRunnable = new OpenMainRunnable(manager, fragmentTag, menuPosition);
            new Handler().postDelayed(openMainRunnable, 350L);
        } else {
            manager.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            ((MainActivity) hostActivity).navigateTo(fragmentTag, menuPosition);
        }
    }

    /**
     * Hide search bar
     */
    final void hideSearchBar() {
        // Moves the bar up by its own height, fully out of view. showSearchBar returns it to 0.
        searchBar.animate().translationY(-searchBar.getHeight()).setInterpolator(new AccelerateInterpolator(1.0f));
    }

    /**
     * Hand over to the host activity
     */
    static void leaveList() {
        ((BaseActivity) hostActivity).goBackImmediately();
    }

    /**
     * Show search bar
     */
    static void showSearchBar() {
        searchBar.animate().translationY(0).setInterpolator(new DecelerateInterpolator(1.0f));
    }

    /**
     * Create view and return to parent by creating and returning view hierarchy
     *
     * @param inflater           Object that inflates any views in this fragment
     * @param container          Parent view for fragment UI to be attached to
     * @param savedInstanceState Reference to Bundle object containing fragments activity state
     * @return New view created
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_select_country, container, false);

        // The adapter only ever receives upper-cased names.
        List<String> countries = Arrays.asList(getResources().getStringArray(R.array.countries_array));
        ArrayList<String> countriesUppercase = new ArrayList<>();

        for (String item : countries) {
            countriesUppercase.add(item.toUpperCase());
        }

        adapter = new CountryAdapter(countriesUppercase);
        adapter.setListener(this);
        // The static helpers cast this to MainActivity or BaseActivity, so the host must be both.
        hostActivity = (Activity) view.getContext();

        return view;
    }

    /**
     * Set up the list, the search bar and their listeners
     *
     * @param view               The View returned by a(LayoutInflater, ViewGroup, Bundle)
     * @param savedInstanceState If non-null, this fragment is being re-constructed from a previous saved state as
     *                           given here
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // These views are found through getActivity(). Only searchBar is found through this
        // fragment's own view.
        ViewGroup innerFrame = (ViewGroup) getActivity().findViewById(R.id.inner_frame);
        FrameLayout frameLeftBit = (FrameLayout) getActivity().findViewById(R.id.frame_left_bit);
        frameController = new PanelController(innerFrame, frameLeftBit, null);

        RecyclerView template = (RecyclerView) getActivity().findViewById(R.id.scrollview);
        layoutManager = new LinearLayoutManager(getActivity());
        template.setLayoutManager(layoutManager);
        template.setAdapter(adapter);

        // Static, so each new instance replaces the bar the static helpers animate.
        searchBar =(RelativeLayout) view.findViewById(R.id.animatable_searchRL);
        filterEditText = (EditText) getActivity().findViewById(R.id.filter_edit_text);
        filterEditText.addTextChangedListener(new CountryFilterWatcher(this));
        filterEditText.setOnFocusChangeListener(new SearchFocusListener(this));

        template.addOnScrollListener(new TemplateScrollListener(this));
        template.setOnTouchListener(new TemplateTouchListener(this));

    }

    /**
     * Select clicked Country item
     *
     * @param countryViewHolder Host view holder
     * @param position          Selected item position
     */
    @Override
    public void onCountryClicked(CountryViewHolder countryViewHolder, int position) {
        // Reset, show the bar and animate first. The selection runs 350 ms later, the same delay
        // as the other reset paths.
        layoutManager.scrollToPositionWithOffset(0, 0);
        showSearchBar();
        frameController.applyState();

        CountrySelectRunnable selectRunnable = new CountrySelectRunnable(this, countryViewHolder);
        new Handler().postDelayed(selectRunnable, 350L);
    }
}
