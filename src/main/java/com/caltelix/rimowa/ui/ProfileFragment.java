/*
 * Runs the profile editing screen. onCreate loads the values from the data manager's user or, when
 * there is none, from values the activity stores, and leaves at least one address in the list.
 * onCreateView binds the fields, gives each field or button its own listener object, and fills the
 * form from the selected address. The listeners call back into package methods such as
 * showAddress, isFormValid, submitProfile and confirmDeleteAccount. submitProfile writes the form
 * into the address list and hands a JSON body to MainActivity.saveProfile, which may call refresh;
 * account deletion returns through a dialog to onActivityResult with request code 11.
 */
package com.caltelix.rimowa.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.caltelix.rimowa.R;
import com.caltelix.rimowa.activities.MainActivity;
import com.caltelix.rimowa.adapters.AddressAdapter;
import com.caltelix.rimowa.adapters.AddressClickListener;
import com.caltelix.rimowa.animation.ArrowAnimator;
import com.caltelix.rimowa.animation.PanelController;
import com.caltelix.rimowa.application.RimowaApplication;
import com.caltelix.rimowa.datamodels.Address;
import com.caltelix.rimowa.parsers.LoginParser;
import com.caltelix.rimowa.utils.AppUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Profile form of the logged user: title, names, address, country, e-mail, password, phone and
 * newsletter, with the list of the user's addresses (the first is the home address). Each field is
 * checked as the user leaves it; saving sends the user with its addresses to the server.
 */
public class ProfileFragment extends Fragment implements AddressClickListener {

    static final String TAG = ProfileFragment.class.getSimpleName();

    Context context;
    /**
     * This fragment, used as the dialog target so that dialog results come back to
     * onActivityResult.
     */
    Fragment hostFragment;

    EditText firstNameEdit, lastNameEdit, address1Edit, address2Edit, cityEdit, zipEdit;
    EditText emailEdit, confirmEmailEdit, passwordEdit, confirmPasswordEdit, phoneEdit;
    View titleEdit, mrText, mrsText, expandableLayout;
    TextView titleText, countryText, deleteAccountButton;
    ImageView titleArrow, newsletterIcon;
    /**
     * Arrow animations for the title dropdown, created once in onCreateView and reused on every
     * toggle.
     */
    Animation titleArrowOpen, titleArrowClose;
    NestedScrollView scrollView;
    /**
     * Assigned only in onViewCreated, so it is null until the view exists.
     */
    PanelController bottomBarHelper;
    AddressAdapter adapter;

    /**
     * Form values the listeners read; FormTextWatcher keeps them equal to the fields.
     */
    String email = "", confirmEmail = "", password = "", confirmPassword = "", phoneNumber = "";
    /**
     * The title is shown in titleText; the country is shown in countryText and sent with each
     * address that submitProfile builds.
     */
    String title = "", country = "";
    /**
     * Read by updateNewsletterIcon and sent as receiveNewsletter.
     */
    boolean newsletterChecked;
    /**
     * The adapter shows this same list. Index 0 is the home address, which supplies the user-level
     * fields in submitProfile.
     */
    ArrayList<Address> addresses = new ArrayList<>();
    /**
     * Address of the list the form edits; 0 is the home address.
     */
    int selectedAddress;

    /**
     * Fragments need a public no-argument constructor so the framework can recreate them.
     */
    public ProfileFragment() {
        // empty
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getContext();
        hostFragment = this;

        // A null user means there is no server profile in memory, so the else branch falls back to
        // the stored values.
        LoginParser user = RimowaApplication.getInstance().getDataManager().getUser();
        if (user != null) {
            email = user.getEmail();
            confirmEmail = email;
            // Capitalized for display, so a stored "mrs" shows as "Mrs".
            title = AppUtils.capitalize(user.getTitle());
            country = user.getCountry();
            newsletterChecked = user.getReceiveNewsletter();
            // A null list from the user keeps the empty list created at field initialization.
            if (user.getAddresses() != null) {
                addresses = user.getAddresses();
            }
            // The list always gets an entry built from the user's own fields, so index 0 exists
            // for showAddress and submitProfile.
            if (addresses.isEmpty()) {
                addresses.add(new Address(user.getFirstName(), user.getLastName(), user.getStreet(),
                        user.getAddAddress(), user.getZipcode(), user.getCity(), user.getCountry(), email,
                        user.getPhonenumber()));
            }
        } else {
            // no answer from the server yet: the profile kept encrypted by keep me logged
            MainActivity activity = (MainActivity) getActivity();
            email = activity.getStoredValue("EMAIL_PREFS");
            confirmEmail = email;
            title = activity.getStoredValue("USER_TITLE");
            country = activity.getStoredValue("USER_COUNTRY");
            // The newsletter flag is read directly from the "RIMOWA_BAG_2_GO" preferences, with
            // false when the key is absent.
            newsletterChecked = activity.getSharedPreferences("RIMOWA_BAG_2_GO", Context.MODE_PRIVATE)
                    .getBoolean("USER_RECEIVE_NEWSLETTER", false);
            // The single fallback address reuses the country and e-mail values that were just
            // read.
            addresses.add(new Address(activity.getStoredValue("USER_NAME_PREFS"), activity.getStoredValue("USER_LASTNAME"),
                    activity.getStoredValue("USER_ADDRESS1_PREFS"), activity.getStoredValue("USER_ADDRESS2_PREFS"),
                    activity.getStoredValue("USER_ZIP_CODE"), activity.getStoredValue("USER_CITY"), country, email,
                    activity.getStoredValue("USER_PHONE_PREFS")));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_profile, container, false);
        v.setOnClickListener(new NoOpClickListener(this));

        scrollView = (NestedScrollView) v.findViewById(R.id.scrollview);
        scrollView.setOnTouchListener(new KeyboardTouchListener(this));

        titleEdit = v.findViewById(R.id.title_edit);
        titleText = (TextView) v.findViewById(R.id.title_text);
        titleArrow = (ImageView) v.findViewById(R.id.title_arrow);
        expandableLayout = v.findViewById(R.id.title_expandable);
        mrText = v.findViewById(R.id.title_mr);
        mrsText = v.findViewById(R.id.title_mrs);
        // Both animations act on titleArrow, so titleArrow must be found first.
        titleArrowOpen = ArrowAnimator.create(ArrowAnimator.EXPAND_ANIMATION, titleArrow);
        titleArrowClose = ArrowAnimator.create(ArrowAnimator.COLLAPSE_ANIMATION, titleArrow);
        // Shows the placeholder label while no title is known, for example when none was stored.
        titleText.setText(title.isEmpty() ? getString(R.string.my_profile_form_title) : title);
        titleEdit.setOnClickListener(new TitleToggleClickListener(this));
        titleEdit.setOnFocusChangeListener(new TitleFocusListener(this));
        titleArrow.setOnClickListener(new ScrollToBottomClickListener(this));
        mrText.setOnTouchListener(new MrTitleTouchListener(this));
        mrsText.setOnTouchListener(new MrsTitleTouchListener(this));

        firstNameEdit = (EditText) v.findViewById(R.id.first_name_edit);
        lastNameEdit = (EditText) v.findViewById(R.id.last_name_edit);
        lastNameEdit.setOnFocusChangeListener(new LastNameFocusListener(this));
        address1Edit = (EditText) v.findViewById(R.id.address1_edit);
        address1Edit.setOnFocusChangeListener(new Address1FocusListener(this));
        address2Edit = (EditText) v.findViewById(R.id.address2_edit);
        address2Edit.setOnFocusChangeListener(new Address2FocusListener(this));
        zipEdit = (EditText) v.findViewById(R.id.zip_edit);
        zipEdit.setOnFocusChangeListener(new PostalCodeFocusListener(this));
        cityEdit = (EditText) v.findViewById(R.id.city_edit);
        cityEdit.setOnFocusChangeListener(new CityFocusListener(this));

        countryText = (TextView) v.findViewById(R.id.country_text);
        // Shows the country set in onCreate or by the last tapped address. The field keeps that
        // value when the view is rebuilt after the country list.
        countryText.setText(country);
        countryText.setOnClickListener(new ScrollToTopClickListener(this));

        // A single watcher serves all five text fields. It is attached only after they are filled
        // below, so filling them from the stored values does not go through it.
        FormTextWatcher watcher = new FormTextWatcher(this);
        emailEdit = (EditText) v.findViewById(R.id.email_edit);
        emailEdit.setOnFocusChangeListener(new EmailFocusListener(this));
        confirmEmailEdit = (EditText) v.findViewById(R.id.confirm_email_edit);
        confirmEmailEdit.setOnFocusChangeListener(new ConfirmEmailFocusListener(this));
        passwordEdit = (EditText) v.findViewById(R.id.password_edit);
        passwordEdit.setOnFocusChangeListener(new PasswordFocusListener(this));
        confirmPasswordEdit = (EditText) v.findViewById(R.id.confirm_password_edit);
        confirmPasswordEdit.setOnFocusChangeListener(new ConfirmPasswordFocusListener(this));
        phoneEdit = (EditText) v.findViewById(R.id.phone_edit);
        phoneEdit.setOnFocusChangeListener(new PhoneFocusListener(this));

        newsletterIcon = (ImageView) v.findViewById(R.id.newsletter_icon);
        v.findViewById(R.id.newsletter_row).setOnClickListener(new NewsletterToggleClickListener(this));
        // Must run after newsletterIcon is found, because it sets that view's image.
        updateNewsletterIcon();

        deleteAccountButton = (TextView) v.findViewById(R.id.delete_account_button);
        deleteAccountButton.setOnTouchListener(new DeleteButtonTouchListener(this));
        deleteAccountButton.setOnClickListener(new DeleteAccountClickListener(this));
        v.findViewById(R.id.save_button).setOnClickListener(new ValidatedSubmitClickListener(this));

        RecyclerView addressList = (RecyclerView) v.findViewById(R.id.address_list);
        addressList.setLayoutManager(new LinearLayoutManager(context));
        // The adapter receives this fragment as its click listener, so taps reach
        // onAddressClicked. It also shares the list that submitProfile changes.
        adapter = new AddressAdapter(this, addresses);
        addressList.setAdapter(adapter);

        // selectedAddress is 0 on first creation. It keeps its value when the view is rebuilt for
        // the same fragment instance, so the form returns to the address that was being edited.
        showAddress(selectedAddress);
        // These fields are filled from the held values rather than from the user, so typed text
        // survives a rebuilt view. The password fields start empty.
        emailEdit.setText(email);
        confirmEmailEdit.setText(confirmEmail);
        passwordEdit.setText(password);
        confirmPasswordEdit.setText(confirmPassword);
        for (EditText field : Arrays.asList(emailEdit, confirmEmailEdit, passwordEdit, confirmPasswordEdit, phoneEdit)) {
            field.addTextChangedListener(watcher);
        }
        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        FrameLayout innerFrame = (FrameLayout) view.findViewById(R.id.inner_frame);
        FrameLayout frameLeftBit = (FrameLayout) view.findViewById(R.id.frame_left_bit);
        // Built here because it needs the inflated frames and the save button.
        bottomBarHelper = new PanelController(innerFrame, frameLeftBit, view.findViewById(R.id.save_button));
    }

    /**
     * Puts address i of the list into the form's name, address and phone fields.
     */
    void showAddress(int i) {
        // The index is kept even when it is out of range. The fields then keep their text, and
        // submitProfile appends instead of replacing: with two addresses, showAddress(2) followed
        // by a save adds a third entry at index 2.
        selectedAddress = i;
        if (i < addresses.size()) {
            Address address = addresses.get(i);
            firstNameEdit.setText(address.getFirstName());
            lastNameEdit.setText(address.getLastName());
            address1Edit.setText(address.getStreet());
            address2Edit.setText(address.getAddAddress());
            zipEdit.setText(address.getZipcode());
            cityEdit.setText(address.getCity());
            phoneEdit.setText(address.getPhonenumber());
            // Set directly because, on the first call from onCreateView, the watcher is not yet
            // attached to phoneEdit.
            phoneNumber = address.getPhonenumber();
        }
    }

    /**
     * The tapped address comes into the form with its own country.
     */
    @Override
    public void onAddressClicked(View v, int position) {
        // The position must be a valid index, since get below has no range check like the one in
        // showAddress.
        showAddress(position);
        // The tapped address's country replaces the form country, so a later save uses it for that
        // address.
        country = addresses.get(position).getCountry();
        countryText.setText(country);
    }

    /**
     * Country calling code of the chosen country, "" when the country is not in the list.
     */
    String getPhonePrefix() {
        // Both arrays are paired by index, so prefixes must be at least as long as countries.
        String[] countries = getResources().getStringArray(R.array.countries_array);
        String[] prefixes = getResources().getStringArray(R.array.country_prefixes_array);
        for (int i = 0; i < countries.length; i++) {
            // Case is ignored, so a stored "germany" matches "Germany" at index i and returns
            // prefixes[i].
            if (countries[i].equalsIgnoreCase(country)) {
                return prefixes[i];
            }
        }
        return "";
    }

    void updateNewsletterIcon() {
        newsletterIcon.setImageResource(newsletterChecked ? R.drawable.checkbox_checked : R.drawable.checkbox_unchecked);
    }

    /**
     * The e-mail must be valid and confirmed; a new password must be strong and confirmed.
     */
    boolean isFormValid() {
        // The checks run in order and only the first failure is reported: an invalid e-mail
        // together with mismatched passwords shows only the e-mail error.
        String message = null;
        if (!AppUtils.isValidEmail(email)) {
            message = getString(R.string.error_invalid_email);
        } else if (!email.equals(confirmEmail)) {
            message = getString(R.string.error_not_matching_emails);
        } else if (!password.isEmpty() && !AppUtils.isStrongPassword(password)) {
            message = getString(R.string.error_password_criteria);
        } else if (!password.equals(confirmPassword)) {
            message = getString(R.string.error_not_matching_passwords);
        }
        if (message != null) {
            // View.GONE shows only OK. Request code 0 is ignored by onActivityResult, which acts
            // only on 11.
            AppUtils.showMessageDialog(message, View.GONE, null, null, getActivity().getSupportFragmentManager(), hostFragment, 0);
        }
        return message == null;
    }

    /**
     * Sends the user with its addresses; the edited address takes the form's values and the home
     * address gives the user's own fields.
     */
    void submitProfile() {
        // Trimmed field text is combined with the country, e-mail and phone held in the fragment's
        // fields, not read back from the views.
        Address address = new Address(firstNameEdit.getText().toString().trim(), lastNameEdit.getText().toString().trim(),
                address1Edit.getText().toString().trim(), address2Edit.getText().toString().trim(),
                zipEdit.getText().toString().trim(), cityEdit.getText().toString().trim(), country, email, phoneNumber);
        // The form replaces the edited address, or adds a new one when the index is past the end.
        if (selectedAddress < addresses.size()) {
            addresses.set(selectedAddress, address);
        } else {
            addresses.add(address);
        }
        adapter.notifyDataSetChanged();

        // The user-level fields always come from index 0, so saving another address sends the home
        // values unchanged at the top level.
        Address home = addresses.get(0);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("userId", ((MainActivity) getActivity()).getStoredValue("USER_ID_PREFS"));
            jsonObject.put("email", email);
            jsonObject.put("title", title);
            jsonObject.put("firstName", home.getFirstName());
            jsonObject.put("lastName", home.getLastName());
            jsonObject.put("street", home.getStreet());
            jsonObject.put("addAddress", home.getAddAddress());
            jsonObject.put("zipcode", home.getZipcode());
            jsonObject.put("city", home.getCity());
            jsonObject.put("country", home.getCountry());
            jsonObject.put("phonenumber", home.getPhonenumber());
            jsonObject.put("receiveNewsletter", newsletterChecked);
            // Gson serializes the list to text, and JSONArray parses that text back, so the
            // addresses nest as an array rather than a quoted string.
            jsonObject.put("addresses", new JSONArray(new com.google.gson.Gson().toJson(addresses)));
            // The key is left out when no new password was typed.
            if (!password.isEmpty()) {
                jsonObject.put("password", password);
            }
        } catch (JSONException e) {
            // On a JSONException, the object keeps only the keys put so far and is still passed to
            // saveProfile below.
            e.printStackTrace();
        }
        ((MainActivity) getActivity()).saveProfile(jsonObject, selectedAddress);
    }

    /**
     * Called once the server took the change: the list shows the saved address.
     */
    public void refresh(int item) {
        // The list is redrawn before the form is refilled from the saved index.
        adapter.notifyDataSetChanged();
        showAddress(item);
    }

    void confirmDeleteAccount() {
        // View.VISIBLE adds the cancel button. Request code 11 is the one onActivityResult acts
        // on.
        AppUtils.showMessageDialog(getString(R.string.my_profile_delete_question), View.VISIBLE,
                getString(R.string.my_profile_delete_yes), getString(R.string.my_profile_delete_no),
                getActivity().getSupportFragmentManager(), hostFragment, 11);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only OK on the delete dialog starts the deletion; cancel, or a result for any other
        // code, does nothing.
        if (requestCode == 11 && resultCode == Activity.RESULT_OK) {
            // The same callback object is passed as both arguments to deleteAccount.
            DeleteAccountCallback callback = new DeleteAccountCallback(this);
            ((MainActivity) getActivity()).deleteAccount(callback, callback);
        }
    }

    /**
     * Opens the country list; the chosen country comes back through CountrySelectRunnable.
     */
    void showCountryFragment() {
        // The target fragment lets the country list reach this form. The replace is added to the
        // back stack, so going back rebuilds this view with the held values.
        CountrySelectFragment fragment = new CountrySelectFragment();
        fragment.setTargetFragment(this, 0);
        getActivity().getSupportFragmentManager().beginTransaction()
                .setCustomAnimations(R.anim.first_enter, R.anim.first_exit, R.anim.pop_enter, R.anim.pop_exit)
                .replace(R.id.outer_frame, fragment)
                .addToBackStack(CountrySelectFragment.class.getSimpleName()).commit();
    }

    /**
     * Opens the title choice of the form.
     */
    void showTitleFragment() {
        // performClick runs the title toggle listener just as a real tap would.
        titleEdit.performClick();
    }
}
