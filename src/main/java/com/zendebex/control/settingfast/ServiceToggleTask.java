/*
 * Deferred action that SwitchListener posts to start or stop the panel services from the activity.
 * Enabling starts ServiceControl and, on Sony devices, also CheckSonyService. Disabling broadcasts
 * "STOP" and then stops both services, whether or not the Sony one was started.
 */
package com.zendebex.control.settingfast;

import android.content.Intent;
import android.os.Build;

import com.zendebex.control.settingfast.Service.CheckSonyService;
import com.zendebex.control.settingfast.Service.ServiceControl;

class ServiceToggleTask implements Runnable {
    final SwitchListener parent;
    final boolean enabled;

    ServiceToggleTask(SwitchListener parent, boolean enabled) {
        this.parent = parent;
        this.enabled = enabled;
    }

    @Override
    public void run() {
        if (enabled) {
            Intent intent_control= new Intent(parent.activity, ServiceControl.class);
            parent.activity.startService(intent_control);
            // The manufacturer match is exact and case-sensitive.
            if(Build.MANUFACTURER.equals("Sony")) {
                Intent intent_service = new Intent(parent.activity, CheckSonyService.class);
                parent.activity.startService(intent_service);
            }
        } else {
            parent.activity.sendBroadcast(new Intent("STOP"));
            parent.activity.stopService(new Intent(parent.activity, ServiceControl.class));
            parent.activity.stopService(new Intent(parent.activity, CheckSonyService.class));
        }
    }
}
