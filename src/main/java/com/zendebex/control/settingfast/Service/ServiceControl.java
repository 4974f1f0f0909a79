/*
 * Creates a PanelView in onCreate and adds it to the WindowManager with the strip layout from
 * WindowParams.createStripParams. onDestroy removes that same view, so the overlay lasts as long
 * as the service. It cannot be bound.
 */
package com.zendebex.control.settingfast.Service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.view.WindowManager;

import com.zendebex.control.settingfast.PanelView;
import com.zendebex.control.settingfast.WindowParams;

/**
 * Lays the panel's strip over the screen while it runs.
 */
public class ServiceControl extends Service {
    private WindowManager windowManager;
    private PanelView panelView;

    @Override
    public void onCreate() {
        super.onCreate();
        windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        // The view keeps the WindowManager so it can change its own window later.
        panelView = new PanelView(this, windowManager);
        windowManager.addView(panelView, WindowParams.createStripParams(this));
    }

    @Override
    public void onDestroy() {
        windowManager.removeView(panelView);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
