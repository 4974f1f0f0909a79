/*
 * Runs when the clean animation ends: it hides the overlay, stops the frame animation, and reports
 * how much RAM was freed from the drop in used percentage.
 */
package com.zendebex.control.settingfast.pager;

import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.Toast;

class ClearRamTask implements Runnable {
	final PagerControlPanel pager;
	final AnimationDrawable animation;
	final long startUsedRamPercent;

	ClearRamTask(PagerControlPanel pager, AnimationDrawable animation, long startUsedRamPercent) {
		this.pager = pager;
		this.animation = animation;
		this.startUsedRamPercent = startUsedRamPercent;
	}

	@Override
	public void run() {
		pager.clearLayout.setVisibility(View.INVISIBLE);
		animation.stop();
		// totalRam is in kilobytes, so /100 gives kilobytes per percent and /1024 turns that into
		// megabytes: a drop from 70 to 60 with 2000000 KB total gives 10 * 20000 / 1024 = 195.
		long freedRamMb = (this.startUsedRamPercent - pager.usedRamPercent)
				* (pager.totalRam / 100) / 1024;
		if (freedRamMb > 0) {
			Toast.makeText(pager.context,
					"Clear your RAM complete (Clear: " + freedRamMb + "Mb)",
					Toast.LENGTH_SHORT).show();
		} else {
			// Nothing freed starts the 15-minute wait checked by the home button in onClick.
			pager.ramCleanSkipped = true;
			pager.lastClearTime = System.currentTimeMillis();
			Toast.makeText(pager.context,
					"Your Ram is very GOOD. Don't need clear Ram. Thank!",
					Toast.LENGTH_SHORT).show();
		}
	}
}
