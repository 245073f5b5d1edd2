/*
 * Listener for the dialog's home button. It starts MainActivity in a new task and closes the
 * dialog.
 */
package com.evdazo.app.multiwindowsidebar.sidebar;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.evdazo.app.multiwindowsidebar.MainActivity;

class OpenMainClickListener implements View.OnClickListener {

    private final Context context;
    private final Dialog dialog;
    final HideOptionsActivity owner;

    OpenMainClickListener(HideOptionsActivity hideOptionsActivity, Context context, Dialog dialog){
        this.owner=hideOptionsActivity;
        this.context=context;
        this.dialog=dialog;
    }
    @Override
    public void onClick(View view) {
        Intent intent =new Intent(context, MainActivity.class);
        // setFlags replaces any existing flags. NEW_TASK is required because the context may not
        // be an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        dialog.dismiss();
    }
}
