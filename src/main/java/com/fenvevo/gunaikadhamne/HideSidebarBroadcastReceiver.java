/*
 * Starts SidebarService again when its broadcast arrives. SidebarTest sends the alarm's
 * PendingIntent and checks that this start request follows.
 */
package com.fenvevo.gunaikadhamne;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.evdazo.app.multiwindowsidebar.sidebar.SidebarService;

/**
 * Fired by the alarm that a Disable listener sets: the chosen time is over, so the sidebar comes
 * back.
 */
public class HideSidebarBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        context.startService(new Intent(context, SidebarService.class));
    }
}
