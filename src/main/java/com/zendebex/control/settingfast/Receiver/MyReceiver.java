/*
 * Reads KEY_ENABLED from the private "MyPref" preferences and starts ServiceControl only when the
 * flag is true and the ActivityManager does not already list that service. isServiceControlRunning
 * is static because CheckSonyService's watch loop uses the same check.
 */
package com.zendebex.control.settingfast.Receiver;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zendebex.control.settingfast.Service.ServiceControl;
import com.zendebex.control.settingfast.pager.PrefKeys;

/**
 * After boot, starts ServiceControl again when the switch was left on.
 */
public class MyReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // A missing key reads as false, so nothing starts until the switch has been turned on
        // once.
        boolean enabled = context.getSharedPreferences("MyPref", Context.MODE_PRIVATE)
                .getBoolean(PrefKeys.KEY_ENABLED, false);
        if (enabled && !isServiceControlRunning(context)) {
            context.startService(new Intent(context, ServiceControl.class));
        }
    }

    public static boolean isServiceControlRunning(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Integer.MAX_VALUE asks for every listed service, and the match is on the full class
        // name. An empty list returns false.
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (ServiceControl.class.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }
}
