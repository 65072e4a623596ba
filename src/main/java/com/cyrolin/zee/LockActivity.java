/*
 * Shows a full-screen lock message with the action bar hidden and three labels set in a bundled
 * font. The screen never stays in the background: Back sends the user to the home screen and
 * finishes it, and any other user-initiated leave finishes it too.
 */
package com.cyrolin.zee;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.KeyEvent;
import android.widget.TextView;

public class LockActivity extends ActionBarActivity {
	private TextView tv_lock, tv_try, tv_poweredBy;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_lock);
		ActionBar actionBar = getSupportActionBar();
		actionBar.hide();
		initialize();
	}

	private void initialize() {
		String fontPath = "fonts/LaoUI.ttf";
		// Typeface.createFromAsset throws if the font file is missing from assets, so this path
		// must match a bundled file.
		Typeface tf = Typeface.createFromAsset(getAssets(), fontPath);
		
		tv_lock = (TextView) findViewById(R.id.lock_tv_locked);
		tv_try = (TextView) findViewById(R.id.lock_tv_time);
		tv_poweredBy = (TextView) findViewById(R.id.lock_tv_powerdBy);
		
		tv_lock.setTypeface(tf);
		tv_try.setTypeface(tf);
		tv_poweredBy.setTypeface(tf);		
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	    if (keyCode == KeyEvent.KEYCODE_BACK) {
	        
	    	// Back goes to the home screen instead of the previous activity
	    	Intent startMain = new Intent(Intent.ACTION_MAIN);
		    startMain.addCategory(Intent.CATEGORY_HOME);
		    startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		    startActivity(startMain);
		    finish();
		    return true;
	    }

	    return super.onKeyDown(keyCode, event);
	}
	@Override
	protected void onUserLeaveHint()
	{
	    super.onUserLeaveHint();
	    // Finishing here means the lock screen is gone once the user leaves it, for example by
	    // pressing Home.
	    finish();
	}
}
