/*
 * Test-side helpers that give Robolectric the host state Android would have, and that drive the
 * overlay. setUp must run before a service is created, so the panel's first figures see an 80%
 * battery, 75% used storage and 75% used RAM. serviceControlRuns sets the running-services list
 * that MyReceiver and CheckSonyService read. startService, windows and panel find the PanelView in
 * the shadow WindowManager. touch, swipeUp and idle replay gestures and move the clock one 16 ms
 * frame at a time.
 */
package com.zendebex.control.settingfast.pager;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.sothree.slidinguppanel.SlidingUpPanelLayout;
import com.zendebex.control.settingfast.PanelView;
import com.zendebex.control.settingfast.R;
import com.zendebex.control.settingfast.Service.ServiceControl;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

/**
 * The host's part that Android holds and Robolectric leaves empty, and the overlay as
 * ServiceControl lays it.
 */
public final class Host {

    public static Application setUp() {
        Application app = RuntimeEnvironment.getApplication();
        // The broadcast is sticky, so a receiver registered later, even a null one, still reads
        // the level 80.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 80));
        // 1000 blocks with 250 free and 250 available gives 75% of the data partition used.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1000, 250, 250);
        // 4000000 KiB total with 1000000 available is 75% used.
        setMemory(4000000, 1000000);
        return app;
    }

    /** Total and available RAM in KiB. */
    public static void setMemory(long totalKb, long availableKb) {
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        // MemoryInfo counts bytes, so KiB are multiplied by 1024. For example, 4000000 KiB becomes
        // 4096000000 bytes.
        info.totalMem = totalKb * 1024;
        info.availMem = availableKb * 1024;
        shadowOf((ActivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(info);
    }

    /** Whether Android lists ServiceControl among the running services. */
    public static void serviceControlRuns(boolean runs) {
        Application app = RuntimeEnvironment.getApplication();
        // Only the component is filled in, and it is all that isServiceControlRunning compares.
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = new ComponentName(app, ServiceControl.class);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
                .setServices(runs ? Collections.singletonList(running) : Collections.emptyList());
    }

    /**
     * Creates ServiceControl, as Android does once the app asked to start it, and waits until the
     * panel's first figures are written on their own thread.
     */
    public static ServiceController<ServiceControl> startService() throws InterruptedException {
        ServiceController<ServiceControl> controller = Robolectric.buildService(ServiceControl.class).create();
        // The adapter is reached through the pager inside the overlay, so the service's onCreate
        // must have added the view. panel() throws if it has not.
        PagerControlPanel adapter = (PagerControlPanel) ((ViewPager) panel()
                .findViewById(R.id.pager_popup_control)).getAdapter();
        // Polls every 10 ms, for at most 1000 tries or about 10 s, until statusUpdater is queued
        // on the shared handler. A queued updater means the first figures are written. After the
        // limit, it goes on without error.
        for (int i = 0; i < 1000 && !PagerControlPanel.handler.hasCallbacks(adapter.statusUpdater); i++) {
            Thread.sleep(10);
        }
        // Even Duration.ZERO runs one 16 ms frame, so the main looper catches up before the test
        // reads any view.
        idle(Duration.ZERO);
        return controller;
    }

    /** The overlays in the WindowManager. */
    public static List<View> windows() {
        WindowManager windowManager = (WindowManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.WINDOW_SERVICE);
        // Only PanelView instances count, so any other view in the shadow WindowManager is
        // skipped.
        return ((ShadowWindowManagerImpl) Shadow.extract(windowManager)).getViews().stream()
                .filter(view -> view instanceof PanelView).collect(Collectors.toList());
    }

    public static PanelView panel() {
        // Returns the first PanelView. With no overlay, the empty list throws
        // IndexOutOfBoundsException.
        return (PanelView) windows().get(0);
    }

    /** Drags up from the strip and lets the panel slide open. */
    public static void swipeUp(PanelView panel) {
        View strip = panel.findViewById(R.id.view_touch);
        touch(strip, MotionEvent.ACTION_DOWN, 1);
        // A move 51 px above the down point starts the panel opening, and one second of frames
        // lets it finish.
        touch(strip, MotionEvent.ACTION_MOVE, -50);
        idle(Duration.ofMillis(1000));
    }

    public static void touch(View view, int action, float y) {
        // Down time and event time are 0 and x is fixed at 10, so only the action and the y
        // position vary.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 10, y, 0));
        // A frame runs after each event, so work the event posted is done before the next event
        // arrives.
        idle(Duration.ZERO);
    }

    public static SlidingUpPanelLayout.PanelState state(PanelView panel) {
        // slide_pager_lock_bot is the SlidingUpPanelLayout inside the overlay.
        return ((SlidingUpPanelLayout) panel.findViewById(R.id.slide_pager_lock_bot)).getPanelState();
    }

    /** Moves the clock a frame at a time, drawing the sliding panel as Android would. */
    public static void idle(Duration duration) {
        // The loop includes its upper bound: Duration.ZERO still runs one frame, and 1000 ms runs
        // 63 frames, 1008 ms in all.
        for (long ms = 0; ms <= duration.toMillis(); ms += 16) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            // Robolectric does not draw, so computeScroll is called on every overlay each frame to
            // let the layout's scroller move the panel.
            for (View window : windows()) {
                ((SlidingUpPanelLayout) window.findViewById(R.id.slide_pager_lock_bot)).computeScroll();
            }
        }
    }
}
