/*
 * Handles the fifteen-minute button of the hide dialog. It hides the sidebar and shows a notice.
 * It then schedules a wake-up alarm that broadcasts to HideSidebarBroadcastReceiver, and closes
 * the dialog.
 */
package com.evdazo.app.multiwindowsidebar.sidebar;

import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.fenvevo.gunaikadhamne.HideSidebarBroadcastReceiver;

class DisableFifteenMinClickListener implements View.OnClickListener {

    private final Context context;
    private final Dialog dialog;
    final HideOptionsActivity owner;

    DisableFifteenMinClickListener(HideOptionsActivity hideOptionsActivity, Context context, Dialog dialog){
        this.owner=hideOptionsActivity;
        this.context=context;
        this.dialog=dialog;
    }

    @Override
    public void onClick(View view) {
        SidebarService.hideSidebar(context);
        Toast.makeText(context,"Gunai-Smartbar will be disabled for 15mins",Toast.LENGTH_LONG).show();
        Intent intent = new Intent(context, HideSidebarBroadcastReceiver.class);
        // Request code 0 differs from the one used by the one-hour and three-hour listeners, so
        // this alarm is kept apart from theirs.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, 0);

        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // 15*60*1000 gives 900000 ms. RTC_WAKEUP fires at that wall-clock time even if the device
        // is asleep.
        alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 15*60*1000, pendingIntent);

        dialog.dismiss();
    }
}
