package com.zendebex.control.settingfast.pager;

import android.os.Handler;
import android.provider.Settings;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;

/**
 * Writes each slider change straight to SCREEN_BRIGHTNESS (0..255, in manual mode). It then posts
 * to the current thread's looper a task that writes the same value again on a new thread.
 */
class BrightnessSeekListener implements OnSeekBarChangeListener {
    final PagerControlPanel pager;
    BrightnessSeekListener(PagerControlPanel pagerControlPanel) {
        pager = pagerControlPanel;
    }
    @Override
    public void onProgressChanged(SeekBar seekBar, final int progress,
            boolean fromUser) {
        Settings.System.putInt(pager.context.getContentResolver(),
                Settings.System.SCREEN_BRIGHTNESS, progress);
        new Handler().post(new BrightnessPostTask(this, progress));
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {}

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {}
}
