/*
 * Keeps app-locking data in an SQLite database with three tables: favourites, groups and locked
 * apps, where each locked row points to a group through its groupid column. A group row holds
 * start and end times as text, a lock mode, a lockstatus string compared against Constants.LOCK
 * and Constants.BREAK, and a groupstatus that marks it as a virtual or a real group. The insert
 * methods build one group row from the first list element and then one locked row per app under
 * the new group id. updateGroupRow and removeGroupRow change a group's lockstatus together with
 * the status of all its apps. Most methods open the database, run their queries, close cursors and
 * database, and return plain values, HashMaps or Bundles of parallel string lists.
 */
package com.cyrolin.zee.other;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Bundle;
import android.util.Log;

import com.cyrolin.zee.adapter.LockedApps;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DatabaseHandler extends SQLiteOpenHelper {

    // All Static variables
    // Database Version
    private static final int DATABASE_VERSION = 2;

    // Database Name
    private static final String DATABASE_NAME = "lockapp";

    // Table Names
    private static final String TABLE_FAVOURITE = "favourites";
    private static final String TABLE_LOCKED = "locked";
    private static final String TABLE_GROUPS = "groups";

    // Favourite Table Columns names
    private static final String KEY_ID = "id";
    private static final String KEY_APPNAME = "appname";
    private static final String KEY_PACKAGENAME = "packagename";
    private static final String KEY_APPTYPE = "apptype";

    // GROUP Table Columns Names

    private static final String KEY_GROUP_ID = "id";
    private static final String KEY_GROUP_NAME = "groupname";
    private static final String KEY_GROUP_STARTTIME = "starttime";
    private static final String KEY_GROUP_ENDTIME = "endtime";
    private static final String KEY_GROUP_LOCKMODE = "lockmode";
    private static final String KEY_GROUP_LOCKSTATUS = "lockstatus";
    private static final String KEY_GROUP_STATUS = "groupstatus";

    // Locked Table Column Names
    private static final String KEY_STATUS = "status";
    private static final String KEY_GROUP = "groupid";
    private static final String KEY_SCHEDULE = "scheduleid";

    /**
     * Set by insertToGroup to the last loop index, one less than the number of apps inserted, then
     * copied to Constants.GROUPCOUNT.
     */
    int groupcount=0;

    public DatabaseHandler(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {


        String CREATE_FAVOURITE_TABLE = "CREATE TABLE " + TABLE_FAVOURITE + "("
                + KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT," + KEY_APPNAME + " TEXT,"
                + KEY_PACKAGENAME + " TEXT,"+KEY_APPTYPE+" TEXT"+")";

        // The primary key uses KEY_ID, which has the same "id" text as KEY_GROUP_ID, so queries
        // here that use either name match the same column.
        String CREATE_GROUPS_TABLE = "CREATE TABLE " + TABLE_GROUPS + "("
                + KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT," + KEY_GROUP_NAME+ " TEXT,"
                + KEY_GROUP_STARTTIME + " TEXT," + KEY_GROUP_ENDTIME + " TEXT,"
                + KEY_GROUP_LOCKMODE + " INTEGER," + KEY_GROUP_LOCKSTATUS +" TEXT,"+KEY_GROUP_STATUS+" INTEGER"+")";

        // groupid holds the id of the app's row in the groups table; both insert methods write
        // scheduleid as 0.
        String CREATE_LOCKED_TABLE = "CREATE TABLE " + TABLE_LOCKED + "("
                + KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT," + KEY_APPNAME+ " TEXT,"
                + KEY_PACKAGENAME + " TEXT," + KEY_APPTYPE + " TEXT,"
                + KEY_STATUS + " TEXT," + KEY_GROUP+ " INTEGER," + KEY_SCHEDULE +" INTEGER" +")";


        db.execSQL(CREATE_FAVOURITE_TABLE);
        db.execSQL(CREATE_GROUPS_TABLE);
        db.execSQL(CREATE_LOCKED_TABLE);
    }

    /**
     * Any version change drops all three tables and builds them again, so every stored favourite,
     * group and locked app is lost.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        // Drop older table if existed
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_FAVOURITE);

        db.execSQL("DROP TABLE IF EXISTS " + TABLE_GROUPS);

        db.execSQL("DROP TABLE IF EXISTS " + TABLE_LOCKED);

        // Create tables again
        onCreate(db);

    }


    /**
     * Returns the new row id cast to int, or -1, which SQLiteDatabase.insert returns on failure;
     * nothing stops the same package from being added twice.
     */
    public int insertFavouriteApps(String appname,String packagename,String type)
    {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(KEY_APPNAME, appname);
        values.put(KEY_PACKAGENAME, packagename);
        values.put(KEY_APPTYPE,type);

        // Inserting Row
        int id= (int) db.insert(TABLE_FAVOURITE, null, values);

        db.close(); // Closing database connection
        return id;
    }

    /**
     * Index i of each of the four lists in the returned Bundle describes the same favourite; when
     * there are no favourites all four lists are empty.
     */
    public Bundle retrieveFavouriteApps(){
        // Array for favourite Apps Column
        List<String> list_appnames=new ArrayList<>();
        List<String> list_apppackages=new ArrayList<>();
        List<String> list_apptypes=new ArrayList<>();
        List<String> list_appstatus=new ArrayList<>();


        // Select All Query to retrieve all of the favourite
        String selectQuery = "SELECT  * FROM " + TABLE_FAVOURITE;

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        // looping through all rows and adding to list
        if (cursor != null && cursor.moveToNext()) {

            do {
                String appname = cursor.getString(cursor.getColumnIndex(KEY_APPNAME));
                String appPackage = cursor.getString(cursor.getColumnIndex(KEY_PACKAGENAME));
                String appType=cursor.getString(cursor.getColumnIndex(KEY_APPTYPE));

                // an app is marked "true" when it is present in the locked table
                String status_query = "SELECT  * FROM " + TABLE_LOCKED +" WHERE "+KEY_PACKAGENAME+" = ?";
                // Any locked row for the package counts, including rows whose status text is
                // "null" after removeGroupRow, so those apps also read "true".
                Cursor c_status_cursor = db.rawQuery(status_query, new String[]{String.valueOf(appPackage)});
                String status="";
                int row_count=c_status_cursor.getCount();
                // Closed on each pass so that one inner cursor is never left open per favourite.
                c_status_cursor.close();
                if(row_count>0){
                    status="true";
                }
                else if(row_count==0){
                    status="false";
                }

                list_appnames.add(appname);
                list_apppackages.add(appPackage);
                list_apptypes.add(appType);
                list_appstatus.add(status);

            } while (cursor.moveToNext());
        }

        cursor.close();
        db.close();

        Bundle b=new Bundle();

        // The casts hold because every list above was created as an ArrayList.
        b.putStringArrayList("app_names",(ArrayList<String>)list_appnames);
        b.putStringArrayList("app_packages",(ArrayList<String>)list_apppackages);
        b.putStringArrayList("app_types",(ArrayList<String>)list_apptypes);
        b.putStringArrayList("app_status",(ArrayList<String>)list_appstatus);


        // return List
        return b;
    }


    /**
     * Returns the same four-list Bundle layout as retrieveFavouriteApps, filled from the locked
     * table.
     */
    public Bundle retrieveLockedApps(){

        // Array for locked Apps Column
        List<String> list_appnames=new ArrayList<>();
        List<String> list_apppackages=new ArrayList<>();
        List<String> list_apptypes=new ArrayList<>();
        List<String> list_appstatus=new ArrayList<>();

        String nul="null";
        // "null" is compared as text; the rows skipped are the ones removeGroupRow marked for real
        // groups, and rows holding SQL NULL fail a != test too.
        String selectQuery = "SELECT * FROM " + TABLE_LOCKED  + " WHERE "+KEY_STATUS+" != '" + nul+"'";

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        // looping through all rows and adding to list
        if (cursor != null && cursor.moveToNext()) {

            do {
                String appname = cursor.getString(cursor.getColumnIndex(KEY_APPNAME));
                String appPackage = cursor.getString(cursor.getColumnIndex(KEY_PACKAGENAME));
                String appType=cursor.getString(cursor.getColumnIndex(KEY_APPTYPE));
                String appStatus=cursor.getString(cursor.getColumnIndex(KEY_STATUS));

                list_appnames.add(appname);
                list_apppackages.add(appPackage);
                list_apptypes.add(appType);
                list_appstatus.add(appStatus);

            } while (cursor.moveToNext());
        }

        cursor.close();
        db.close();

        Bundle b=new Bundle();

        b.putStringArrayList("app_names",(ArrayList<String>)list_appnames);
        b.putStringArrayList("app_packages",(ArrayList<String>)list_apppackages);
        b.putStringArrayList("app_types",(ArrayList<String>)list_apptypes);
        b.putStringArrayList("app_status",(ArrayList<String>)list_appstatus);


        // return List
        return b;

    }

    /**
     * For each locked row of the package, looks up its group and puts the app fields, the group
     * times and the lockmode into one map under fixed keys. Later matches overwrite the same keys,
     * so with rows in two groups the map shows the last one read. The map is empty when the
     * package has no row or its group is gone.
     */
    public HashMap<String,String> getAppDetails(String packageName){

        String selectQuery = "SELECT * FROM " + TABLE_LOCKED +" WHERE "+KEY_PACKAGENAME+" = ?";

        HashMap<String,String> hm_appDetails=new HashMap<>();

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(packageName)});
        int groupid=0;
        // looping through all rows and adding to list
        if (cursor != null && cursor.moveToNext()) {

            do {
                groupid=cursor.getInt(cursor.getColumnIndex(KEY_GROUP));
                Log.i("DATABASE HANDLER",groupid+"");

                String selectQueryGroup = "SELECT * FROM " + TABLE_GROUPS +" WHERE "+KEY_GROUP_ID+" = '" + groupid+"'";
                Cursor cursor_2 = db.rawQuery(selectQueryGroup, null);

                if (cursor_2 != null && cursor_2.moveToNext()) {

                    do {

                        // The id is the locked row's id, not the group's; the group id is a
                        // primary key, so this inner loop runs at most once per locked row.
                        hm_appDetails.put("id",cursor.getString(cursor.getColumnIndex(KEY_ID)));
                        hm_appDetails.put("appName",cursor.getString(cursor.getColumnIndex(KEY_APPNAME)));
                        hm_appDetails.put("packageName",cursor.getString(cursor.getColumnIndex(KEY_PACKAGENAME)));
                        hm_appDetails.put("status",cursor.getString(cursor.getColumnIndex(KEY_STATUS)));

                        hm_appDetails.put("startTime",cursor_2.getString(cursor_2.getColumnIndex(KEY_GROUP_STARTTIME)));
                        hm_appDetails.put("endTime",cursor_2.getString(cursor_2.getColumnIndex(KEY_GROUP_ENDTIME)));
                        // The empty-string concatenation turns an SQL NULL into the text "null".
                        hm_appDetails.put("lockmode",""+cursor_2.getString(cursor_2.getColumnIndex(KEY_GROUP_LOCKMODE)));


                    } while (cursor_2.moveToNext());
                }
                cursor_2.close();


            } while (cursor.moveToNext());

        }

        cursor.close();
        db.close();

        return hm_appDetails;
    }

    /**
     * Maps status text to a code: "lock" gives STATUS_LOCKED, "break" gives STATUS_BREAK, and
     * anything else, including "null", gives STATUS_NOT. With several rows the last one read
     * decides: rows "lock" then "null" give 0.
     */
    public int getAppStatus(String packageName){

        SQLiteDatabase db=this.getReadableDatabase();

        String countQuery = "SELECT  * FROM " + TABLE_LOCKED +" WHERE "+KEY_PACKAGENAME+" = ?";
        Cursor cursor = db.rawQuery(countQuery, new String[]{String.valueOf(packageName)});
        int status=Constants.STATUS_NOT; // when no row matches
        int row_count=cursor.getCount();
        if(row_count>0) {
            if (cursor != null && cursor.moveToNext()) {

                do {

                    if(cursor.getString(cursor.getColumnIndex(KEY_STATUS)).equals(Constants.LOCK))
                    {
                        status=Constants.STATUS_LOCKED;
                    }
                    else if(cursor.getString(cursor.getColumnIndex(KEY_STATUS)).equals(Constants.BREAK)){
                        status=Constants.STATUS_BREAK;
                    }
                    else{
                        status=Constants.STATUS_NOT;
                    }

                } while (cursor.moveToNext());

            }
        }

        cursor.close();
        db.close();

        return status;
    }


    /**
     * Returns how many favourite rows have this package, so 0 means not a favourite and duplicates
     * give counts above 1.
     */
    public int checkIsInFavourite(String packageName){
        SQLiteDatabase db=this.getReadableDatabase();

        String countQuery = "SELECT  * FROM " + TABLE_FAVOURITE +" WHERE "+KEY_PACKAGENAME+" = ?";
        Cursor cursor = db.rawQuery(countQuery, new String[]{String.valueOf(packageName)});
        int count = cursor.getCount();
        cursor.close();

        return count;
    }


    /**
     * Matches by display name, not package, so every favourite with the same app name is removed;
     * returns the number of rows deleted.
     */
    public int removeFromFavourite(String appname){
        SQLiteDatabase db = this.getWritableDatabase();
        String whereClause = KEY_APPNAME+ "=?" ;

        int id=db.delete(TABLE_FAVOURITE, whereClause, new String[]{String.valueOf(appname)});

        db.close(); // Closing database connection

        return id;

    }

    /**
     * Deletes group rows by name only; locked rows that point to those groups stay, unlike in
     * deleteGroupRow.
     */
    public int removeFromGroup(String groupname){
        SQLiteDatabase db = this.getWritableDatabase();
        String whereClause = KEY_GROUP_NAME+ "=?" ;

        int id=db.delete(TABLE_GROUPS, whereClause, new String[]{String.valueOf(groupname)});

        db.close(); // Closing database connection

        return id;

    }


    /**
     * Deletes every locked row of the package and returns the group id only when that group is
     * left with no apps. Example: the app is the only member of group 7, so appsCount(7) is 0 and
     * 7 is returned; if group 7 still has another app, 0 is returned. A package with no row also
     * gives 0.
     */
    public int removeFromLocked(String packageName){

        SQLiteDatabase db = this.getWritableDatabase();
        int group_id=0;
        int count=0;

            String selectQuery = "SELECT  * FROM " + TABLE_LOCKED +" WHERE "+KEY_PACKAGENAME+" = ?";
            Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(packageName)});

            // looping through all rows to find the app's group
            if (cursor != null && cursor.moveToNext()) {

                do {
                    // With rows in several groups, only the group of the last row read is kept and
                    // checked below.
                    group_id =cursor.getInt(cursor.getColumnIndex(KEY_GROUP));
                    Log.i("DATABASE HANDLER",group_id+"");


                } while (cursor.moveToNext());

                String whereClause = KEY_PACKAGENAME + "=?";


                db.delete(TABLE_LOCKED, whereClause, new String[]{String.valueOf(packageName)});

                // Counted after the delete, so the rows just removed do not count.
                count=appsCount(group_id);
            }

            cursor.close();
            db.close(); // Closing database connection

        if(count!=0){
            // The group still has apps, so no group id is returned
            group_id=0;
        }

        return group_id;
    }

    /**
     * The list must hold at least one element, since list.get(0) throws on an empty list. Group
     * fields come only from the first element, and each element, the first included, becomes one
     * locked row. Returns the new group id.
     */
    public int insertLockedApps(List<LockedApps> list ){


        SQLiteDatabase db = this.getWritableDatabase();

        // Setting up Group Level Items

        int _id;
        ContentValues values = new ContentValues();
        LockedApps locked = list.get(0);

        values.put(KEY_GROUP_NAME, locked.getGroupName());
        values.put(KEY_GROUP_STARTTIME, locked.getStartTime());
        values.put(KEY_GROUP_ENDTIME, locked.getEndTime());
        values.put(KEY_GROUP_LOCKMODE, locked.getLockMode());
        values.put(KEY_GROUP_LOCKSTATUS, locked.getLockStatus());
        values.put(KEY_GROUP_STATUS,locked.getGroupStatus());

        // Inserting Row
        _id = (int) db.insert(TABLE_GROUPS, null, values);
        Log.e("DATABASE HANDLER","Group Table ID "+_id);
        db.close(); // Closing database connection

        // Each app is inserted into the locked table under the new group id
        db = this.getWritableDatabase();

        for (int i = 0; i < list.size(); i++) {

            LockedApps locked_app = list.get(i); //Locked Object created

            ContentValues val = new ContentValues();//contentValue made to enter to table

            //Values are entered according to the present object in array
            val.put(KEY_APPNAME, locked_app.getAppName());
            val.put(KEY_PACKAGENAME, locked_app.getPackageName());
            val.put(KEY_APPTYPE, locked_app.getAppType());
            // Each app row takes its own element's lock status, while the group row took only the
            // first element's.
            val.put(KEY_STATUS, locked_app.getLockStatus());
            val.put(KEY_GROUP, _id);
            val.put(KEY_SCHEDULE, 0);

            // Inserting Row for
            // Each Object Present in Array at each Position
            int id_new = (int) db.insert(TABLE_LOCKED, null, val);
            Log.i("DATABASE HANDLER", "Locked Table ID " + locked_app.getPackageName() + " " + id_new);
        }

        db.close();

        return _id;
    }

    /**
     * Writes the same rows as insertLockedApps and also stores the last loop index in groupcount
     * and Constants.GROUPCOUNT.
     */
    public int insertToGroup(List<LockedApps> list){
        SQLiteDatabase db = this.getWritableDatabase();

        // Setting up Group Level Items

        int _id;
        ContentValues values = new ContentValues();
        LockedApps locked = list.get(0);

        values.put(KEY_GROUP_NAME, locked.getGroupName());
        values.put(KEY_GROUP_STARTTIME, locked.getStartTime());
        values.put(KEY_GROUP_ENDTIME, locked.getEndTime());
        values.put(KEY_GROUP_LOCKMODE, locked.getLockMode());
        values.put(KEY_GROUP_LOCKSTATUS, locked.getLockStatus());
        values.put(KEY_GROUP_STATUS,locked.getGroupStatus());

        // Inserting Row
        _id = (int) db.insert(TABLE_GROUPS, null, values);
        Log.e("DATABASE HANDLER","Group Table ID "+_id);
        db.close(); // Closing database connection

        // Each app is inserted into the locked table under the new group id
        db = this.getWritableDatabase();

        for (int i = 0; i < list.size(); i++) {

            LockedApps locked_app = list.get(i); //Locked Object created

            ContentValues val = new ContentValues();//contentValue made to enter to table

            //Values are entered according to the present object in array
            val.put(KEY_APPNAME, locked_app.getAppName());
            val.put(KEY_PACKAGENAME, locked_app.getPackageName());
            val.put(KEY_APPTYPE, locked_app.getAppType());
            val.put(KEY_STATUS, locked_app.getLockStatus());
            val.put(KEY_GROUP, _id);
            val.put(KEY_SCHEDULE, 0);

            // Inserting Row for
            // Each Object Present in Array at each Position
            int id_new = (int) db.insert(TABLE_LOCKED, null, val);
            Log.i("DATABASE HANDLER", "Locked Table ID " + locked_app.getPackageName() + " " + id_new);

            // Holds the index, not the count: a list of three apps leaves 2 here.
            groupcount=i;
        }

        Constants.GROUPCOUNT=groupcount;

        db.close();

        return _id;

    }// End insert to group Function



    // Group Functions

    public HashMap<String,String> retreiveGroupRow(int groupid){
        // Fills a map for one group with id, status, endTime, lockstatus and lockmode; "status"
        // and "lockstatus" both hold the lockstatus column. No matching group gives an empty map.
        SQLiteDatabase db=this.getReadableDatabase();

        // SQLite applies the integer affinity of the id column to the quoted literal, so '5'
        // matches id 5.
        String countQuery = "SELECT  * FROM " + TABLE_GROUPS +" WHERE "+KEY_GROUP_ID+" = '" + groupid+"'";
        Cursor cursor = db.rawQuery(countQuery, null);



        HashMap<String,String> hm_group_row=new HashMap<>();

        int count = cursor.getCount();
        Log.v("DATABASE HANDLER"," Row Count "+count);

        if (count > 0) {
            if (cursor != null && cursor.moveToNext()) {


                do {

                    hm_group_row.put("id", cursor.getString(cursor.getColumnIndex(KEY_GROUP_ID)));
                    hm_group_row.put("status", cursor.getString(cursor.getColumnIndex(KEY_GROUP_LOCKSTATUS)));
                    hm_group_row.put("endTime", cursor.getString(cursor.getColumnIndex(KEY_GROUP_ENDTIME)));
                    hm_group_row.put("lockstatus", cursor.getString(cursor.getColumnIndex(KEY_GROUP_LOCKSTATUS)));
                    // Read with getInt, so an SQL NULL lockmode becomes "0" here, whereas
                    // getAppDetails would give "null".
                    hm_group_row.put("lockmode", "" + cursor.getInt(cursor.getColumnIndex(KEY_GROUP_LOCKMODE)));


                } while (cursor.moveToNext());


            }
        }


        cursor.close();
        db.close();

        return hm_group_row;
    }

    /**
     * Maps the group's lockstatus as getAppStatus maps an app's status; 0 when no group has this
     * id.
     */
    public int getGroupStatus(int groupid){

        SQLiteDatabase db=this.getReadableDatabase();

        String countQuery = "SELECT  * FROM " + TABLE_GROUPS +" WHERE "+KEY_GROUP_ID+" = '" + groupid+"'";
        Cursor cursor = db.rawQuery(countQuery, null);
        int status=Constants.STATUS_NOT; // when no row matches
        int row_count=cursor.getCount();
        if(row_count>0) {
            if (cursor != null && cursor.moveToNext()) {

                do {

                    if(cursor.getString(cursor.getColumnIndex(KEY_GROUP_LOCKSTATUS)).equals(Constants.LOCK))
                    {
                        status=Constants.STATUS_LOCKED;
                    }
                    else if(cursor.getString(cursor.getColumnIndex(KEY_GROUP_LOCKSTATUS)).equals(Constants.BREAK)){
                        status=Constants.STATUS_BREAK;
                    }
                    else{
                        status=Constants.STATUS_NOT;
                    }

                    // Logs the groupstatus column only; it has no effect on the returned code.
                    Log.e("Count: "+status,"Group Status"+cursor.getString(cursor.getColumnIndex(KEY_GROUP_STATUS)));

                } while (cursor.moveToNext());

            }
        }

        cursor.close();
        db.close();

        return status;
    }

    /**
     * Joins the names of the group's apps with ", ". The counter i is compared with the row count
     * so that no separator follows the last name: rows A, B, C give "A, B, C", and no rows give
     * "".
     */
    public String retreiveApps(int groupid){
        SQLiteDatabase db=this.getReadableDatabase();

        String countQuery = "SELECT  * FROM " + TABLE_LOCKED +" WHERE "+KEY_GROUP+" = '" + groupid+"'";
        Cursor cursor = db.rawQuery(countQuery, null);
        int i=0;
        String appname="";
        int row_count=cursor.getCount();
        if(row_count>0) {
            if (cursor != null && cursor.moveToNext()) {

                do {

                    appname+=cursor.getString(cursor.getColumnIndex(KEY_APPNAME));

                    i++;


                    if(i!=row_count)
                    {
                        appname+=", ";
                    }


                } while (cursor.moveToNext());

            }
        }

        cursor.close();
        db.close();

        return appname;
    }

    /**
     * Flattens the real groups into one LockedApps entry per app, each carrying its group's id,
     * name, lock mode and lock status. Groups without apps add nothing, and start and end times
     * are not set.
     */
    public List<LockedApps> retreiveRealGroups(){


        SQLiteDatabase db=this.getReadableDatabase();

        String countQuery = "SELECT  * FROM " + TABLE_GROUPS +" WHERE "+KEY_GROUP_STATUS+" = '" + Constants.REAL_GROUP+"'";
        Cursor cursor_2 = db.rawQuery(countQuery, null);

        List<LockedApps> list=new ArrayList<LockedApps>();
        int groupid=0;

        if (cursor_2 != null && cursor_2.moveToNext()){
            do {

                // KEY_ID names the same column as KEY_GROUP_ID.
                groupid=cursor_2.getInt(cursor_2.getColumnIndex(KEY_ID));

                String countQuery_locked = "SELECT  * FROM " + TABLE_LOCKED +" WHERE "+KEY_GROUP+" = '" + groupid+"'";
                Cursor cursor=db.rawQuery(countQuery_locked,null);

                if (cursor != null && cursor.moveToNext()){

                    do{

                        LockedApps lockedApps=new LockedApps();

                        lockedApps.setGroupId(groupid);
                        lockedApps.setGroupName(cursor_2.getString(cursor_2.getColumnIndex(KEY_GROUP_NAME)));
                        lockedApps.setLockMode(cursor_2.getInt(cursor_2.getColumnIndex(KEY_GROUP_LOCKMODE)));
                        lockedApps.setLockStatus(cursor_2.getString(cursor_2.getColumnIndex(KEY_GROUP_LOCKSTATUS)));

                        lockedApps.setAppName(cursor.getString(cursor.getColumnIndex(KEY_APPNAME)));
                        lockedApps.setAppType(cursor.getString(cursor.getColumnIndex(KEY_APPTYPE)));
                        lockedApps.setPackageName(cursor.getString(cursor.getColumnIndex(KEY_PACKAGENAME)));

                        list.add(lockedApps);
                    }while (cursor.moveToNext());




                }

                // Closed for each group so that only one inner cursor is open at a time.
                cursor.close();

            }while (cursor_2.moveToNext());
        }

        cursor_2.close();
        db.close();

        return list;

    }
    /**
     * Writes the new lockstatus and times to the group and then the same status to every locked
     * app of that group. A lockMode of -1 leaves the stored mode as it is, so updateGroupRow(4,
     * "break", s, e, -1) keeps group 4's mode.
     */
    public void updateGroupRow(int groupid,String status,String startTime,String endTime,int lockMode){

        SQLiteDatabase db = getWritableDatabase();

        ContentValues values = new ContentValues();
        String whereClause = KEY_ID + "='" + groupid + "'";

        values.put(KEY_GROUP_LOCKSTATUS,status);
        values.put(KEY_GROUP_STARTTIME,startTime);
        values.put(KEY_GROUP_ENDTIME,endTime);
        if(lockMode!=-1){

            values.put(KEY_GROUP_LOCKMODE,lockMode);

        }


        db.update(TABLE_GROUPS, values, whereClause, null);

        // The group's apps in the locked table get the same status

        ContentValues appContentValues=new ContentValues();
        String whereClauseApp=KEY_GROUP+"='"+groupid+"'";
        appContentValues.put(KEY_STATUS,status);

        db.update(TABLE_LOCKED,appContentValues,whereClauseApp,null);

        db.close();
    }



    /**
     * A virtual group is deleted together with its apps. A real group is kept, and its lockstatus
     * and its apps' status become the text "null", which retrieveLockedApps leaves out and
     * getAppStatus maps to STATUS_NOT. An unknown id changes nothing.
     */
    public void removeGroupRow(int groupid){

        SQLiteDatabase db=this.getWritableDatabase();

        // Only groupstatus is selected, so the getColumnIndex call below looks it up in this
        // one-column result.
        String countQuery = "SELECT "+KEY_GROUP_STATUS+"  FROM " + TABLE_GROUPS +" WHERE "+KEY_GROUP_ID+" = '" + groupid+"'";
        Cursor cursor_1 = db.rawQuery(countQuery, null);

        if (cursor_1 != null && cursor_1.moveToNext()){

            int group_status=cursor_1.getInt(cursor_1.getColumnIndex(KEY_GROUP_STATUS));

            if(group_status==Constants.VIRTUAL_GROUP){
                //Group Is Virtual Group So No Need to Keep Its Entry Once It is Unlocked

                String whereClause = KEY_GROUP_ID+ "='" + groupid + "'";

                int id=db.delete(TABLE_GROUPS, whereClause, null);
                Log.e("DataBaseHandler","Affected Group "+id);

                // Its apps are removed from the locked table too

                whereClause = KEY_GROUP + "='" + groupid + "'";

                id=db.delete(TABLE_LOCKED, whereClause, null);
                db.close(); // Closing database connection
                Log.e("DataBaseHandler","Affected Apps "+id);


            }
            else{

                //Group Is Real Means
                // Only Change Status of Locked Status

                ContentValues values = new ContentValues();
                String whereClause = KEY_ID + "='" + groupid + "'";

                values.put(KEY_GROUP_LOCKSTATUS,"null");


                db.update(TABLE_GROUPS, values, whereClause, null);

                // The group's apps are kept in the locked table,
                // only their status is set to "null"

                ContentValues appContentValues=new ContentValues();
                String whereClauseApp=KEY_GROUP+"='"+groupid+"'";
                appContentValues.put(KEY_STATUS,"null");

                db.update(TABLE_LOCKED,appContentValues,whereClauseApp,null);

            }

        }


        cursor_1.close();
        db.close();


    }

    /**
     * Deletes the group and all its apps whatever its groupstatus; returns the number of group
     * rows deleted, 0 or 1 since id is the primary key.
     */
    public int deleteGroupRow(int groupid){

        SQLiteDatabase db = this.getWritableDatabase();
        String whereClause = KEY_GROUP_ID + "='" + groupid + "'";

        int id=db.delete(TABLE_GROUPS, whereClause, null);

        whereClause = KEY_GROUP + "='" + groupid + "'";

        db.delete(TABLE_LOCKED, whereClause, null);
        db.close(); // Closing database connection
        return id;

    }

    /**
     * Counts the apps stored under the group in the locked table. It does not close the database,
     * and removeFromLocked calls it before closing its own handle.
     */
    public int appsCount(int groupid){

        SQLiteDatabase db=this.getReadableDatabase();
        String selectQuery = "SELECT  * FROM " + TABLE_LOCKED +" WHERE "+KEY_GROUP+" = '" + groupid+"'";
        Cursor cursor = db.rawQuery(selectQuery, null);
        int count = cursor.getCount();
        cursor.close();
        return count;
    }
}
