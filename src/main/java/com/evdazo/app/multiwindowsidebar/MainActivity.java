/*
 * Starts the sidebar service, asks HideOptionsActivity for the app list, then finishes at once.
 * Launching the app therefore leaves only the floating tab and the list.
 */
package com.evdazo.app.multiwindowsidebar;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.evdazo.app.multiwindowsidebar.sidebar.HideOptionsActivity;
import com.evdazo.app.multiwindowsidebar.sidebar.SidebarService;

/**
 * The app's start and home page: brings up the sidebar and opens the app list. It has no screen
 * of its own.
 */
public class MainActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startService(new Intent(this, SidebarService.class));
        HideOptionsActivity.startAppList(this);
        finish();
    }
}
