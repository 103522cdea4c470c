package com.caltelix.rimowa.ui;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.caltelix.rimowa.R;

/**
 * Dialog fragment showing a message with an OK button and an optional cancel button.
 * The choice is reported to the target fragment.
 */
public class CustomDialogFragment extends DialogFragment  {
	
	/**
	 * Dialog created in {@link #onCreateDialog(Bundle)}.
	 */
	Dialog dialog;
	
	/**
	 * Button to dismiss the dialog.
	 * 
	 */
	private Button cancelButton;
	
	/**
	 * Button to confirm the dialog.
	 * 
	 */
	private Button okButton;
	
	/**
	 * Text view showing the message.
	 * 
	 */
	private TextView messageView;
	
	/**
	 * Message to present in the dialog.
	 * 
	 */
	private String message;
	
	/**
	 * The button text for the 'ok' (confirmation) button.
	 * 
	 */
	private String okText;
	
	/**
	 * The button text for the 'cancel' button.
	 * 
	 */
	private String cancelText;
	
	/**
	 * Visibility of the cancel button.
	 * 
	 */
	private int visibility;
	
	/**
	 * Sets all fields in dialog (message and button texts) to supplied values.
	 * 
	 */
	private void populateViews() {
		messageView.setText(message);
		// Messages over 175 characters get 11 lines, those of 126 to 175 get 8, and shorter ones
		// get 5.
		if(message.length()>175){
			messageView.setLines(11);
		} else if (message.length()>125) {
			messageView.setLines(8);
		} else {
			messageView.setLines(5);
		}
		// setLines also caps the line count. Lifting the cap lets text longer than the chosen
		// height still grow.
		messageView.setMaxLines(Integer.MAX_VALUE);
		okButton.setText(okText);
		cancelButton.setVisibility(visibility);
		// The cancel text is set only when the button is visible.
		if (visibility==View.VISIBLE) {
			cancelButton.setText(cancelText);
		}
	}
	
	
	
	@Override
	public View onCreateView(LayoutInflater layoutInflater, ViewGroup vg, Bundle savedInstanceState) {
		
		View view = layoutInflater.inflate(R.layout.fragment_custom_dialog, vg, false);
		Bundle b = this.getArguments();
		// Missing keys fall back to an empty message, "OK", "CANCEL" and a visible cancel button.
		message = b.getString("MESSAGE", "");
		okText = b.getString("BUTTON_OK", "OK");
		cancelText = b.getString("BUTTON_CANCEL", "CANCEL");
		visibility = b.getInt("VISIBILITY", View.VISIBLE);
		cancelButton = (Button) view.findViewById(R.id.cancel_button);
		cancelButton.setOnClickListener( new DialogCancelListener(this));
		okButton = (Button) view.findViewById(R.id.ok_button);
		okButton.setOnClickListener(new DialogOkListener(this));
		messageView = (TextView) view.findViewById(R.id.dialog_text);
		getDialog().setCanceledOnTouchOutside(false);
		populateViews();
		return view;
	}
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		dialog = super.onCreateDialog(savedInstanceState);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// A color of 0 makes the default window background transparent.
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
		return dialog;
	}
	
	@Override
	public void onResume() {
		
		super.onResume();
		// The window fills the screen, and its alpha of 0xcc keeps what lies behind partly
		// visible.
		getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0xcc3a3a3a));
		
		
		// OK texts longer than 6 characters widen both buttons. API 19 uses the wider set. For
		// "CANCEL", the cancel button is 6*20+200 = 320 px on API 19 and 6*20+120 = 240 px
		// otherwise.
		if(okText.length()>6){
			if (Build.VERSION.SDK_INT == 19) {
				okButton.setWidth((int)getResources().getDimension(R.dimen.dimen_150));
				cancelButton.setWidth((cancelText.length()*20)+200);
			} else {
				okButton.setWidth((int)getResources().getDimension(R.dimen.dimen_125));
				cancelButton.setWidth((cancelText.length()*20)+120);
			}
		} else if (okText.equalsIgnoreCase(getResources().getString(R.string.generic_ok))) {
			ViewGroup.LayoutParams layoutParams = okButton.getLayoutParams();
			layoutParams.width = (int) getResources().getDimension(R.dimen.dimen_64);
			okButton.setLayoutParams(layoutParams);
			okButton.requestLayout();
		}
	}
}
