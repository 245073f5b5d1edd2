/*
 * Handles the one-hour button of the hide dialog. It shows a notice, hides the sidebar and sets a
 * wake-up alarm that broadcasts to HideSidebarBroadcastReceiver, then closes the dialog.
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

class DisableOneHourClickListener implements View.OnClickListener {

    private final Context context;
    private final Dialog dialog;
    final HideOptionsActivity owner;

    DisableOneHourClickListener(HideOptionsActivity hideOptionsActivity, Context context, Dialog dialog){
        this.owner=hideOptionsActivity;
        this.context=context;
        this.dialog=dialog;
    }

    @Override
    public void onClick(View view) {

        Toast.makeText(context,"Gunai Smartbar disabled for 1 hour",Toast.LENGTH_LONG).show();
        SidebarService.hideSidebar(context);
        Intent intent = new Intent(context, HideSidebarBroadcastReceiver.class);
        // This request code matches the three-hour listener's, so an equal PendingIntent is
        // returned, and setting either alarm replaces one still pending from the other.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 234324243, intent, 0);

        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // 1000*60*60 is 3600000 ms, one hour after the current wall-clock time.
        alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 1000 * 60 * 60, pendingIntent);
        dialog.dismiss();

    }
}
