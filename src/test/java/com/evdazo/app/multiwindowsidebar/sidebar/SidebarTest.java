/*
 * Robolectric tests of the sidebar flow. The service's tab opens the hide options dialog. Each
 * Disable button requests a stop, shows a toast, closes the dialog and sets an RTC_WAKEUP alarm,
 * and that alarm's broadcast starts the service again. The tests reach the tab through the static
 * SidebarService.cachedPrimary, so each one creates the service first.
 */
package com.evdazo.app.multiwindowsidebar.sidebar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.WindowManager;

import com.evdazo.app.multiwindowsidebar.MainActivity;
import com.fenvevo.gunaikadhamne.HideSidebarBroadcastReceiver;
import com.fenvevo.gunaikadhamne.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

@RunWith(RobolectricTestRunner.class)
public class SidebarTest {

    private final Application application = RuntimeEnvironment.getApplication();

    /**
     * Asks the Robolectric shadow of the window manager whether it still holds the tab view.
     */
    private boolean onScreen(SidebarService service) {
        WindowManager windowManager = (WindowManager) service.getSystemService(Context.WINDOW_SERVICE);
        return ((ShadowWindowManagerImpl) Shadow.extract(windowManager)).getViews().contains(SidebarService.cachedPrimary);
    }

    /**
     * Tapping the tab opens the dialog, and ShadowDialog hands back the newest one shown.
     */
    private Dialog openHideOptions() {
        SidebarService.cachedPrimary.performClick();
        return ShadowDialog.getLatestDialog();
    }

    private void assertStopRequested() {
        assertEquals(SidebarService.class.getName(),
                shadowOf(application).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void oneHourFromTheTabHidesTheSidebarUntilTheAlarmBringsItBack() throws Exception {
        SidebarService service = Robolectric.buildService(SidebarService.class).create().get();
        assertTrue(SidebarService.cachedPrimary != null && onScreen(service));

        Dialog dialog = openHideOptions();
        assertTrue(dialog.isShowing());
        // Opened from the service, the dialog's window is a TYPE_PHONE overlay, unlike the one
        // AppTest opens over an activity.
        assertEquals(WindowManager.LayoutParams.TYPE_PHONE, dialog.getWindow().getAttributes().type);
        // Taken before the click, so the trigger must fall between start plus the delay and the
        // time after the click plus the delay.
        long start = System.currentTimeMillis();
        dialog.findViewById(R.id.hidemin).performClick();

        assertStopRequested();
        assertEquals("Gunai Smartbar disabled for 1 hour", ShadowToast.getTextOfLatestToast());
        assertFalse(dialog.isShowing());
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) application.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
        // 3600000 ms is one hour. The trigger was computed from the clock at some moment during
        // the click.
        assertTrue(alarm.getTriggerAtMs() >= start + 3600000 && alarm.getTriggerAtMs() <= System.currentTimeMillis() + 3600000);
        assertEquals(HideSidebarBroadcastReceiver.class.getName(),
                shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());

        // Sending the PendingIntent queues the broadcast. Idling the main looper delivers it to
        // HideSidebarBroadcastReceiver, whose start request is then read back.
        alarm.operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(SidebarService.class.getName(),
                shadowOf(application).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void eachDisableButtonSetsItsOwnAlarm() {
        // The three arrays run in parallel: button i should give toast i and an alarm delays[i] ms
        // ahead, that is 900000, 3600000 and 10800000.
        int[] buttons = {R.id.hideforless, R.id.hidemin, R.id.hideday};
        String[] toasts = {"Gunai-Smartbar will be disabled for 15mins", "Gunai Smartbar disabled for 1 hour",
                "Gunai Smartbar disabled for 3 hour"};
        long[] delays = {15 * 60 * 1000, 60 * 60 * 1000, 3 * 60 * 60 * 1000};
        // Stop requests are only recorded, so the tab stays attached and can be tapped again on
        // each pass.
        Robolectric.buildService(SidebarService.class).create();
        AlarmManager alarmManager = (AlarmManager) application.getSystemService(Context.ALARM_SERVICE);
        for (int i = 0; i < buttons.length; i++) {
            Dialog dialog = openHideOptions();
            long start = System.currentTimeMillis();
            dialog.findViewById(buttons[i]).performClick();

            assertStopRequested();
            assertEquals(toasts[i], ShadowToast.getTextOfLatestToast());
            assertFalse(dialog.isShowing());
            boolean set = false;
            // Earlier passes leave their alarms scheduled, so the loop accepts any alarm inside
            // this pass's time window rather than only the newest one.
            for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(alarmManager).getScheduledAlarms()) {
                set |= alarm.getType() == AlarmManager.RTC_WAKEUP && alarm.getTriggerAtMs() >= start + delays[i]
                        && alarm.getTriggerAtMs() <= System.currentTimeMillis() + delays[i];
            }
            assertTrue(set);
        }
        // the 3-hour alarm replaced the 1-hour one; the 15-minute alarm stands apart
        assertEquals(2, shadowOf(alarmManager).getScheduledAlarms().size());
    }

    @Test
    public void homePageButtonOpensMainActivity() {
        Robolectric.buildService(SidebarService.class).create();
        Dialog dialog = openHideOptions();
        dialog.findViewById(R.id.homepage).performClick();

        Intent started = shadowOf(application).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        // The start comes from a service, not an activity, and the platform requires NEW_TASK for
        // that.
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void destroyedServiceLeavesNoTab() {
        ServiceController<SidebarService> controller = Robolectric.buildService(SidebarService.class).create();
        WindowManager windowManager = (WindowManager) application.getSystemService(Context.WINDOW_SERVICE);
        controller.destroy();

        // destroy runs onDestroy. After it the static tab reference is null and no view is left
        // attached.
        assertNull(SidebarService.cachedPrimary);
        assertTrue(((ShadowWindowManagerImpl) Shadow.extract(windowManager)).getViews().isEmpty());
    }

    @Test
    public void iconsFollowTheSelectedThemeAndIndexZeroReadsAsOne() {
        // Index 2 picks the night icon of timeOfDayIcons. Index 0 picks the morning icon, which
        // the test name ties to index 1.
        SidebarIcons.setSelectedIndex(2);
        assertEquals(R.drawable.night, SidebarIcons.getIcon(SidebarIcons.timeOfDayIcons));
        SidebarIcons.setSelectedIndex(0);
        assertEquals(R.drawable.morning, SidebarIcons.getIcon(SidebarIcons.timeOfDayIcons));
    }
}
