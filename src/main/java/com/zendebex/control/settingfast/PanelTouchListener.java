/*
 * Turns touches on the thin bottom strip into an expand gesture. While the panel is collapsed, a
 * press grows the overlay window to full screen height, and a release or cancel shrinks it back.
 * An upward move within a set range expands the sliding panel and shakes the drag handle.
 */
package com.zendebex.control.settingfast;

import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

class PanelTouchListener implements View.OnTouchListener {
    final PanelView panel;

    PanelTouchListener(PanelView panel) {
        this.panel = panel;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // Once expanded, touches fall through until PanelSlideListener reports a collapse and
        // clears the flag.
        if (panel.expanded == true) {
            return false;
        }

        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
            WindowManager.LayoutParams lp = WindowParams.createFullHeightParams(panel.windowManager);
            panel.windowManager.updateViewLayout(panel, lp);
        }else if (motionEvent.getAction() == MotionEvent.ACTION_UP || motionEvent.getAction() == MotionEvent.ACTION_CANCEL) {
            if (panel.expanded == false) {
                WindowManager.LayoutParams lp = WindowParams.createStripParams(panel.context);
                panel.windowManager.updateViewLayout(panel, lp);

            }
        }


        if (motionEvent.getAction() == MotionEvent.ACTION_MOVE && panel.expanded == false) {
            // The Y position must lie between one fiftieth of the screen height and 200 px above
            // the view's top, using integer division. On a 2000 px tall screen, that means Y is
            // below -40 and above -200.
            if (motionEvent.getY() < -panel.context.getResources().getDisplayMetrics().heightPixels / 50 && motionEvent.getY() > -200) {
                panel.expanded = true;
                panel.slidingPanel.setPanelState(com.sothree.slidinguppanel.SlidingUpPanelLayout.PanelState.EXPANDED);
                Animation shake = AnimationUtils.loadAnimation(panel.context, R.anim.shake__);
                panel.dragView.startAnimation(shake);
            }
        }

        // Consumes every event while collapsed, so the rest of the gesture keeps arriving here.
        return true;
    }
}
