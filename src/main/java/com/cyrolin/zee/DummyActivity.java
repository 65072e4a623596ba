/*
 * On creation it opens LockActivity and finishes itself, so only the lock screen stays on the back
 * stack.
 */
package com.cyrolin.zee;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class DummyActivity extends Activity{
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = new Intent(DummyActivity.this,LockActivity.class);
		startActivity(intent);
		finish();
	}

}
