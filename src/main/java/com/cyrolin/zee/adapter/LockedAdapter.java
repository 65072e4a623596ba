/*
 * Drives a list of locked apps, showing each row's name, usage text, icon and a lock button whose
 * image follows the entry's lock flag. Tapping that button, or calling unlockSelectedIds for a
 * position, rereads the app's status from the database. A strict-mode lock only reports its end
 * time, a lock in another mode asks two radio-button questions in a row, and anything else gets a
 * single confirmation. A confirmed unlock deletes the database row, cancels its alarm when the
 * returned group id is positive, removes the entry from the backing list and refreshes the list.
 * The multi-selection helpers share mCheckStates and call notifyDataSetChanged after each change.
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
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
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

/**
 * Adapter whose rows are bound by position, so item ids and selection keys all shift when an entry
 * is removed after an unlock.
 */
public class LockedAdapter extends BaseAdapter {
    
    /**
     * Stored as given, not copied, so removing an unlocked entry here also shrinks the caller's
     * list.
     */
    private List<AppsList> mAppsList;
    LayoutInflater inflater;
    private Context mContext;
    /**
     * Source of an app's lock status and lock details at click time, and the store an unlock
     * deletes from.
     */
    private DatabaseHandler db;
    private AlertDialogManager alert;
    /**
     * Cancels the alarm tied to a lock, identified by the group id that removeFromLocked returns.
     */
    private AlarmController alarm;
    
    /**When some item is selected, add its position to this structure**/
    public SparseBooleanArray mCheckStates;
 
    public LockedAdapter(Context context, List<AppsList> apps) {
    	// The size is only a capacity hint; an empty array means nothing is selected.
    	mCheckStates = new SparseBooleanArray(apps.size());
        mContext = context;
        mAppsList = apps;
        db = new DatabaseHandler(context);
        alert = new AlertDialogManager();
        alarm = new AlarmController(context);
    }
 
    @Override
    public int getCount() {
        return mAppsList.size();
    }

    /**
     * An absent position reads as false, so the first toggle on any row selects it and the second
     * clears it.
     */
    public void toggleSelection(int position){
    	selectView(position, !mCheckStates.get(position));
    }
    
    
    @Override
    public Object getItem(int position) {
        return mAppsList.get(position);
    }
    
    /**
     * Returns the live array rather than a copy; removeSelection swaps in a new object, so a
     * reference taken earlier stops reflecting later selections.
     */
    public SparseBooleanArray getSelectedIds() {
        return mCheckStates;
    }
 
    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id points to a different app once an earlier row
        // is removed.
        return position;
    }
    
    /*Function to clear the multi-selection*/
    public void removeSelection(){
    	// Replaces the array instead of clearing it, then rebinds the rows so any selection
    	// highlight disappears.
    	mCheckStates = new SparseBooleanArray();
    	notifyDataSetChanged();
    }
    
    
    /**Function to add or remove the selected item in mCheckStates**/
    public void selectView(int position, boolean value){
    	// Only true values are stored and false deletes the key, so size() equals the number of
    	// selected rows and every stored value is true.
    	if(value)
    	mCheckStates.put(position, value);
    	else
    	mCheckStates.delete(position);
    	notifyDataSetChanged();
    }
    
    public boolean isPositionChecked(int position) {
        // SparseBooleanArray.get yields false for a position that was never selected, so
        // unselected rows report false.
        Boolean result = mCheckStates.get(position);
        return result == null ? false : result;
    }
    
    /**
     * Incremented once per unlockSelectedIds call.
     */
    int unlockCount = 0;

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
 
        // Declared final so the click listeners created below can capture this row's entry.
        final AppsList entry = mAppsList.get(position);
 
        final MyViewHolder rowHolder;
 
        // A recycled row already carries its holder in its tag, so the layout is inflated and the
        // views looked up only for new rows.
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.list_row_highlight, null);
 
            rowHolder = new MyViewHolder(view);
            view.setTag(rowHolder);
        }
        else {
			rowHolder = (MyViewHolder) view.getTag();
		}
        
        rowHolder.tv_appName.setText(entry.getAppName());
        rowHolder.tv_appUsed.setText(entry.getAppUsed());
        rowHolder.iv_appIcon.setImageDrawable(entry.getDrawable());
        // The checkbox in the row layout is hidden for every row this adapter binds.
        rowHolder.checkbox.setVisibility(View.GONE);
        // The button image comes from the entry's own flag, while the click handler below decides
        // from the database's current status.
        if(entry.getLockStatus())
        	rowHolder.b_locked.setBackgroundResource(R.drawable.locked);
        else
        	rowHolder.b_locked.setBackgroundResource(R.drawable.breaked);
        
        // Each bind replaces the previous listener, so a recycled button always acts on the entry
        // and position it was last bound to.
        rowHolder.b_locked.setOnClickListener(new View.OnClickListener() {
            
            @SuppressLint("SimpleDateFormat")
			@Override
            public void onClick(View v) {
                // Status is read from the database at tap time, so a lock that has ended since the
                // list was built falls through to the plain confirmation.
                if(db.getAppStatus(entry.getPackageName()) == Constants.STATUS_LOCKED){
                	// The details map must hold numeric "endTime" and "lockmode" values; a missing
                	// or non-numeric value makes the parse calls throw NumberFormatException.
                	HashMap<String, String> hm_details = db.getAppDetails(entry.getPackageName());
                    String endTime =  hm_details.get("endTime");
                    long endTimeMillis = Long.parseLong(endTime);
                    int lock_mode = Integer.parseInt(hm_details.get("lockmode"));
                    Log.v("Lock Mode", lock_mode+"");
                    if(lock_mode == Constants.STRICT_MODE){
	                    // Clearing first and then setting the millis leaves the calendar holding
	                    // exactly the lock's end instant in the default zone.
	                    Calendar c = Calendar.getInstance();
	                    c.clear();
	                    c.setTimeInMillis(endTimeMillis);
	                    String am_pm;
	                    // "h:mm" gives a 12-hour clock without the marker, so it is added from the
	                    // AM_PM field; an end time at 14:07 reads AM_PM as PM and produces "2:07
	                    // pm".
	                    if(c.get(Calendar.AM_PM) == Calendar.AM)
	                      am_pm = "am";
	                    else
	                      am_pm = "pm";
	
	                    // In the device's default time zone, e.g. 12:05 pm or 2:07 pm.
	                    String message = "This will unlock at "+DateFormat.format("h:mm", c)+" "+am_pm;
	                    // Strict mode offers no way to unlock here; the dialog manager only shows
	                    // the end time and also receives the package name.
	                    alert.showAlertDialog(mContext, entry.getAppName(), message , entry.getPackageName());
                    }else{
                    	// Any lock mode other than strict is cleared through two dialogs, each
                    	// needing a specific radio answer.
                    	AlertDialog.Builder alert_first = new AlertDialog.Builder(mContext);
	            	    alert_first.setTitle(entry.getAppName());
	            	    alert_first.setIcon(entry.getDrawable());
	            	    LayoutInflater inflater = LayoutInflater.from(mContext);
	            	    // Kept final so the Yes handler can read the radio selection from this
	            	    // same inflated view.
	            	    final View view = inflater.inflate(R.layout.light_lock_view, null);
	            	    alert_first.setView(view);
	            	    // Setting Positive "Yes" Button
	            	    alert_first.setPositiveButton("Yes",
	            	            new DialogInterface.OnClickListener() {
	            	                public void onClick(final DialogInterface dialog_first,int which) {
	            	                	RadioGroup rg1 = (RadioGroup) view.findViewById(R.id.light_rg1);
	            	                	String answer1 = "";
	            	                	// With no radio button checked, answer1 stays empty and
	            	                	// fails the comparison below, so the sorry toast appears.
	            	                	if(rg1.getCheckedRadioButtonId() != -1){
	            	                    	int id= rg1.getCheckedRadioButtonId();
	            	                    	View radioButton = rg1.findViewById(id);
	            	                    	// The checked id is turned into a child index and then
	            	                    	// into the button, whose label text becomes the
	            	                    	// answer.
	            	                    	int radioId = rg1.indexOfChild(radioButton);
	            	                    	RadioButton btn = (RadioButton) rg1.getChildAt(radioId);
	            	                    	 answer1 = (String) btn.getText();
	            	                    }
	            	                	// The answer is matched against the R.string.yes resource,
	            	                	// so the radio button's label must equal that string
	            	                	// exactly to move on.
	            	                	if(answer1.equals(mContext.getResources().getString(R.string.yes))){
	            	                		Toast.makeText(mContext, "reach here", Toast.LENGTH_SHORT).show();
	            	                		// The first dialog is dismissed before the second is
	            	                		// built, so only one question is on screen at a time.
	            	                		dialog_first.dismiss();
	            	                		AlertDialog.Builder alert_second = new AlertDialog.Builder(mContext);
	            	                		alert_second.setTitle(entry.getAppName());
	            	                		alert_second.setIcon(entry.getDrawable());
	            	            	    	LayoutInflater l_inflater = LayoutInflater.from(mContext);
	            	            	    	// The second question's view, captured final like the
	            	            	    	// first so its Yes handler can read light_rg2.
	            	            	    	final View view1 = l_inflater.inflate(R.layout.light_lock_view_second, null);
	            	            	    	alert_second.setView(view1);
	            	            	    // Setting Positive "Yes" Button
	            	            	    	alert_second.setPositiveButton("Yes",
	            	            	    	        new DialogInterface.OnClickListener() {
	            	            	    	            public void onClick(DialogInterface dialog_second,int which) {
	            	            	    	            	RadioGroup rg2 = (RadioGroup) view1.findViewById(R.id.light_rg2);
	            	            	    	            	String answer2 = "";
	            	            	    	            	if(rg2.getCheckedRadioButtonId() != -1){
	            	            	    	                	int id= rg2.getCheckedRadioButtonId();
	            	            	    	                	View radioButton = rg2.findViewById(id);
	            	            	    	                	int radioId = rg2.indexOfChild(radioButton);
	            	            	    	                	RadioButton btn = (RadioButton) rg2.getChildAt(radioId);
	            	            	    	                	answer2 = (String) btn.getText();
	            	            	    	                }
	            	            	    	            	// Only the label equal to R.string.unlock completes
	            	            	    	            	// the unlock; any other choice, or none, shows the
	            	            	    	            	// sorry toast and leaves the lock in place.
	            	            	    	            	if(answer2.equals(mContext.getResources().getString(R.string.unlock))){
	            	            	    	            		// The button shows the unlock image until
	            	            	    	            		// notifyDataSetChanged rebinds the rows after the
	            	            	    	            		// removal.
	            	            	    	            		rowHolder.b_locked.setBackgroundResource(R.drawable.unlock);
	            	            	            		// A group id of zero or less is treated as having no
	            	            	            		// alarm, so cancelAlarm is called only for positive
	            	            	            		// ids.
	            	            	            		int groupid = db.removeFromLocked(entry.getPackageName());
	            	            	            		if(groupid > 0)
	            	            	            			alarm.cancelAlarm(groupid);
	            	            	            		// Removes by the position captured when the row was
	            	            	            		// bound; later rows then move up one position.
	            	            	            		mAppsList.remove(position);
	            	            	            		notifyDataSetChanged();
	            	            	    	            	}
	            	            	    	            	else
	            	            	    	            		Toast.makeText(mContext, "Sorry!!! We are unable to unlock now", Toast.LENGTH_SHORT).show();
	            	            	    	            	
	            	            	    	            }
	            	            	    	        });
	            	            	    	// Setting Negative "NO" Button
	            	            	    	alert_second.setNegativeButton("No",
	            	            	    	        new DialogInterface.OnClickListener() {
	            	            	    	            public void onClick(DialogInterface dialog_second, int which) {
	            	            	    	                dialog_second.cancel();
	            	            	    	            }
	            	            	    	        });
	            	            	    	alert_second.show();
	            	                	}
	            	                	else
	            	                		Toast.makeText(mContext, "Sorry!!! We are unable to unlock now", Toast.LENGTH_SHORT).show();
	            	                }
	            	            });
	            	    // Setting Negative "NO" Button
	            	    		alert_first.setNegativeButton("No",
	            	            new DialogInterface.OnClickListener() {
	            	                // Cancelling only closes the dialog; the lock, the alarm and
	            	                // the list stay unchanged.
	            	                public void onClick(DialogInterface dialog_first, int which) {
	            	                    dialog_first.cancel();
	            	                }
	            	            });
	            	    		alert_first.show();
                    }
                    
                }else{
                	
                    // Any status other than STATUS_LOCKED gets one plain confirmation; this local
                    // builder shadows the alert field inside this branch.
                    AlertDialog.Builder alert = new AlertDialog.Builder(mContext);
                    alert.setTitle(entry.getAppName());
                    alert.setMessage("Are you sure want permenantly unlock ?");
                    alert.setIcon(entry.getDrawable());
                    alert.setPositiveButton("Yes",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,int which) {
                                	rowHolder.b_locked.setBackgroundResource(R.drawable.unlock);
                            		// Same removal order as the quiz path: database row first,
                            		// then the alarm for a positive group id, then the list entry.
                            		int groupid = db.removeFromLocked(entry.getPackageName());
                            		if(groupid > 0)
                            			alarm.cancelAlarm(groupid);
                            		mAppsList.remove(position);
                            		
                            		notifyDataSetChanged();
                                }
                            });
                    alert.setNegativeButton("No",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.cancel();
                                }
                            });
                    alert.show();
                }
                // show() returns before the user answers, so this refresh runs while the dialog is
                // still open; the removal handlers refresh again after an unlock.
                notifyDataSetChanged();
                }
        });
            
        return view;
    }
    
    /**
     * Performs the same status check and dialogs as the row button, but for a position the caller
     * chooses; no row holder is involved, so no button image is changed before removal.
     */
    public void unlockSelectedIds(final int position){
		
    	unlockCount++;
		// Captured final because the dialog handlers run after this method has returned.
		final AppsList entry_new = mAppsList.get(position);
		int statusValue = db.getAppStatus(entry_new.getPackageName());
        if(statusValue == Constants.STATUS_LOCKED){
        	HashMap<String, String> hm_details = db.getAppDetails(entry_new.getPackageName());
            String endTime =  hm_details.get("endTime");
            long endTimeMillis = Long.parseLong(endTime);
            int lock_mode = Integer.parseInt(hm_details.get("lockmode"));
            Log.v("Lock Mode", lock_mode+"");
            // Strict mode again only reports the end time, formatted with the same calendar steps
            // as the row click.
            if(lock_mode == Constants.STRICT_MODE){
                Calendar c = Calendar.getInstance();
                c.clear();
                // Default time zone.
                c.setTimeInMillis(endTimeMillis);
                String am_pm;
                if(c.get(Calendar.AM_PM) == Calendar.AM)
                  am_pm = "am";
                else
                  am_pm = "pm";

                String message = "This will unlock at "+DateFormat.format("h:mm", c)+" "+am_pm;
                
                alert.showAlertDialog(mContext, entry_new.getAppName(), message , entry_new.getPackageName());
            }else{
            	// Non-strict locks go through the same two radio questions as the row button.
            	AlertDialog.Builder alert_first = new AlertDialog.Builder(mContext);
        	    alert_first.setTitle(entry_new.getAppName());
        	    alert_first.setIcon(entry_new.getDrawable());
        	    LayoutInflater inflater = LayoutInflater.from(mContext);
        	    final View view = inflater.inflate(R.layout.light_lock_view, null);
        	    alert_first.setView(view);
        	    // Setting Positive "Yes" Button
        	    alert_first.setPositiveButton("Yes",
        	            new DialogInterface.OnClickListener() {
        	                public void onClick(final DialogInterface dialog_first,int which) {
        	                	RadioGroup rg1 = (RadioGroup) view.findViewById(R.id.light_rg1);
        	                	String answer1 = "";
        	                	// An unanswered group leaves answer1 empty, which can never match
        	                	// the resource string.
        	                	if(rg1.getCheckedRadioButtonId() != -1){
        	                    	int id= rg1.getCheckedRadioButtonId();
        	                    	View radioButton = rg1.findViewById(id);
        	                    	int radioId = rg1.indexOfChild(radioButton);
        	                    	RadioButton btn = (RadioButton) rg1.getChildAt(radioId);
        	                    	 answer1 = (String) btn.getText();
        	                    }
        	                	// Only the label equal to R.string.yes opens the second question.
        	                	if(answer1.equals(mContext.getResources().getString(R.string.yes))){
        	                		Toast.makeText(mContext, "reach here", Toast.LENGTH_SHORT).show();
        	                		dialog_first.dismiss();
        	                		AlertDialog.Builder alert_second = new AlertDialog.Builder(mContext);
        	                		alert_second.setTitle(entry_new.getAppName());
        	                		alert_second.setIcon(entry_new.getDrawable());
        	            	    	LayoutInflater l_inflater = LayoutInflater.from(mContext);
        	            	    	final View view1 = l_inflater.inflate(R.layout.light_lock_view_second, null);
        	            	    	alert_second.setView(view1);
        	            	    // Setting Positive "Yes" Button
        	            	    	alert_second.setPositiveButton("Yes",
        	            	    	        new DialogInterface.OnClickListener() {
        	            	    	            public void onClick(DialogInterface dialog_second,int which) {
        	            	    	            	RadioGroup rg2 = (RadioGroup) view1.findViewById(R.id.light_rg2);
        	            	    	            	String answer2 = "";
        	            	    	            	if(rg2.getCheckedRadioButtonId() != -1){
        	            	    	                	int id= rg2.getCheckedRadioButtonId();
        	            	    	                	View radioButton = rg2.findViewById(id);
        	            	    	                	int radioId = rg2.indexOfChild(radioButton);
        	            	    	                	RadioButton btn = (RadioButton) rg2.getChildAt(radioId);
        	            	    	                	answer2 = (String) btn.getText();
        	            	    	                }
        	            	    	            	// Only the label equal to R.string.unlock removes
        	            	    	            	// the lock; everything else shows the sorry toast.
        	            	    	            	if(answer2.equals(mContext.getResources().getString(R.string.unlock))){
        	            	            		int groupid = db.removeFromLocked(entry_new.getPackageName());
        	            	            		if(groupid > 0)
        	            	            			alarm.cancelAlarm(groupid);
        	            	            		// Removes the position passed in; if the caller
        	            	            		// loops over several selected positions, each
        	            	            		// earlier removal shifts the positions after it.
        	            	            		mAppsList.remove(position);
        	            	            		notifyDataSetChanged();
        	            	    	            	}
        	            	    	            	else
        	            	    	            		Toast.makeText(mContext, "Sorry!!! We are unable to unlock now", Toast.LENGTH_SHORT).show();
        	            	    	            	
        	            	    	            }
        	            	    	        });
        	            	    	// Setting Negative "NO" Button
        	            	    	alert_second.setNegativeButton("No",
        	            	    	        new DialogInterface.OnClickListener() {
        	            	    	            public void onClick(DialogInterface dialog_second, int which) {
        	            	    	                dialog_second.cancel();
        	            	    	            }
        	            	    	        });
        	            	    	alert_second.show();
        	                	}
        	                	else
        	                		Toast.makeText(mContext, "Sorry!!! We are unable to unlock now", Toast.LENGTH_SHORT).show();
        	                }
        	            });
	    		// Setting Negative "NO" Button
        	    alert_first.setNegativeButton("No",
        	            new DialogInterface.OnClickListener() {
        	                public void onClick(DialogInterface dialog_first, int which) {
        	                    dialog_first.cancel();
        	                }
        	            });
        	    alert_first.show();
            }
            
        }else{
        	
            // Status is not STATUS_LOCKED, so one confirmation is enough to remove the entry.
            AlertDialog.Builder alert = new AlertDialog.Builder(mContext);
            alert.setTitle(entry_new.getAppName());
            alert.setMessage("Are you sure want permenantly unlock ?");
            alert.setIcon(entry_new.getDrawable());
            alert.setPositiveButton("Yes",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog,int which) {
                    		// A positive group id means an alarm exists for this lock and must be
                    		// cancelled along with the database row.
                    		int groupid = db.removeFromLocked(entry_new.getPackageName());
                    		if(groupid > 0)
                    			alarm.cancelAlarm(groupid);
                    		mAppsList.remove(position);
                    		
                    		notifyDataSetChanged();
                        }
                    });
            alert.setNegativeButton("No",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    });
            alert.show();
        }
        // Runs as soon as the dialog is shown, before any answer, so the list is rebound even if
        // the user declines.
        notifyDataSetChanged();
        
	}

 
    /**
     * Inner rather than static, because the constructor needs the adapter's mContext to load the
     * font asset.
     */
    public class MyViewHolder {
        TextView tv_appName,tv_appUsed;
        ImageView iv_appIcon;
        Button b_locked;
        CheckBox checkbox;
 
        /**
         * Looks up the row's views once so later binds of a recycled row skip findViewById.
         */
        public MyViewHolder(View item) {
            tv_appName = (TextView)item.findViewById(R.id.listrow_tv_appName);
            tv_appUsed = (TextView)item.findViewById(R.id.listrow_tv_appUsed);
            iv_appIcon = (ImageView)item.findViewById(R.id.listrow_iv_icon);
            b_locked = (Button)item.findViewById(R.id.listrow_ib_lock);
            checkbox = (CheckBox)item.findViewById(R.id.listrow_cb);
            
            // The typeface is created from assets for each new holder, so once per inflated row
            // rather than once per adapter.
            String fontPath = "fonts/LaoUI.ttf";
            Typeface tf = Typeface.createFromAsset(mContext.getAssets(), fontPath);
            tv_appName.setTypeface(tf);
            tv_appUsed.setTypeface(tf);
        }
    }    
}
