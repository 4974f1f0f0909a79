/*
 * Broadcast receiver that PanelView registers for the collapse action. Any matching broadcast
 * collapses the sliding panel, whatever the intent carries.
 */
package com.zendebex.control.settingfast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class PanelReceiver extends BroadcastReceiver {
    final PanelView panel;

    PanelReceiver(PanelView panel) {
        this.panel = panel;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        panel.slidingPanel.setPanelState(com.sothree.slidinguppanel.SlidingUpPanelLayout.PanelState.COLLAPSED);
    }
}
