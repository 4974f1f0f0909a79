/*
 * Samples battery level, data-partition usage, RAM use and CPU load, shows each as a percentage,
 * and stores RAM totals and CPU counters in PagerControlPanel fields that ClearRamTask and the
 * next run read. Each run ends by posting itself to PagerControlPanel.handler 3000 ms later, so it
 * repeats once started. CPU load needs two runs, since the first only records counters.
 */
package com.zendebex.control.settingfast.pager;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Environment;
import android.os.StatFs;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

class StatusUpdater implements Runnable {
	final PagerControlPanel pager;

	StatusUpdater(PagerControlPanel pager) {
		this.pager = pager;
	}

	@TargetApi(18)
	@Override
	public void run() {
		final IntentFilter ifilter = new IntentFilter(
				Intent.ACTION_BATTERY_CHANGED);
		// A null receiver for the sticky battery broadcast just returns its last Intent; level
		// falls back to -1 when the extra is absent.
		Intent batteryStatus = pager.context.registerReceiver(null, ifilter);
		int level = batteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
		pager.batteryText.setText(level + "%");

		File path = Environment.getDataDirectory();
		StatFs stat = new StatFs(path.getPath());
		long blockSize = stat.getBlockSizeLong();
		long availableBlocks = stat.getAvailableBlocksLong();
		long totalBlocks = stat.getBlockCountLong();
		// Integer division truncates the free share, so the used figure rounds up: 333 free of
		// 1000 blocks gives 33, shown as 67%.
		long usedPercent = 100 - (availableBlocks * 100) / totalBlocks;

		pager.memoryText.setText(usedPercent + "%");
		try {
			ActivityManager activityManager = (ActivityManager) pager.context
					.getSystemService(Context.ACTIVITY_SERVICE);
			ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
			activityManager.getMemoryInfo(memoryInfo);

			// Both values are in kilobytes; e.g. 2000000 total and 500000 available give 1500000 *
			// 100 / 2000000 = 75.
			pager.totalRam = memoryInfo.totalMem / 1024;
			long availableRam = memoryInfo.availMem / 1024;
			pager.usedRamPercent = (pager.totalRam - availableRam) * 100 / pager.totalRam;
			pager.ramText.setText(pager.usedRamPercent + "%");
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			pager.cpuReader = new BufferedReader(new FileReader("/proc/stat"));
			// The first line is the aggregate cpu line. A limit of 9 keeps fields 1..7 separate:
			// 1-3 (user, nice, system) sum into busyCpuTime, and 4-7 are added for the total.
			pager.cpuStatFields = pager.cpuReader.readLine().split("[ ]+", 9);
			pager.busyCpuTime = Long.parseLong(pager.cpuStatFields[1])
					+ Long.parseLong(pager.cpuStatFields[2])
					+ Long.parseLong(pager.cpuStatFields[3]);
			pager.totalCpuTime = pager.busyCpuTime
					+ Long.parseLong(pager.cpuStatFields[4])
					+ Long.parseLong(pager.cpuStatFields[5])
					+ Long.parseLong(pager.cpuStatFields[6])
					+ Long.parseLong(pager.cpuStatFields[7]);
			pager.cpuReader.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// A previous total of 0 means no earlier sample, so cpuUsage keeps its old value, 0 on the
		// first run.
		if (pager.prevTotalCpuTime != 0) {
			pager.totalDelta = pager.totalCpuTime - pager.prevTotalCpuTime;
			pager.busyDelta = pager.busyCpuTime - pager.prevBusyCpuTime;
			// e.g. a busy delta of 40 out of 200 ticks gives 20.0.
			pager.cpuUsage = pager.clampPercent((float) (pager.busyDelta * 100) / pager.totalDelta);
		}

		pager.prevTotalCpuTime = pager.totalCpuTime;
		pager.prevBusyCpuTime = pager.busyCpuTime;
		pager.cpuText.setText(pager.cpuFormat.format(pager.cpuUsage) + "%");
		PagerControlPanel.handler.postDelayed(this, 3000);
	}
}
