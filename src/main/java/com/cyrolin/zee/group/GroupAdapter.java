/*
 * Backs a list of group headers and app entry rows drawn from one shared Item list, where each
 * header is followed by its entries. getView binds each row. Headers look up their group's lock
 * status in the database and show either a lock/break button or a selection checkbox. Entries show
 * name, usage text and icon. Checkbox states are kept per list position in mCheckStates, written
 * by binding, the checkbox listener and the selection methods. Long-pressing a header deletes its
 * group, alarm and rows, and the lock button leads through dialogs that may unlock the group.
 */
package com.cyrolin.zee.group;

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
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.cyrolin.zee.HomeActivity;
import com.cyrolin.zee.R;
import com.cyrolin.zee.other.AlarmController;
import com.cyrolin.zee.other.AlertDialogManager;
import com.cyrolin.zee.other.Constants;
import com.cyrolin.zee.other.DatabaseHandler;

import java.util.ArrayList;
import java.util.HashMap;

public class GroupAdapter extends BaseAdapter implements
		CompoundButton.OnCheckedChangeListener {
	private Context mContext;
	/**
	 * Reassigned at the start of each getView call, so it refers to whichever row is being bound
	 * at the moment.
	 */
	private MyViewHolder holder;
	/**
	 * Checked flags keyed by list position, not by group id; entries may hold false as well as
	 * true, since binding and the checkbox listener store both.
	 */
	public SparseBooleanArray mCheckStates;
	/**
	 * Holds the group id of the header most recently bound in getView.
	 */
	int groupid = 0;
	private ArrayList<Item> mItems;
	private DatabaseHandler db;
	private AlertDialogManager alert;
	private AlarmController alarm;
	HomeActivity ha_obj;

	/**
	 * Caches a row's child views so recycled rows skip findViewById; each new holder also loads
	 * the font from assets and applies it to the three text views.
	 */
	private class MyViewHolder {
		TextView tv_appHeader, tv_appName, tv_appUsed;
		ImageView iv_appIcon;
		Button b_locked;
		CheckBox checkBox;

		public MyViewHolder(View v) {
			tv_appHeader = (TextView) v.findViewById(R.id.listrow_tv_header);
			tv_appName = (TextView) v.findViewById(R.id.listrow_tv_appName);
			tv_appUsed = (TextView) v.findViewById(R.id.listrow_tv_appUsed);
			iv_appIcon = (ImageView) v.findViewById(R.id.listrow_iv_icon);
			b_locked = (Button) v.findViewById(R.id.listrow_ib_lock);
			checkBox = (CheckBox) v.findViewById(R.id.listrow_cb);
			String fontPath = "fonts/LaoUI.ttf";
			Typeface tf = Typeface.createFromAsset(mContext.getAssets(),
					fontPath);
			tv_appHeader.setTypeface(tf);
			tv_appName.setTypeface(tf);
			tv_appUsed.setTypeface(tf);
		}
	}

	/**
	 * Keeps the caller's list itself, so the long-press removal below also changes the caller's
	 * list; groupCount only sets the initial size of the check array.
	 */
	public GroupAdapter(Context context, ArrayList<Item> item, int groupCount) {
		this.mContext = context;
		this.mItems = item;
		mCheckStates = new SparseBooleanArray(groupCount);
		db = new DatabaseHandler(context);
		alert = new AlertDialogManager();
		alarm = new AlarmController(context);
		ha_obj = new HomeActivity();
	}

	@Override
	public int getCount() {
		return mItems.size();
	}

	@Override
	public Object getItem(int position) {
		return mItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so they shift whenever rows are removed.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View row = convertView;
		Item entry = mItems.get(position);
		// A null convertView means there is no row to recycle, so one is inflated and given a new
		// holder as its tag; otherwise the tagged holder is reused.
		if (row == null) {
			row = LayoutInflater.from(mContext).inflate(
					R.layout.listview_single_row, null);
			holder = new MyViewHolder(row);
			row.setTag(holder);
		} else {
			holder = (MyViewHolder) row.getTag();
		}
		if (entry != null) {
			if (entry.isHeader()) {
				// Drops any listener left from an earlier binding of this recycled row before a
				// new one is attached below.
				row.setOnLongClickListener(null);
				HeaderItem headerItem = (HeaderItem) entry;

				holder.tv_appHeader.setText(headerItem.getTitle());
				groupid = headerItem.getGroupId();
				HashMap<String, String> hm_details = db
						.retreiveGroupRow(groupid);
				// Status comes from the stored group row; "lock" and "break" show the button, and
				// any other value shows the checkbox.
				String status = hm_details.get("lockstatus");
				holder.tv_appHeader.setVisibility(View.VISIBLE);
				holder.iv_appIcon.setVisibility(View.GONE);
				holder.tv_appName.setVisibility(View.GONE);
				holder.tv_appUsed.setVisibility(View.GONE);

				if (status.equals("lock")) {
					holder.b_locked.setBackgroundResource(R.drawable.locked);
					holder.b_locked.setVisibility(View.VISIBLE);
					holder.b_locked.setClickable(true);
					holder.checkBox.setVisibility(View.GONE);
					// Locked or broken groups cannot stay selected, so their position is stored as
					// unchecked.
					setChecked(position, false);
				} else if (status.equals("break")) {
					holder.b_locked.setBackgroundResource(R.drawable.breaked);
					holder.b_locked.setVisibility(View.VISIBLE);
					holder.b_locked.setClickable(true);
					holder.checkBox.setVisibility(View.GONE);
					setChecked(position, false);
				} else {
					holder.b_locked.setVisibility(View.GONE);
					holder.checkBox.setVisibility(View.VISIBLE);
					// The tag is set before setChecked so that a listener left from an earlier
					// binding of this checkbox records the change under the current position, not
					// an old one.
					holder.checkBox.setTag(position);
					holder.checkBox.setChecked(mCheckStates.get(position,
							false));
					holder.checkBox.setOnCheckedChangeListener(this);
					// Writes the current value back so this position has an explicit entry.
					setChecked(position, mCheckStates.get(position, false));
				}

				// Long press opens a one-choice menu; picking "Remove Group" deletes the group
				// row, cancels its alarm and removes its rows from the list.
				row.setOnLongClickListener(new View.OnLongClickListener() {

					@Override
					public boolean onLongClick(View v) {
						update_group();
						notifyDataSetChanged();
						return true;
					}

					private void update_group() {
						final String[] values = { "Remove Group" };

						AlertDialog.Builder alert = new AlertDialog.Builder(
								mContext);
						alert.setTitle("Group");
						alert.setIcon(R.drawable.ic_launcher);

						alert.setItems(values,
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {

										// Uses the group id of the header that was pressed.
										int pressedGroupid = headerItem.getGroupId();
										db.deleteGroupRow(pressedGroupid);
										Log.e("Group count is",
												String.valueOf(Constants.GROUPCOUNT));
										Toast.makeText(mContext , "Array size is "+String.valueOf(mItems.size()), Toast.LENGTH_LONG).show();
										alarm.cancelAlarm(pressedGroupid);
										// Removes the header with this group id, then every row
										// after it up to the next header.
										for (int k = 0; k < mItems.size(); k++) {
											Log.e("counter value is ", String.valueOf(k));
											Item item = mItems.get(k);
											if (item.isHeader()) {
												HeaderItem hi = (HeaderItem) item;
												Log.e("Header is ",
														hi.getTitle());
												if (hi.getGroupId() == pressedGroupid) {
													// Example: for [H1, E, E, H2, E] with H1 pressed, k
													// is 0; removing H1 leaves [E, E, H2, E], the while
													// loop drops both E at index 0 leaving [H2, E], and
													// break ends the scan.
													mItems.remove(k);
													while (k < mItems.size() && !mItems.get(k).isHeader()) {
														mItems.remove(k);
													}
													break;
												}
											}
										}
										// Rows below have moved up, so checks kept by position
										// no longer fit them.
										mCheckStates.clear();
										notifyDataSetChanged();
									}
								});
						alert.show();
						notifyDataSetChanged();
					}
				});

			} else {
				// Disables long clicks on a recycled row that last showed a header, whose
				// long-press listener would otherwise still be attached.
				row.setLongClickable(false);
				EntryItem entryItem = (EntryItem) entry;
				holder.tv_appName.setText(entryItem.appName);
				holder.tv_appUsed.setText(entryItem.appUsed);
				holder.iv_appIcon.setImageDrawable(entryItem.appIcon);
				holder.tv_appName.setVisibility(View.VISIBLE);
				holder.tv_appUsed.setVisibility(View.VISIBLE);
				holder.iv_appIcon.setVisibility(View.VISIBLE);
				holder.tv_appHeader.setVisibility(View.GONE);
				holder.b_locked.setVisibility(View.GONE);
				// Entry rows hide the header-only views, the lock button and the checkbox.
				holder.checkBox.setVisibility(View.GONE);
			}
		}

		// Attached on every row, but the button is visible only on lock or break headers, so
		// clicks come from header rows; the captured position picks the header at click time.
		holder.b_locked.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				final HeaderItem headerItem = (HeaderItem) mItems.get(position);
				final int groupID = headerItem.getGroupId();

				HashMap<String, String> hm_details = db
						.retreiveGroupRow(groupID);
				String status = hm_details.get("lockstatus");
				// Status is read again at click time, so the dialog follows the stored state
				// rather than the state when the row was bound.
				if (status.equals("lock")) {
					String endTime = hm_details.get("endTime");
					long endTimeMillis = Long.parseLong(endTime);
					int lock_mode = Integer.parseInt(hm_details.get("lockmode"));

					Log.v("Lock Mode", String.valueOf(hm_details.get("lockmode")));
					// Strict mode offers no unlock here; it only reports when the lock ends.
					if (lock_mode == Constants.STRICT_MODE) { // TimeLock
						java.util.Calendar c = java.util.Calendar.getInstance();
						c.clear();
						// The end time in milliseconds is shown in the default time zone as h:mm
						// plus am or pm; an end at 15:05 local gives "This will unlock at 3:05
						// pm".
						c.setTimeInMillis(endTimeMillis);
						String am_pm = null;
						if (c.get(java.util.Calendar.AM_PM) == java.util.Calendar.AM) {
							am_pm = "am";
						} else {
							am_pm = "pm";
						}
						String message = "This will unlock at " + DateFormat.format("h:mm", c) + " "
								+ am_pm;
						alert.showAlertDialog(mContext, headerItem.getTitle(),message, "");
					} else {
						// Show light lock questions
						final AlertDialog.Builder alert_first = new AlertDialog.Builder(
								mContext);
						alert_first.setTitle(headerItem.getTitle());
						
						// Light mode asks two questions in turn; the group unlocks only when the
						// first checked answer reads R.string.yes and the second reads
						// R.string.unlock.
						final View view = LayoutInflater.from(mContext).inflate(R.layout.light_lock_view, null);						
						alert_first.setView(view);
						alert_first.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
									
									@Override
									public void onClick(DialogInterface dialog_first, int which) {
										RadioGroup rg1 = (RadioGroup) view.findViewById(R.id.light_rg1);
										String answer1 = "";
										// -1 means no button is checked, which leaves the answer
										// empty so it fails the comparison below.
										if (rg1.getCheckedRadioButtonId() != -1) {
											int id = rg1.getCheckedRadioButtonId();
											View radioButton = rg1.findViewById(id);
											int radioId = rg1.indexOfChild(radioButton);
											RadioButton btn = (RadioButton) rg1.getChildAt(radioId);
											answer1 = (String) btn.getText();
										}

										if (answer1.equals(mContext.getResources().getString(R.string.yes))) {
											dialog_first.dismiss();
											final AlertDialog.Builder alert_second = new AlertDialog.Builder(mContext);
											alert_second.setTitle(headerItem
													.getTitle());
											final View view1 = LayoutInflater.from(mContext).inflate(R.layout.light_lock_view_second, null);
											alert_second.setView(view1);
											alert_second.setPositiveButton("Yes",new DialogInterface.OnClickListener() {
																		
														@Override
														public void onClick(DialogInterface dialog_second,int which) {
															RadioGroup rg2 = (RadioGroup) view1.findViewById(R.id.light_rg2);
															String answer2 = "";
															if (rg2.getCheckedRadioButtonId() != -1) {
																int id = rg2.getCheckedRadioButtonId();
																View radioButton = rg2.findViewById(id);
																int radioId = rg2.indexOfChild(radioButton);
																RadioButton btn = (RadioButton) rg2.getChildAt(radioId);
																answer2 = (String) btn.getText();
															}
															if (answer2.equals(mContext.getResources().getString(R.string.unlock))) {
																// v is the clicked lock button; its image switches
																// to unlock, then the group row and its alarm are
																// removed.
																v.setBackgroundResource(R.drawable.unlock);
																db.removeGroupRow(groupID);
																alarm.cancelAlarm(groupID);
																notifyDataSetChanged();
															} else {
																Toast.makeText(mContext,"Sorry!!! We are unable to unlock now",Toast.LENGTH_SHORT).show();
															}
														}
													});
											alert_second.setNegativeButton("No",new DialogInterface.OnClickListener() {
																		
														@Override
														public void onClick(DialogInterface dialog_second, int which) {
															dialog_second.cancel();
														}
													});
											alert_second.show();
										} else {
											Toast.makeText(mContext,"Sorry!!! We are unable to unlock now",Toast.LENGTH_SHORT).show();
										}
									}
								});
						// No just closes this dialog without changing anything.
						alert_first.setNegativeButton("No",	new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,int which) {
								dialog.cancel();
							}
						});
						alert_first.show();
					}
				} else if (status.equals("break")) {
					// Permanently unlock
					android.app.AlertDialog.Builder alert = new android.app.AlertDialog.Builder(mContext);
					alert.setTitle(headerItem.getTitle());
					alert.setMessage("Are you sure want permenantly unlock ?");
					// A broken group needs one confirmation before the same removal that a passed
					// light-lock check performs.
					alert.setPositiveButton("Yes",new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							v.setBackgroundResource(R.drawable.unlock);
							db.removeGroupRow(groupID);
							alarm.cancelAlarm(groupID);
							notifyDataSetChanged();
						}
					});
					alert.setNegativeButton("No",new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.cancel();
						}
					});
					alert.show();
				}
			}
		});

		notifyDataSetChanged();
		return row;
	}

	/**
	 * Stores the flag without redrawing the list, unlike selectView.
	 */
	public void setChecked(int position, boolean isChecked) {
		mCheckStates.put(position, isChecked);
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		Log.i("Checked Listener", "Group Adapter: " + buttonView.getTag()
				+ "State: " + isChecked);
		// The position comes from the tag set while binding the header's checkbox.
		mCheckStates.put((Integer) buttonView.getTag(), isChecked);
	}

	public void toggleSelection(int position) {
		// Absent positions read as false, so toggling one of them selects it.
		selectView(position, !mCheckStates.get(position));
	}

	public boolean isPositionChecked(int position) {
		// Absent positions read as false.
		Boolean result = mCheckStates.get(position);
		return result == null ? false : result;
	}

	public void selectView(int position, boolean value) {
		// Unselecting deletes the key instead of storing false, then the list is redrawn.
		if (value)
			mCheckStates.put(position, value);
		else
			mCheckStates.delete(position);
		notifyDataSetChanged();
	}

	/**
	 * Returns the live array; it may hold false entries written by binding or the checkbox
	 * listener, so callers must check each value and not only the keys.
	 */
	public SparseBooleanArray getSelectedIds() {
		return mCheckStates;
	}
}
