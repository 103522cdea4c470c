/*
 * Builds the sign-up form, with email, password and repeated password fields, and checks what is
 * entered. Focus listeners run the single-field checks as each field is left, and
 * SignUpClickListener gets this fragment for the whole-form check. Each failed check switches the
 * field to the not-valid background and text colour and shows a message dialog with request code
 * 9, using the static instance as its target. A single-field check that passes restores the normal
 * edit_text background and textNegativ colour.
 */
package com.caltelix.rimowa.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.caltelix.rimowa.R;
import com.caltelix.rimowa.utils.AppUtils;

public class SignUpFragment extends Fragment {
	EditText emailField, passwordField;
	private EditText repeatPasswordField;
	
	/**
	 * Static, so it points at whichever SignUpFragment created a view last. Every validation
	 * method passes it as the dialog target.
	 */
	static SignUpFragment instance;
	
	
	public SignUpFragment() {
		// empty
	}
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_sign_up, container, false);
		
		instance = this;
		
		emailField = (EditText) v.findViewById(R.id.email_edit_text);
		emailField.setOnFocusChangeListener(new SignUpEmailFocusListener(this));
		
		passwordField = (EditText) v.findViewById(R.id.password_edit_text);
		passwordField.setOnFocusChangeListener(new SignUpPasswordFocusListener(this));
		passwordField.addTextChangedListener(new PasswordTextWatcher(this));
		
		repeatPasswordField = (EditText) v.findViewById(R.id.repeat_password_edit_text);
		repeatPasswordField.setOnFocusChangeListener(new RepeatPasswordFocusListener(this));
		
		
		// button onclick listener
		((Button)v.findViewById(R.id.sign_up_button)).setOnClickListener(new SignUpClickListener(this));
		
		return v;
	}
	
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		
		// welcomeTV is looked up in the activity's layout, not in this fragment's view, so it must
		// exist there or the next line throws NullPointerException.
		TextView welcomeText = (TextView)(getActivity().findViewById(R.id.welcomeTV));
		// Writes back the current paint flags, so the text's look does not change.
		welcomeText.setPaintFlags(welcomeText.getPaintFlags());
	}
	
	
	@Override
	public void onResume() {
		super.onResume();
		
		
	}
	
	
	/**
	 * Checks in a fixed order and stops at the first failure, marking only that field and showing
	 * one dialog. The order is: all empty, email empty, email invalid, password empty, password
	 * not strong, repeat empty, repeat different. It returns true only when all three flags are
	 * set, which happens only in the matching branch.
	 */
	final boolean validateForm() {
		boolean validEmailField = false;
		boolean validPasswordField = false;
		boolean validRepeatPasswordField = false;
		
		// Values are trimmed here, so leading and trailing spaces do not count. The extra
		// toString() calls return the same string.
		String email = emailField.getText().toString().trim().toString();
		String password = passwordField.getText().toString().trim().toString();
		String repeatPassword = repeatPasswordField.getText().toString().trim().toString();
		
		// Only when all three are empty are all three fields marked together.
		if (email.isEmpty() && password.isEmpty() && repeatPassword.isEmpty()) {
			// change edit text form
			emailField.setBackgroundResource(R.drawable.edit_text_selector_not_valid);
			emailField.setTextColor(getResources().getColorStateList(R.color.edit_text_text_color_selector));
			
			passwordField.setBackgroundResource(R.drawable.edit_text_selector_not_valid);
			passwordField.setTextColor(getResources().getColorStateList(R.color.edit_text_text_color_selector));
			
			repeatPasswordField.setBackgroundResource(R.drawable.edit_text_selector_not_valid);
			repeatPasswordField.setTextColor(getResources().getColorStateList(R.color.edit_text_text_color_selector));
			
			AppUtils.showMessageDialog(getResources().getString(R.string.error_fill_email_password), View.GONE, null, null,
					getActivity().getSupportFragmentManager(), instance, 9);
			
		} else {
			if (email.isEmpty()) {
				// change edit text form
				emailField.setBackgroundResource(R.drawable.edit_text_selector_not_valid);
				emailField.setTextColor(getResources().getColorStateList(R.color.edit_text_text_color_selector));
				
				AppUtils.showMessageDialog(getResources().getString(R.string.error_fill_email), View.GONE, null, null,
						getActivity().getSupportFragmentManager(), instance, 9);
				
			} else {
				if (AppUtils.isValidEmail(email)) {
					validEmailField = true;
					
					if (password.isEmpty()) {
						// change edit text form
						passwordField.setBackgroundResource(R.drawable.edit_text_selector_not_valid);
						passwordField.setTextColor(getResources().getColorStateList(R.color.edit_text_text_color_selector));
						
						AppUtils.showMessageDialog(getResources().getString(R.string.error_fill_password), View.GONE, null, null,
								getActivity().getSupportFragmentManager(), instance, 9);
						
					} else {
						if (AppUtils.isStrongPassword(password)) {
							
							// An empty repeat field shows the fill-password message.
							if (repeatPassword.isEmpty()) {
								// change edit text form
								repeatPasswordField.setBackgroundResource(R.drawable.edit_text_selector_not_valid);
								repeatPasswordField.setTextColor(getResources().getColorStateList(R.color.edit_text_text_color_selector));
								
								AppUtils.showMessageDialog(getResources().getString(R.string.error_fill_password), View.GONE, null, null,
										getActivity().getSupportFragmentManager(), instance, 9);
								
							} else {
								
								// Example: a valid email, a strong password and the same text
								// repeated reach this branch, and the method returns true.
								if (repeatPassword.equals(password)) {
									validRepeatPasswordField = true;
									validEmailField = true;
									validPasswordField = true;
									
								} else {
									repeatPasswordField.setBackgroundResource(R.drawable.edit_text_selector_not_valid);
									repeatPasswordField.setTextColor(getResources().getColorStateList(R.color.edit_text_text_color_selector));
									
									// passwords not equal
									AppUtils.showMessageDialog(getResources().getString(R.string.error_not_matching_passwords), View.GONE, null, null,
											getActivity().getSupportFragmentManager(), instance, 9);
								}
							}
							
						} else { // invalid password
							passwordField.setBackgroundResource(R.drawable.edit_text_selector_not_valid);
							passwordField.setTextColor(getResources().getColorStateList(R.color.edit_text_text_color_selector));
							
							AppUtils.showMessageDialog(getResources().getString(R.string.error_password_criteria), View.GONE, null, null,
									getActivity().getSupportFragmentManager(), instance, 9);
						}
					}
					
				} else { // invalid email
					emailField.setBackgroundResource(R.drawable.edit_text_selector_not_valid);
					emailField.setTextColor(getResources().getColorStateList(R.color.edit_text_text_color_selector));
					
					AppUtils.showMessageDialog(getResources().getString(R.string.error_invalid_email), View.GONE, null, null,
							getActivity().getSupportFragmentManager(), instance, 9);
				}
			}
		}
		
		if (validEmailField && validPasswordField && validRepeatPasswordField) {
			return true;			
		} else {
			return false;
			
		}
	}
	
	
	// mark invalid email on ui
	final void validateEmail(){
		// Trims like validateForm. An empty field and an invalid address each mark the field and
		// show a dialog.
		String email = emailField.getText().toString().trim().toString();
		
		if (email.isEmpty()) {
			// change edit text form
			emailField.setBackgroundResource(R.drawable.edit_text_selector_not_valid);
			emailField.setTextColor(getResources().getColorStateList(R.color.edit_text_text_color_selector));
			
			AppUtils.showMessageDialog(getString(R.string.error_fill_email), View.GONE, null, null,	
					getActivity().getSupportFragmentManager(), instance, 9);
		} else {
			if(!AppUtils.isValidEmail(email)){ // invalid email
				// change edit text form
				emailField.setBackgroundResource(R.drawable.edit_text_selector_not_valid);
				emailField.setTextColor(getResources().getColorStateList(R.color.edit_text_text_color_selector));
				
				AppUtils.showMessageDialog(getResources().getString(R.string.error_invalid_email), View.GONE, null, null,
						getActivity().getSupportFragmentManager(), instance, 9);
				
			} else {
				emailField.setBackgroundResource(R.drawable.edit_text);
				emailField.setTextColor(android.support.v4.content.ContextCompat.getColor(getContext(), R.color.textNegativ));
			}
		}
	}
	
	
	// mark invalid password on ui
	final void validatePassword() {
		// The text is not trimmed, unlike in validateForm, so isStrongPassword sees any
		// surrounding spaces as typed.
		String password = passwordField.getText().toString();
		
		if (password.isEmpty()) {
			// change edit text form
			passwordField.setBackgroundResource(R.drawable.edit_text_selector_not_valid);
			passwordField.setTextColor(getResources().getColorStateList(R.color.edit_text_text_color_selector));
			
			AppUtils.showMessageDialog(getString(R.string.error_fill_password), View.GONE, null, null,
					getActivity().getSupportFragmentManager(), instance, 9);
			
		} else {
			if (!AppUtils.isStrongPassword(password)) {
				passwordField.setBackgroundResource(R.drawable.edit_text_selector_not_valid);
				passwordField.setTextColor(getResources().getColorStateList(R.color.edit_text_text_color_selector));
				
				AppUtils.showMessageDialog(getResources().getString(R.string.error_password_criteria), View.GONE, null, null,
						getActivity().getSupportFragmentManager(), instance, 9);
			
			}else{
				passwordField.setBackgroundResource(R.drawable.edit_text);
				passwordField.setTextColor(android.support.v4.content.ContextCompat.getColor(getContext(), R.color.textNegativ));
			}
		}
	}
	
	
	// mark invalid repeated password on ui
	final void validateRepeatPassword() {
		// Compares the untrimmed text exactly. Example: password "Secret1" and repeat "Secret1 "
		// fail here, while validateForm trims both before comparing them. An empty repeat shows
		// the not-matching message, not a fill message.
		String repeatPassword = repeatPasswordField.getText().toString();
		String password = passwordField.getText().toString();
		
		if (repeatPassword.isEmpty()) {
			// change edit text form
			repeatPasswordField.setBackgroundResource(R.drawable.edit_text_selector_not_valid);
			repeatPasswordField.setTextColor(getResources().getColorStateList(R.color.edit_text_text_color_selector));
			
			AppUtils.showMessageDialog(getString(R.string.error_not_matching_passwords), View.GONE, null, null,
					getActivity().getSupportFragmentManager(), instance, 9);
		} else {
			
			if (repeatPassword.equals(password)) {
				repeatPasswordField.setBackgroundResource(R.drawable.edit_text);
				repeatPasswordField.setTextColor(android.support.v4.content.ContextCompat.getColor(getContext(), R.color.textNegativ));
			
			} else {
				repeatPasswordField.setBackgroundResource(R.drawable.edit_text_selector_not_valid);
				repeatPasswordField.setTextColor(getResources().getColorStateList(R.color.edit_text_text_color_selector));
				
				// passwords not equal
				AppUtils.showMessageDialog(getResources().getString(R.string.error_not_matching_passwords), View.GONE, null, null,
						getActivity().getSupportFragmentManager(), instance, 9);
				
			}
		}
	}
}
