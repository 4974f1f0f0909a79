/*
 * Runs a check on a main-thread Handler that posts itself again every CHECK_INTERVAL ms. Each
 * check asks MyReceiver.isServiceControlRunning and starts ServiceControl when it is not listed. A
 * receiver registered at create time for the "STOP" action removes the pending check, which ends
 * the loop while this service stays alive. onDestroy does the same and unregisters that receiver.
 */
package com.zendebex.control.settingfast.Service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.IBinder;

import com.zendebex.control.settingfast.Receiver.MyReceiver;

/**
 * Started beside ServiceControl on Sony devices: it starts ServiceControl again whenever it
 * stops running, until "STOP" is broadcast.
 */
public class CheckSonyService extends Service {
    static final long CHECK_INTERVAL = 3000;
    /**
     * Services are created on the main thread, so this Handler posts there, and the check and the
     * STOP receiver never run at the same time.
     */
    private final Handler handler = new Handler();

    private final Runnable check = new Runnable() {
        @Override
        public void run() {
            if (!MyReceiver.isServiceControlRunning(CheckSonyService.this)) {
                startService(new Intent(CheckSonyService.this, ServiceControl.class));
            }
            // Posting again after each run keeps the loop going. onCreate posts the first run, so
            // the first check comes 3 s after create.
            handler.postDelayed(this, CHECK_INTERVAL);
        }
    };

    private final BroadcastReceiver stopReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Removing the queued check is enough to stop the loop, because each run is the only
            // thing that schedules the next one.
            handler.removeCallbacks(check);
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        registerReceiver(stopReceiver, new IntentFilter("STOP"));
        handler.postDelayed(check, CHECK_INTERVAL);
    }

    @Override
    public void onDestroy() {
        handler.removeCallbacks(check);
        unregisterReceiver(stopReceiver);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
