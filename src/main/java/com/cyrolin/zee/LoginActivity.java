/*
 * Presents a PIN pad that compares the typed digits with a password stored in shared preferences
 * and opens HomeActivity on a match. Each digit press appends to the entry and checks the whole
 * string. Back removes one digit, a long press on back clears the entry, and the help button shows
 * the initial password. The stored value is read once at the end of initialize, before any digit
 * can be checked.
 */
package com.cyrolin.zee;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

public class LoginActivity extends ActionBarActivity implements
		View.OnClickListener, View.OnLongClickListener {
	private EditText et_password;
	private ImageButton ib_help, ib_back;
	private Button b_zero, b_one, b_two, b_three, b_four, b_five, b_six, b_seven, b_eight, b_nine;
	/**
	 * Digits typed so far. Starts empty and is shown in et_password after each change.
	 */
	private String passwordString="";
	/**
	 * Password to match, loaded by getStoredPassword.
	 */
	private String password="";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		ActionBar actionBar = getSupportActionBar();
		actionBar.hide();
		initialize();

	}
	
	private void initialize() {
		et_password = (EditText) findViewById(R.id.login_textField);
		ib_help = (ImageButton) findViewById(R.id.login_helpButton);
		ib_back = (ImageButton) findViewById(R.id.numBack);

		b_one = (Button) findViewById(R.id.num1);
		b_two = (Button) findViewById(R.id.num2);
		b_three = (Button) findViewById(R.id.num3);
		b_four = (Button) findViewById(R.id.num4);
		b_five = (Button) findViewById(R.id.num5);
		b_six = (Button) findViewById(R.id.num6);
		b_seven = (Button) findViewById(R.id.num7);
		b_eight = (Button) findViewById(R.id.num8);
		b_nine = (Button) findViewById(R.id.num9);
		b_zero = (Button) findViewById(R.id.num0);
		String fontPath = "fonts/ebrima.ttf";
		Typeface tf = Typeface.createFromAsset(getAssets(), fontPath);	
		
		et_password.setTypeface(tf);
		b_zero.setTypeface(tf);
		b_one.setTypeface(tf);
		b_two.setTypeface(tf);
		b_three.setTypeface(tf);
		b_four.setTypeface(tf);
		b_five.setTypeface(tf);
		b_six.setTypeface(tf);
		b_seven.setTypeface(tf);
		b_eight.setTypeface(tf);
		b_nine.setTypeface(tf);
		
		ib_help.setOnClickListener(this);
		ib_back.setOnClickListener(this);
		b_zero.setOnClickListener(this);
		b_one.setOnClickListener(this);
		b_two.setOnClickListener(this);
		b_three.setOnClickListener(this);
		b_four.setOnClickListener(this);
		b_five.setOnClickListener(this);
		b_six.setOnClickListener(this);
		b_seven.setOnClickListener(this);
		b_eight.setOnClickListener(this);
		b_nine.setOnClickListener(this);
		
		ib_back.setOnLongClickListener(this);
		
		getStoredPassword();
	}
	private void getStoredPassword(){
		SharedPreferences sp;
		sp = getSharedPreferences("STORED_DETAILS", MODE_PRIVATE);
		// With no saved value the default "0000" applies, which is the same value the help dialog
		// shows.
		password = sp.getString("password", "0000");
	}
	
	/**
	 * A match needs the exact full string, with no length limit. For stored "1234", presses
	 * 1,2,3,4 give "1", "12", "123", "1234", and the last one opens HomeActivity. After a wrong
	 * digit the entry cannot match until that digit is removed with back.
	 */
	private void checkPassword(String num){
		passwordString +=num;
		et_password.setText(passwordString);
		if(passwordString.equals(password)){
			gotoHomeActivity();
		}
	}
	private void gotoHomeActivity(){
		Intent intent = new Intent(LoginActivity.this, HomeActivity.class);
		startActivity(intent);
		// Finishing stops Back on the home screen from returning to the PIN pad.
		finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		case R.id.num0:
			checkPassword("0");
			break;
			
		case R.id.num1:
			checkPassword("1");
			break;
			
		case R.id.num2:
			checkPassword("2");
			break;
			
		case R.id.num3:
			checkPassword("3");
			break;
			
		case R.id.num4:
			checkPassword("4");
			break;
			
		case R.id.num5:
			checkPassword("5");
			break;
			
		case R.id.num6:
			checkPassword("6");
			break;
		
		case R.id.num7:
			checkPassword("7");
			break;
		
		case R.id.num8:
			checkPassword("8");
			break;
		
		case R.id.num9:
			checkPassword("9");
			break;
		
		case R.id.numBack:
			// The empty check stops substring(0, -1) from throwing on an empty entry.
			if(!passwordString.equals("")){
				passwordString = passwordString.substring(0,passwordString.length()-1);
				et_password.setText(passwordString);
			}
			break;
			
		case R.id.login_helpButton:
			showPasswordDialog();
			break;

		default:
			break;
		}
	}

	private void showPasswordDialog() {
		AlertDialog.Builder alert = new AlertDialog.Builder(this);
		alert.setTitle("Password");
		alert.setMessage("Initial password is:0000");
		alert.setPositiveButton("OK", null);
		alert.show();
	}

	@Override
	public boolean onLongClick(View v) {
		// Long press on back clears the whole entry
		switch (v.getId()) {
		case R.id.numBack:
			passwordString = "";
			et_password.setText(passwordString);
			break;

		default:
			break;
		}
		// Returning false leaves the long press unconsumed, so the release can also deliver
		// onClick for numBack. The entry is already cleared by then, so the empty check there
		// makes that click do nothing.
		return false;
	}
	

}
