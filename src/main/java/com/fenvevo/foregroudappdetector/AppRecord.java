/*
 * Plain public fields with no logic. The tests build these records to feed
 * DatabaseHelper.saveApps, and getAllApps returns them.
 */
package com.fenvevo.foregroudappdetector;

/**
 * One app's foreground counts, as DatabaseHelper reads and writes them. A new record is visible.
 */
public class AppRecord {
    public String appName;
    public String packageName;
    public float period1Count;
    public float period2Count;
    public float period3Count;
    public float period4Count;
    public float totalCount;
    public String isVisible = "yes";
}
