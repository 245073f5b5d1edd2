/*
 * Handles the three-hour button of the hide dialog. It shows a notice, hides the sidebar and sets
 * a wake-up alarm that broadcasts to HideSidebarBroadcastReceiver, then closes the dialog.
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

class DisableThreeHourClickListener implements View.OnClickListener {

    private final Context context;
    private final Dialog dialog;
    final HideOptionsActivity owner;

    DisableThreeHourClickListener(HideOptionsActivity hideOptionsActivity, Context context, Dialog dialog){
        this.owner=hideOptionsActivity;
        this.context=context;
        this.dialog=dialog;
    }


    @Override
    public void onClick(View view) {
        Toast.makeText(context,"Gunai Smartbar disabled for 3 hour",Toast.LENGTH_LONG).show();
        SidebarService.hideSidebar(context);
        Intent intent = new Intent(context, HideSidebarBroadcastReceiver.class);
        // Shares its request code with the one-hour listener. With equal intents Android hands
        // back one PendingIntent, so whichever alarm is set last wins.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 234324243, intent, 0);

        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // 1000*60*60*3 is 10800000 ms, well inside int range, so the product does not overflow
        // before it is added to the long time.
        alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 1000 * 60 * 60 * 3, pendingIntent);
        dialog.dismiss();
    }
}
