/*
 * Drives MainActivity under Robolectric and checks its enable switch: what it shows on launch,
 * what it writes to "MyPref", and which services it asks to start or stop after a tap. It also
 * checks that the overlay goes once ServiceControl is destroyed. Robolectric only records start
 * and stop requests, so tests read them back from the ShadowApplication queues, where each read
 * removes one intent. Services that must really run are created through Host.
 */
package com.zendebex.control.settingfast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;

import com.kyleduo.switchbutton.SwitchButton;
import com.zendebex.control.settingfast.Service.CheckSonyService;
import com.zendebex.control.settingfast.Service.ServiceControl;
import com.zendebex.control.settingfast.pager.Host;
import com.zendebex.control.settingfast.pager.PrefKeys;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowBuild;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private Application app;
    private SharedPreferences prefs;

    @Before
    public void setUp() {
        // Host.setUp fills in the battery, storage and memory figures, so an overlay built later
        // in a test has values to read.
        app = Host.setUp();
        prefs = app.getSharedPreferences("MyPref", Context.MODE_PRIVATE);
    }

    /**
     * Each call builds a new activity through create, start and resume, then returns its switch by
     * id.
     */
    private SwitchButton launch() {
        return Robolectric.setupActivity(MainActivity.class).findViewById(R.id.sw_act_main_enable);
    }

    /**
     * Advances only the main looper's clock. Unlike Host.idle, it does not drive the sliding
     * panel, which these tests never open.
     */
    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void launchShowsTheSwitchOffAndStoresDefaults() {
        // KEY_FLAG is set to true first, so the assertion below can see the launch writing it back
        // to false.
        prefs.edit().putBoolean(PrefKeys.KEY_FLAG, true).commit();

        SwitchButton swc = launch();

        // The switch is off here because the ActivityManager lists no ServiceControl. The next
        // test lists one and sees it on.
        assertFalse(swc.isChecked());
        assertEquals("android", prefs.getString("control_panel_os10", null));
        assertFalse(prefs.getBoolean(PrefKeys.KEY_FLAG, true));
    }

    @Test
    public void switchIsOnWhileServiceControlRunsAndStartsNothing() {
        Host.serviceControlRuns(true);

        assertTrue(launch().isChecked());
        // A full second of idle time covers any delayed start, and none may appear while the
        // service already runs.
        idle(1000);
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void tapOnStartsServiceControlAfterADelay() {
        launch().performClick();

        assertTrue(prefs.getBoolean(PrefKeys.KEY_ENABLED, false));
        // The start is delayed: right after the tap the queue is still empty, and 200 ms of idle
        // time is enough for the request to appear.
        assertNull(shadowOf(app).getNextStartedService());
        idle(200);
        assertEquals(ServiceControl.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());
        // With Robolectric's default manufacturer, only ServiceControl is requested.
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void onSonyTapOnAlsoStartsCheckSonyService() {
        // ShadowBuild changes Build.MANUFACTURER for this test only. The requests must come in
        // order, ServiceControl first and then CheckSonyService.
        ShadowBuild.setManufacturer("Sony");
        launch().performClick();
        idle(200);

        ShadowApplication shadow = shadowOf(app);
        assertEquals(ServiceControl.class.getName(), shadow.getNextStartedService().getComponent().getClassName());
        assertEquals(CheckSonyService.class.getName(), shadow.getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void tapOffStopsBothServicesAndTheOverlay() throws InterruptedException {
        SwitchButton swc = launch();
        swc.performClick();
        idle(200);
        // The tap only recorded a start, so the service is created here to lay the overlay that
        // the off tap must take away.
        ServiceController<ServiceControl> service = Host.startService();
        assertEquals(1, Host.windows().size());

        swc.performClick();
        idle(200);

        assertFalse(prefs.getBoolean(PrefKeys.KEY_ENABLED, true));
        // STOP is the broadcast that ends CheckSonyService's restart loop.
        assertTrue(shadowOf(app).getBroadcastIntents().stream().anyMatch(i -> "STOP".equals(i.getAction())));
        ShadowApplication shadow = shadowOf(app);
        assertEquals(ServiceControl.class.getName(), shadow.getNextStoppedService().getComponent().getClassName());
        assertEquals(CheckSonyService.class.getName(), shadow.getNextStoppedService().getComponent().getClassName());
        // Robolectric only records stopService, so onDestroy is run by hand. It removes the
        // PanelView from the WindowManager.
        service.destroy();
        assertTrue(Host.windows().isEmpty());
    }
}
