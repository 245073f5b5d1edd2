/*
 * Walks the start path by hand as a runnable example. Fake launcher entries for Mail and Maps go
 * to the shadow package manager, and then MainActivity is set up. The service and the list
 * activity are built from the very intents MainActivity recorded. The output is one line per list
 * row, then whether the tab is attached.
 */
package com.evdazo.app.multiwindowsidebar.sidebar;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.view.WindowManager;
import android.widget.ListView;

import com.evdazo.app.multiwindowsidebar.MainActivity;
import com.evdazo.app.multiwindowsidebar.adapter.AppListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/**
 * The README's start: Robolectric stands for the phone. This does the host's part: installs two
 * apps, launches MainActivity, brings up what it starts, and prints what shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {

    @Test
    public void start() {
        Application application = RuntimeEnvironment.getApplication();
        for (String name : new String[]{"Mail", "Maps"}) {
            ResolveInfo info = new ResolveInfo();
            info.activityInfo = new ActivityInfo();
            info.activityInfo.packageName = "com.example." + name.toLowerCase();
            info.activityInfo.name = info.activityInfo.packageName + ".Main";
            // The label shown in the list comes from nonLocalizedLabel.
            info.nonLocalizedLabel = name;
            shadowOf(application.getPackageManager()).addResolveInfoForIntent(
                    new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), info);
        }

        Robolectric.buildActivity(MainActivity.class).setup();
        // startService is only recorded, so the recorded intent is used to build and create the
        // service. startCommand(0, 1) passes flags 0 and start id 1.
        Robolectric.buildService(SidebarService.class, shadowOf(application).getNextStartedService()).create().startCommand(0, 1);
        Intent asked = shadowOf(application).getNextStartedActivity();
        // Built from the recorded intent, so the list activity sees the flags that MainActivity's
        // request carried.
        ListView list = Robolectric.buildActivity(AppListActivity.class, asked).setup().get().getListView();

        System.out.println("App list:");
        for (int i = 0; i < list.getCount(); i++) {
            System.out.println("  " + list.getItemAtPosition(i));
        }
        WindowManager windowManager = (WindowManager) application.getSystemService(android.content.Context.WINDOW_SERVICE);
        boolean tab = ((ShadowWindowManagerImpl) Shadow.extract(windowManager)).getViews().contains(SidebarService.cachedPrimary);
        System.out.println("Sidebar tab on screen: " + (tab ? "yes" : "no"));
    }
}
