/*
 * Shows the unlock prompt reached from a group notification, reading the app text and group id
 * from the launching intent. On creation it cancels that group's notification, which was posted
 * under the same id. Yes sends the user to LoginActivity in a fresh task, and No goes to the home
 * screen.
 */
package com.cyrolin.zee;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

public class PopupActivity extends ActionBarActivity {
TextView notif_content;
ImageView iv_yes,iv_no;
@Override
protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.activity_popup);
	
	// Both the "title" and "text" extras must be present, because calling toString on a missing
	// one throws.
	getIntent().getStringExtra("title").toString();
	String text = getIntent().getStringExtra("text").toString();
	int id = getIntent().getIntExtra("groupid", 0);
	
	notif_content = (TextView) findViewById(R.id.notification_content);
	iv_yes = (ImageView)findViewById(R.id.notif_yes);
	iv_no = (ImageView)findViewById(R.id.notif_no);
	
	notif_content.setText(text+" are unlocked. Click yes to permenantly unlock");
	
	Toast.makeText(getApplicationContext(), "id is "+ id, Toast.LENGTH_SHORT).show();
	cancelNotification(id);
	iv_yes.setOnClickListener(new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			Intent notif_intent = new Intent(PopupActivity.this,LoginActivity.class);
			// CLEAR_TASK together with NEW_TASK replaces the whole task, so LoginActivity becomes
			// its only activity.
			notif_intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
			notif_intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			PendingIntent.getActivity(PopupActivity.this,0,notif_intent,0);
			startActivity(notif_intent);
		}
	});
	iv_no.setOnClickListener(new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			Intent homeIntent = new Intent(Intent.ACTION_MAIN);
			homeIntent.addCategory(Intent.CATEGORY_HOME);
			homeIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(homeIntent);
		}
	});
	
}

private void cancelNotification(int id) {
	  NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
      // Cancelling an id that has no posted notification does nothing.
      mNotificationManager.cancel(id);
}

}
