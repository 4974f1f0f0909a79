/*
 * Reacts to sliding-panel state changes for PanelView. On collapse it shrinks the overlay window
 * back to the thin strip, clears the expanded flag so that PanelTouchListener handles touches
 * again, and hides the page indicator. On expand it refreshes the adapter's status and shows the
 * indicator. It ignores the other events.
 */
package com.zendebex.control.settingfast;

import android.view.View;
import android.view.WindowManager;

class PanelSlideListener implements com.sothree.slidinguppanel.SlidingUpPanelLayout.PanelSlideListener {
    final PanelView panel;

    PanelSlideListener(PanelView panel) {
        this.panel = panel;
    }

    @Override
    public void onPanelCollapsed(View view) {
        WindowManager.LayoutParams lp = WindowParams.createStripParams(panel.context);
        panel.windowManager.updateViewLayout(panel, lp);
        panel.expanded = false;
        panel.indicator.setVisibility(View.GONE);
    }

    @Override
    public void onPanelExpanded(View view) {
        panel.adapter.refreshStatus();
        panel.indicator.setVisibility(View.VISIBLE);
    }

    @Override
    public void onPanelAnchored(View view) {
    }

    @Override
    public void onPanelSlide(View view, float v) {
    }

    @Override
    public void onPanelHidden(View view) {
    }
}
