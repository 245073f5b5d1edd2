/*
 * Releases the given SidebarService, then nulls both static cached fields so later readers see no
 * cached value.
 */
package com.evdazo.app.multiwindowsidebar.sidebar;

class ClearServiceRunnable implements Runnable {
    final SidebarService service;

    ClearServiceRunnable(SidebarService service){
        this.service=service;

    }

    @Override
    public void run() {
            service.release();
            SidebarService.cachedPrimary=null;
            SidebarService.cachedSecondary=null;
    }
}
