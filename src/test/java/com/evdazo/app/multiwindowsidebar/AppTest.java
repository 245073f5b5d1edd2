/*
 * Robolectric tests of the entry path: what MainActivity starts, the app list's rows and tap
 * toggling backed by DatabaseHelper, and the hide options dialog shown over the list. Installed
 * apps are faked by registering launcher ResolveInfos with the shadow package manager. This must
 * happen before the list activity is built, because the list reads them only in onCreate.
 */
package com.evdazo.app.multiwindowsidebar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.view.WindowManager;
import android.widget.ListView;

import com.evdazo.app.multiwindowsidebar.adapter.AppListActivity;
import com.evdazo.app.multiwindowsidebar.sidebar.HideOptionsActivity;
import com.evdazo.app.multiwindowsidebar.sidebar.SidebarService;
import com.fenvevo.foregroudappdetector.DatabaseHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AppTest {

    private final Application application = RuntimeEnvironment.getApplication();

    @Test
    public void mainActivityStartsTheSidebarAndTheAppList() {
        Robolectric.buildActivity(MainActivity.class).setup();

        assertEquals(SidebarService.class.getName(),
                shadowOf(application).getNextStartedService().getComponent().getClassName());
        Intent list = shadowOf(application).getNextStartedActivity();
        assertEquals(AppListActivity.class.getName(), list.getComponent().getClassName());
        // The flags must match exactly, so startAppList sets NEW_TASK and SINGLE_TOP and nothing
        // else.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP, list.getFlags());
    }

    /**
     * Registers a fake launcher entry whose label is name. The package and activity names only
     * need to differ per app.
     */
    private void install(String name) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "pkg." + name;
        info.activityInfo.name = "pkg." + name + ".Main";
        info.nonLocalizedLabel = name;
        shadowOf(application.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), info);
    }

    /**
     * Matches the "name (" prefix, so it finds only the full label followed by the state suffix.
     * Fails the test if no row matches.
     */
    private int row(ListView list, String name) {
        for (int i = 0; i < list.getCount(); i++) {
            if (((String) list.getItemAtPosition(i)).startsWith(name + " (")) {
                return i;
            }
        }
        throw new AssertionError(name + " is not listed");
    }

    @Test
    public void aTapHidesAShownAppAndShowsAHiddenOne() {
        install("Mail");
        install("Maps");
        DatabaseHelper databaseHelper = new DatabaseHelper(application);
        // This helper and the activity's own helper must see the same stored state, so hiding Maps
        // here shows in the list built next.
        databaseHelper.hideApp("Maps");
        ListView list = Robolectric.buildActivity(AppListActivity.class).setup().get().getListView();

        assertEquals("Mail (shown)", list.getItemAtPosition(row(list, "Mail")));
        assertEquals("Maps (hidden)", list.getItemAtPosition(row(list, "Maps")));

        // performItemClick reaches onListItemClick, which flips the state and rebuilds the rows.
        // Row positions are therefore looked up again after each tap.
        list.performItemClick(null, row(list, "Mail"), 0);
        assertTrue(databaseHelper.isHidden("Mail"));
        assertEquals("Mail (hidden)", list.getItemAtPosition(row(list, "Mail")));
        list.performItemClick(null, row(list, "Maps"), 0);
        assertFalse(databaseHelper.isHidden("Maps"));
        list.performItemClick(null, row(list, "Mail"), 0);
        assertFalse(databaseHelper.isHidden("Mail"));
    }

    @Test
    public void hideOptionsShowOverTheAppList() {
        AppListActivity activity = Robolectric.buildActivity(AppListActivity.class).setup().get();
        // With false and an activity as context, the dialog is bound to that activity and is not a
        // TYPE_PHONE overlay, unlike the one the tab opens.
        new HideOptionsActivity().showHideOptions(activity, activity, false);

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(activity, ((ContextWrapper) dialog.getContext()).getBaseContext());
        assertNotEquals(WindowManager.LayoutParams.TYPE_PHONE, dialog.getWindow().getAttributes().type);
    }
}
