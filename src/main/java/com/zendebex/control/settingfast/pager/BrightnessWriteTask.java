/*
 * Runs on its own thread, logs the carried slider value, then writes it to SCREEN_BRIGHTNESS
 * through the panel context reached via the post task and its listener.
 */
package com.zendebex.control.settingfast.pager;

import android.provider.Settings;
import android.util.Log;

class BrightnessWriteTask implements Runnable {
	final BrightnessPostTask brightnessPostTask;

	BrightnessWriteTask(BrightnessPostTask brightnessPostTask) {
		this.brightnessPostTask = brightnessPostTask;
	}

	@Override
	public void run() {
		Log.d("PagerControlPanel", "" + brightnessPostTask.progress);
		Settings.System.putInt(
				brightnessPostTask.listener.pager.context.getContentResolver(),
				Settings.System.SCREEN_BRIGHTNESS, brightnessPostTask.progress);
	}
}
