package com.caltelix.rimowa.ui;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.android.volley.Request;
import com.android.volley.Response;
import com.caltelix.rimowa.R;
import com.caltelix.rimowa.activities.MainActivity;
import com.caltelix.rimowa.application.RimowaApplication;
import com.caltelix.rimowa.datamodels.Bag;
import com.caltelix.rimowa.datamodels.CustomDisplay;
import com.caltelix.rimowa.network.AuthDefaultJsonRequest;
import com.caltelix.rimowa.parsers.LoginParser;
import com.caltelix.rimowa.utils.AppUtils;
import com.caltelix.rimowa.utils.ServerSettings;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen on which the user makes a display from a photo or a picture of the gallery, previews it,
 * saves it to the server and goes on to send it to the bag.
 */
public class CreateDisplayFragment extends Fragment {

	/**
	 * Shown while the display is uploaded.
	 */
	static ProgressDialog progressDialog;

	/**
	 * Tag for logging.
	 */
	static String logTag = CreateDisplayFragment.class.getSimpleName();

	static FragmentManager staticFragmentManager;

	Context context;
	Fragment thisFragment;
	MainActivity mainActivity;
	FragmentManager fragmentManager;

	/**
	 * The display being made; it gets its id from the upload response.
	 */
	CustomDisplay customDisplay = new CustomDisplay();

	/**
	 * Set when the user saves from the preview; the upload then goes on to the send screen.
	 */
	boolean pendingSave;

	/**
	 * The preview opened last; only its save saves the display.
	 */
	DisplayPreviewFragment preview;

	/**
	 * Text of the image source chosen last, resumed once the storage permission is granted.
	 */
	String selectedOption;

	View containerLayout;
	View leftLayout;
	CustomDisplayItemView customDisplayItemView;

	/**
	 * Picture of the display.
	 */
	private Bitmap displayBitmap;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_create_display, container, false);

		context = getActivity();
		thisFragment = this;
		mainActivity = (MainActivity) getActivity();
		fragmentManager = getActivity().getSupportFragmentManager();
		staticFragmentManager = fragmentManager;
		progressDialog = new ProgressDialog(context);

		containerLayout = v.findViewById(R.id.create_display_containerRL);
		leftLayout = v.findViewById(R.id.create_display_leftLL);
		customDisplayItemView = (CustomDisplayItemView) v.findViewById(R.id.create_display_itemIV);
		Button pictureButton = (Button) v.findViewById(R.id.create_display_pictureBT);
		pictureButton.setOnClickListener(new CreateDisplayClickListener(this));
		Button saveButton = (Button) v.findViewById(R.id.create_display_saveBT);
		saveButton.setOnClickListener(new CreateDisplayClickListener(this));

		containerLayout.getViewTreeObserver().addOnGlobalLayoutListener(new DisplayLayoutListener(this, customDisplay));
		return v;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Back from the preview whose save was tapped.
		if (preview != null && preview.saveRequested) {
			preview = null;
			pendingSave = true;
			saveDisplay();
		}
	}

	/**
	 * Offers the image sources; the choice is handled by DisplayOptionsListener.
	 */
	void showImageOptions() {
		CharSequence[] options = {getResources().getString(R.string.create_display_take),
				getResources().getString(R.string.create_display_choose),
				getResources().getString(R.string.create_display_cancel)};
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setItems(options, new DisplayOptionsListener(this, options));
		builder.create().show();
	}

	void startCameraCapture() {
		startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), 1);
	}

	void startGalleryPick() {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setType("image/*");
		startActivityForResult(intent, 2);
	}

	void requestStoragePermission() {
		requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 98);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if (requestCode == 98 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
			if (getResources().getString(R.string.create_display_take).equals(selectedOption)) {
				startCameraCapture();
			} else if (getResources().getString(R.string.create_display_choose).equals(selectedOption)) {
				startGalleryPick();
			}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode != Activity.RESULT_OK || data == null) {
			return;
		}
		Bitmap bitmap = null;
		if (requestCode == 1 && data.getExtras() != null) {
			// The camera hands back a small picture in the "data" extra.
			bitmap = (Bitmap) data.getExtras().get("data");
		} else if (requestCode == 2 && data.getData() != null) {
			try {
				InputStream inputStream = context.getContentResolver().openInputStream(data.getData());
				bitmap = BitmapFactory.decodeStream(inputStream);
				inputStream.close();
			} catch (IOException e) {
				Log.e(logTag, e.toString());
			}
		}
		if (bitmap != null) {
			displayBitmap = bitmap;
			ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
			customDisplay.setImage(Base64.encodeToString(outputStream.toByteArray(), Base64.NO_WRAP));
			// The view was sized by DisplayLayoutListener; the picture in hand is shown as it is.
			customDisplayItemView.setImageBitmap(bitmap);
		}
	}

	/**
	 * Opens the preview of the picture in the size and padding of the display; its save comes back
	 * here through {@link #onResume()}.
	 */
	void showPreview() {
		if (displayBitmap == null) {
			showImageOptions();
			return;
		}
		Bundle bundle = new Bundle();
		bundle.putParcelable("BITMAP_IMAGE", displayBitmap);
		bundle.putInt("BITMAP_HEIGHT", customDisplayItemView.getHeight());
		bundle.putInt("BITMAP_WIDTH", customDisplayItemView.getWidth());
		bundle.putInt("BITMAP_PADDING_TOP", customDisplayItemView.getPaddingTop());
		bundle.putInt("BITMAP_PADDING_BOTTOM", customDisplayItemView.getPaddingBottom());
		bundle.putInt("BITMAP_PADDING_LEFT", customDisplayItemView.getPaddingLeft());
		bundle.putInt("BITMAP_PADDING_RIGHT", customDisplayItemView.getPaddingRight());
		preview = new DisplayPreviewFragment();
		preview.setArguments(bundle);
		fragmentManager.beginTransaction().setCustomAnimations(R.anim.first_enter, R.anim.first_exit, R.anim.pop_enter, R.anim.pop_exit)
				.replace(R.id.outer_frame, preview).addToBackStack(DisplayPreviewFragment.class.getSimpleName()).commit();
	}

	/**
	 * Uploads the display; DisplayResponseHandler takes the answer.
	 */
	void saveDisplay() {
		LoginParser user = RimowaApplication.getInstance().getDataManager().getUser();
		if (user == null) {
			// Displays are saved for a user: without one the user logs in first. The login comes
			// on top without showScreen, so this screen stays the pending one the login opens. It
			// is only committed: this runs inside the preview's back transaction.
			fragmentManager.beginTransaction().setCustomAnimations(R.anim.first_enter, R.anim.first_exit, R.anim.pop_enter, R.anim.pop_exit)
					.replace(R.id.outer_frame, new LoginFragment()).addToBackStack(LoginFragment.class.getSimpleName()).commit();
			return;
		}
		AppUtils.showProgressDialog(progressDialog, context);
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("image", customDisplay.getImage());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String requestUrl = ServerSettings.serviceUrl() + "v1/customtags/" + user.getUserId();
		DisplayResponseHandler handler = new DisplayResponseHandler(this, 16);
		Response.Listener listener = handler;
		RimowaApplication.getInstance().addToRequestQueue(new AuthDefaultJsonRequest(Request.Method.POST, requestUrl, jsonObject,
				listener, handler, mainActivity.getStoredValue("EMAIL_PREFS"), mainActivity.getStoredValue("PASSWORD_PREFS")));
	}

	/**
	 * Writes the display in grey, as the preview shows it, to "id.png" in the app's files (where
	 * AppUtils.loadSavedBitmap finds it) and opens the send screen for the user's bag.
	 */
	void showSendFragment() {
		pendingSave = false;
		File file = new File(context.getFilesDir(), customDisplay.getCustomtagId() + ".png");
		try {
			FileOutputStream outputStream = new FileOutputStream(file);
			AppUtils.toGrayscale(displayBitmap).compress(Bitmap.CompressFormat.PNG, 100, outputStream);
			outputStream.close();
		} catch (IOException e) {
			Log.e(logTag, e.toString());
		}
		Bundle bundle = new Bundle();
		bundle.putString("BAG_DEVICE_NAME", getBagDeviceName());
		bundle.putSerializable("DISPLAY_TO_SEND", file);
		Fragment fragment = new CustomDisplayFragment();
		fragment.setArguments(bundle);
		fragmentManager.beginTransaction().setCustomAnimations(R.anim.first_enter, R.anim.first_exit, R.anim.pop_enter, R.anim.pop_exit)
				.replace(R.id.outer_frame, fragment).addToBackStack(CustomDisplayFragment.class.getSimpleName()).commit();
	}

	/**
	 * Name of the user's bag the display goes to: the first of the bags kept by MyBagsFragment, or
	 * null when the user has none (the send screen then finds no bag).
	 */
	private String getBagDeviceName() {
		ArrayList<Bag> bags = MyBagsFragment.loadBags(context);
		return bags.isEmpty() ? null : bags.get(0).getBtBroadcastName();
	}
}
