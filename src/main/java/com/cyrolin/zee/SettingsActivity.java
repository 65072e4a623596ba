/*
 * Implements the settings screen that shows and edits the lock interval, the break interval and
 * the password. onCreate first binds the views, fonts and row click listeners. It then reads the
 * five stored_* strings from the "STORED_DETAILS" preferences and copies the four time strings
 * into the text views. A tap on a row opens either the wheel dialog (type "lock" or "break") or
 * the change-password dialog. Each dialog updates its stored_* fields in memory and then hands a
 * tagged string array to userFunction, so these fields must be loaded before any dialog opens.
 */
package com.cyrolin.zee;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cyrolin.zee.other.UserFunction;

import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.NumericWheelAdapter;

public class SettingsActivity extends ActionBarActivity implements OnClickListener{
	
	private RelativeLayout rl_password, rl_lock, rl_break ;
	private TextView tv_lockText, tv_breakText, tv_passwordText, tv_lockHourText, tv_lockHour;
	private TextView tv_lockMinText, tv_lockMin, tv_breakHourText, tv_breakHour, tv_breakMinText, tv_breakMin;
	private Typeface tf, tf_ebrima; 
	/**
	 * Hours and minutes are kept as two-digit strings, such as "00" and "05", and are parsed back
	 * to ints each time the wheel dialog opens.
	 */
	private String stored_password, stored_breakMin, stored_breakHour, stored_lockMin, stored_lockHour ;
	/**
	 * Kept as a field so the inner Set and Cancel listeners can close it; each call to
	 * showNumberPickerDialog replaces it with a new dialog.
	 */
	private Dialog numPickerDialog;
	private UserFunction userFunction;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_settings);
		// The title is hidden, so the layout alone labels the screen.
		getSupportActionBar().setDisplayShowTitleEnabled(false);
		
		// The order matters: the views must be bound before displayTimeIntervals writes to them,
		// and getStoredValues must fill the strings it copies.
		initialize();
		getStoredValues();
		displayTimeIntervals();
	}

	private void initialize()
	{
		// Textviews
		tv_lockText = (TextView)findViewById(R.id.settings_tv_lockText);			
		tv_breakText = (TextView)findViewById(R.id.settings_tv_breakText);
		tv_passwordText = (TextView)findViewById(R.id.settings_tv_passwordText);
		tv_lockHourText = (TextView)findViewById(R.id.settings_tv_lockHourText);
		tv_lockHour = (TextView)findViewById(R.id.settings_tv_lockHour);
		tv_lockMinText = (TextView)findViewById(R.id.settings_tv_lockMinText);
		tv_lockMin = (TextView)findViewById(R.id.settings_tv_lockMin);
		tv_breakHourText = (TextView)findViewById(R.id.settings_tv_breakHourText);
		tv_breakHour = (TextView)findViewById(R.id.settings_tv_breakHour);
		tv_breakMinText = (TextView)findViewById(R.id.settings_tv_breakMinText);
		tv_breakMin = (TextView)findViewById(R.id.settings_tv_breakMin);
		
		// Relative Layouts
		rl_password = (RelativeLayout)findViewById(R.id.settings_rl_password);
		rl_lock = (RelativeLayout)findViewById(R.id.settings_rl_lockInterval);
		rl_break = (RelativeLayout)findViewById(R.id.settings_rl_breakInterval);
		
		// Fonts
		String fontPath = "fonts/LaoUI.ttf";
		String fontPath_ebrima = "fonts/ebrima.ttf";
		
		// Both typefaces are loaded from assets once and reused by the dialogs; tf_ebrima is used
		// only for the password entry fields.
		tf_ebrima = Typeface.createFromAsset(getAssets(), fontPath_ebrima);
		tf = Typeface.createFromAsset(getAssets(), fontPath);
		
		tv_lockText.setTypeface(tf);
		tv_breakText.setTypeface(tf);
		tv_passwordText.setTypeface(tf);
		tv_lockHourText.setTypeface(tf);
		tv_lockHour.setTypeface(tf);
		tv_lockMinText.setTypeface(tf);
		tv_lockMin.setTypeface(tf);
		tv_breakHourText.setTypeface(tf);
		tv_breakHour.setTypeface(tf);
		tv_breakMinText.setTypeface(tf);
		tv_breakMin.setTypeface(tf);
		
		//setting click listeners
		rl_password.setOnClickListener(this);
		rl_lock.setOnClickListener(this);
		rl_break.setOnClickListener(this);
		
		// Built from the application context; both dialogs use it to save values.
		userFunction = new UserFunction(getApplicationContext());
	}
	
	/**
	 * Shows the in-memory values. The Set button then updates the same text views directly, so
	 * this runs only once, at creation.
	 */
	private void displayTimeIntervals(){
		tv_lockHour.setText(stored_lockHour);
		tv_lockMin.setText(stored_lockMin);
		tv_breakHour.setText(stored_breakHour);
		tv_breakMin.setText(stored_breakMin);
	}
	
	@Override
	public void onClick(View v) {
		// Only the three rows registered in initialize deliver clicks here; any other id falls
		// through and does nothing.
		switch(v.getId()){
			case R.id.settings_rl_lockInterval:
				showNumberPickerDialog("lock");
				break;
			case R.id.settings_rl_breakInterval:
				showNumberPickerDialog("break");
				break;
			case R.id.settings_rl_password:
				showChangePasswordDialog();
				break;
		}
	}
	
	/**
	 * type "lock" selects the lock fields, and any other string is treated as the break interval.
	 */
	private void showNumberPickerDialog(final String type){
		// Dialog properties
		numPickerDialog = new Dialog(this);
		numPickerDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		numPickerDialog.setContentView(R.layout.dialog_timepicker);
		
		TextView tv_dialog_header; 
		TextView tv_dialog_hour; 
		TextView tv_dialog_minute;
		Button b_cancel;
		Button b_set;
		final WheelView wheel_hour;
		final WheelView wheel_minute;
		
		tv_dialog_header = (TextView) numPickerDialog.findViewById(R.id.dialog_time_tv_header);
		tv_dialog_hour = (TextView) numPickerDialog.findViewById(R.id.dialog_time_tv_hourText);
		tv_dialog_minute = (TextView) numPickerDialog.findViewById(R.id.dialog_time_tv_minuteText);
		b_cancel = (Button) numPickerDialog.findViewById(R.id.dialog_time_b_cancel);
		b_set = (Button) numPickerDialog.findViewById(R.id.dialog_time_b_set);
		
		tv_dialog_header.setTypeface(tf);
		tv_dialog_hour.setTypeface(tf);
		tv_dialog_minute.setTypeface(tf);
		b_cancel.setTypeface(tf);
		b_set.setTypeface(tf);
		
		wheel_hour = (WheelView) numPickerDialog.findViewById(R.id.dialog_time_wheel_hour);
		// The adapters start at 0, so a wheel item's index equals its value.
		// setCurrentItem(parseInt) and getCurrentItem() therefore convert directly between stored
		// strings and wheel positions.
		NumericWheelAdapter hourAdapter = new NumericWheelAdapter(this, 0, 23);
		hourAdapter.setItemResource(R.layout.time_picker_single_item);
		hourAdapter.setItemTextResource(R.id.time_item);
		wheel_hour.setViewAdapter(hourAdapter);
		
		wheel_minute = (WheelView) numPickerDialog.findViewById(R.id.dialog_time_wheel_minute);
		NumericWheelAdapter minuteAdapter = new NumericWheelAdapter(this, 0, 59);
		minuteAdapter.setItemResource(R.layout.time_picker_single_item);
		minuteAdapter.setItemTextResource(R.id.time_item);
		wheel_minute.setViewAdapter(minuteAdapter);
		
		if(type.equals("lock")){
			// The stored strings must be plain decimal digits for parseInt; for example, the
			// default "05" becomes wheel item 5.
			wheel_hour.setCurrentItem(Integer.parseInt(stored_lockHour));
			wheel_minute.setCurrentItem(Integer.parseInt(stored_lockMin));
			tv_dialog_header.setText("Set Lock Interval");
		}
		else{
			wheel_hour.setCurrentItem(Integer.parseInt(stored_breakHour));
			wheel_minute.setCurrentItem(Integer.parseInt(stored_breakMin));
			tv_dialog_header.setText("Set Break Interval");
		}		
		
		b_cancel.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {
				// Cancel closes the dialog without touching the stored fields or the text views.
				numPickerDialog.cancel();			
			}
		});
		
		b_set.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {
				
				String temp_hour, temp_minute;
				
				String []params;
				
				// Adding 0 if less than 10
				if(wheel_hour.getCurrentItem() < 10)
					temp_hour = "0" + wheel_hour.getCurrentItem();
				else
					temp_hour = "" + wheel_hour.getCurrentItem();
				
				// Padding keeps the same two-digit form as the defaults: item 7 becomes "07" and
				// item 12 becomes "12". The text views therefore show a consistent format, and the
				// value parses back the next time the dialog opens.
				if(wheel_minute.getCurrentItem() < 10)
					temp_minute = "0" + wheel_minute.getCurrentItem();
				else
					temp_minute = "" + wheel_minute.getCurrentItem();
				
				// The screen and the in-memory fields are updated before saving, so the next
				// dialog opens on the new value without rereading preferences.
				if(type.equals("lock")){
					// Update values into the TextView
					tv_lockHour.setText(temp_hour);
					tv_lockMin.setText(temp_minute);					
					
					// Update local Variables
					stored_lockHour = temp_hour;
					stored_lockMin = temp_minute;
					
					// The array starts with the tag "time", then the interval kind, hour and
					// minute; for example, lock at 1 h 30 min gives {"time","lock","01","30"}.
					params = new String[]{"time", "lock", temp_hour, temp_minute};
				}
				else{
					tv_breakHour.setText(temp_hour);
					tv_breakMin.setText(temp_minute);
					
					stored_breakHour = temp_hour;
					stored_breakMin = temp_minute;
					
					params = new String[]{"time", "break", temp_hour, temp_minute};
				}
				// Save to Shared preferences
				userFunction.saveValuesToSharedPreference(params);
				
				numPickerDialog.cancel();
			}
		});	
		numPickerDialog.show();
	}
	
	private void showChangePasswordDialog(){
		// Declared final so the button listeners below can close this particular dialog instance.
		final Dialog changePasswordDialog = new Dialog(this);
		changePasswordDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		changePasswordDialog.setContentView(R.layout.dialog_changepassword);
		
		TextView tv_dialog_header;
		EditText et_dialog_current, et_dialog_new, et_dialog_renew;
		Button b_cancel, b_set;
		
		tv_dialog_header = (TextView)changePasswordDialog.findViewById(R.id.dialog_password_tv_header);	
		et_dialog_current = (EditText)changePasswordDialog.findViewById(R.id.dialog_password_et_current);
		et_dialog_new = (EditText)changePasswordDialog.findViewById(R.id.dialog_password_et_new);
		et_dialog_renew = (EditText)changePasswordDialog.findViewById(R.id.dialog_password_et_renew);
		b_cancel = (Button)changePasswordDialog.findViewById(R.id.dialog_password_b_cancel);
		b_set = (Button)changePasswordDialog.findViewById(R.id.dialog_password_b_set);	
		
		tv_dialog_header.setTypeface(tf);		
		// The entry fields use the ebrima typeface, while the header and buttons use LaoUI.
		et_dialog_current.setTypeface(tf_ebrima);
		et_dialog_new.setTypeface(tf_ebrima);
		et_dialog_renew.setTypeface(tf_ebrima);
		b_cancel.setTypeface(tf);
		b_set.setTypeface(tf);
		
		b_cancel.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				changePasswordDialog.cancel();
			}
		});
		
		b_set.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {
				String temp_currentPassword = et_dialog_current.getText().toString();
				String temp_newPassword = et_dialog_new.getText().toString();
				String temp_renewPassword = et_dialog_renew.getText().toString();
				
				// The checks run in order. First, the current entry must equal stored_password,
				// which is "0000" if none was saved. Then the new entry and the retyped entry must
				// both be non-empty and equal. On either failure only a toast is shown and the
				// dialog stays open for another try.
				if(!stored_password.equals(temp_currentPassword)){
					Toast.makeText(getApplicationContext(), "Current password you entered is incorrect", Toast.LENGTH_SHORT).show();
				}
				else if(temp_newPassword.equals("") || temp_renewPassword.equals("") || !temp_newPassword.equals(temp_renewPassword)){
					Toast.makeText(getApplicationContext(), "New password doesn't match", Toast.LENGTH_SHORT).show();
				}
				else{
					// This takes the new entry's text again; it matches temp_newPassword because
					// the equality was checked above.
					stored_password = et_dialog_new.getText().toString();
					
					// The password is saved with the tag "password" followed by the new value, a
					// two-element array, unlike the four-element time array.
					String[] params = new String[]{"password", stored_password};
					userFunction.saveValuesToSharedPreference(params);
					changePasswordDialog.cancel();
				}
			}
		});
		changePasswordDialog.show();
	}
	
	/**
	 * Fills the five stored_* fields that the display and both dialogs read; onCreate calls it
	 * before displayTimeIntervals.
	 */
	private void getStoredValues(){
		
		// MODE_PRIVATE keeps the file to the app. If a key is missing, the defaults are password "0000",
		// lock 00:25 and break 00:05.
		SharedPreferences sharedPreferences = getSharedPreferences("STORED_DETAILS", MODE_PRIVATE);
	
		stored_password = sharedPreferences.getString("password", "0000"); 
		stored_lockHour = sharedPreferences.getString("lock_hour", "00");
		stored_lockMin = sharedPreferences.getString("lock_minute", "25");
		stored_breakHour = sharedPreferences.getString("break_hour", "00");
		stored_breakMin = sharedPreferences.getString("break_minute", "05");
	}
}
