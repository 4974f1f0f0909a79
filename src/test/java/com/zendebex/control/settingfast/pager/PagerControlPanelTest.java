/*
 * Taps each control on the panel's pager and checks the system state it changes and the icon it
 * then shows. The controls are wifi, bluetooth, ringer mode, rotation lock, brightness, torch, the
 * RAM clear, the launcher buttons and the live battery, storage, RAM and CPU figures. Each test
 * starts from the Host.setUp figures with auto-rotation on, plus a created ServiceControl and its
 * PanelView. Views are found by id in that overlay, and each click is followed by one idle frame.
 */
package com.zendebex.control.settingfast.pager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.hardware.Camera;
import android.media.AudioManager;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Environment;
import android.os.Looper;
import android.provider.AlarmClock;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.sothree.slidinguppanel.SlidingUpPanelLayout.PanelState;
import com.zendebex.control.settingfast.PanelView;
import com.zendebex.control.settingfast.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class PagerControlPanelTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private Application app;
    private PanelView panel;

    @Before
    public void setUp() throws InterruptedException {
        app = Host.setUp();
        // Rotation is turned on before the service starts, so the panel is built with rotation
        // unlocked and the first tap locks it.
        Settings.System.putInt(app.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 1);
        Host.startService();
        panel = Host.panel();
    }

    private void tap(int id) {
        panel.findViewById(id).performClick();
        // One idle frame lets anything the click posted run before the test checks state.
        Host.idle(Duration.ZERO);
    }

    private int image(int id) {
        // getCreatedFromResId names the drawable the icon was set from. That is how the on and off
        // states are told apart.
        return shadowOf(((ImageView) panel.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private int torchLevel() {
        // The flash icon's drawable level is 1 with the torch on and 0 with it off.
        return ((ImageView) panel.findViewById(R.id.iv_pager_control_flash)).getDrawable().getLevel();
    }

    private String text(int id) {
        return ((TextView) panel.findViewById(id)).getText().toString();
    }

    @Test
    public void wifiFlips() {
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        // Wifi starts enabled, so the first tap turns it off and shows the normal icon, and the
        // second brings both back.
        assertTrue(wifi.isWifiEnabled());
        tap(R.id.iv_pager_control_wifi);
        assertFalse(wifi.isWifiEnabled());
        assertEquals(R.drawable.ic_wifi_normal, image(R.id.iv_pager_control_wifi));
        tap(R.id.iv_pager_control_wifi);
        assertTrue(wifi.isWifiEnabled());
        assertEquals(R.drawable.ic_wifi_checked, image(R.id.iv_pager_control_wifi));
    }

    @Test
    public void bluetoothFlips() {
        // Bluetooth starts off, so the first tap enables it and shows the checked icon.
        tap(R.id.iv_pager_control_bluetooth);
        assertTrue(BluetoothAdapter.getDefaultAdapter().isEnabled());
        assertEquals(R.drawable.ic_bluetooth_checked, image(R.id.iv_pager_control_bluetooth));
        tap(R.id.iv_pager_control_bluetooth);
        assertFalse(BluetoothAdapter.getDefaultAdapter().isEnabled());
        assertEquals(R.drawable.ic_bluetooth_normal, image(R.id.iv_pager_control_bluetooth));
    }

    @Test
    public void soundCyclesNormalVibrateSilent() {
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        // modes and icons are parallel arrays in tap order: normal goes to vibrate, then silent,
        // then back to normal, three taps in all.
        int[] modes = {AudioManager.RINGER_MODE_VIBRATE, AudioManager.RINGER_MODE_SILENT, AudioManager.RINGER_MODE_NORMAL};
        int[] icons = {R.drawable.ic_vb, R.drawable.ic_mute_checked, R.drawable.ic_volume};
        assertEquals(AudioManager.RINGER_MODE_NORMAL, audio.getRingerMode());
        for (int i = 0; i < modes.length; i++) {
            tap(R.id.iv_pager_control_sound);
            assertEquals(modes[i], audio.getRingerMode());
            assertEquals(icons[i], image(R.id.iv_pager_control_sound));
        }
    }

    @Test
    public void rotationLockFlips() throws Settings.SettingNotFoundException {
        tap(R.id.iv_pager_control_rotate);
        // ACCELEROMETER_ROTATION 0 means the screen no longer follows the sensor, shown by the
        // checked lock icon.
        assertEquals(0, Settings.System.getInt(app.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION));
        assertEquals(R.drawable.ic_lock_rotate_checked, image(R.id.iv_pager_control_rotate));
        tap(R.id.iv_pager_control_rotate);
        assertEquals(1, Settings.System.getInt(app.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION));
        assertEquals(R.drawable.ic_lock_rotate_normal, image(R.id.iv_pager_control_rotate));
    }

    @Test
    public void brightnessSliderSetsManualBrightness() throws Settings.SettingNotFoundException {
        SeekBar slider = panel.findViewById(R.id.seek_pager_control_brightness);
        // The slider's 0 to 255 range maps one to one onto SCREEN_BRIGHTNESS: progress 120 stores
        // 120, and the mode is set to manual.
        slider.setProgress(120);
        Host.idle(Duration.ZERO);

        assertEquals(255, slider.getMax());
        assertEquals(Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL,
                Settings.System.getInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE));
        assertEquals(120, Settings.System.getInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS));
    }

    @Test
    public void torchTurnsOnAndOff() {
        tap(R.id.iv_pager_control_flash);
        assertEquals(1, torchLevel());
        // Opening the camera again reads back the flash mode the panel set.
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, Camera.open().getParameters().getFlashMode());

        tap(R.id.iv_pager_control_flash);
        assertEquals(0, torchLevel());
        assertEquals(Camera.Parameters.FLASH_MODE_OFF, Camera.open().getParameters().getFlashMode());
    }

    /** A camera that another app holds. */
    @Implements(Camera.class)
    public static class ShadowBusyCamera {
        /**
         * Every open throws, so the torch tap takes its failure path.
         */
        @Implementation
        protected static Camera open() {
            throw new RuntimeException("Fail to connect to camera service");
        }
    }

    @Test
    @Config(shadows = ShadowBusyCamera.class)
    public void torchToastsWhileTheCameraIsBusy() {
        // The failed open shows a toast and leaves the icon at level 0.
        tap(R.id.iv_pager_control_flash);
        assertEquals("Camera your phone is ON, Cannot turn On flash light", ShadowToast.getTextOfLatestToast());
        assertEquals(0, torchLevel());
    }

    private ApplicationInfo install(String name) {
        // Registers a bare package with the shadow PackageManager and returns its ApplicationInfo,
        // so callers can set its data folder and flags.
        PackageInfo info = new PackageInfo();
        info.packageName = name;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = name;
        shadowOf(app.getPackageManager()).installPackage(info);
        return info.applicationInfo;
    }

    /** An installed app with a filled cache folder. */
    private File installWithCache(String name, int flags) throws Exception {
        // The data dir lives in a TemporaryFolder that is removed after the test. cache/sub/file
        // gives a nested tree, so the cache only disappears if the delete recurses.
        File dataDir = folder.newFolder(name);
        assertTrue(new File(dataDir, "cache/sub").mkdirs());
        assertTrue(new File(dataDir, "cache/sub/file").createNewFile());
        ApplicationInfo info = install(name);
        info.dataDir = dataDir.getPath();
        // FLAG_SYSTEM marks a system app; 0 leaves a normal one.
        info.flags |= flags;
        return new File(dataDir, "cache");
    }

    @Test
    public void ramClearFreesOtherAppsAndReportsTheMegabytes() throws Exception {
        File other = installWithCache("com.other.app", 0);
        // After the clear, the system app keeps its cache and the other app loses its cache.
        File system = installWithCache("com.system.app", ApplicationInfo.FLAG_SYSTEM);
        // The apps that the clear kills give back a quarter of the RAM: 75% used before, 50% after.
        Host.setMemory(4000000, 2000000);

        // No idle follows the click, so the progress layout can be seen before it hides after 3.5
        // s. Available memory went from 1000000 to 2000000 KiB, and 1000000 / 1024 truncates to
        // the 976 in the toast.
        panel.findViewById(R.id.iv_pager_control_home).performClick();

        assertEquals(View.VISIBLE, panel.findViewById(R.id.layout_clear).getVisibility());
        assertFalse(other.exists());
        assertTrue(system.exists());
        // getBackgroundPackage gives the last package passed to killBackgroundProcesses, which
        // must be the other app.
        assertEquals("com.other.app", shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
                .getBackgroundPackage());
        // 3.5 s of frames pass both the hide and the toast.
        Host.idle(Duration.ofMillis(3500));
        assertEquals(View.INVISIBLE, panel.findViewById(R.id.layout_clear).getVisibility());
        assertEquals("Clear your RAM complete (Clear: 976Mb)", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Instrumenting the app's package lets Robolectric's clock reach the app's own time reads, so
     * the 15-minute idle below counts as time passed.
     */
    @Test
    @Config(instrumentedPackages = "com.zendebex.control.settingfast")
    public void ramClearThatFreesNothingBlocksClearsFor15Minutes() {
        String good = "Your Ram is very GOOD. Don't need clear Ram. Thank!";
        View clear = panel.findViewById(R.id.layout_clear);
        // Memory is left as setUp set it, so the clear frees nothing and the good toast follows.
        tap(R.id.iv_pager_control_home);
        Host.idle(Duration.ofMillis(3500));
        assertEquals(good, ShadowToast.getTextOfLatestToast());

        // Resetting the toasts shows that the next good toast is a new one.
        ShadowToast.reset();
        // Within the block, a click toasts at once and the progress layout stays hidden.
        panel.findViewById(R.id.iv_pager_control_home).performClick();
        assertEquals(good, ShadowToast.getTextOfLatestToast());
        assertEquals(View.INVISIBLE, clear.getVisibility());

        // Once 15 minutes of clock have passed, the block is over and the click shows the layout
        // again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(15));
        panel.findViewById(R.id.iv_pager_control_home).performClick();
        assertEquals(View.VISIBLE, clear.getVisibility());
    }

    private void assertLaunched(String action) {
        // Reads and removes the next recorded activity start. FLAG_ACTIVITY_NEW_TASK is needed
        // because the start comes from the overlay, not from an activity.
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(action, started.getAction());
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void launchersStartTheirActivityAndCollapseThePanel() {
        // A calculator package with a MAIN and LAUNCHER activity is registered, so the calculator
        // button has an app to open. Its start is then seen as ACTION_MAIN.
        install("com.android.calculator2");
        ComponentName calculatorActivity = new ComponentName("com.android.calculator2", "com.android.calculator2.Calculator");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(calculatorActivity);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(calculatorActivity, launcher);

        // buttons and actions are parallel arrays. Each button is tapped from a freshly expanded
        // panel, and each launch must close the panel again.
        int[] buttons = {R.id.iv_pager_control_timer, R.id.iv_pager_control_caculator,
                R.id.iv_pager_control_camera, R.id.iv_pager_control_setting};
        String[] actions = {AlarmClock.ACTION_SHOW_ALARMS, Intent.ACTION_MAIN,
                MediaStore.ACTION_IMAGE_CAPTURE, Settings.ACTION_SETTINGS};
        for (int i = 0; i < buttons.length; i++) {
            Host.swipeUp(panel);
            assertEquals(PanelState.EXPANDED, Host.state(panel));
            tap(buttons[i]);
            Host.idle(Duration.ofMillis(1000));
            assertLaunched(actions[i]);
            assertEquals(PanelState.COLLAPSED, Host.state(panel));
        }
    }

    @Test
    public void cameraReleasesTheTorchFirst() {
        tap(R.id.iv_pager_control_flash);
        // The torch is on when the camera button is tapped.
        tap(R.id.iv_pager_control_camera);

        // The camera button turns the torch off and sets the flash mode back before it opens the
        // capture activity.
        assertEquals(0, torchLevel());
        assertEquals(Camera.Parameters.FLASH_MODE_OFF, Camera.open().getParameters().getFlashMode());
        assertLaunched(MediaStore.ACTION_IMAGE_CAPTURE);
    }

    @Test
    public void liveFiguresAreWrittenAndAgainEvery3Seconds() {
        // From the Host.setUp figures: battery 80, storage with 250 of 1000 blocks free and RAM
        // with 1000000 of 4000000 KiB free, both giving 75% used.
        assertEquals("80%", text(R.id.tv_pager_control_battery));
        assertEquals("75%", text(R.id.tv_pager_control_memory));
        assertEquals("75%", text(R.id.tv_pager_control_ram));
        // The CPU figure depends on timing, so only its shape is checked: digits, one decimal
        // place and a percent sign.
        assertTrue(text(R.id.tv_pager_control_cpu).matches("\\d+\\.\\d%"));

        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 42));
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1000, 900, 900);
        // New figures: battery 42, 900 of 1000 blocks free for 10% used, and 3000000 of 4000000
        // KiB free for 25% used.
        Host.setMemory(4000000, 3000000);
        // Three seconds of frames reach the next update, which reads every figure again.
        Host.idle(Duration.ofMillis(3000));

        assertEquals("42%", text(R.id.tv_pager_control_battery));
        assertEquals("10%", text(R.id.tv_pager_control_memory));
        assertEquals("25%", text(R.id.tv_pager_control_ram));
    }
}
