/*
 * Keeps per-app usage counts for four daily periods in a local SQLite database with two tables of
 * the same layout: LiveTable, which holds the counts that rankings are built from plus a yes/no
 * visibility flag, and AITable, which holds running averages. saveApps and saveRecord write counts
 * in, and getTopApps ranks visible LiveTable rows by the period that matches the current hour.
 * Each mergePeriods method folds one LiveTable period into the AITable average, then overwrites
 * the next LiveTable period with the AITable value times 30. Every query reads columns by
 * position, so the column order in onCreate is shared by all methods. Some methods close the
 * database and others leave it open; getWritableDatabase reopens it when needed.
 */
package com.fenvevo.foregroudappdetector;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class DatabaseHelper extends SQLiteOpenHelper
{
    Context context;

    public DatabaseHelper(Context context) {
        // Schema version 1; raising this number makes SQLiteOpenHelper call onUpgrade, which drops
        // both tables and every stored count.
        super(context, "GunaikadhamneDB", null, 1);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db)
    {
        // Every cursor in this class reads by index: 0 app_name, 1 package_name, 2 to 5
        // period1count to period4count, 6 total_count, 7 isvisible. Reordering these columns
        // breaks every read. package_name is the primary key, yet all lookups and updates below
        // match on app_name.
        String CREATE_LIVE_TABLE = "CREATE TABLE LiveTable(app_name TEXT,package_name TEXT  PRIMARY KEY,period1count REAL,period2count REAL,period3count REAL," +
                "period4count REAL,total_count REAL,isvisible TEXT)";
        db.execSQL(CREATE_LIVE_TABLE);
        // AITable uses the same column order, so the same indexes read both tables.
        String CREATE_AI_TABLE = "CREATE TABLE AITable(app_name TEXT,package_name TEXT  PRIMARY KEY,period1count REAL,period2count REAL,period3count REAL,period4count REAL," +
                "total_count REAL,isvisible TEXT)";
        db.execSQL(CREATE_AI_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // No data is migrated; both tables are rebuilt empty by onCreate.
        db.execSQL("DROP TABLE IF EXISTS " + "LiveTable");
        db.execSQL("DROP TABLE IF EXISTS " + "AITable");
        onCreate(db);
    }
    /**
     * Loads every LiveTable row into an AppRecord, reading the REAL columns as strings and parsing
     * them. It returns an empty list for an empty table and null if anything throws, so callers
     * must handle both. A null column leaves the matching field at whatever AppRecord starts with,
     * and isvisible (column 7) is not copied.
     */
    public ArrayList getAllApps() {
        ArrayList appsList = null;
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            appsList = new ArrayList();
            String selectQuery = "SELECT  * FROM LiveTable";
            Cursor cursor = db.rawQuery(selectQuery, null);
            // getCount is checked before moveToFirst, so an empty table skips the loop and leaves
            // the list empty.
            if ((cursor.getCount() != 0) && cursor.moveToFirst()) {
                do {
                    AppRecord apps = new AppRecord();

                    if (cursor.getString(0) != null) {
                        apps.appName = cursor.getString(0);
                    }
                    if (cursor.getString(1) != null) {
                        apps.packageName = cursor.getString(1);
                    }
                    if (cursor.getString(2) != null) {
                        // A REAL stored as 3.5 comes back as the string "3.5" and parses to 3.5f;
                        // a string that is not a number throws NumberFormatException, which ends
                        // the whole read and makes the method return null.
                        apps.period1Count = Float.parseFloat(cursor.getString(2));
                    }
                    if (cursor.getString(3) != null) {
                        apps.period2Count = Float.parseFloat(cursor.getString(3));
                    }
                    if (cursor.getString(4) != null) {
                        apps.period3Count = Float.parseFloat(cursor.getString(4));
                    }
                    if (cursor.getString(5) != null) {
                        apps.period4Count = Float.parseFloat(cursor.getString(5));
                    }
                    if (cursor.getString(6) != null) {
                        apps.totalCount = Float.parseFloat(cursor.getString(6));
                    }
                    appsList.add(apps);
                } while (cursor.moveToNext());
            }
            cursor.close();
        } catch (Exception e)
        {
            e.printStackTrace();
            // Rows already added are thrown away; the caller gets null, not a partial list.
            appsList = null;
        }
        return appsList;
    }

   // Picks the period column for the current hour; on a query error falls back to ordering by total count.
   public List getTopApps(Context contextApp) {

       Calendar calendar = Calendar.getInstance();
       // HOUR_OF_DAY runs from 0 to 23. The branches below map 22–23 and 0–5 to period1count, 6–10
       // to period2count, 11–16 to period3count and 17–21 to period4count; at 14:30, for example,
       // hours is 14 and period3count is used. The hours <= 24 bound can never be reached.
       int hours = calendar.get(Calendar.HOUR_OF_DAY);
       List<String> array_list = new ArrayList<String>();
       Cursor res;
       try {
           if((hours >= 22 && hours <= 24 ) || (hours >= 0 && hours < 6)) {

               // ORDER BY and LIMIT are appended to the selection string, so the query becomes
               // WHERE isvisible=? order by … LIMIT 10. Only rows whose flag is exactly "yes" are
               // ranked, at most ten, highest count first. Rows with a null or "no" flag are left
               // out.
               res = this.getReadableDatabase().query("LiveTable", null,
                       "isvisible=? order by period1count DESC LIMIT 10", new String[]{"yes"},
                       null, null, null, null);
               if (res.getCount() != 0) {


                   if (res.moveToFirst()) {
                       do {

                           // Column 1 is package_name, so the returned list holds package names,
                           // not the app names that hideApp, showApp and isHidden take.
                           array_list.add(res.getString(1));


                       } while (res.moveToNext());
                   }
               }
               res.close();

           } else if((hours >= 6 && hours < 11 )) {
               res = this.getReadableDatabase().query("LiveTable", null,
                       "isvisible=? order by period2count DESC LIMIT 10", new String[]{"yes"},
                       null, null, null, null);
               if (res.getCount() != 0) {


                   if (res.moveToFirst()) {
                       do {
                           array_list.add(res.getString(1));


                       } while (res.moveToNext());
                   }
               }
               res.close();
           } else if((hours >= 11 && hours < 17 )) {
               res = this.getReadableDatabase().query("LiveTable", null,
                       "isvisible=? order by period3count DESC LIMIT 10", new String[]{"yes"},
                       null, null, null, null);
               if (res.getCount() != 0) {


                   if (res.moveToFirst()) {
                       do {

                           array_list.add(res.getString(1));


                       } while (res.moveToNext());
                   }
               }
               res.close();
           } else if((hours >= 17)) {
               res = this.getReadableDatabase().query("LiveTable", null,
                       "isvisible=? order by period4count DESC LIMIT 10", new String[]{"yes"},
                       null, null, null, null);
               if (res.getCount() != 0) {


                   if (res.moveToFirst()) {
                       do {
                           array_list.add(res.getString(1));


                       } while (res.moveToNext());
                   }
               }
               res.close();
           }
       } catch (Exception e) {
           // Names added to array_list before the failure stay in it, and the fallback appends
           // after them.
           Log.e("DB Error", "Error" + e);
           try {
               // The fallback has no isvisible filter, so hidden apps can be returned here.
               // TOTAL_COUNT matches total_count because SQLite column names are case-insensitive.
               res = this.getReadableDatabase().rawQuery("SELECT * FROM LiveTable order by TOTAL_COUNT DESC LIMIT 10", null);
               if (res.getCount() != 0) {


                   if (res.moveToFirst()) {
                       do {
                           array_list.add(res.getString(1));


                       } while (res.moveToNext());
                   }
               }
               res.close();
           }
           catch (Exception e2)
           {
               Log.e("DB Error Backup by total count", "Error" + e2);
           }
       }
       // The list is never null; it is empty when both queries fail or find no rows.
       return array_list;
   }



    /**
     * For each AppRecord it overwrites the counts of the LiveTable row with the same app_name, or
     * inserts a new row when none exists. Each record has its own try, so one failure is logged
     * and the loop goes on with the next record.
     */
    public void saveApps(ArrayList current_apps)
    {
        SQLiteDatabase db = this.getWritableDatabase();
        for (Object obj :current_apps)
        {
            // The cast is outside the try, so an element that is not an AppRecord throws out of
            // the method and leaves the database open.
            AppRecord ar=(AppRecord)obj;
            String appName = ar.appName;
            try {

                Cursor res = db.rawQuery("select * from LiveTable where APP_NAME = ?", new String[]{appName});
                if (res.getCount() != 0) {

                    res.moveToFirst();

                    // If the stored total_count is null, Float.parseFloat throws
                    // NullPointerException, and the catch below skips this record without updating
                    // it.
                    Float old_total_count = Float.parseFloat(res.getString(6));
                    Float new_total_count = ar.totalCount;
                    Float new_period1count = ar.period1Count;
                    Float new_period2count = ar.period2Count;
                    Float new_period3count = ar.period3Count;
                    Float new_period4count = ar.period4Count;

                    ContentValues cv = new ContentValues();
                    // The stored counts are replaced with the incoming ones, not added to them.
                    // isvisible and package_name keep their stored values, so an app that was
                    // hidden stays hidden.
                    cv.put("total_count", new_total_count);
                    cv.put("period1count", new_period1count);
                    cv.put("period2count", new_period2count);
                    cv.put("period3count", new_period3count);
                    cv.put("period4count", new_period4count);
                    db.update("LiveTable", cv, "app_name = ?", new String[]{appName});


                } else {
                    // New rows are not created for names that contain "GunaAI", but such a name
                    // that already has a row is still updated above.
                    if (!ar.appName.contains("GunaAI")) {
                        ContentValues values = new ContentValues();
                        values.put("app_name", ar.appName);
                        values.put("package_name", ar.packageName);
                        values.put("period1count", ar.period1Count);
                        values.put("period2count", ar.period2Count);
                        values.put("period3count", ar.period3Count);
                        values.put("period4count", ar.period4Count);
                        values.put("total_count", ar.totalCount);
                        values.put("isvisible", ar.isVisible);


                        // Because package_name is the primary key, a new app_name with a
                        // package_name already in the table makes insert fail;
                        // SQLiteDatabase.insert logs this and returns -1 without throwing, so
                        // nothing reaches the catch.
                        db.insert("LiveTable", null, values);

                    }

                }


                res.close();

            }
            catch (Exception e)
            {
                Log.e("DB Error",""+Log.getStackTraceString(e));
            }
        }
        // The connection is closed after the batch; later calls reopen it through
        // getReadableDatabase or getWritableDatabase.
        db.close();
    }

    /**
     * Returns true only when a row with this app_name exists and its isvisible contains "no". A
     * missing row, "yes", or any other text returns false.
     */
    public Boolean isHidden(String pname)
    {
        Cursor res = this.getReadableDatabase().rawQuery("select * from LiveTable where APP_NAME = ?", new String[]{pname});

        if (res.getCount() > 0) {
            res.moveToFirst();
            // "no" is tested first, so a value containing both words counts as hidden. A null
            // isvisible throws NullPointerException here, and nothing catches it.
            if (res.getString(7).contains("no")) {
                res.close();
                return true;
            } else if (res.getString(7).contains("yes")) {
                res.close();
                return false;
            }
        }
        res.close();
        return false;
    }

    // Averages period 1 into AITable, then rescales period 2 of LiveTable from AITable.
    public void mergePeriodsOneTwo(Context context)
    {
        // No transaction is opened, so each update and insert below commits on its own; a failure
        // partway leaves earlier rows changed.
        SQLiteDatabase db = this.getWritableDatabase();
        ArrayList<AppRecord> appsList = new ArrayList<AppRecord>();

        String selectQuery = "SELECT  * FROM LiveTable";
        // All of LiveTable is copied into memory first, and the cursor is closed before the loop
        // below reads AITable and writes to it.
        Cursor cursor = db.rawQuery(selectQuery, null);
        if ((cursor.getCount() != 0) && cursor.moveToFirst()) {
            do {
                AppRecord apps = new AppRecord();

                if (cursor.getString(0) != null) {
                    apps.appName = cursor.getString(0);
                }
                if (cursor.getString(1) != null) {
                    apps.packageName = cursor.getString(1);
                }
                if (cursor.getString(2) != null) {
                    apps.period1Count = Float.parseFloat(cursor.getString(2));
                }
                if (cursor.getString(3) != null) {
                    apps.period2Count = Float.parseFloat(cursor.getString(3));
                }
                if (cursor.getString(4) != null) {
                    apps.period3Count = Float.parseFloat(cursor.getString(4));
                }
                if (cursor.getString(5) != null) {
                    apps.period4Count = Float.parseFloat(cursor.getString(5));
                }
                if (cursor.getString(6) != null) {
                    apps.totalCount = Float.parseFloat(cursor.getString(6));
                }

                appsList.add(apps);
            } while (cursor.moveToNext());
        }
        cursor.close();
        for (AppRecord ar : appsList) {

            String appName = ar.appName;
            Cursor res = db.rawQuery("select * from AITable where APP_NAME = ?", new String[]{appName});

            if (res.getCount() != 0) {
                if (res.moveToFirst()) {

                    ContentValues cv = new ContentValues();

                    // The new AITable period1count is (stored + live) / 31, rounded to 5 decimal
                    // places. For example, stored 2.0 and live 33.0 give 35 / 31 = 1.1290322…,
                    // stored as 1.12903.
                    float endValue = Math.round(((Float.parseFloat(res.getString(2)) + ar.period1Count) / 31.0f) * 100000d) / 100000.0f;
                    cv.put("period1count", endValue);

                    db.update("AITable", cv, "app_name = ?", new String[]{appName});
                    ar.period1Count = 0;
                }
            } else {
                // An app with no AITable row yet is copied into AITable with its live values as
                // they are, without averaging. isVisible was not loaded from column 7 above, so
                // the inserted flag is the record's unset field.
                Float period1count = ar.period1Count;
                Float period2count = ar.period2Count;
                Float period3count = ar.period3Count;
                Float period4count = ar.period4Count;
                Float total_count = ar.totalCount;

                ContentValues values = new ContentValues();
                values.put("app_name", ar.appName);
                values.put("package_name", ar.packageName);
                values.put("period1count", period1count);
                values.put("period2count", period2count);
                values.put("period3count", period3count);
                values.put("period4count", period4count);
                values.put("total_count", total_count);
                values.put("isvisible", ar.isVisible);

                db.insert("AITable", null, values);
            }
            res.close();
        }
        // The second pass walks every AITable row, including rows just inserted and rows for apps
        // that LiveTable no longer has.
        Cursor cursor1 = db.rawQuery("SELECT  * FROM AITable", null);

        appsList = new ArrayList();

        if ((cursor1.getCount() != 0) && cursor1.moveToFirst()) {
            do {
                AppRecord apps = new AppRecord();

                if (cursor1.getString(0) != null) {
                    apps.appName = cursor1.getString(0);
                }
                if (cursor1.getString(1) != null) {
                    apps.packageName = cursor1.getString(1);
                }
                if (cursor1.getString(2) != null) {
                    apps.period1Count = Float.parseFloat(cursor1.getString(2));
                }
                if (cursor1.getString(3) != null) {
                    apps.period2Count = Float.parseFloat(cursor1.getString(3));
                }
                if (cursor1.getString(4) != null) {
                    apps.period3Count = Float.parseFloat(cursor1.getString(4));
                }
                if (cursor1.getString(5) != null) {
                    apps.period4Count = Float.parseFloat(cursor1.getString(5));
                }
                if (cursor1.getString(6) != null) {
                    apps.totalCount = Float.parseFloat(cursor1.getString(6));
                }

                appsList.add(apps);
            } while (cursor1.moveToNext());
        }
        cursor1.close();
        for (AppRecord ar : appsList) {
            String appName = ar.appName;

            Cursor res1 = db.rawQuery("select * from LiveTable where APP_NAME = ?", new String[]{appName});

            // AITable rows with no LiveTable row of the same app_name are skipped; nothing is
            // inserted into LiveTable here.
            if (res1.getCount() != 0) {
                if (res1.moveToFirst()) {

                    ContentValues cv = new ContentValues();

                    // LiveTable period2count is overwritten with AITable period2count × 30,
                    // rounded to 5 decimal places. For example, 0.51613 × 30 gives 15.4839. The
                    // product is rounded as a double through Math.round, and the long result
                    // divided by a float gives a float again.
                    float endValue = Math.round(((ar.period2Count) * 30.0f )*100000d)/100000.0f;
                    cv.put("period2count", endValue);

                    db.update("LiveTable", cv, "app_name = ?", new String[]{appName});

                }
            }
            res1.close();
        }
    }
    /**
     * Removes every row from both tables but keeps the schema. The database is closed between the
     * two deletes and reopened for the second.
     */
    public void clearTables()
    {
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("DELETE FROM LiveTable");
        db.close();
        db = this.getWritableDatabase();
        db.execSQL("DELETE FROM AITable");
        db.close();
    }

    /**
     * Upserts one app from a map of String values keyed by column name. AITable receives the
     * values unchanged, and LiveTable receives the four periods times 30. Any missing or
     * non-numeric count value makes Float.parseFloat throw, which ends the method through the
     * catch.
     */
    public void saveRecord(HashMap obj)
    {
        Cursor res = null;
        Cursor res1 = null;
        SQLiteDatabase db = this.getWritableDatabase();
        try
        {
        // The value must be a String, or the cast throws ClassCastException; that is caught like
        // any other failure.
        String appName = (String) obj.get("app_name");
         res = db.rawQuery("select * from AITable where APP_NAME = ?", new String[]{appName});

        if (res.getCount() != 0) {
            if (res.moveToFirst()) {

                ContentValues cv = new ContentValues();
                cv.put("period1count", Float.parseFloat((String) obj.get("period1count")));
                cv.put("period2count", Float.parseFloat((String) obj.get("period2count")));

                cv.put("period3count", Float.parseFloat((String) obj.get("period3count")));
                cv.put("period4count",  Float.parseFloat((String) obj.get("period4count")));
                cv.put("total_count",  Float.parseFloat((String) obj.get("total_count")));

                cv.put("app_name", (String) obj.get("app_name"));
                cv.put("package_name", (String) obj.get("package_name"));
                cv.put("isvisible", (String) obj.get("isvisible"));

                // The update also rewrites app_name, package_name and isvisible from the map,
                // matching on the map's app_name.
                db.update("AITable", cv, "app_name = ?", new String[]{(String) obj.get("app_name")});

            }
        } else {
            Float period1count = Float.parseFloat((String) obj.get("period1count"));
            Float period2count = Float.parseFloat((String) obj.get("period2count"));
            Float period3count = Float.parseFloat((String) obj.get("period3count"));
            Float period4count = Float.parseFloat((String) obj.get("period4count"));
            Float total_count = Float.parseFloat((String) obj.get("total_count"));

            ContentValues values = new ContentValues();
            values.put("app_name", (String) obj.get("app_name"));
            values.put("package_name", (String) obj.get("package_name"));
            values.put("period1count", period1count);
            values.put("period2count", period2count);
            values.put("period3count", period3count);
            values.put("period4count", period4count);
            values.put("total_count", total_count);
            values.put("isvisible", (String) obj.get("isvisible"));

            db.insert("AITable", null, values);
        }
        res1 = db.rawQuery("select * from LiveTable where APP_NAME = ?", new String[]{appName});

        // LiveTable keeps the period counts scaled by 30
        if (res1.getCount() != 0) {
            if (res1.moveToFirst()) {

                ContentValues cv = new ContentValues();
                // Each period is multiplied by 30 and rounded to 5 decimal places: "1.2" becomes
                // 36.0, and "0.51613" becomes 15.4839.
                float modifiedP1 = Math.round(Float.parseFloat((String) obj.get("period1count")) * 30.0f * 100000.0) / 100000.0f;
                float modifiedP2 = Math.round(Float.parseFloat((String) obj.get("period2count")) * 30.0f * 100000.0) / 100000.0f;
                float modifiedP3 = Math.round(Float.parseFloat((String) obj.get("period3count")) * 30.0f * 100000.0) / 100000.0f;
                float modifiedP4 = Math.round(Float.parseFloat((String) obj.get("period4count")) * 30.0f * 100000.0) / 100000.0f;

                cv.put("period1count", modifiedP1);
                cv.put("period2count", modifiedP2);
                cv.put("period3count", modifiedP3);
                cv.put("period4count", modifiedP4);
                // total_count is stored as given in both tables and is not scaled by 30.
                cv.put("total_count", Float.parseFloat((String) obj.get("total_count")));
                cv.put("app_name", (String) obj.get("app_name"));
                cv.put("package_name", (String) obj.get("package_name"));
                cv.put("isvisible", (String) obj.get("isvisible"));

                db.update("LiveTable", cv, "app_name = ?", new String[]{(String) obj.get("app_name")});
            }
        } else {
            Float modifiedP1 = Math.round(Float.parseFloat((String) obj.get("period1count")) * 30.0f * 100000.0) / 100000.0f;
            Float modifiedP2 = Math.round(Float.parseFloat((String) obj.get("period2count")) * 30.0f * 100000.0) / 100000.0f;
            Float modifiedP3 = Math.round(Float.parseFloat((String) obj.get("period3count")) * 30.0f * 100000.0) / 100000.0f;
            Float modifiedP4 = Math.round(Float.parseFloat((String) obj.get("period4count")) * 30.0f * 100000.0) / 100000.0f;

            ContentValues values = new ContentValues();
            values.put("app_name", (String) obj.get("app_name"));
            values.put("package_name", (String) obj.get("package_name"));
            values.put("period1count", modifiedP1);
            values.put("period2count", modifiedP2);
            values.put("period3count", modifiedP3);
            values.put("period4count", modifiedP4);
            values.put("total_count", Float.parseFloat((String) obj.get("total_count")));
            values.put("isvisible", (String) obj.get("isvisible"));

            db.insert("LiveTable", null, values);
        }


        // On success the database is closed before the two cursors; on the catch path it stays
        // open.
        db.close();

        res.close();
        res1.close();
    }

catch (Exception e)
{
    // The exception is swallowed and nothing is logged. If the failure came after the AITable
    // write, AITable holds the new values while LiveTable does not.
    if(res != null)
        res.close();

    if(res1 != null)
        res1.close();
}
    }
    /**
     * Returns a JSON array whose first object holds the email and timestamp, followed by one
     * object per AITable row. Each row object carries all eight columns as strings under their
     * column names.
     */
    public String exportToJson(String email)
    {
        ArrayList<HashMap<String,String>> dictionary_list= new ArrayList<HashMap<String,String>>();
        SQLiteDatabase db = this.getWritableDatabase();
        // The timestamp uses the device's local time, formatted as
        // day-month-year_hour-minute-second with dashes.
        String timestamp = new SimpleDateFormat("dd-MM-yyyy_HH-mm-ss").format(new Date());
        HashMap<String,String> emailMap = new HashMap<String, String>();
        emailMap.put("email",email);
        emailMap.put("timestamp",timestamp);
        dictionary_list.add(emailMap);
        Cursor cursor = db.rawQuery("SELECT  * FROM AITable", null);
        // When AITable is empty, the array holds only the email object.
        if (cursor.moveToFirst()) {
            do {
                HashMap<String, String> item = new HashMap<String, String>();

                item.put("app_name", cursor.getString(0));

                item.put("package_name", cursor.getString(1));
                item.put("period1count", cursor.getString(2));
                item.put("period2count", cursor.getString(3));
                item.put("period3count", cursor.getString(4));
                item.put("period4count", cursor.getString(5));
                item.put("total_count", cursor.getString(6));
                item.put("isvisible", cursor.getString(7));
                dictionary_list.add(item);
            } while (cursor.moveToNext());
        }
        db.close();
        Gson gson = new GsonBuilder().create();
        cursor.close();
        return gson.toJson(dictionary_list);
    }
    /**
     * Sets isvisible to "yes" for the row with this app_name; if no such row exists, nothing
     * changes and no row is created.
     */
    public void showApp(String pname)
    {
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor res = db.rawQuery("select * from LiveTable where APP_NAME = ?", new String[]{pname});
        if (res.getCount() != 0) {
            res.moveToFirst();

            ContentValues cv = new ContentValues();
            cv.put("isvisible", "yes");
            db.update("LiveTable", cv, "app_name = ?", new String[]{pname});
        }
        res.close();
    }

    /**
     * Sets isvisible to "no", creating the row if needed, so getTopApps' visible-only query leaves
     * the app out.
     */
    public void hideApp(String pname)
    {
        SQLiteDatabase db = this.getWritableDatabase();

        Cursor res = db.rawQuery("select * from LiveTable where APP_NAME = ?", new String[]{pname});
        if (res.getCount() != 0) {
            res.moveToFirst();

            ContentValues cv = new ContentValues();
            cv.put("isvisible", "no");
            db.update("LiveTable", cv, "app_name = ?", new String[]{pname});
        } else {
            // The placeholder row has all counts at zero and no package_name. saveApps later finds
            // it by app_name and updates its counts, and the "no" flag stays.
            ContentValues cv = new ContentValues();
            cv.put("app_name", pname);
            cv.put("period1count", 0);
            cv.put("period2count", 0);
            cv.put("period3count", 0);
            cv.put("period4count", 0);
            cv.put("total_count", 0);
            cv.put("isvisible", "no");

            db.insert("LiveTable", null, cv);

        }
        res.close();
    }
    // Averages period 2 into AITable, then rescales period 3 of LiveTable from AITable.
    public void mergePeriodsTwoThree(Context context)
    {
        // Same two-pass scheme as mergePeriodsOneTwo, shifted by one period: first period2 is
        // averaged into AITable, then LiveTable period3 is rewritten from AITable.
        SQLiteDatabase db = this.getWritableDatabase();
        ArrayList<AppRecord> appsList = new ArrayList<AppRecord>();

        String selectQuery = "SELECT  * FROM LiveTable";
        Cursor cursor = db.rawQuery(selectQuery, null);
        if ((cursor.getCount() != 0) && cursor.moveToFirst()) {
            do {
                AppRecord apps = new AppRecord();

                if (cursor.getString(0) != null) {
                    apps.appName = cursor.getString(0);
                }
                if (cursor.getString(1) != null) {
                    apps.packageName = cursor.getString(1);
                }
                if (cursor.getString(2) != null) {
                    apps.period1Count = Float.parseFloat(cursor.getString(2));
                }
                if (cursor.getString(3) != null) {
                    apps.period2Count = Float.parseFloat(cursor.getString(3));
                }
                if (cursor.getString(4) != null) {
                    apps.period3Count = Float.parseFloat(cursor.getString(4));
                }
                if (cursor.getString(5) != null) {
                    apps.period4Count = Float.parseFloat(cursor.getString(5));
                }
                if (cursor.getString(6) != null) {
                    apps.totalCount = Float.parseFloat(cursor.getString(6));
                }

                appsList.add(apps);
            } while (cursor.moveToNext());
        }
        cursor.close();
        for (AppRecord ar : appsList) {

            String appName = ar.appName;
            Cursor res = db.rawQuery("select * from AITable where APP_NAME = ?", new String[]{appName});

            if (res.getCount() != 0) {
                if (res.moveToFirst()) {

                    ContentValues cv = new ContentValues();

                    // Column 3 is AITable period2count. For example, stored 0.5 and live 15.5 give
                    // 16 / 31 = 0.516129…, stored as 0.51613.
                    float endValue = Math.round(((Float.parseFloat(res.getString(3)) + ar.period2Count) / 31.0f) * 100000d) / 100000.0f;
                    cv.put("period2count", endValue);

                    db.update("AITable", cv, "app_name = ?", new String[]{appName});
                    ar.period2Count = 0;
                }
            } else {
                Float period1count = ar.period1Count;
                Float period2count = ar.period2Count;
                Float period3count = ar.period3Count;
                Float period4count = ar.period4Count;
                Float total_count = ar.totalCount;

                ContentValues values = new ContentValues();
                values.put("app_name", ar.appName);
                values.put("package_name", ar.packageName);
                values.put("period1count", period1count);
                values.put("period2count", period2count);
                values.put("period3count", period3count);
                values.put("period4count", period4count);
                values.put("total_count", total_count);
                values.put("isvisible", ar.isVisible);

                db.insert("AITable", null, values);
            }
            res.close();
        }

        Cursor cursor1 = db.rawQuery("SELECT  * FROM AITable", null);

        appsList = new ArrayList();

        if ((cursor1.getCount() != 0) && cursor1.moveToFirst()) {
            do {
                AppRecord apps = new AppRecord();

                if (cursor1.getString(0) != null) {
                    apps.appName = cursor1.getString(0);
                }
                if (cursor1.getString(1) != null) {
                    apps.packageName = cursor1.getString(1);
                }
                if (cursor1.getString(2) != null) {
                    apps.period1Count = Float.parseFloat(cursor1.getString(2));
                }
                if (cursor1.getString(3) != null) {
                    apps.period2Count = Float.parseFloat(cursor1.getString(3));
                }
                if (cursor1.getString(4) != null) {
                    apps.period3Count = Float.parseFloat(cursor1.getString(4));
                }
                if (cursor1.getString(5) != null) {
                    apps.period4Count = Float.parseFloat(cursor1.getString(5));
                }
                if (cursor1.getString(6) != null) {
                    apps.totalCount = Float.parseFloat(cursor1.getString(6));
                }

                appsList.add(apps);
            } while (cursor1.moveToNext());
        }
        cursor1.close();
        for (AppRecord ar : appsList) {
            String appName = ar.appName;

            Cursor res1 = db.rawQuery("select * from LiveTable where APP_NAME = ?", new String[]{appName});

            if (res1.getCount() != 0) {
                if (res1.moveToFirst()) {

                    ContentValues cv = new ContentValues();

                    // LiveTable period3count becomes AITable period3count × 30, rounded to 5
                    // decimal places; for example, 1.0 becomes 30.0.
                    float endValue = Math.round(((ar.period3Count) * 30.0f ) * 100000d) / 100000.0f;
                    cv.put("period3count", endValue);

                    db.update("LiveTable", cv, "app_name = ?", new String[]{appName});

                }
            }
            res1.close();
        }
    }
    // Averages period 3 into AITable, then rescales period 4 of LiveTable from AITable.
    public void mergePeriodsThreeFour(Context context)
    {
        // Same scheme for period3 into AITable and period4 back into LiveTable, except that rows
        // with any null column are skipped.
        SQLiteDatabase db = this.getWritableDatabase();
        ArrayList<AppRecord> appsList = new ArrayList<AppRecord>();

        String selectQuery = "SELECT  * FROM LiveTable";
        Cursor cursor = db.rawQuery(selectQuery, null);
        if ((cursor.getCount() != 0) && cursor.moveToFirst()) {
            do {
                AppRecord apps = new AppRecord();

                if (cursor.getString(0) != null) {
                    apps.appName = cursor.getString(0);
                }
                if (cursor.getString(1) != null) {
                    apps.packageName = cursor.getString(1);
                }
                if (cursor.getString(2) != null) {
                    apps.period1Count = Float.parseFloat(cursor.getString(2));
                }
                if (cursor.getString(3) != null) {
                    apps.period2Count = Float.parseFloat(cursor.getString(3));
                }
                if (cursor.getString(4) != null) {
                    apps.period3Count = Float.parseFloat(cursor.getString(4));
                }
                if (cursor.getString(5) != null) {
                    apps.period4Count = Float.parseFloat(cursor.getString(5));
                }
                if (cursor.getString(6) != null) {
                    apps.totalCount = Float.parseFloat(cursor.getString(6));
                }
                // A record is only kept when columns 0 to 6 are all non-null. A row with any null
                // count is left out of both the AITable average and the AITable insert, and
                // isvisible is not part of this check.
                if ((cursor.getString(6) != null) && (cursor.getString(5) != null) && (cursor.getString(4) != null) && (cursor.getString(3) != null) && (cursor.getString(2) != null) && (cursor.getString(1) != null) && (cursor.getString(0) != null)) {
                    appsList.add(apps);
                }
            } while (cursor.moveToNext());
        }
        cursor.close();
        for (AppRecord ar : appsList) {
            String appName = ar.appName;
            Cursor res = db.rawQuery("select * from AITable where APP_NAME = ?", new String[]{appName});

            if (res.getCount() != 0) {
                if (res.moveToFirst()) {

                    ContentValues cv = new ContentValues();

                    // Column 4 is AITable period3count. For example, stored 1.0 and live 30.0 give
                    // 31 / 31 = 1.0.
                    float endValue = Math.round(((Float.parseFloat(res.getString(4)) + ar.period3Count) / 31.0f) * 100000d) / 100000.0f;
                    cv.put("period3count", endValue);

                    db.update("AITable", cv, "app_name = ?", new String[]{appName});
                    ar.period3Count = 0;
                }
            } else {
                Float period1count = ar.period1Count;
                Float period2count = ar.period2Count;
                Float period3count = ar.period3Count;
                Float period4count = ar.period4Count;
                Float total_count = ar.totalCount;

                ContentValues values = new ContentValues();
                values.put("app_name", ar.appName);
                values.put("package_name", ar.packageName);
                values.put("period1count", period1count);
                values.put("period2count", period2count);
                values.put("period3count", period3count);
                values.put("period4count", period4count);
                values.put("total_count", total_count);
                values.put("isvisible", ar.isVisible);

                db.insert("AITable", null, values);
            }
            res.close();
        }

        Cursor cursor1 = db.rawQuery("SELECT  * FROM AITable", null);

        appsList = new ArrayList();

        if ((cursor1.getCount() != 0) && cursor1.moveToFirst()) {
            do {
                AppRecord apps = new AppRecord();

                if (cursor1.getString(0) != null) {
                    apps.appName = cursor1.getString(0);
                }
                if (cursor1.getString(1) != null) {
                    apps.packageName = cursor1.getString(1);
                }
                if (cursor1.getString(2) != null) {
                    apps.period1Count = Float.parseFloat(cursor1.getString(2));
                }
                if (cursor1.getString(3) != null) {
                    apps.period2Count = Float.parseFloat(cursor1.getString(3));
                }
                if (cursor1.getString(4) != null) {
                    apps.period3Count = Float.parseFloat(cursor1.getString(4));
                }
                if (cursor1.getString(5) != null) {
                    apps.period4Count = Float.parseFloat(cursor1.getString(5));
                }
                if (cursor1.getString(6) != null) {
                    apps.totalCount = Float.parseFloat(cursor1.getString(6));
                }

                appsList.add(apps);
            } while (cursor1.moveToNext());
        }
        cursor1.close();
        for (AppRecord ar : appsList) {
            String appName = ar.appName;

            Cursor res1 = db.rawQuery("select * from LiveTable where APP_NAME = ?", new String[]{appName});

            if (res1.getCount() != 0) {
                if (res1.moveToFirst()) {

                    ContentValues cv = new ContentValues();

                    // LiveTable period4count becomes AITable period4count × 30, rounded to 5
                    // decimal places.
                    float endValue = Math.round(((ar.period4Count) * 30.0f ) * 100000d) / 100000.0f;
                    cv.put("period4count", endValue);

                    db.update("LiveTable", cv, "app_name = ?", new String[]{appName});

                }
            }
            res1.close();
        }
    }
    // Averages a non-zero period 4 into AITable, then rescales period 1 of LiveTable from AITable.
    public void mergePeriodsFourOne(Context context)
    {
        // Same scheme for period4 into AITable and period1 back into LiveTable, with an extra
        // guard on the average.
        SQLiteDatabase db = this.getWritableDatabase();
        ArrayList<AppRecord> appsList = new ArrayList<AppRecord>();

        String selectQuery = "SELECT  * FROM LiveTable";
        Cursor cursor = db.rawQuery(selectQuery, null);
        if ((cursor.getCount() != 0) && cursor.moveToFirst()) {
            do {
                AppRecord apps = new AppRecord();

                if (cursor.getString(0) != null) {
                    apps.appName = cursor.getString(0);
                }
                if (cursor.getString(1) != null) {
                    apps.packageName = cursor.getString(1);
                }
                if (cursor.getString(2) != null) {
                    apps.period1Count = Float.parseFloat(cursor.getString(2));
                }
                if (cursor.getString(3) != null) {
                    apps.period2Count = Float.parseFloat(cursor.getString(3));
                }
                if (cursor.getString(4) != null) {
                    apps.period3Count = Float.parseFloat(cursor.getString(4));
                }
                if (cursor.getString(5) != null) {
                    apps.period4Count = Float.parseFloat(cursor.getString(5));
                }
                if (cursor.getString(6) != null) {
                    apps.totalCount = Float.parseFloat(cursor.getString(6));
                }

                appsList.add(apps);
            } while (cursor.moveToNext());
        }
        cursor.close();
        for (AppRecord ar : appsList) {

            String appName = ar.appName;
            Cursor res = db.rawQuery("select * from AITable where APP_NAME = ?", new String[]{appName});

            if(res.getCount() != 0) {
                if (res.moveToFirst()) {

                    ContentValues cv = new ContentValues();

                    // The average is only taken when the stored value is non-null and the live
                    // period4 is not zero. A live 0 therefore leaves a stored 1.5 at 1.5 instead
                    // of dropping it to 1.5 / 31 = 0.04839. With a live 6.0, stored 1.5 becomes
                    // 7.5 / 31 = 0.241935…, rounded to 0.24194.
                    if ((res.getString(5) != null  ) && (ar.period4Count != 0.0f) ) {
                        float endValue = Math.round(((Float.parseFloat(res.getString(5)) + ar.period4Count) / 31.0f) * 100000d) / 100000.0f;
                        cv.put("period4count", endValue);

                        db.update("AITable", cv, "app_name = ?", new String[]{appName});
                        ar.period4Count = 0;
                    }
                }
            }
            else
            {
                // With no AITable row, the live values are copied as they are, like in the other
                // merge methods.
                Float period4count = ar.period4Count;

                ContentValues values = new ContentValues();
                values.put("app_name", ar.appName);
                values.put("package_name", ar.packageName);
                values.put("period1count", ar.period1Count);
                values.put("period2count", ar.period2Count);
                values.put("period3count", ar.period3Count);
                values.put("period4count", period4count);
                values.put("total_count", ar.totalCount);
                values.put("isvisible", ar.isVisible);

                db.insert("AITable", null, values);
            }
            res.close();
        }


        Cursor cursor1 = db.rawQuery("SELECT  * FROM AITable", null);

        appsList = new ArrayList();

        if ((cursor1.getCount() != 0) && cursor1.moveToFirst()) {
            do {
                AppRecord apps = new AppRecord();

                if (cursor1.getString(0) != null) {
                    apps.appName = cursor1.getString(0);
                }
                if (cursor1.getString(1) != null) {
                    apps.packageName = cursor1.getString(1);
                }
                if (cursor1.getString(2) != null) {
                    apps.period1Count = Float.parseFloat(cursor1.getString(2));
                }
                if (cursor1.getString(3) != null) {
                    apps.period2Count = Float.parseFloat(cursor1.getString(3));
                }
                if (cursor1.getString(4) != null) {
                    apps.period3Count = Float.parseFloat(cursor1.getString(4));
                }
                if (cursor1.getString(5) != null) {
                    apps.period4Count = Float.parseFloat(cursor1.getString(5));
                }
                if (cursor1.getString(6) != null) {
                    apps.totalCount = Float.parseFloat(cursor1.getString(6));
                }

                appsList.add(apps);
            } while (cursor1.moveToNext());
        }
        cursor1.close();


        for (AppRecord ar : appsList) {
            String appName = ar.appName;

            Cursor res1 = db.rawQuery("select * from LiveTable where APP_NAME = ?", new String[]{appName});

            if (res1.getCount() != 0) {
                if (res1.moveToFirst()) {

                    ContentValues cv = new ContentValues();

                    // LiveTable period1count becomes AITable period1count × 30. For example,
                    // 1.12903 becomes 33.8709, which is the column getTopApps ranks by between
                    // 22:00 and 05:59.
                    float endValue = Math.round(((ar.period1Count) * 30.0f ) * 100000d) / 100000.0f;
                    cv.put("period1count", endValue);

                    db.update("LiveTable", cv, "app_name = ?", new String[]{appName});

                }
            }

            res1.close();
        }

    }

}
