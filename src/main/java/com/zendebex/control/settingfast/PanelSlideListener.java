package com.zendebex.control.settingfast;

import android.view.View;
import android.view.WindowManager;

class PanelSlideListener implements com.sothree.slidinguppanel.e {
    final PanelView panel;

    PanelSlideListener(PanelView panel) {
        this.panel = panel;
    }

    @Override
    public void a(View view) {
        WindowManager.LayoutParams lp = WindowParams.createTopParams(panel.context);
        panel.windowManager.updateViewLayout(panel, lp);
        panel.expanded = false;
        panel.indicator.setVisibility(View.GONE);
    }

    @Override
    public void b(View view) {
        // Status is refreshed before the indicator becomes visible.
        panel.adapter.refreshStatus();
        panel.indicator.setVisibility(View.VISIBLE);
    }

    @Override
    public void c(View view) {
    }

    @Override
    public void a(View view, float v) {
    }

    @Override
    public void d(View view) {
    }
}
