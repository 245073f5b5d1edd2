/*
 * Robolectric tests of DatabaseHelper's two tables. AITable keeps counts as given, LiveTable keeps
 * them scaled by 30, and an app's hidden state lives in LiveTable. The helpers build one app's
 * AppRecord or saveRecord map with package "pkg." plus its name, and read a single value or a row
 * count back by raw SQL. The merge tests trace the arithmetic step by step.
 */
package com.fenvevo.foregroudappdetector;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteDatabase;

import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class DatabaseHelperTest {

    private final DatabaseHelper db = new DatabaseHelper(RuntimeEnvironment.getApplication());

    private static AppRecord app(String name, float p1, float p2, float p3, float p4, float total) {
        AppRecord record = new AppRecord();
        record.appName = name;
        record.packageName = "pkg." + name;
        record.period1Count = p1;
        record.period2Count = p2;
        record.period3Count = p3;
        record.period4Count = p4;
        record.totalCount = total;
        return record;
    }

    private static HashMap<String, String> record(String name, String p1, String p2, String p3, String p4) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("app_name", name);
        map.put("package_name", "pkg." + name);
        map.put("period1count", p1);
        map.put("period2count", p2);
        map.put("period3count", p3);
        map.put("period4count", p4);
        // total_count is always 7 here, and saveRecord stores it in LiveTable unscaled.
        map.put("total_count", "7");
        map.put("isvisible", "yes");
        return map;
    }

    private float value(String table, String column, String name) {
        Cursor cursor = db.getReadableDatabase().rawQuery(
                "select " + column + " from " + table + " where app_name = ?", new String[]{name});
        // Assumes the row exists. With no row, moveToFirst fails and getFloat throws.
        cursor.moveToFirst();
        float value = cursor.getFloat(0);
        cursor.close();
        return value;
    }

    private int rows(String table) {
        Cursor cursor = db.getReadableDatabase().rawQuery("select * from " + table, null);
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    @Test
    public void saveAppsStoresEveryNewAppAndOverwritesCountsOfKnownOnes() {
        db.saveApps(new ArrayList<AppRecord>(Arrays.asList(
                app("a", 1, 2, 3, 4, 10), app("b", 1, 1, 1, 1, 4), app("c", 0, 0, 0, 0, 0))));
        // Saving a known name again replaces its counts instead of adding a row, so there are
        // still three apps.
        db.saveApps(new ArrayList<AppRecord>(Arrays.asList(app("a", 9, 9, 9, 9, 36))));

        List<AppRecord> apps = db.getAllApps();
        assertEquals(3, apps.size());
        assertEquals("a", apps.get(0).appName);
        assertEquals("pkg.a", apps.get(0).packageName);
        assertEquals(9f, apps.get(0).period3Count, 0f);
        assertEquals(36f, apps.get(0).totalCount, 0f);
    }

    @Test
    public void saveRecordKeepsCountsInAiTableAndScalesLiveTableByThirty() {
        // AITable keeps 0.5. LiveTable gets 0.5 × 30 = 15 and 0.123456 × 30 = 3.70368, while
        // total_count stays 7.
        db.saveRecord(record("a", "0.5", "0.123456", "1", "2"));

        assertEquals(0.5f, value("AITable", "period1count", "a"), 0f);
        assertEquals(15.0f, value("LiveTable", "period1count", "a"), 0f);
        assertEquals(3.70368f, value("LiveTable", "period2count", "a"), 1e-5f);
        assertEquals(7f, value("LiveTable", "total_count", "a"), 0f);
    }

    @Test
    public void saveRecordWithoutACountWritesNothing() {
        HashMap<String, String> map = record("a", "0.5", "1", "1", "1");
        // With one count missing, neither table gets a row, not even a partial one.
        map.remove("period3count");
        db.saveRecord(map);

        assertEquals(0, rows("AITable"));
        assertEquals(0, rows("LiveTable"));
    }

    /**
     * Hours 22 to 5 give period 1, 6 to 10 give 2, 11 to 16 give 3, and 17 to 21 give 4. For
     * example, hour 23 gives 1 and hour 8 gives 2.
     */
    private static int periodOf(int hour) {
        return hour >= 22 || hour < 6 ? 1 : hour < 11 ? 2 : hour < 17 ? 3 : 4;
    }

    @Test
    public void topAppsRankVisibleAppsByThePeriodOfTheHour() {
        // each app leads in one period; "hidden" leads in all of them but is hidden
        db.saveApps(new ArrayList<AppRecord>(Arrays.asList(app("p1", 50, 1, 1, 1, 1),
                app("p2", 1, 50, 1, 1, 1), app("p3", 1, 1, 50, 1, 1), app("p4", 1, 1, 1, 50, 1),
                app("hidden", 99, 99, 99, 99, 99))));
        db.hideApp("hidden");

        // The period is read before and after the call, so the check holds even if the hour turns
        // while getTopApps runs.
        int before = periodOf(Calendar.getInstance().get(Calendar.HOUR_OF_DAY));
        List top = db.getTopApps(RuntimeEnvironment.getApplication());
        int after = periodOf(Calendar.getInstance().get(Calendar.HOUR_OF_DAY));

        // Four apps, because the hidden app is left out although it leads every period.
        assertEquals(4, top.size());
        assertTrue(top.get(0).equals("pkg.p" + before) || top.get(0).equals("pkg.p" + after));
    }

    @Test
    public void topAppsFallBackToTotalCountOfAllAppsWhenThePeriodQueryFails() {
        db.saveApps(new ArrayList<AppRecord>(Arrays.asList(app("low", 9, 9, 9, 9, 1),
                app("high", 0, 0, 0, 0, 5))));
        db.hideApp("high");
        // Dropping every period column makes the period query fail and forces the fallback. The
        // fallback ranks all apps by total_count, hidden ones included, so high (5) comes before
        // low (1).
        for (int period = 1; period <= 4; period++) {
            db.getWritableDatabase().execSQL("ALTER TABLE LiveTable DROP COLUMN period" + period + "count");
        }

        assertEquals(Arrays.asList("pkg.high", "pkg.low"), db.getTopApps(RuntimeEnvironment.getApplication()));
    }

    @Test
    public void getAllAppsAndTopAppsCloseTheirCursors() {
        db.saveApps(new ArrayList<AppRecord>(Arrays.asList(app("a", 1, 2, 3, 4, 10))));
        final List<Cursor> cursors = new ArrayList<Cursor>();
        final String path = RuntimeEnvironment.getApplication().getDatabasePath("GunaikadhamneDB").getPath();
        // Every database this helper opens uses a cursor factory that records each cursor it
        // makes. Reads go through the same path, so the list catches every cursor.
        DatabaseHelper counting = new DatabaseHelper(RuntimeEnvironment.getApplication()) {
            @Override
            public SQLiteDatabase getWritableDatabase() {
                return SQLiteDatabase.openDatabase(path, (database, driver, table, query) -> {
                    Cursor cursor = new SQLiteCursor(driver, table, query);
                    cursors.add(cursor);
                    return cursor;
                }, SQLiteDatabase.OPEN_READWRITE);
            }

            @Override
            public SQLiteDatabase getReadableDatabase() {
                return getWritableDatabase();
            }
        };

        assertEquals(1, counting.getAllApps().size());
        assertEquals(1, counting.getTopApps(RuntimeEnvironment.getApplication()).size());
        // One cursor per call, and each must be closed by the time its call returns.
        assertEquals(2, cursors.size());
        for (Cursor cursor : cursors) {
            assertTrue(cursor.isClosed());
        }
    }

    @Test
    public void hideAndShowAnApp() {
        assertFalse(db.isHidden("a"));
        // Showing an unknown app adds no row. The first hide adds one, and later toggles update
        // that same row.
        db.showApp("a");
        assertEquals(0, rows("LiveTable"));

        db.hideApp("a");
        assertTrue(db.isHidden("a"));
        db.showApp("a");
        assertFalse(db.isHidden("a"));
        db.hideApp("a");
        assertTrue(db.isHidden("a"));
        assertEquals(1, rows("LiveTable"));
    }

    @Test
    public void mergesAverageOnePeriodIntoAiTableAndRescaleTheNextInLiveTable() {
        db.saveRecord(record("a", "2", "1.5", "0.5", "0.2"));
        // The same 33s are saved before each merge, because every merge rewrites one LiveTable
        // column.
        ArrayList<AppRecord> live = new ArrayList<AppRecord>(Arrays.asList(app("a", 33, 33, 33, 33, 10)));

        db.saveApps(live);
        db.mergePeriodsOneTwo(RuntimeEnvironment.getApplication());
        // AITable period 1 becomes (stored 2 + live 33) / 31 = 1.12903. LiveTable period 2 becomes
        // the stored 1.5 × 30 = 45.
        assertEquals(1.12903f, value("AITable", "period1count", "a"), 1e-5f);
        assertEquals(45f, value("LiveTable", "period2count", "a"), 1e-4f);

        db.saveApps(live);
        db.mergePeriodsTwoThree(RuntimeEnvironment.getApplication());
        // Same pattern one period on: (1.5 + 33) / 31 in AITable, and live period 3 = 0.5 × 30 =
        // 15.
        assertEquals(34.5f / 31, value("AITable", "period2count", "a"), 1e-5f);
        assertEquals(15f, value("LiveTable", "period3count", "a"), 1e-4f);

        db.saveApps(live);
        db.mergePeriodsThreeFour(RuntimeEnvironment.getApplication());
        assertEquals(33.5f / 31, value("AITable", "period3count", "a"), 1e-5f);
        assertEquals(6f, value("LiveTable", "period4count", "a"), 1e-4f);

        db.saveApps(live);
        // The wrap from 4 to 1 merges (0.2 + 33) / 31 into period 4. It refills live period 1 from
        // the period 1 value merged first: 1.12903 × 30.
        db.mergePeriodsFourOne(RuntimeEnvironment.getApplication());
        assertEquals(33.2f / 31, value("AITable", "period4count", "a"), 1e-5f);
        assertEquals(1.12903f * 30, value("LiveTable", "period1count", "a"), 1e-3f);
    }

    @Test
    public void mergeCopiesANewAppWholeAndSkipsAZeroPeriodFour() {
        db.saveApps(new ArrayList<AppRecord>(Arrays.asList(app("a", 2, 3, 4, 0, 9))));
        // An app found only in LiveTable is copied into AITable as it is, so period 1 is 2 and
        // live period 1 becomes 2 × 30 = 60.
        db.mergePeriodsFourOne(RuntimeEnvironment.getApplication());
        assertEquals(2f, value("AITable", "period1count", "a"), 0f);
        assertEquals(60f, value("LiveTable", "period1count", "a"), 1e-4f);

        db.mergePeriodsFourOne(RuntimeEnvironment.getApplication());
        // With live period 4 at 0, the stored period 4 stays 0 after a second merge.
        assertEquals(0f, value("AITable", "period4count", "a"), 0f);
    }

    @Test
    public void exportToJsonGivesTheHeaderThenOneElementPerAiTableRow() {
        db.saveRecord(record("a", "1", "1", "1", "1"));
        db.saveRecord(record("b", "2", "2", "2", "2"));

        // Gson reads the array as maps, so the counts come back as strings and are parsed here.
        List<Map<String, String>> json = new Gson().fromJson(db.exportToJson("a@b.c"), List.class);
        assertEquals(3, json.size());
        assertEquals("a@b.c", json.get(0).get("email"));
        // Two digits, two digits and four digits joined by dashes, then an underscore and three
        // dash-joined two-digit groups.
        assertTrue(json.get(0).get("timestamp").matches("\\d\\d-\\d\\d-\\d{4}_\\d\\d-\\d\\d-\\d\\d"));
        assertEquals("a", json.get(1).get("app_name"));
        assertEquals(2f, Float.parseFloat(json.get(2).get("period1count")), 0f);
    }

    @Test
    public void clearTablesEmptiesBoth() {
        db.saveRecord(record("a", "1", "1", "1", "1"));
        db.clearTables();

        assertEquals(0, rows("AITable"));
        assertEquals(0, rows("LiveTable"));
    }
}
