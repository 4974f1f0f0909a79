/*
 * Touch listener that collapses the owning PanelView's sliding panel on any touch. It returns
 * false, so the event is not consumed here.
 */
package com.zendebex.control.settingfast;

import android.view.MotionEvent;
import android.view.View;

class PanelCollapseListener implements View.OnTouchListener {
    final PanelView panel;

    PanelCollapseListener(PanelView panel) {
        this.panel = panel;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        panel.slidingPanel.setPanelState(com.sothree.slidinguppanel.SlidingUpPanelLayout.PanelState.COLLAPSED);
        return false;
    }
}
