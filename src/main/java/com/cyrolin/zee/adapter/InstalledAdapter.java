/*
 * Lists the given ResolveInfo entries as rows showing each app's icon, label and system or
 * third-party type, plus either a selection checkbox or a lock button, depending on the status
 * DatabaseHandler.getAppStatus returns for the package. Checkbox choices live in mCheckStates,
 * keyed by row position, which other code reads through isChecked. Tapping the lock button
 * re-reads the status. A strict-mode lock only shows its unlock time. Any other lock mode asks two
 * radio questions. Any other status asks for one confirmation. Each unlock removes the database
 * entry, cancels the alarm for the returned group id and refreshes the list. getView assigns the
 * shared holder field before setLockIcon reads it.
 */
package com.cyrolin.zee.adapter;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.format.DateFormat;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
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
 * One adapter instance is the checked-change listener for every row's checkbox, so
 * onCheckedChanged finds the row from the checkbox tag rather than from the listener.
 */
public class InstalledAdapter extends BaseAdapter implements CompoundButton.OnCheckedChangeListener {

    private PackageManager mPackageManager;
    private List<ResolveInfo> mPackageList;
    private Context mContext;
    /**
     * appName, appPackage and appType are overwritten on every getView call, so they only hold the
     * values of the row bound most recently; the click handler loads its own copies instead.
     */
    private String appName;
    private String appPackage;
    private String appType;
    /**
     * Points at the holder of the row currently being bound; setLockIcon reads it, so it is only
     * meaningful during a getView call.
     */
    private MyViewHolder holder;
    private AlertDialogManager alert;
    private DatabaseHandler db;
    private AlarmController alarm;
    /**
     * Keyed by position in the list after the constructor's removal; positions never stored read
     * as false. Public, so callers can read or change selections directly.
     */
    public SparseBooleanArray mCheckStates;

    public InstalledAdapter(Context context, List<ResolveInfo> packageList, PackageManager pm) {
        // The caller's list itself is kept and then edited below, so the caller sees this app's
        // entry removed too.
        this.mContext = context;
        this.mPackageList = packageList;
        // This app's own entry leaves the shared list before any row is bound, so it cannot be
        // locked from this list and every row position still indexes the list it shows.
        for (int i = packageList.size() - 1; i >= 0; i--) {
            // Walking from the end means remove(i) only shifts entries already checked, so none is
            // skipped; two adjacent matches at 3 and 4 are both removed.
            if (packageList.get(i).activityInfo.packageName.equals("com.cyrolin.zee")) {
                packageList.remove(i);
            }
        }
        this.mPackageManager = pm;
        db = new DatabaseHandler(context);
        alarm = new AlarmController(context);
        alert = new AlertDialogManager();
        // The size is only an initial capacity hint, taken after the removal; no entries are
        // created here.
        mCheckStates = new SparseBooleanArray(packageList.size());
    }

    /*
     * (non-Javadoc)
     *
     * @see android.widget.Adapter#getCount()
     */
    @Override
    public int getCount() {
        return mPackageList.size();
    }

    /*
     * (non-Javadoc)
     *
     * @see android.widget.Adapter#getItem(int)
     */
    @Override
    public Object getItem(int position) {
        return mPackageList.get(position);
    }

    /*
     * (non-Javadoc)
     *
     * @see android.widget.Adapter#getItemId(int)
     */
    @Override
    public long getItemId(int position) {
        // The id is the position, so ids do not follow an app if the list changes.
        return position;
    }

    /*
     * (non-Javadoc)
     *
     * @see android.widget.Adapter#getView(int, android.view.View,
     * android.view.ViewGroup)
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {


        // Recycled rows keep their MyViewHolder as the tag, so findViewById and the font load in
        // the holder constructor run once per inflated row, not once per bind.
        View row = convertView;
        if (row == null) {
            row = LayoutInflater.from(mContext).inflate(
                    R.layout.listview_single_row, null);
            holder = new MyViewHolder(row);
            row.setTag(holder);
        } else {
            holder = (MyViewHolder) row.getTag();
        }

        final ResolveInfo resolveInfo = mPackageList.get(position);
        final ActivityInfo activityInfo = resolveInfo.activityInfo;
        appName = resolveInfo.loadLabel(mPackageManager).toString();

        Drawable appIcon = resolveInfo.loadIcon(mPackageManager);
        appPackage = activityInfo.packageName.toString();
        holder.iv_appIcon.setImageDrawable(appIcon);
        holder.tv_appName.setText(appName);

        // Getting Type of application..like System/Third Party
        if ((activityInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
            appType = "System Application";
            holder.tv_appUsed.setText(appType);
        } else {
            appType = "Third Party Application";
            holder.tv_appUsed.setText(appType);
        }

        //Getting selected apps from database and checking the lock status.

        // Checking the status of locked if already added into list
        setLockIcon(appPackage, position);

        // A new listener is attached on every bind and captures this position, so a recycled
        // button always acts on the row it was bound to last. It reloads label and package from
        // the list at click time rather than reading the shared fields.
        holder.b_locked.setOnClickListener(new View.OnClickListener() {

            @SuppressLint("NewApi")
            @Override
            public void onClick(View v) {
                // appPackage info
                final ResolveInfo temp_resolveInfo = mPackageList.get(position);
                final ActivityInfo temp_activityInfo = temp_resolveInfo.activityInfo;
                final String temp_appName = temp_resolveInfo.loadLabel(mPackageManager).toString();
                final String temp_appPackageName = temp_activityInfo.packageName.toString();

                // The status is read again here, so the dialog follows the database even if the
                // row's icon has gone stale.
                int statusValue = db.getAppStatus(temp_appPackageName);

                //Checking whether it is locked or breaked
                if (statusValue == Constants.STATUS_LOCKED) // Locked App
                {
                    //Getting details of app from database
                    HashMap<String, String> hm_details = db.getAppDetails(temp_appPackageName);
                    String endTime = hm_details.get("endTime");

                    //Changing endTime to long and Doing with lock type
                    long endTimeMillis = Long.parseLong(endTime);

                    final int lock_mode = Integer.parseInt(hm_details.get("lockmode"));

                    Log.v("Lock Mode", "" + lock_mode);

                    // lock_mode == 0 : Fixed time lock
                    if (lock_mode == Constants.STRICT_MODE) {
                        // "h:mm" gives the 12-hour clock without a marker, so am or pm is added
                        // from the AM_PM field. An end time of 14:05 local time shows as "2:05
                        // pm".
                        final Calendar c = Calendar.getInstance();
                        c.clear();
                        c.setTimeInMillis(endTimeMillis);

                        String am_pm;

                        if(c.get(Calendar.AM_PM) == Calendar.AM)
                            am_pm = "am";
                        else
                            am_pm = "pm";

                        //Show when the app will be unlocked
                        String message = "This will unlock at " + DateFormat.format("h:mm", c) + " " + am_pm;
                        alert.showAlertDialog(mContext, temp_appName, message, temp_appPackageName);

                    }
                    // Any other lock_mode - Light Lock Mode
                    else {

                        //Getting Icon from AppPackage Name
                        AlertDialog.Builder alert_first = new AlertDialog.Builder(mContext);
                        alert_first.setTitle(temp_appName);

                        // Stays null if the package cannot be found; the catch only logs the
                        // exception.
                        ApplicationInfo app = null;
                        try {
                            app = mContext.getPackageManager().getApplicationInfo(temp_appPackageName, 0);
                        } catch (PackageManager.NameNotFoundException e) {
                            e.printStackTrace();
                        }
                        // An app removed since the list was read has no info; its row's icon stands in.
                        final Drawable icon = app == null ? temp_resolveInfo.loadIcon(mPackageManager) : mContext.getPackageManager().getApplicationIcon(app);
                        alert_first.setIcon(icon);

                        //Adding view to the alert_first dialog
                        final View view = LayoutInflater.from(mContext).inflate(R.layout.light_lock_view, null);
                        alert_first.setView(view);

                        //Implementing positive button clicklistener
                        alert_first.setPositiveButton("Yes", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog_first, int which) {

                                // The answer is the text of the checked radio button. With nothing
                                // checked, the id is -1, answer1 stays "" and never matches, so
                                // the user gets the refusal toast.
                                RadioGroup rg1 = (RadioGroup) view.findViewById(R.id.light_rg1);

                                String answer1 = "";
                                if (rg1.getCheckedRadioButtonId() != -1) {
                                    int id = rg1.getCheckedRadioButtonId();
                                    View radioButton = rg1.findViewById(id);
                                    int radioId = rg1.indexOfChild(radioButton);
                                    RadioButton btn = (RadioButton) rg1.getChildAt(radioId);
                                    answer1 = (String) btn.getText();
                                }

                                //Checking whether answer is same as set by user
                                if (answer1.equals(mContext.getResources().getString(R.string.yes))) {

                                    Toast.makeText(mContext, "reach here", Toast.LENGTH_SHORT).show();
                                    dialog_first.dismiss();

                                    //Creating second alertDialog for viewing second question.
                                    final AlertDialog.Builder alert_second = new AlertDialog.Builder(mContext);
                                    alert_second.setTitle(temp_appName);
                                    alert_second.setIcon(icon);

                                    // This view shadows the first dialog's view, so rg2 is looked
                                    // up in the second layout.
                                    final View view = LayoutInflater.from(mContext).inflate(R.layout.light_lock_view_second, null);
                                    alert_second.setView(view);

                                    alert_second.setPositiveButton("Yes", new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(DialogInterface dialog_second, int which) {

                                            String answer2 = "";

                                            RadioGroup rg2 = (RadioGroup) view.findViewById(R.id.light_rg2);
                                            if (rg2.getCheckedRadioButtonId() != -1) {
                                                int id = rg2.getCheckedRadioButtonId();
                                                View radioButton = rg2.findViewById(id);
                                                int radioId = rg2.indexOfChild(radioButton);
                                                RadioButton btn = (RadioButton) rg2.getChildAt(radioId);
                                                answer2 = (String) btn.getText();
                                            }

                                            //Comparing answer is same as answered by user
                                            if (answer2.equals(mContext.getResources().getString(R.string.unlock))) {
                                                v.setBackgroundResource(R.drawable.unlock);
                                                int groupid = db.removeFromLocked(temp_appPackageName);
                                                if (groupid > 0) {
                                                    alarm.cancelAlarm(groupid);
                                                }
                                                notifyDataSetChanged();
                                            } else {
                                                Toast.makeText(mContext, "Sorry!!! We are unable to unlock now", Toast.LENGTH_SHORT).show();
                                            }
                                        }
                                    });

                                    alert_second.setNegativeButton("No", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog_second, int which) {
                                            dialog_second.cancel();
                                        }
                                    });

                                    alert_second.show();

                                } else {
                                    Toast.makeText(mContext, "Sorry!!! We are unable to unlock now", Toast.LENGTH_SHORT).show();
                                }
                            }
                        });

                        alert_first.setNegativeButton("No", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                            }
                        });
                        alert_first.show();

                    }
                } else {
                    // Reached for any status other than STATUS_LOCKED. setLockIcon hides this
                    // button for STATUS_NOT, so in practice this is the other visible state. One
                    // confirmation here leads to the same unlock steps as the light-lock path.
                    final AlertDialog.Builder alert = new AlertDialog.Builder(mContext);
                    alert.setTitle(temp_appName);
                    alert.setMessage("Are you sure want permenantly unlock ?");
                    ApplicationInfo app = null;
                    try {
                        app = mContext.getPackageManager().getApplicationInfo(temp_appPackageName, 0);
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                    }
                    final Drawable icon = app == null ? temp_resolveInfo.loadIcon(mPackageManager) : mContext.getPackageManager().getApplicationIcon(app);
                    alert.setIcon(icon);

                    alert.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            v.setBackgroundResource(R.drawable.unlock);
                            int groupid = db.removeFromLocked(temp_appPackageName);
                            if (groupid > 0) {
                                alarm.cancelAlarm(groupid);
                            }
                            notifyDataSetChanged();
                        }
                    });

                    alert.setNegativeButton("No", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    });
                    alert.show();
                }
                // Runs as soon as a dialog is shown, before the user answers, so it only refreshes
                // rows to the database state at click time; the unlock handlers refresh again
                // afterwards.
                notifyDataSetChanged();
            }
        });
        return row;
    }

    /*---------------------- Setting Lock Icon img ----------------------*/

    private void setLockIcon(String pkg, int position) {
        // One database lookup per bind decides which of the three row layouts applies.
        int statusValue = db.getAppStatus(pkg);
        Log.v(pkg, "" + statusValue);

        // The tag carries the position so onCheckedChanged knows which entry in mCheckStates to
        // update. It is set before any setChecked, so a callback from a recycled checkbox writes
        // to this row's position and not the old one.
        holder.checkBox.setTag(position);
        // Unlocked apps show the checkbox restored from mCheckStates. If a recycled checkbox still
        // has this listener, the setChecked call writes the same value back to this position.
        // setChecked then stores the value explicitly.
        if (statusValue == Constants.STATUS_NOT) {
            holder.b_locked.setVisibility(View.GONE);
            holder.checkBox.setVisibility(View.VISIBLE);
            holder.checkBox.setChecked(mCheckStates.get(position, false));
            holder.checkBox.setOnCheckedChangeListener(this);
            setChecked(position, mCheckStates.get(position, false));

        } else if (statusValue == Constants.STATUS_LOCKED) {
            // Locked apps hide the checkbox and force the position's selection to false, so an app
            // cannot stay selected once it is locked.
            holder.b_locked.setBackgroundResource(R.drawable.locked);
            holder.b_locked.setVisibility(View.VISIBLE);
            holder.checkBox.setVisibility(View.GONE);
            holder.checkBox.setChecked(false);
            setChecked(position, false);
        } else {
            // Every status other than STATUS_NOT and STATUS_LOCKED gets the breaked drawable and
            // the same cleared selection.
            holder.b_locked.setBackgroundResource(R.drawable.breaked);
            holder.b_locked.setVisibility(View.VISIBLE);
            holder.checkBox.setVisibility(View.GONE);
            holder.checkBox.setChecked(false);
            setChecked(position, false);
        }
    }

    /**
     * A non-static inner class, so it can reach mContext for the asset manager when loading the
     * font.
     */
    private class MyViewHolder {
        TextView tv_appName, tv_appUsed;
        ImageView iv_appIcon;
        Button b_locked;
        CheckBox checkBox;

        public MyViewHolder(View v) {
            tv_appName = (TextView) v.findViewById(R.id.listrow_tv_appName);
            tv_appUsed = (TextView) v.findViewById(R.id.listrow_tv_appUsed);
            iv_appIcon = (ImageView) v.findViewById(R.id.listrow_iv_icon);
            b_locked = (Button) v.findViewById(R.id.listrow_ib_lock);
            checkBox = (CheckBox) v.findViewById(R.id.listrow_cb);

            String fontPath = "fonts/LaoUI.ttf";
            // Loaded once per holder, so once per inflated row and not once per bind.
            Typeface tf = Typeface.createFromAsset(mContext.getAssets(),
                    fontPath);
            tv_appName.setTypeface(tf);
            tv_appUsed.setTypeface(tf);

        }
    }

    /*---------------------- checkbox implementation starts ----------------------*/


    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Depends on setLockIcon having tagged the checkbox with its Integer position before any
        // check change can fire.
        mCheckStates.put((Integer) buttonView.getTag(), isChecked);
    }

    public boolean isChecked(int position) {
        // Positions never stored return the default false.
        return mCheckStates.get(position, false);
    }

    public void setChecked(int position, boolean isChecked) {
        mCheckStates.put(position, isChecked);
    }

    public void toggle(int position) {
        // An unset position reads as false, so the first toggle stores true, and a second toggle
        // stores false.
        setChecked(position, !isChecked(position));
    }


}
