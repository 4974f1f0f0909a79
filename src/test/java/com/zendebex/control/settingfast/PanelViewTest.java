/*
 * Tests the overlay that ServiceControl lays. It checks the window parameters, that a touch on the
 * strip grows the window to full screen and a swipe up slides the panel open, and that a touch
 * outside or the ACTION_COLLAPSE broadcast closes it again. It also checks that a drag out of
 * range leaves the panel shut. Every test starts from a created service whose first figures are
 * written, via Host.startService, and reads the single PanelView from the WindowManager.
 */
package com.zendebex.control.settingfast;

import static com.zendebex.control.settingfast.pager.Host.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.sothree.slidinguppanel.SlidingUpPanelLayout.PanelState;
import com.zendebex.control.settingfast.pager.Host;
import com.zendebex.control.settingfast.pager.PrefKeys;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class PanelViewTest {
    private PanelView panel;
    private View strip;

    @Before
    public void setUp() throws InterruptedException {
        Host.setUp();
        Host.startService();
        panel = Host.panel();
        // view_touch is the strip that takes the swipe. Touches are dispatched to it directly at x
        // 10.
        strip = panel.findViewById(R.id.view_touch);
    }

    private int windowHeight() {
        // The height is read from the layout params the WindowManager holds, so it follows every
        // resize the panel makes while it opens and closes.
        return ((WindowManager.LayoutParams) panel.getLayoutParams()).height;
    }

    @Test
    public void serviceLaysTheStripWithStripParams() {
        WindowManager.LayoutParams expected = WindowParams.createStripParams(panel.context);
        WindowManager.LayoutParams actual = (WindowManager.LayoutParams) panel.getLayoutParams();
        assertEquals(1, Host.windows().size());
        assertEquals(expected.height, actual.height);
        // Masking with expected.flags checks that every expected flag is set, and it lets extra
        // flags on the window pass.
        assertEquals(expected.flags, actual.flags & expected.flags);
        assertEquals(expected.gravity, actual.gravity);
        // The window type is compared with TYPE_TOAST itself, not with the value in the expected
        // params.
        assertEquals(WindowManager.LayoutParams.TYPE_TOAST, actual.type);
    }

    @Test
    public void swipeUpExpandsAndTouchOutsideCollapses() {
        // The strip height is kept so the test can check that closing gives the same window height
        // back.
        int height = windowHeight();
        // Wifi, on when the panel was built, is turned off outside it: the expanded panel shows it.
        ((WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE))
                .setWifiEnabled(false);

        touch(strip, MotionEvent.ACTION_DOWN, 1);
        // ACTION_DOWN alone already grows the window to the display's full height, which gives the
        // panel room to slide.
        assertEquals(RuntimeEnvironment.getApplication().getResources().getDisplayMetrics().heightPixels,
                windowHeight());
        // This move is sent without idling, so the test can see that the drag view's animation has
        // started before any frame runs. The move is 51 px above the down point at y 1.
        strip.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 10, -50, 0));
        assertNotNull(panel.dragView.getAnimation());
        // Host.idle runs 63 frames of 16 ms and calls computeScroll on each, so the sliding layout
        // can settle in EXPANDED.
        Host.idle(Duration.ofMillis(1000));

        assertEquals(PanelState.EXPANDED, panel.slidingPanel.getPanelState());
        assertEquals(View.VISIBLE, panel.indicator.getVisibility());
        ImageView wifi = panel.findViewById(R.id.iv_pager_control_wifi);
        // getCreatedFromResId shows which drawable the icon was set from, here the off state for
        // wifi.
        assertEquals(R.drawable.ic_wifi_normal, shadowOf(wifi.getDrawable()).getCreatedFromResId());

        // A down touch on slide_pager_lock_bot_main, outside the open content, must close the
        // panel and shrink the window back.
        touch(panel.findViewById(R.id.slide_pager_lock_bot_main), MotionEvent.ACTION_DOWN, 1);
        Host.idle(Duration.ofMillis(1000));

        assertEquals(PanelState.COLLAPSED, panel.slidingPanel.getPanelState());
        assertEquals(height, windowHeight());
        assertEquals(View.GONE, panel.indicator.getVisibility());
        assertFalse(panel.expanded);
    }

    @Test
    public void dragOutsideTheBandDoesNotExpand() {
        int height = windowHeight();
        touch(strip, MotionEvent.ACTION_DOWN, 1);
        // A 3 px move and then a jump to -300, far above the strip, must both leave the panel
        // shut.
        touch(strip, MotionEvent.ACTION_MOVE, -2);
        touch(strip, MotionEvent.ACTION_MOVE, -300);
        assertFalse(panel.expanded);
        // Lifting the finger must still give the window its strip height back, even though nothing
        // opened.
        touch(strip, MotionEvent.ACTION_UP, -300);

        assertEquals(height, windowHeight());
        assertEquals(PanelState.COLLAPSED, panel.slidingPanel.getPanelState());
    }

    @Test
    public void collapseBroadcastCollapses() {
        // swipeUp opens the panel first, so the broadcast has something to close.
        Host.swipeUp(panel);
        assertTrue(panel.expanded);

        // The action is sent app-wide, so the panel must react to it without any touch.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(PrefKeys.ACTION_COLLAPSE));
        Host.idle(Duration.ofMillis(1000));

        assertEquals(PanelState.COLLAPSED, panel.slidingPanel.getPanelState());
        assertFalse(panel.expanded);
    }
}
