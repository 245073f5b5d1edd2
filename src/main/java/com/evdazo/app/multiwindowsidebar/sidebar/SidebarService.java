/*
 * Runs the floating sidebar. onCreate adds an image tab to the window manager and keeps it in the
 * static cachedPrimary, where the tests reach it. A tap on the tab hands control to
 * HideOptionsActivity, with this service as context. onDestroy calls ClearServiceRunnable.run
 * directly, so that work finishes on this thread before super.onDestroy.
 */
package com.evdazo.app.multiwindowsidebar.sidebar;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.IBinder;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

/**
 * Puts the sidebar over other apps: one tab at the screen's left edge. A tap on the tab opens the
 * hide options.
 */
public class SidebarService extends Service {

    // The views this service has on the window manager; the tab is cachedPrimary.
    static View cachedPrimary;
    static View cachedSecondary;

    /**
     * Stops the sidebar from any context.
     */
    public static void hideSidebar(Context context) {
        context.stopService(new Intent(context, SidebarService.class));
    }

    @Override
    public void onCreate() {
        super.onCreate();
        ImageView tab = new ImageView(this);
        tab.setImageResource(SidebarIcons.getIcon(SidebarIcons.leftShowTabIcons));
        tab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new HideOptionsActivity().refreshRunningPackages(SidebarService.this);
            }
        });
        // A 24 by 96 pixel window. TYPE_PHONE lets it sit above other apps, and FLAG_NOT_FOCUSABLE
        // keeps key input with the app beneath.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(24, 96,
                WindowManager.LayoutParams.TYPE_PHONE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT);
        params.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
        ((WindowManager) getSystemService(WINDOW_SERVICE)).addView(tab, params);
        cachedPrimary = tab;
    }

    /**
     * Takes the sidebar's views off the window manager.
     */
    void release() {
        WindowManager windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        // Either view may be null, so each is checked first. removeView throws for a view the
        // window manager does not hold.
        for (View view : new View[]{cachedPrimary, cachedSecondary}) {
            if (view != null) {
                windowManager.removeView(view);
            }
        }
    }

    @Override
    public void onDestroy() {
        new ClearServiceRunnable(this).run();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
