/*
 * Supplies list rows for a set of apps, each with its name, usage text and icon, plus either a
 * selection checkbox or a lock-state button chosen from the app's status in DatabaseHandler.
 * Checkbox states are kept per list position in mCheckStates and reapplied whenever a recycled row
 * is bound. A tap on the lock button reads the status again at click time. A locked app in strict
 * mode only shows its unlock time. A locked app in other modes must pass a two-question dialog,
 * and any other status asks for confirmation. An unlock removes the app from the locked table,
 * cancels its alarm by group id and refreshes the list.
 */
package com.cyrolin.zee.adapter;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.text.format.DateFormat;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.cyrolin.zee.R;
import com.cyrolin.zee.other.AlarmController;
import com.cyrolin.zee.other.AlertDialogManager;
import com.cyrolin.zee.other.Constants;
import com.cyrolin.zee.other.DatabaseHandler;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

public class FavouriteAdapter extends BaseAdapter implements OnCheckedChangeListener {

	private Context mContext;
	public  List<AppsList> mAppsList;
	/**
	 * getView sets this shared holder immediately before calling setLockIcon, which reads it;
	 * setLockIcon is only correct right after that assignment.
	 */
	private MyViewHolder holder;
	private DatabaseHandler db;
	private AlarmController alarm;
	private AlertDialogManager alert;
	/**
	 * The map is keyed by list position rather than by package, so it stays valid only while
	 * mAppsList keeps the same order. Missing keys read as false.
	 */
	public SparseBooleanArray mCheckStates; 

	public FavouriteAdapter(Context context, List<AppsList> appsList) {
		mContext = context;
		mAppsList = appsList;
		db = new DatabaseHandler(context);
		alarm = new AlarmController(context);
		alert = new AlertDialogManager();
		// The size is only an initial capacity; the array starts empty.
		mCheckStates = new SparseBooleanArray(mAppsList.size());
	}

	@Override
	public int getCount() {
		return mAppsList.size();
	}

	@Override
	public Object getItem(int position) {
		return mAppsList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The item id is simply the position, matching how mCheckStates is keyed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final AppsList entry = mAppsList.get(position);

		View row = convertView;

		// A row is inflated only when there is no view to recycle; its holder is stored as the tag
		// so that reused rows skip the findViewById lookups.
		if(row == null){
			row = LayoutInflater.from(mContext).inflate(R.layout.listview_single_row, null);
			holder = new MyViewHolder(row);
			row.setTag(holder);
		}
		else
			holder = (MyViewHolder)row.getTag();

		holder.tv_appName.setText(entry.getAppName());
		holder.tv_appUsed.setText(entry.getAppUsed());
		holder.iv_appIcon.setImageDrawable(entry.getDrawable());
		setLockIcon(entry.getPackageName(), position);

		holder.b_locked.setOnClickListener(new OnClickListener() {

			@SuppressLint("NewApi")
			@Override
			public void onClick(View v) {
				// The status is queried when the button is pressed, not taken from the value used
				// when the row was bound.
				if(db.getAppStatus(entry.getPackageName())==Constants.STATUS_LOCKED){
					HashMap<String,String> hm_details= db.getAppDetails(entry.getPackageName());

					String endTime = hm_details.get("endTime");
					// endTime is stored as milliseconds in text form and lockmode as an integer
					// string; both must parse or the click fails.
					long endTimeMillis = Long.parseLong(endTime);
					int lock_mode = Integer.parseInt(hm_details.get("lockmode"));

					Log.v("Lock Mode", "" + lock_mode);

					if(lock_mode == Constants.STRICT_MODE){

						String am_pm;
						Calendar c = Calendar.getInstance();
						c.clear();
						c.setTimeInMillis(endTimeMillis);

						// "h:mm" is a 12-hour format with no marker, so am/pm is added here; an
						// end time of 14:05 displays as "2:05 pm".
						if(c.get(Calendar.AM_PM) == Calendar.AM)
							am_pm = "am";
						else
							am_pm = "pm";

						String message = "This will unlock at "+ DateFormat.format("h:mm", c)+" "+am_pm;

						alert.showAlertDialog(mContext, entry.getAppName(), message, entry.getPackageName());
					}
					else{
						AlertDialog.Builder alert = new AlertDialog.Builder(mContext);
						alert.setTitle(entry.getAppName());
						alert.setIcon(entry.getDrawable());

						final View view = LayoutInflater.from(mContext).inflate(R.layout.light_lock_view, null);
						alert.setView(view);

						alert.setPositiveButton("Yes", new DialogInterface.OnClickListener() {

							public void onClick(DialogInterface dialog, int which) {
								RadioGroup rg1 = (RadioGroup)view.findViewById(R.id.light_rg1);
								RadioGroup rg2 = (RadioGroup)view.findViewById(R.id.light_rg2);

								String answer1 = "", answer2 ="";
								RadioButton btn;

								// -1 means no button is checked; the answer then stays "" and
								// cannot match the required strings below.
								if(rg1.getCheckedRadioButtonId()!=-1){
									int id= rg1.getCheckedRadioButtonId();
									View radioButton = rg1.findViewById(id);
									int radioId = rg1.indexOfChild(radioButton);
									btn = (RadioButton) rg1.getChildAt(radioId);
									answer1 = (String) btn.getText();
								}
								if(rg2.getCheckedRadioButtonId()!=-1){
									int id= rg2.getCheckedRadioButtonId();
									View radioButton = rg2.findViewById(id);
									int radioId = rg2.indexOfChild(radioButton);
									btn = (RadioButton) rg2.getChildAt(radioId);
									answer2 = (String) btn.getText();
								}
								// Unlocking needs both answers: the first group must hold the
								// R.string.yes text and the second the R.string.unlock text. Any
								// other combination leaves the app locked.
								if(answer1.equals(mContext.getResources().getString(R.string.yes)) && answer2.equals(mContext.getResources().getString(R.string.unlock))){
									v.setBackgroundResource(R.drawable.unlock);
									// removeFromLocked returns a group id, and an alarm is
									// cancelled only when that id is positive.
									int groupid = db.removeFromLocked(entry.getPackageName());
									if(groupid>0)
										alarm.cancelAlarm(groupid);
									notifyDataSetChanged();
								}
								else {
									Toast.makeText(mContext, "Sorry!!! We are unable to unlock now", Toast.LENGTH_SHORT).show();								}
							}
						});

						alert.setNegativeButton("No", new DialogInterface.OnClickListener(){
							public void onClick(DialogInterface dialog, int which) {
								dialog.cancel();
							}
						});
						alert.show();
					}
				}
				else{
					AlertDialog.Builder alert = new AlertDialog.Builder(mContext);    	
					alert.setTitle(entry.getAppName());
					alert.setMessage("Are you sure want permenantly unlock ?");
					alert.setIcon(entry.getDrawable());
					alert.setPositiveButton("Yes", new DialogInterface.OnClickListener() {

						public void onClick(DialogInterface dialog, int which) {

							// For statuses other than locked, unlocking needs only this
							// confirmation, with no questions.
							v.setBackgroundResource(R.drawable.unlock);
							int groupid = db.removeFromLocked(entry.getPackageName());
							if(groupid>0)
								alarm.cancelAlarm(groupid);
							notifyDataSetChanged();
						}
					});

					alert.setNegativeButton("No", new DialogInterface.OnClickListener(){
						public void onClick(DialogInterface dialog, int which) {
							dialog.cancel();
						}
					});

					alert.show();
				}
				// This refresh runs as soon as the dialog is shown, before the user answers; the
				// Yes handlers refresh again once the database has changed.
				notifyDataSetChanged();
			}
		});
		return row;
	}


	private void setLockIcon(String pkg, int position){
		int statusValue = db.getAppStatus(pkg);
		Log.v(pkg, "" +statusValue);

		// The tag is set before any setChecked so that a listener left on a recycled checkbox
		// records the state under this row's position.
		holder.checkBox.setTag(position);
		// Only apps with no lock status get a selectable checkbox; locked and break rows get the
		// button instead.
		if(statusValue==Constants.STATUS_NOT){
			holder.b_locked.setVisibility(View.GONE);
			holder.checkBox.setVisibility(View.VISIBLE);
			holder.checkBox.setChecked(mCheckStates.get(position, false));
			holder.checkBox.setOnCheckedChangeListener(this);
			// Writing the value back ensures the position has an explicit entry even if it was
			// absent before.
			setChecked(position, mCheckStates.get(position, false));
		}
		else{
			if(statusValue==Constants.STATUS_LOCKED)
				holder.b_locked.setBackgroundResource(R.drawable.locked);
			else
				holder.b_locked.setBackgroundResource(R.drawable.breaked);
			holder.b_locked.setVisibility(View.VISIBLE);
			holder.checkBox.setVisibility(View.GONE);
			// Rows that are locked or on break are always cleared, so they never count as selected
			// when a caller reads mCheckStates.
			holder.checkBox.setChecked(false);
			setChecked(position, false);
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// The tag is the Integer position set in setLockIcon, so the state is stored under the row
		// currently bound to this checkbox.
		mCheckStates.put((Integer) buttonView.getTag(), isChecked); 
	}


	public boolean isChecked(int position){
		return mCheckStates.get(position, false);
	}

	public void setChecked(int position, boolean isChecked){
		mCheckStates.put(position, isChecked);
	}

	/**
	 * Holds the views of one row; each holder loads its own LaoUI typeface for the name and usage
	 * text.
	 */
	private class MyViewHolder{

		TextView tv_appName, tv_appUsed;
		ImageView iv_appIcon;
		CheckBox checkBox;
		Button b_locked;

		public MyViewHolder(View v){
			tv_appName = (TextView)v.findViewById(R.id.listrow_tv_appName);
			tv_appUsed = (TextView)v.findViewById(R.id.listrow_tv_appUsed);		
			iv_appIcon = (ImageView)v.findViewById(R.id.listrow_iv_icon);
			b_locked = (Button) v.findViewById(R.id.listrow_ib_lock);
			checkBox = (CheckBox)v.findViewById(R.id.listrow_cb);

			String fontPath = "fonts/LaoUI.ttf";
			Typeface tf = Typeface.createFromAsset(mContext.getAssets(), fontPath);
			tv_appName.setTypeface(tf);
			tv_appUsed.setTypeface(tf);
		}


	}
}
