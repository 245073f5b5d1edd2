/*
 * Builds the hide-options dialog, whose four buttons each get a listener holding this object, the
 * context and the dialog, so each listener can dismiss the dialog after acting.
 * refreshRunningPackages stores a context and up to two package names from recent tasks, then
 * opens the dialog with no activity, which turns it into a system overlay window.
 */
package com.evdazo.app.multiwindowsidebar.sidebar;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.fenvevo.gunaikadhamne.R;
import com.evdazo.app.multiwindowsidebar.adapter.AppListActivity;

import java.util.List;

public class HideOptionsActivity extends Activity {

    static Context context;
    private static String pkg = "";
    private static String pkg2 = "";

    public static void startAppList(Context context) {
        Intent intent = new Intent(context, AppListActivity.class);
        // NEW_TASK lets a non-Activity context such as a service start the screen. SINGLE_TOP
        // reuses an instance already on top of its task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }

    public void showHideOptions(AppListActivity activity, Context context, boolean showForeground) {
        Dialog dialog = new Dialog(activity != null ? activity : context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_add_group);

        if (activity == null) {
            // With no activity window to attach to, the dialog needs a system window type to
            // appear. TYPE_PHONE requires the overlay permission.
            dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_PHONE);
        }
        Button hideforless = dialog.findViewById(R.id.hideforless);
        Button hidemin = dialog.findViewById(R.id.hidemin);
        Button hideday = dialog.findViewById(R.id.hideday);
        Button homepage = dialog.findViewById(R.id.homepage);
        homepage.setOnClickListener(new OpenMainClickListener(this,context, dialog));
        hideforless.setOnClickListener(new DisableFifteenMinClickListener(this, context, dialog));
        hidemin.setOnClickListener(new DisableOneHourClickListener(this,context, dialog));
        hideday.setOnClickListener(new DisableThreeHourClickListener(this,context, dialog));
        dialog.show();

    }


    public void refreshRunningPackages(Context context) {
        HideOptionsActivity.context = context;
        pkg = "";
        pkg2 = "";
        ActivityManager activityManager = (ActivityManager) context.getSystemService(ACTIVITY_SERVICE);
        // Asks for at most five recent tasks. On newer Android versions this may return only the
        // caller's own tasks.
        List<ActivityManager.RunningTaskInfo> taskInfo = activityManager.getRunningTasks(5);

        for (int i = 0; i < taskInfo.size(); i++) {

            // Tasks with no activities are skipped. The first qualifying task fills pkg, the
            // second fills pkg2 and a third breaks the loop. For example, tasks A(2), B(0), C(1),
            // D(1) give pkg=A and pkg2=C, and the loop stops at D.
            if (taskInfo.get(i).numActivities > 0) {
                if (TextUtils.isEmpty(pkg)) {
                    pkg = taskInfo.get(i).baseActivity.getPackageName();
                    continue;
                }
                if (!TextUtils.isEmpty(pkg2)) {
                    break;
                }
                pkg2 = taskInfo.get(i).baseActivity.getPackageName();


            }
        }
        showHideOptions(null, context, true);

    }

}
