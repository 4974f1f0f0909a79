/*
 * Holds one slider value; when the Handler runs it, it starts a new thread that writes that
 * brightness again through BrightnessWriteTask.
 */
package com.zendebex.control.settingfast.pager;

class BrightnessPostTask implements Runnable {
	final BrightnessSeekListener listener;
	final int progress;

	BrightnessPostTask(BrightnessSeekListener listener, int progress) {
		this.listener = listener;
		this.progress = progress;
	}

	@Override
	public void run() {
		new Thread(new BrightnessWriteTask(this)).start();
	}
}
