/*
 * Runs the home screen of an app-locking tool with three tabs: locked apps, installed launcher
 * apps, and a preferences pane that switches between favourites and groups. Each tab switch calls
 * doChangesInTab first, which hides every list, disables the tab buttons and shows the progress
 * bar. Then displayAppsList fills the matching list and re-enables the other tabs, either directly
 * or, for installed apps, after LoadApplications has queried the package manager off the UI
 * thread. The lock button reads the check states held by the visible list's adapter, builds
 * LockedApps rows with a start and an unlock time, stores them through DatabaseHandler and sets an
 * alarm per id. The shared list fields always hold whichever tab was loaded last, and the
 * long-click handlers index into them by row position.
 */
package com.cyrolin.zee;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cyrolin.zee.adapter.AppsList;
import com.cyrolin.zee.adapter.FavouriteAdapter;
import com.cyrolin.zee.adapter.InstalledAdapter;
import com.cyrolin.zee.adapter.LockedAdapter;
import com.cyrolin.zee.adapter.LockedApps;
import com.cyrolin.zee.group.EntryItem;
import com.cyrolin.zee.group.GroupAdapter;
import com.cyrolin.zee.group.HeaderItem;
import com.cyrolin.zee.group.Item;
import com.cyrolin.zee.other.AlarmController;
import com.cyrolin.zee.other.Constants;
import com.cyrolin.zee.other.DatabaseHandler;
import com.cyrolin.zee.other.TimeFinder;
import com.cyrolin.zee.other.UserFunction;
import com.cyrolin.zee.services.LauncherDetection;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * One listener serves every tab and action button; onClick dispatches on the clicked view's id.
 */
public class HomeActivity extends ActionBarActivity implements View.OnClickListener {

	private Button b_locked, b_installed, b_favourite, b_setlock, b_more, b_pref_fav, b_pref_group;
	private ListView lv_installed, lv_locked, lv_pref_group, lv_pref_favorite;
	private RelativeLayout rl_action;
	private Typeface tf;
	/**
	 * Assigned in initialize and used for every icon lookup, label load and sort, so nothing that
	 * touches it may run before initialize.
	 */
	private PackageManager packageManager = null;
	private GroupAdapter groupAdapter;
	private FavouriteAdapter favouriteAdapter;
	/**
	 * Cleared at the start of every displayAppsList call and then refilled for the locked or
	 * favourites tab; the favourites long-press also removes rows from it by position.
	 */
	private List<AppsList> mAppsList = null;
	private List<AppsList> mAppsList_group = null;
	/**
	 * Launcher activities sorted by label, filled lazily by LoadApplications and set back to null
	 * in onStop unless the installed tab shows it. Row positions in the installed list and in the
	 * installed adapter's check states index into it.
	 */
	private List<ResolveInfo> packageListResolveInfo = null;
	/**
	 * Bundle returned by the last database read; its four string lists are parallel, so one index
	 * gives the name, package, type and status of one app.
	 */
	private Bundle b;
	private LockedAdapter lockedAdapter;
	/**
	 * Snapshot of the checked locked rows, filled when the favourites action is chosen and read
	 * later, when the user taps the dialog option.
	 */
	public ArrayList<String> locked_app_names, locked_app_package, locked_app_type;
	private DatabaseHandler db;
	private InstalledAdapter installedAdapter;
	/**
	 * Parallel lists from the last locked or favourites load. A row position in lv_locked or
	 * lv_pref_favorite maps straight onto the same index in each list.
	 */
	private List<String> list_appnames, list_appstatus, list_apppackages, list_apptypes;
	private AlarmController alarm;
	private RadioButton rb_light, rb_strict;
	private TimeFinder timeFinder;
	private ProgressBar pb_loading;
	private UserFunction userFunction;
	private AlertDialog alert;
	private View view_pref;
	ProgressDialog pd;
	/**
	 * Flattened group rows in which each group gives one HeaderItem followed by its EntryItems.
	 * Positions in lv_pref_group and keys in the group adapter's check states index into this
	 * list.
	 */
	private ArrayList<Item> items;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The detection service is started before the UI is built. The locked tab is then loaded
		// directly without doChangesInTab, so the tab backgrounds keep what the layout declares.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home);
		getSupportActionBar().setDisplayShowTitleEnabled(false);
		// Starting App detection service
		startAppDetectionService();
		// Initializing
		initialize();
		setOnItemLongClickListener();
		setOnItemClickListener();
		// For display locked window
		displayAppsList(R.id.b_tab_locked);

	}

	/**
	 * Binds views, applies the asset font, registers this activity as the click listener and
	 * creates the helpers. It must run before displayAppsList or doChangesInTab, since both
	 * dereference these fields.
	 */
	private void initialize() {
		b_locked = (Button) findViewById(R.id.b_tab_locked);
		b_installed = (Button) findViewById(R.id.b_tab_installed);
		b_favourite = (Button) findViewById(R.id.b_tab_favourite);
		b_setlock = (Button) findViewById(R.id.home_b_lock);
		b_more = (Button) findViewById(R.id.home_b_more);
		b_pref_fav = (Button) findViewById(R.id.pre_b_fav);
		b_pref_group = (Button) findViewById(R.id.pre_b_group);
		lv_locked = (ListView) findViewById(R.id.home_list_locked);
		lv_installed = (ListView) findViewById(R.id.home_list_installed);
		lv_pref_favorite = (ListView) findViewById(R.id.pre_list_favourite);
		lv_pref_group = (ListView) findViewById(R.id.pre_list_groups);
		pb_loading = (ProgressBar) findViewById(R.id.home_pb);
		rl_action = (RelativeLayout) findViewById(R.id.home_rl_action);
		rb_light = (RadioButton) findViewById(R.id.home_rb_light);
		rb_strict = (RadioButton) findViewById(R.id.home_rb_strict);
		view_pref = findViewById(R.id.home_layout_pref);

		String fontPath = "fonts/LaoUI.ttf";
		tf = Typeface.createFromAsset(getAssets(), fontPath);
		b_locked.setTypeface(tf);
		b_installed.setTypeface(tf);
		b_favourite.setTypeface(tf);
		b_more.setTypeface(tf);
		b_pref_fav.setTypeface(tf);
		b_pref_group.setTypeface(tf);
		rb_light.setTypeface(tf);
		rb_strict.setTypeface(tf);

		b_locked.setOnClickListener(HomeActivity.this);
		b_installed.setOnClickListener(HomeActivity.this);
		b_favourite.setOnClickListener(HomeActivity.this);
		b_setlock.setOnClickListener(HomeActivity.this);
		b_more.setOnClickListener(HomeActivity.this);
		b_pref_fav.setOnClickListener(HomeActivity.this);
		b_pref_group.setOnClickListener(HomeActivity.this);

		packageManager = getPackageManager();
		mAppsList = new ArrayList<AppsList>();
		mAppsList_group = new ArrayList<AppsList>();

		db = new DatabaseHandler(getApplicationContext());
		timeFinder = new TimeFinder();
		alarm = new AlarmController(HomeActivity.this);
		userFunction = new UserFunction(HomeActivity.this);
		pd = new ProgressDialog(HomeActivity.this);

	}

	/**
	 * Fills the list for the given id and then undoes the loading state set by doChangesInTab: it
	 * hides the progress bar, shows the list and re-enables the tab buttons other than the current
	 * one. The favourites tab id is only forwarded to the favourites half of the pref pane.
	 */
	public void displayAppsList(int id) {
		mAppsList.clear();

		if (id == R.id.b_tab_locked) {
			// Reading locked apps from db
			// Reads the locked rows; the loop below assumes all four lists have at least as many
			// entries as app_packages.
			b = db.retrieveLockedApps();
			list_appnames = b.getStringArrayList("app_names");
			list_apppackages = b.getStringArrayList("app_packages");
			list_apptypes = b.getStringArrayList("app_types");
			list_appstatus = b.getStringArrayList("app_status");

			for (int i = 0; i < list_apppackages.size(); i++) {
				Drawable icon = null;
				try {

					// A package that is no longer installed throws NameNotFoundException; the
					// stack trace is printed and the row is still added, with no icon.
					ApplicationInfo app = packageManager.getApplicationInfo(list_apppackages.get(i), 0);
					icon = packageManager.getApplicationIcon(app);

				} catch (PackageManager.NameNotFoundException e) {
					e.printStackTrace();
				}

				boolean status;
				// A stored status of "lock" gives true; "unlock" or any other string gives false.
				if (list_appstatus.get(i).equals("lock")) {
					status = true;
				} else {
					status = false;
				}
				mAppsList.add(new AppsList(icon, list_appnames.get(i), list_apppackages.get(i), list_apptypes.get(i), status));

			}

			lockedAdapter = new LockedAdapter(HomeActivity.this, mAppsList);
			lv_locked.setAdapter(lockedAdapter);
			// Multiple-choice modal mode lets checking rows open the contextual action bar driven
			// by the listener registered in setOnItemLongClickListener.
			lv_locked.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE_MODAL);
			lv_locked.setCacheColorHint(Color.TRANSPARENT);
			pb_loading.setVisibility(View.GONE);
			lv_locked.setVisibility(View.VISIBLE);
			// The locked button itself stays disabled after a tab switch, as doChangesInTab left
			// it, so pressing the current tab again does nothing.
			b_installed.setEnabled(true);
			b_favourite.setEnabled(true);

		} else if (id == R.id.b_tab_installed) {

			// Depends on packageListResolveInfo already being filled. This branch is reached from
			// LoadApplications.onPostExecute or after apps are added to a group.
			installedAdapter = new InstalledAdapter(HomeActivity.this, packageListResolveInfo, packageManager);
			lv_installed.setAdapter(installedAdapter);
			lv_installed.setCacheColorHint(Color.TRANSPARENT);
			lv_installed.setLongClickable(true);
			pb_loading.setVisibility(View.GONE);
			lv_installed.setVisibility(View.VISIBLE);
			b_locked.setEnabled(true);
			b_favourite.setEnabled(true);

		} else if (id == R.id.b_tab_favourite) {
			// Re-dispatches with pre_b_fav so the favourites tab opens the pref pane on its
			// favourites half. doChangesInTab then runs a second time and also marks the pref
			// sub-buttons.
			doChangesInTab(R.id.pre_b_fav);
			displayAppsList(R.id.pre_b_fav);

		} else if (id == R.id.pre_b_fav) {
			b = db.retrieveFavouriteApps();
			list_appnames = b.getStringArrayList("app_names");
			list_apppackages = b.getStringArrayList("app_packages");
			list_apptypes = b.getStringArrayList("app_types");
			list_appstatus = b.getStringArrayList("app_status");

			for (int i = 0; i < list_apppackages.size(); i++) {
				Drawable icon = null;
				try {

					ApplicationInfo app = packageManager.getApplicationInfo(list_apppackages.get(i), 0);
					icon = packageManager.getApplicationIcon(app);

				} catch (PackageManager.NameNotFoundException e) {
					e.printStackTrace();
				}

				// Favourite rows count as checked only when their status is the string "true"; any
				// other value, including "lock", gives false.
				mAppsList.add(new AppsList(icon, list_appnames.get(i), list_apppackages.get(i), list_apptypes.get(i), list_appstatus.get(i).equals("true")));
			}

			favouriteAdapter = new FavouriteAdapter(HomeActivity.this, mAppsList);
			lv_pref_favorite.setAdapter(favouriteAdapter);
			lv_pref_favorite.setCacheColorHint(Color.TRANSPARENT);
			pb_loading.setVisibility(View.GONE);
			view_pref.setVisibility(View.VISIBLE);
			lv_pref_favorite.setVisibility(View.VISIBLE);
			// Only the installed and locked buttons are re-enabled, so the favourites tab button
			// stays disabled while the pane is shown.
			b_installed.setEnabled(true);
			b_locked.setEnabled(true);

		} else if (id == R.id.pre_b_group) {
			// Reading groups from db
			List<LockedApps> list_group = db.retreiveRealGroups();
			items = new ArrayList<Item>();
			
			// Starting at -1 makes the first row open a header unless its own group id is -1.
			int group = -1;
			int groupCount = 0;
			for (int i = 0; i < list_group.size(); i++) {	
				LockedApps lockedapps = list_group.get(i);
				Drawable icon = null;
				try {
					ApplicationInfo app = packageManager.getApplicationInfo(lockedapps.getPackageName(), 0);
					icon = packageManager.getApplicationIcon(app);

				} catch (PackageManager.NameNotFoundException e) {
					e.printStackTrace();
				}
				// A header is emitted whenever the group id differs from the previous row's. For
				// rows with ids 3, 3, 5 this builds Header3, Entry, Entry, Header5, Entry and
				// leaves groupCount at 2; if rows of one group were not adjacent, that group would
				// get a second header.
				if (lockedapps.getGroupId() == group) {
					items.add(new EntryItem(lockedapps.getGroupId(), lockedapps.getAppName(), lockedapps.getAppType(), icon));
				} else {
					groupCount++;
					group = lockedapps.getGroupId();
					items.add(new HeaderItem(lockedapps.getGroupName(), lockedapps.getGroupId()));
					items.add(new EntryItem(lockedapps.getGroupId(), lockedapps.getAppName(), lockedapps.getAppType(), icon));	

				}
			

			}
			Log.e("HomeActivity", ""+groupCount);
		
			// The header count is passed with the flattened list, so items and groupCount must
			// describe the same load.
			groupAdapter = new GroupAdapter(HomeActivity.this, items,groupCount);
			lv_pref_group.setAdapter(groupAdapter);
			lv_pref_group.setCacheColorHint(Color.TRANSPARENT);
			pb_loading.setVisibility(View.GONE);
			view_pref.setVisibility(View.VISIBLE);
			lv_pref_group.setVisibility(View.VISIBLE);
			b_installed.setEnabled(true);
			b_locked.setEnabled(true);
		}

	}

	/**
	 * Puts the screen into a loading state before any content load: every list and the pref pane
	 * are hidden, all three tab buttons are disabled and the progress bar is shown. It then
	 * restyles the tab backgrounds. The action bar holding the lock button is shown for every tab
	 * except locked.
	 */
	public void doChangesInTab(int id) {

		b_locked.setEnabled(false);
		b_installed.setEnabled(false);
		b_favourite.setEnabled(false);
		lv_installed.setVisibility(View.GONE);
		lv_locked.setVisibility(View.GONE);
		view_pref.setVisibility(View.GONE);
		lv_pref_favorite.setVisibility(View.GONE);
		lv_pref_group.setVisibility(View.GONE);
		pb_loading.setVisibility(View.VISIBLE);

		if (id == R.id.b_tab_locked) {
			b_locked.setBackgroundResource(R.drawable.tab_bg_selected);
			b_installed.setBackgroundResource(R.drawable.tab_bg_unselected);
			b_favourite.setBackgroundResource(R.drawable.tab_bg_unselected);
			rl_action.setVisibility(View.GONE);
		} else if (id == R.id.b_tab_installed) {
			b_installed.setBackgroundResource(R.drawable.tab_bg_selected);
			b_locked.setBackgroundResource(R.drawable.tab_bg_unselected);
			b_favourite.setBackgroundResource(R.drawable.tab_bg_unselected);
			rl_action.setVisibility(View.VISIBLE);
		} else if (id == R.id.b_tab_favourite) {
			b_favourite.setBackgroundResource(R.drawable.tab_bg_selected);
			b_installed.setBackgroundResource(R.drawable.tab_bg_unselected);
			b_locked.setBackgroundResource(R.drawable.tab_bg_unselected);
			rl_action.setVisibility(View.VISIBLE);
		} else if (id == R.id.pre_b_fav) {
			b_favourite.setBackgroundResource(R.drawable.tab_bg_selected);
			b_installed.setBackgroundResource(R.drawable.tab_bg_unselected);
			b_locked.setBackgroundResource(R.drawable.tab_bg_unselected);
			// The pref sub-buttons take colour resources rather than drawables, and the main
			// favourites tab stays highlighted for both sub-views.
			b_pref_fav.setBackgroundResource(R.color.pref_selected_button);
			b_pref_group.setBackgroundResource(R.color.pref_unselected_button);
			rl_action.setVisibility(View.VISIBLE);
		} else if (id == R.id.pre_b_group) {
			b_favourite.setBackgroundResource(R.drawable.tab_bg_selected);
			b_installed.setBackgroundResource(R.drawable.tab_bg_unselected);
			b_locked.setBackgroundResource(R.drawable.tab_bg_unselected);
			b_pref_group.setBackgroundResource(R.color.pref_selected_button);
			b_pref_fav.setBackgroundResource(R.color.pref_unselected_button);
			rl_action.setVisibility(View.VISIBLE);

		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.b_tab_locked:
			doChangesInTab(v.getId());
			displayAppsList(v.getId());
			break;

		// Here we need progress bar
		case R.id.b_tab_installed:
			doChangesInTab(v.getId());
			new LoadApplications().execute();
			break;
		case R.id.b_tab_favourite:

			doChangesInTab(v.getId());
			displayAppsList(v.getId());

			break;
		case R.id.home_b_lock:
			// The lock target is picked by which list is visible. While a load is running every
			// list is hidden, so the press does nothing.
			if (lv_installed.getVisibility() == View.VISIBLE) {
				lockCheckedApps("installed");
			} else if (lv_pref_favorite.getVisibility() == View.VISIBLE) {
				lockCheckedApps("favorites");
			} else if (lv_pref_group.getVisibility() == View.VISIBLE) {
				lockCheckedApps("groups");
			}

			break;

		case R.id.home_b_more:
			// Opens the add-to dialog.
			moreButtonAction();
			break;
		case R.id.pre_b_fav:
			doChangesInTab(v.getId());
			displayAppsList(v.getId());
			break;
		case R.id.pre_b_group:
			doChangesInTab(v.getId());
			displayAppsList(v.getId());
			break;

		}

	}

	private void setOnItemLongClickListener() {

		// Add to favorite

		lv_installed.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
				String[] values = new String[] { "Add to Favorites" };

				AlertDialog.Builder alert = new AlertDialog.Builder(HomeActivity.this);
				alert.setTitle("Favorite");
				alert.setIcon(R.drawable.ic_launcher);
				alert.setItems(values, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// The row position matches the index in
						// packageListResolveInfo because the installed adapter is built from that
						// same sorted list.
						ResolveInfo resolveInfo = packageListResolveInfo.get(position);
						ActivityInfo activityInfo = resolveInfo.activityInfo;
						String i_appName = resolveInfo.loadLabel(packageManager).toString();
						String i_packageName = activityInfo.packageName.toString();
						String i_appType;
						// FLAG_SYSTEM is one bit of the flags mask; a non-zero AND marks an app
						// installed as part of the system image.
						if ((activityInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
							i_appType = "System Application";
						} else {
							i_appType = "Third Party Application";
						}
						// Duplicates are refused by package name: if a favourite row already
						// exists for the package, only a toast is shown.
						int rowCount = db.checkIsInFavourite(i_packageName);
						if (rowCount > 0) {
							Toast.makeText(getApplicationContext(), i_appName + " Already in Favorites", Toast.LENGTH_SHORT).show();
						} else {
							db.insertFavouriteApps(i_appName, i_packageName, i_appType);
							Toast.makeText(getApplicationContext(), i_appName + " Added to Favorites", Toast.LENGTH_SHORT).show();
						}

					}

				});
				alert.show();
				return true;
			}
		});

		// Remove from Favorite
		lv_pref_favorite.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
				String[] values = new String[] { "Remove From Favorites" };

				AlertDialog.Builder alert = new AlertDialog.Builder(HomeActivity.this);
				alert.setTitle("Favorite");
				alert.setIcon(R.drawable.ic_launcher);
				alert.setItems(values, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// Deletes by the app name at the row position. mAppsList and list_appnames
						// then drop the same index, so later positions stay aligned with the
						// adapter.
						int c = db.removeFromFavourite(list_appnames.get(position));
						Log.e("Deleted Row", "" + c);
						Toast.makeText(getApplicationContext(), list_appnames.get(position) + " Removed from Favorites", Toast.LENGTH_SHORT).show();
						mAppsList.remove(position);
						list_appnames.remove(position);
						// Rows below have moved up, so checks kept by position no longer fit them.
						favouriteAdapter.mCheckStates.clear();
						favouriteAdapter.notifyDataSetChanged();

					}

				});
				alert.show();
				return true;
			}
		});

		// For locked tab

		lv_locked.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
				// Flips the row's checked state through the list, which with modal choice mode
				// starts or updates the action mode. Returning false leaves the long press
				// unconsumed.
				lv_locked.setItemChecked(position, !lockedAdapter.isPositionChecked(position));
				return false;
			}
		});

		lv_locked.setMultiChoiceModeListener(new AbsListView.MultiChoiceModeListener() {

			private int nr = 0;

			@Override
			public void onItemCheckedStateChanged(ActionMode mode, int position, long id, boolean checked) {
				// The title shows the list's own checked count, while toggleSelection keeps the
				// adapter's separate selection map in step.
				int checkedCount = lv_locked.getCheckedItemCount();
				mode.setTitle(checkedCount + " Selected");
				lockedAdapter.toggleSelection(position);

			}

			@Override
			public boolean onActionItemClicked(ActionMode mode, MenuItem item) {

				switch (item.getItemId()) {
				case R.id.unlock:
					nr = 0;
					// Keys are row positions, and only entries whose value is true are unlocked.
					SparseBooleanArray selected = lockedAdapter.getSelectedIds();
					for (int i = 0; i < selected.size(); i++) {
						if (selected.valueAt(i)) {

							lockedAdapter.unlockSelectedIds(selected.keyAt(i));
						}
					}
					mode.finish();
					return true;
				case R.id.favourites:
					SparseBooleanArray selected_new = lockedAdapter.getSelectedIds();
					// Fresh lists are made on each action, so the dialog below sees only this
					// selection even though they are fields.
					locked_app_names = new ArrayList<String>();
					locked_app_package = new ArrayList<String>();
					locked_app_type = new ArrayList<String>();

					// Walks the selection from the highest index down, so apps are collected in
					// reverse list order. With keys 1 and 4 checked, the app at position 4 is
					// collected first, then the one at 1.
					for (int i = (selected_new.size() - 1); i >= 0; i--) {
						if (selected_new.valueAt(i)) {
							// Read from the rows on show, which a row's unlock shortens.
							AppsList entry = mAppsList.get(selected_new.keyAt(i));
							locked_app_names.add(String.valueOf(entry.getAppName()));
							locked_app_package.add(String.valueOf(entry.getPackageName()));
							locked_app_type.add(String.valueOf(entry.getAppUsed()));
						}
					}

					String[] values = new String[] { "Add to Favorites" };

					AlertDialog.Builder alert = new AlertDialog.Builder(HomeActivity.this);
					alert.setTitle("Favorite");
					alert.setIcon(R.drawable.ic_launcher);
					alert.setItems(values, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							for (int k = 0; k < locked_app_names.size(); k++) {
								String i_appName = locked_app_names.get(k);
								String i_packageName = locked_app_package.get(k);
								String i_appType = locked_app_type.get(k);
								// Each collected app gets the same duplicate check by package name
								// as the single-app path.
								int rowCount = db.checkIsInFavourite(i_packageName);
								if (rowCount > 0) {
									Toast.makeText(getApplicationContext(), i_appName + " Already in Favorites", Toast.LENGTH_SHORT).show();
								} else {
									db.insertFavouriteApps(i_appName, i_packageName, i_appType);
									Toast.makeText(getApplicationContext(), i_appName + " Added to Favorites", Toast.LENGTH_SHORT).show();
								}
							}

						}

					});
					alert.show();

					// Finishing the mode right after showing the dialog clears the adapter
					// selection in onDestroyActionMode; the dialog reads only the lists already
					// copied above.
					mode.finish();
					return true;

				default:
					return false;
				}

			}

			@Override
			public boolean onCreateActionMode(ActionMode mode, Menu menu) {
				nr = 0;
				MenuInflater inflater = getMenuInflater();
				inflater.inflate(R.menu.activity_home, menu);
				return true;
			}

			@Override
			public void onDestroyActionMode(ActionMode mode) {
				lockedAdapter.removeSelection();
			}

			@Override
			public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
				// Returning false reports that the menu needs no update.
				return false;
			}
		});

		// Deleting group
		lv_pref_group.setOnLongClickListener(new View.OnLongClickListener() {
		
			@Override
			public boolean onLongClick(final View v) {
				String[] values = new String[] { "Remove From Groups" };

				AlertDialog.Builder alert = new AlertDialog.Builder(HomeActivity.this);
				alert.setTitle("Delete Group");
				alert.setMessage("Do you want to delete " + lv_pref_group.getSelectedItem());
				alert.setIcon(R.drawable.ic_launcher);
				alert.setItems(values, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {

						// The list's selected row is removed when it is a group's header, with the
						// rows of its apps; the header's title names the group.
						Object selected = lv_pref_group.getSelectedItem();
						if (selected instanceof HeaderItem) {
							String title = ((HeaderItem) selected).getTitle();
							db.removeFromGroup(title);
							Toast.makeText(getApplicationContext(), title + " Removed from Favorites", Toast.LENGTH_SHORT).show();
							int k = items.indexOf(selected);
							do {
								items.remove(k);
							} while (k < items.size() && !items.get(k).isHeader());
							// Rows below have moved up, so checks kept by position no longer fit them.
							groupAdapter.mCheckStates.clear();
						}
						groupAdapter.notifyDataSetChanged();
						
					}

				});
				alert.show();
				return true;
			}
		});

	}

	private void setOnItemClickListener() {
		lv_locked.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Toast.makeText(getApplicationContext(), "clicked on item", Toast.LENGTH_SHORT).show();

			}
		});

		lv_pref_group.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Toast.makeText(getApplicationContext(), "clicked on item", Toast.LENGTH_SHORT).show();

			}
		});

		lv_pref_favorite.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Toast.makeText(getApplicationContext(), "clicked on item", Toast.LENGTH_SHORT).show();

			}
		});

		lv_installed.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Toast.makeText(getApplicationContext(), "clicked on item", Toast.LENGTH_SHORT).show();

			}
		});

	}

	/**
	 * Queries every activity that answers MAIN with the LAUNCHER category, so apps without a
	 * launcher entry are left out, and a package with several launcher activities appears once per
	 * activity. The result is sorted by display label in place.
	 */
	private List<ResolveInfo> getPackageListResolveInfo() {
		Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
		mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		final PackageManager pm = getPackageManager();
		List<ResolveInfo> pkgAppsList = pm.queryIntentActivities(mainIntent, 0);
		Collections.sort(pkgAppsList, new ResolveInfo.DisplayNameComparator(packageManager));
		return pkgAppsList;
	}

	/**
	 * Reloads the groups view with the same two-step tab switch that a button press runs.
	 */
	public void refreshGroup() {
		doChangesInTab(R.id.pre_b_group);
		displayAppsList(R.id.pre_b_group);

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.settings, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		switch (id) {
		case R.id.action_settings:

			Intent settingsIntent = new Intent(HomeActivity.this, SettingsActivity.class);
			startActivity(settingsIntent);
			break;

		default:
			break;
		}
		// Every menu item is reported as handled, including unknown ids.
		return true;
	}

	// Service for app detection
	private void startAppDetectionService() {
		// startService returns at once; the service keeps running after this activity stops unless
		// it stops itself.
		Intent serviceIntent = new Intent(HomeActivity.this, LauncherDetection.class);
		startService(serviceIntent);
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Dropping the cached launcher list makes the next visit to the installed tab query again,
		// so it picks up apps installed or removed in the meantime. It is kept while the installed
		// tab shows it, because its rows index into it.
		if (packageListResolveInfo != null && lv_installed.getVisibility() != View.VISIBLE) {
			packageListResolveInfo = null;
		}

	}

	/**
	 * Builds one lock record per checked row of the named source and stores them all in one
	 * insert; for groups it updates the existing group rows instead. The start time comes from
	 * getTime(0, 0), and the unlock time from the two parsed parts of the saved "lock" interval.
	 */
	private void lockCheckedApps(String from) {
		List<LockedApps> list_lockedApps = new ArrayList<LockedApps>();
		int count = 0;
		String[] timeArray = userFunction.getTimeIntervalSharedPreference("lock");
		String currentTimeString = timeFinder.getTime(0, 0);
		String unlockTimeString = timeFinder.getTime(Integer.parseInt(timeArray[0]), Integer.parseInt(timeArray[1]));
		int mLockMode;
		// The strict radio button maps to mode 0, and mode 1 is used otherwise, including when
		// neither button is checked.
		if (rb_strict.isChecked() == true) {
			mLockMode = Constants.STRICT_MODE;
		} else {
			mLockMode = Constants.LIGHT_MODE;
		}
		SparseBooleanArray mCheck;
		if (from.equals("installed")) {
			mCheck = installedAdapter.mCheckStates;
			// Reads keys 0 through size()-1 by position; get returns false for a position that was
			// never stored.
			for (int i = 0; i < mCheck.size(); i++) {
				if (mCheck.get(i)) {
					count++;
					// The empty group name, "lock" status and final 0 are the only constructor
					// arguments that differ from addCheckedAppsToGroup.
					LockedApps lockedApps = new LockedApps("", currentTimeString, unlockTimeString, mLockMode, "lock", Constants.VIRTUAL_GROUP);
					ResolveInfo temp_resolveInfo = packageListResolveInfo.get(i);
					ActivityInfo temp_activityInfo = temp_resolveInfo.activityInfo;
					String temp_appName = temp_resolveInfo.loadLabel(packageManager).toString();
					String temp_appPackageName = temp_activityInfo.packageName.toString();
					String temp_appType;
					if ((temp_activityInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
						temp_appType = "System Application";
					} else {
						temp_appType = "Third Party Application";
					}
					lockedApps.setAppName(temp_appName);
					lockedApps.setPackageName(temp_appPackageName);
					lockedApps.setAppType(temp_appType);
					list_lockedApps.add(lockedApps);
				}
				Log.v("Position" + i, "" + mCheck.get(i));
			}
		} else if (from.equals("favorites")) {
			mCheck = favouriteAdapter.mCheckStates;
			for (int i = 0; i < mCheck.size(); i++) {
				if (mCheck.get(i)) {
					count++;
					LockedApps lockedApps = new LockedApps("", currentTimeString, unlockTimeString, mLockMode, "lock", Constants.VIRTUAL_GROUP);
					// Check-state positions index the adapter's own app list; a removal from the
					// favourites clears them.
					List<AppsList> fav_applist = favouriteAdapter.mAppsList;
					lockedApps.setAppName(fav_applist.get(i).getAppName());
					lockedApps.setPackageName(fav_applist.get(i).getPackageName());
					// The app type is taken from getAppUsed on the favourite entry.
					lockedApps.setAppType(fav_applist.get(i).getAppUsed());
					list_lockedApps.add(lockedApps);
				}
				Log.v("Position" + i, "" + mCheck.get(i));
			}
		} else if (from.equals("groups")) {
			
			// Here the keys are positions in items, and each checked key is cast to HeaderItem, so
			// only header rows are handled.
			mCheck = groupAdapter.mCheckStates;
			Log.e("HomeActivity", "Boolean array size "+ mCheck.size());
			for (int i = 0; i < mCheck.size(); i++) {

				if (mCheck.valueAt(i)) {
					count++;
					Log.v("HomeActivity", "State: " + mCheck.valueAt(i) + " Key: " + mCheck.keyAt(i));
					HeaderItem headerItem = (HeaderItem) items.get(mCheck.keyAt(i));
					// Existing group rows are switched to lock in place, and one alarm is set per
					// checked group id.
					db.updateGroupRow(headerItem.getGroupId(),"lock",currentTimeString,unlockTimeString,mLockMode);
					alarm.setAlarm(headerItem.getGroupId());
				}
			}
			if (count == 0) {
				Toast.makeText(HomeActivity.this, "No apps selected", Toast.LENGTH_LONG).show();
			}
			groupAdapter.notifyDataSetChanged();
			// Returns early, so the insert below, which creates new rows, is never used for
			// groups.
			return;
		}

		if (count == 0) {
			Toast.makeText(HomeActivity.this, "No apps selected", Toast.LENGTH_LONG).show();
		} else {
			// Only a non-empty selection reaches the database.
			insertAppsToLockedTable(list_lockedApps, from);
		}

	}

	/**
	 * Builds a custom dialog: group closes it and asks for a group name for the list on view,
	 * schedule only shows a toast, and cancel closes it through the alert field, which is
	 * overwritten whenever another dialog is built.
	 */
	private void moreButtonAction() {
		AlertDialog.Builder builder = new AlertDialog.Builder(HomeActivity.this);
		LayoutInflater inflater = LayoutInflater.from(HomeActivity.this);
		final View view = inflater.inflate(R.layout.layout_addto, null);
		builder.setView(view);
		View.OnClickListener button_list = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (v.getId() == R.id.addto_b_group) {
					alert.cancel();
					// The list on view is picked as the lock button picks it.
					if (lv_installed.getVisibility() == View.VISIBLE) {
						showGroupNameLayout("installed");
					} else if (lv_pref_favorite.getVisibility() == View.VISIBLE) {
						showGroupNameLayout("favorites");
					}
				} else if (v.getId() == R.id.addto_b_schedule) {
					Toast.makeText(getApplicationContext(), "Coming soon !!.", Toast.LENGTH_SHORT).show();
				} else if (v.getId() == R.id.addto_b_cancel) {
					alert.cancel();
				}
			}
		};
		Button b_gr, b_sc, b_can;
		b_gr = (Button) view.findViewById(R.id.addto_b_group);
		b_sc = (Button) view.findViewById(R.id.addto_b_schedule);
		b_can = (Button) view.findViewById(R.id.addto_b_cancel);
		b_gr.setTypeface(tf);
		b_sc.setTypeface(tf);
		b_can.setTypeface(tf);
		b_gr.setOnClickListener(button_list);
		b_sc.setOnClickListener(button_list);
		b_can.setOnClickListener(button_list);
		// The dialog is stored in the field before it is shown, because the cancel handler reads
		// alert when it runs.
		alert = builder.create();
		alert.show();

	}

	/**
	 * Asks for a group name. A non-empty name closes the dialog and passes the source tab and name
	 * to addCheckedAppsToGroup; an empty name keeps the dialog open with a prompt.
	 */
	private void showGroupNameLayout(final String from) {
		AlertDialog.Builder builder = new AlertDialog.Builder(HomeActivity.this);
		LayoutInflater inflater = LayoutInflater.from(HomeActivity.this);
		final View view = inflater.inflate(R.layout.layout_group_name, null);
		builder.setView(view);
		View.OnClickListener button_list = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (v.getId() == R.id.group_b_ok) {
					EditText et;
					et = (EditText) view.findViewById(R.id.group_et_name);
					et.setTypeface(tf);
					String groupName = et.getText().toString();
					if (!groupName.equals("")) {
						alert.cancel();
						addCheckedAppsToGroup(from,groupName);
					} else {
						Toast.makeText(getApplicationContext(), "Please enter a group name", Toast.LENGTH_SHORT).show();
					}
				} else if (v.getId() == R.id.group_b_cancel) {
					alert.cancel();
				}
			}
		};
		Button b_ok, b_can;
		TextView t_gr;
		b_ok = (Button) view.findViewById(R.id.group_b_ok);
		b_can = (Button) view.findViewById(R.id.group_b_cancel);
		t_gr = (TextView) view.findViewById(R.id.group_text);
		b_ok.setTypeface(tf);
		b_ok.setTypeface(tf);
		t_gr.setTypeface(tf);
		b_ok.setOnClickListener(button_list);
		b_can.setOnClickListener(button_list);

		alert = builder.create();
		alert.show();
	}

	/**
	 * Mirrors the installed and favourites branches of lockCheckedApps but creates rows under
	 * groupName with status "null" and final flag 1, then hands them to insertAppsToGroups. The
	 * "groups" source has no branch here, so it always ends with the no-selection toast.
	 */
	private void addCheckedAppsToGroup(String from,String groupName) {
		List<LockedApps> list_lockedApps = new ArrayList<LockedApps>();
		int count = 0;
		String[] timeArray = userFunction.getTimeIntervalSharedPreference("lock");
		String currentTimeString = timeFinder.getTime(0, 0);
		String unlockTimeString = timeFinder.getTime(Integer.parseInt(timeArray[0]), Integer.parseInt(timeArray[1]));
		int mLockMode;
		if (rb_strict.isChecked() == true) {
			mLockMode = Constants.STRICT_MODE;
		} else {
			mLockMode = Constants.LIGHT_MODE;
		}
		Log.e("HomeActivity", "Lock Mode " + mLockMode);
		SparseBooleanArray mCheck;
		if (from.equals("installed")) {
			mCheck = installedAdapter.mCheckStates;
			for (int i = 0; i < mCheck.size(); i++) {
				if (mCheck.get(i)) {
					count++;
					LockedApps lockedApps = new LockedApps(groupName, currentTimeString, unlockTimeString, mLockMode, "null", Constants.REAL_GROUP);
					ResolveInfo temp_resolveInfo = packageListResolveInfo.get(i);
					ActivityInfo temp_activityInfo = temp_resolveInfo.activityInfo;
					String temp_appName = temp_resolveInfo.loadLabel(packageManager).toString();
					String temp_appPackageName = temp_activityInfo.packageName.toString();
					String temp_appType;
					if ((temp_activityInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
						temp_appType = "System Application";
					} else {
						temp_appType = "Third Party Application";
					}
					lockedApps.setAppName(temp_appName);
					lockedApps.setPackageName(temp_appPackageName);
					lockedApps.setAppType(temp_appType);
					list_lockedApps.add(lockedApps);
				}
				Log.v("Position" + i, "" + mCheck.get(i));
			}
		} else if (from.equals("favorites")) {
			mCheck = favouriteAdapter.mCheckStates;
			for (int i = 0; i < mCheck.size(); i++) {
				if (mCheck.get(i)) {
					count++;
					LockedApps lockedApps = new LockedApps(groupName, currentTimeString, unlockTimeString, mLockMode, "null", Constants.REAL_GROUP);
					List<AppsList> fav_applist = favouriteAdapter.mAppsList;
					lockedApps.setAppName(fav_applist.get(i).getAppName());
					lockedApps.setPackageName(fav_applist.get(i).getPackageName());
					lockedApps.setAppType(fav_applist.get(i).getAppUsed());
					list_lockedApps.add(lockedApps);
				}
				Log.v("Position" + i, "" + mCheck.get(i));
			}
		}

		if (count == 0) {
			Toast.makeText(HomeActivity.this, "No apps selected", Toast.LENGTH_LONG).show();
		} else {
			insertAppsToGroups(list_lockedApps, from);
		}
	}

	private void insertAppsToLockedTable(List<LockedApps> list_lockedApps, String from) {

		// insertLockedApps returns a single id, which is passed to setAlarm, so the whole batch
		// shares one alarm.
		int groupid = db.insertLockedApps(list_lockedApps);
		Toast.makeText(HomeActivity.this, "Locked Successfully", Toast.LENGTH_LONG).show();
		
		alarm.setAlarm(groupid);

		// The source adapter is refreshed after the insert; the groups source never reaches this
		// method.
		if (from.equals("installed")) {
			installedAdapter.notifyDataSetChanged();
		} else if (from.equals("favorites")) {
			favouriteAdapter.notifyDataSetChanged();
		}
	}
	private void insertAppsToGroups(List<LockedApps> list_lockedApps, String from){
		
		// After the rows are stored, the source tab is reloaded directly without doChangesInTab.
		// For favourites the reload goes through the favourites tab id, which re-dispatches to the
		// pref pane.
		db.insertToGroup(list_lockedApps);

		if (from.equals("installed")) {
			displayAppsList(R.id.b_tab_installed);
		} else if (from.equals("favorites")) {
			displayAppsList(R.id.b_tab_favourite);
		}
		
	}

	/**
	 * Runs the launcher query off the UI thread. onPreExecute and onPostExecute run on the UI
	 * thread, so views are touched only there.
	 */
	private class LoadApplications extends AsyncTask<String, String, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pb_loading.setVisibility(View.VISIBLE);
		}

		@Override
		protected String doInBackground(String... params) {
			// The cached list is reused until onStop clears it, so repeated tab switches query
			// only once.
			if (packageListResolveInfo == null) {
				packageListResolveInfo = getPackageListResolveInfo();
			}

			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			displayAppsList(R.id.b_tab_installed);
		}

	}

	/**
	 * Blocks the thread it runs on for one second; an interruption is printed and otherwise
	 * ignored.
	 */
	class Task implements Runnable {
		@Override
		public void run() {
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

		}

	}
}
