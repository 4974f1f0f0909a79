/*
 * Runs the app's start path end to end under Robolectric as one test. It fills in the host
 * figures, launches MainActivity, taps the switch on and waits for the delayed start request. It
 * then creates ServiceControl as Android would and prints the switch state, the requested service
 * and the panel's four figures. It asserts nothing; its printed output is the result.
 */
package com.zendebex.control.settingfast;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.kyleduo.switchbutton.SwitchButton;
import com.zendebex.control.settingfast.pager.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/**
 * The app's start, with Robolectric as its host: it launches MainActivity, the manifest's
 * launcher, turns its switch on, creates the service that the app asked to start and prints what
 * the main screen and the panel show. Run it with: mvn -q test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws InterruptedException {
        Application app = Host.setUp();
        // setupActivity runs the activity to the resumed state before the switch is read.
        SwitchButton swc = Robolectric.setupActivity(MainActivity.class).findViewById(R.id.sw_act_main_enable);
        System.out.println("Main screen: switch " + (swc.isChecked() ? "on" : "off"));

        swc.performClick();
        // The start request is delayed, so 200 ms must pass before it is queued. Without this
        // wait, asked would be null and the next line would throw.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        Intent asked = shadowOf(app).getNextStartedService();
        System.out.println("Main screen: switch " + (swc.isChecked() ? "on" : "off")
                + ", asked to start " + asked.getComponent().getShortClassName());
        // Robolectric only records the start, so the service is created here. This lays the panel
        // that is read below.
        Host.startService();
        // A second sample, 3 s later, gives the CPU figure.
        Host.idle(Duration.ofMillis(3000));

        PanelView panel = Host.panel();
        // figures and names are parallel arrays: the same index gives a view id and the label
        // printed for it.
        int[] figures = {R.id.tv_pager_control_battery, R.id.tv_pager_control_memory,
                R.id.tv_pager_control_ram, R.id.tv_pager_control_cpu};
        String[] names = {"battery", "storage", "RAM", "CPU"};
        for (int i = 0; i < figures.length; i++) {
            System.out.println("Panel: " + names[i] + " " + ((TextView) panel.findViewById(figures[i])).getText());
        }
    }
}
