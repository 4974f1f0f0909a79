/*
 * Checks the two restart paths. MyReceiver reacts to a boot broadcast, and its choice depends on
 * the stored switch and on whether ServiceControl is already listed. CheckSonyService's 3-second
 * watch restarts ServiceControl until STOP arrives. No service really starts: tests read the
 * recorded start requests, and Host.serviceControlRuns sets the ActivityManager's list of running
 * services.
 */
package com.zendebex.control.settingfast.Receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.zendebex.control.settingfast.Service.CheckSonyService;
import com.zendebex.control.settingfast.Service.ServiceControl;
import com.zendebex.control.settingfast.pager.Host;
import com.zendebex.control.settingfast.pager.PrefKeys;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MyReceiverTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
    }

    private void boot(boolean switchWasOn) {
        // The switch state is written before the broadcast, because onReceive reads it at that
        // moment.
        app.getSharedPreferences("MyPref", Context.MODE_PRIVATE).edit()
                .putBoolean(PrefKeys.KEY_ENABLED, switchWasOn).commit();
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        // Running the main looper delivers the boot broadcast to MyReceiver, so its start request
        // is recorded before the test reads it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String nextStarted() {
        Intent started = shadowOf(app).getNextStartedService();
        // Returns null when nothing was requested, so a test can assert that no start happened.
        // Each call removes one request.
        return started == null ? null : started.getComponent().getClassName();
    }

    @Test
    public void bootStartsServiceControlWhenTheSwitchWasLeftOn() {
        boot(true);
        assertEquals(ServiceControl.class.getName(), nextStarted());
    }

    @Test
    public void bootStartsNothingWhenTheSwitchWasOffOrTheServiceRuns() {
        boot(false);
        // With the switch off, nothing starts even though no service is listed as running.
        assertNull(nextStarted());
        // Once ServiceControl is listed as running, the second boot starts nothing despite the
        // switch being on.
        Host.serviceControlRuns(true);
        boot(true);
        assertNull(nextStarted());
    }

    @Test
    public void sonyWatchRestartsServiceControlUntilStop() {
        // The first check is posted 3 s after create, so setting the running list on the next line
        // still comes before it.
        Robolectric.buildService(CheckSonyService.class).create();
        Host.serviceControlRuns(true);
        // Ten seconds cover the checks at 3, 6 and 9 s, and all of them find the service listed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertNull(nextStarted());

        Host.serviceControlRuns(false);
        // Five more seconds reach the check at 12 s, which finds no service and requests a start.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(ServiceControl.class.getName(), nextStarted());

        app.sendBroadcast(new Intent("STOP"));
        // Idling delivers STOP, which removes the pending check. The old requests are then
        // cleared, so the last ten seconds only see new ones.
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(app).clearStartedServices();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertNull(nextStarted());
    }
}
