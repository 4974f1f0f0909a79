/*
 * A one-page PagerAdapter whose page is a quick-settings panel: its buttons toggle Wi-Fi,
 * Bluetooth, ringer mode, auto-rotate and the torch, launch other screens, or start a RAM clean
 * with an overlay taken from parentView. The constructor finds the views, registers itself as
 * click listener and a BrightnessSeekListener on the slider, starts StatusUpdater, then syncs
 * icons with the system through refreshStatus. StatusUpdater keeps writing RAM, storage, CPU and
 * battery figures and CPU counters into this object's package fields, and ClearRamTask reads
 * usedRamPercent and totalRam and sets ramCleanSkipped and lastClearTime. The torch state
 * (flashOn, camera, flashParameters) is shared by toggleFlash and the camera button.
 */
package com.zendebex.control.settingfast.pager;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.hardware.Camera;
import android.hardware.Camera.Parameters;
import android.media.AudioManager;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.provider.AlarmClock;
import android.provider.MediaStore;
import android.provider.Settings;
import android.provider.Settings.SettingNotFoundException;
import android.support.v4.view.PagerAdapter;
import android.support.v7.widget.CardView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.zendebex.control.settingfast.CacheCleaner;
import com.zendebex.control.settingfast.R;
import com.zendebex.control.settingfast.WindowParams;

import java.io.BufferedReader;
import java.text.DecimalFormat;

public class PagerControlPanel extends PagerAdapter implements OnClickListener {

	private ImageView cardBackground;
	private ImageView homeButton;
	private ImageView wifiButton;
	private ImageView bluetoothButton;
	private ImageView soundButton;
	private ImageView rotateButton;
	private SeekBar brightnessBar;
	private ImageView ramIcon;
	private ImageView memoryIcon;
	private ImageView flashButton;
	private CardView cardView;
	private ImageView timerButton;
	private ImageView calculatorButton;
	private ImageView cameraButton;
	private ImageView settingImage;
	private View panelView;
	/**
	 * Shared with BrightnessSeekListener, BrightnessWriteTask, ClearRamTask and StatusUpdater,
	 * which reach the content resolver and system services through it.
	 */
	Context context;
	/**
	 * While true, camera holds an opened Camera in torch mode with flashParameters applied; it
	 * goes back to false only in toggleFlash or the camera button, which both release the camera.
	 */
	private boolean flashOn;
	private boolean bluetoothOn;
	private boolean wifiOn;
	private Camera camera;
	final private CacheCleaner cacheCleaner;
	DecimalFormat cpuFormat = new DecimalFormat("##0.0");
	/**
	 * Written by StatusUpdater: totalRam in kilobytes (totalMem / 1024) and usedRamPercent as a
	 * whole percentage from 0 to 100.
	 */
	long usedRamPercent, totalRam;
	TextView ramText, memoryText, cpuText, batteryText;
	private View parentView;
	/**
	 * clearLayout and clearImage come from parentView, not the pager page, so the cleaning overlay
	 * lives outside the pager.
	 */
	LinearLayout clearLayout;
	private ImageView clearImage;
	/**
	 * Time in milliseconds of the last clean that freed nothing; together with ramCleanSkipped it
	 * blocks new cleans for 15 minutes.
	 */
	long lastClearTime;

	public PagerControlPanel(Context context, View panelView, View parentView) {
		this.panelView = panelView;
		this.context = context;
		cacheCleaner = new CacheCleaner(this.context);
		this.parentView = parentView;
		// Starting 15 minutes (900000 ms) in the past makes the first home press already count as
		// outside the waiting window.
		lastClearTime = System.currentTimeMillis() - 60000 * 15;
		// Field initializers such as statusUpdater have already run at this point, so initViews
		// can start it.
		initViews();
	}

	/**
	 * The pager's one page: the panel layout, inflated here.
	 */
	public PagerControlPanel(Context context, View parentView) {
		// Inflating with a null root leaves the view without a parent, which instantiateItem needs
		// to add it to the pager container.
		this(context, LayoutInflater.from(context).inflate(R.layout.pager_control_panel, null), parentView);
	}

	@Override
	public int getCount() {
		// instantiateItem always hands out the same panelView, so the pager has exactly one page.
		return 1;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the page view itself as its key, so identity is the match.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// The view must have no parent here; destroyItem removing it is what lets a later
		// instantiateItem add it again.
		container.addView(panelView);
		return panelView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	/**
	 * CPU sampling state filled by StatusUpdater: the CpuTime values are tick counters from
	 * /proc/stat, the prev values hold the previous sample, and cpuUsage stays 0 until a second
	 * sample exists.
	 */
	float cpuUsage;
	long totalCpuTime, busyCpuTime, prevTotalCpuTime,
			prevBusyCpuTime, totalDelta, busyDelta;
	BufferedReader cpuReader;
	String[] cpuStatFields;

	/**
	 * Bounds a percentage to 0..100, e.g. 104.5 becomes 100 and -2 becomes 0.
	 */
	final float clampPercent(float percent) {
		if (percent > 100) {
			percent = 100;
		} else if (percent < 0){
			percent = 0;
		}
		return percent;
	}
	
	/**
	 * Last brightness read from settings; if the setting is missing it keeps its previous value, 0
	 * at first.
	 */
	private float brightnessLevel;

	private void initBrightness() {
		// Manual mode is forced first so the SCREEN_BRIGHTNESS value the slider writes is the one
		// applied, not automatic brightness.
		Settings.System.putInt(context.getContentResolver(),
				Settings.System.SCREEN_BRIGHTNESS_MODE,
				Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
		try {
			brightnessLevel = Settings.System.getInt(
					context.getContentResolver(),
					Settings.System.SCREEN_BRIGHTNESS);
		} catch (SettingNotFoundException e) {
			e.printStackTrace();
		}
		// 255 is the top of the SCREEN_BRIGHTNESS range, so slider position and setting value are
		// the same number.
		brightnessBar.setMax(255);
		// The seek listener is attached in initViews before refreshStatus reaches here, so a
		// progress change made by this call also goes through BrightnessSeekListener and writes
		// the value back.
		brightnessBar.setProgress((int) brightnessLevel);
	}

	private void initViews() {
		clearLayout = (LinearLayout) parentView.findViewById(R.id.layout_clear);
		clearImage = (ImageView) parentView.findViewById(R.id.iv_clear_activity_clear);
		cardView = (CardView) panelView.findViewById(R.id.newsCardView);
		cardBackground = (ImageView) panelView
				.findViewById(R.id.iv_bg_cardview);
		homeButton = (ImageView) panelView
				.findViewById(R.id.iv_pager_control_home);
		wifiButton = (ImageView) panelView
				.findViewById(R.id.iv_pager_control_wifi);
		bluetoothButton = (ImageView) panelView
				.findViewById(R.id.iv_pager_control_bluetooth);
		soundButton = (ImageView) panelView
				.findViewById(R.id.iv_pager_control_sound);
		rotateButton = (ImageView) panelView
				.findViewById(R.id.iv_pager_control_rotate);
		brightnessBar = (SeekBar) panelView
				.findViewById(R.id.seek_pager_control_brightness);
		ramIcon = (ImageView) panelView.findViewById(R.id.imageView1);
		memoryIcon = (ImageView) panelView.findViewById(R.id.imageView2);
		ramText = (TextView) panelView
				.findViewById(R.id.tv_pager_control_ram);
		memoryText = (TextView) panelView
				.findViewById(R.id.tv_pager_control_memory);
		cpuText = (TextView) panelView
				.findViewById(R.id.tv_pager_control_cpu);
		batteryText = (TextView) panelView
				.findViewById(R.id.tv_pager_control_battery);
		flashButton = (ImageView) panelView
				.findViewById(R.id.iv_pager_control_flash);
		timerButton = (ImageView) panelView
				.findViewById(R.id.iv_pager_control_timer);
		calculatorButton = (ImageView) panelView
				.findViewById(R.id.iv_pager_control_caculator);
		cameraButton = (ImageView) panelView
				.findViewById(R.id.iv_pager_control_camera);
		settingImage = (ImageView) panelView
				.findViewById(R.id.iv_pager_control_setting);
		settingImage.setOnClickListener(this);
		
		cardBackground.setOnClickListener(this);
		homeButton.setOnClickListener(this);
		wifiButton.setOnClickListener(this);
		bluetoothButton.setOnClickListener(this);
		soundButton.setOnClickListener(this);
		rotateButton.setOnClickListener(this);
		// If attaching the seek listener throws, the click listeners below are still attached.
		try {
			setBrightnessListener();
		} catch (SettingNotFoundException e) {
			e.printStackTrace();
		}
		ramIcon.setOnClickListener(this);
		memoryIcon.setOnClickListener(this);
		flashButton.setOnClickListener(this);
		timerButton.setOnClickListener(this);
		calculatorButton.setOnClickListener(this);
		cameraButton.setOnClickListener(this);
		// The first status run happens on a new thread; each later run is posted by StatusUpdater
		// itself to the static handler.
		new Thread(statusUpdater).start();
		// Reads Wi-Fi, rotation, Bluetooth, ringer and brightness state so icons and the cached
		// flags match the system before any click.
		refreshStatus();

	}

	/**
	 * Created when the class is initialized, so it is bound to the looper of the thread that first
	 * uses the class; StatusUpdater reposts itself on it every 3000 ms.
	 */
	static Handler handler = new Handler();
	public Runnable statusUpdater = new StatusUpdater(this);
	
	/**
	 * Set by ClearRamTask when a clean freed nothing; while set and within 15 minutes of
	 * lastClearTime, the home button only shows a toast.
	 */
	boolean ramCleanSkipped = false;
	
	/**
	 * Syncs bluetoothOn and its icon with the adapter; toggleBluetooth decides from that cached
	 * flag instead of asking the adapter again.
	 */
	private void updateBluetoothState() {
		if (BluetoothAdapter.getDefaultAdapter().isEnabled()) {
			bluetoothOn = true;
			bluetoothButton
					.setImageResource(R.drawable.ic_bluetooth_checked);
		} else {
			bluetoothOn = false;
			bluetoothButton
					.setImageResource(R.drawable.ic_bluetooth_normal);
		}
	}
	
	/**
	 * wifiOn, which toggleWifi reads back, is only as fresh as the last call here or the last
	 * toggle.
	 */
	private void updateWifiState() {
		WifiManager wifi = (WifiManager) context
				.getSystemService(Context.WIFI_SERVICE);
		if (!wifi.isWifiEnabled()) {
			wifiButton.setImageResource(R.drawable.ic_wifi_normal);
			wifiOn = false;
		} else {
			wifiButton.setImageResource(R.drawable.ic_wifi_checked);
			wifiOn = true;
		}
	}
	
	private void updateSoundState() {
		AudioManager manager = (AudioManager) context
				.getSystemService(Context.AUDIO_SERVICE);
		// Silent maps to the mute icon, vibrate to the vibrate icon, normal to the volume icon;
		// any other value leaves the icon as it was.
		switch (manager.getRingerMode()) {
		case AudioManager.RINGER_MODE_SILENT:
			soundButton.setImageResource(R.drawable.ic_mute_checked);
			break;
		case AudioManager.RINGER_MODE_VIBRATE:
			soundButton.setImageResource(R.drawable.ic_vb);
			break;
		case AudioManager.RINGER_MODE_NORMAL:
			soundButton.setImageResource(R.drawable.ic_volume);
			break;
		}
	}
	
	/**
	 * Decides from the cached wifiOn, not the live state, and updates flag and icon at once
	 * without waiting for the radio to change.
	 */
	private void toggleWifi() {
		WifiManager wifi = (WifiManager) context
				.getSystemService(Context.WIFI_SERVICE);
		if (wifiOn) {
			wifi.setWifiEnabled(false);
			wifiOn = false;
			wifiButton.setImageResource(R.drawable.ic_wifi_normal);
		} else {
			wifiOn = true;
			wifi.setWifiEnabled(true);
			wifiButton.setImageResource(R.drawable.ic_wifi_checked);
		}
	}

	/**
	 * Each step reads one system setting and updates its own icon, so their order does not matter;
	 * initBrightness also forces manual brightness mode again on every call.
	 */
	public void refreshStatus() {
		updateWifiState();
		updateRotateState();
		updateBluetoothState();
		updateSoundState();
		initBrightness();
	}

	public void updateRotateState() {
		try {
			// A value of 1 means auto-rotate is on and shows the normal icon, anything else shows
			// the checked (locked) icon; if the setting is missing the icon stays unchanged.
			if (Settings.System.getInt(context.getContentResolver(),
					Settings.System.ACCELEROMETER_ROTATION) == 1) {
				rotateButton.setImageResource(R.drawable.ic_lock_rotate_normal);
			} else {
				rotateButton.setImageResource(R.drawable.ic_lock_rotate_checked);
			}
		} catch (SettingNotFoundException e) {
			e.printStackTrace();
		}
	}
	

	/**
	 * Turning on first probes with isCameraInUse, which opens and releases the camera, then opens
	 * it again and keeps it in camera; image level 1 and 0 select the on and off drawables.
	 * Turning off sets FLASH_MODE_OFF, stops the preview and releases the camera.
	 */
	public void toggleFlash() {
		if (flashOn) {
			flashButton.setImageLevel(0);
			flashParameters.setFlashMode(Parameters.FLASH_MODE_OFF);
			camera.setParameters(flashParameters);
			camera.stopPreview();
			if (camera != null) {
				camera.release();
			}
			flashOn = false;
		} else {
			if (!(isCameraInUse())) {
				flashButton.setImageLevel(1);
				camera = Camera.open();
				flashParameters = camera.getParameters();
				flashParameters.setFlashMode(Parameters.FLASH_MODE_TORCH);
				camera.setParameters(flashParameters);
				camera.startPreview();
				flashOn = true;
			} else {
				Toast.makeText(
						context,
						"Camera your phone is ON, Cannot turn On flash light",
						Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Flag and icon change right away; enable() and disable() only start the change, so
	 * updateBluetoothState may briefly still see the old state.
	 */
	public void toggleBluetooth() {
		final BluetoothAdapter blueToothAdapter = BluetoothAdapter.getDefaultAdapter();
		if (bluetoothOn) {
			bluetoothOn = false;
			blueToothAdapter.disable();
			bluetoothButton.setImageResource(R.drawable.ic_bluetooth_normal);
			Log.e("setBluetooth", "setBluetooth: oFF");
		} else {
			bluetoothButton.setImageResource(R.drawable.ic_bluetooth_checked);
			bluetoothOn = true;
			Log.e("setBluetooth", "setBluetooth: one");
			blueToothAdapter.enable();
		}
	}
	
	/**
	 * Reads the live setting and writes the opposite value, 1 to 0 or otherwise to 1, using the
	 * same icon mapping as updateRotateState.
	 */
	public void toggleRotate() {
		try {
			if (Settings.System.getInt(context.getContentResolver(),
					Settings.System.ACCELEROMETER_ROTATION) == 1) {

				Settings.System.putInt(this.context.getContentResolver(),
						Settings.System.ACCELEROMETER_ROTATION, 0);
				rotateButton.setImageResource(R.drawable.ic_lock_rotate_checked);
			} else {

				Settings.System.putInt(this.context.getContentResolver(),
						Settings.System.ACCELEROMETER_ROTATION, 1);
				rotateButton.setImageResource(R.drawable.ic_lock_rotate_normal);

			}
		} catch (SettingNotFoundException e) {
			e.printStackTrace();
		}
	}
	
	public void toggleSound() {
		AudioManager manager = (AudioManager) context
				.getSystemService(Context.AUDIO_SERVICE);
		// Cycles the ringer one step: normal goes to vibrate, vibrate to silent, silent back to
		// normal, each with its matching icon.
		switch (manager.getRingerMode()) {
		case AudioManager.RINGER_MODE_SILENT:
			soundButton.setImageResource(R.drawable.ic_volume);
			manager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
			break;
		case AudioManager.RINGER_MODE_VIBRATE:
			manager.setRingerMode(AudioManager.RINGER_MODE_SILENT);
			soundButton.setImageResource(R.drawable.ic_mute_checked);
			break;
		case AudioManager.RINGER_MODE_NORMAL:
			manager.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
			soundButton.setImageResource(R.drawable.ic_vb);
			break;
		}
	}
	  /**
	   * Parameters of the camera held for the torch; set when the torch turns on and reused to
	   * switch it off.
	   */
	  private Camera.Parameters flashParameters;
	/**
	 * The release in the finally block matters: if the probe kept the camera, the Camera.open that
	 * toggleFlash does next would fail.
	 */
	public boolean isCameraInUse() {
		boolean result = false;
		Camera camera = null;

		try {
			camera = Camera.open();
			// camera is not locked and can be accessed
			result = false;
		}
		// we'll catch a runtime exception which will be thrown if the camera is
		// already locked in use
		catch (RuntimeException ex) {
			result = true;
		} finally {
			if (camera != null) {
				camera.release();
			}
		}
		return result;
	}

	public void setBrightnessListener() throws SettingNotFoundException {
		brightnessBar.setOnSeekBarChangeListener(new BrightnessSeekListener(this));
	}

	@Override
	public void onClick(View v) {
		// Dispatch by view id; ids not listed here, such as the card background and the RAM and
		// storage icons, do nothing on click.
		switch (v.getId()) {
		case R.id.iv_pager_control_wifi:
			toggleWifi();
			break;

		case R.id.iv_pager_control_bluetooth:
			toggleBluetooth();
			break;

		case R.id.iv_pager_control_sound:
			toggleSound();
			break;

		case R.id.iv_pager_control_rotate:
			toggleRotate();
			break;

		case R.id.iv_pager_control_home:
			// 900000 ms is 15 minutes; once that much has passed since lastClearTime the skip flag
			// is dropped, so a skip at time t blocks presses until just after t + 900000.
			if ( (System.currentTimeMillis() - lastClearTime) > 60000 * 15) {
				ramCleanSkipped = false;
			}
			if (!ramCleanSkipped ) {
				clearLayout.setVisibility(View.VISIBLE);
				clearImage.setBackgroundResource(R.drawable.animation_clear_ram);
				final AnimationDrawable animation = (AnimationDrawable) clearImage
						.getBackground();
				// The task gets the RAM percentage from before cleaning; StatusUpdater keeps
				// refreshing usedRamPercent during the 3500 ms wait, which is what lets
				// ClearRamTask measure a drop.
				final Runnable clearRamTask = new ClearRamTask(this, animation, usedRamPercent);
				// 3500 ms matches the slide duration below, so the overlay is hidden as the
				// animation ends.
				new Handler().postDelayed(clearRamTask, 3500);
				cacheCleaner.clearOtherAppCaches();
				animation.start();
				AnimatorSet animSet = new AnimatorSet();
				// Slides the image from two widths left of its place back to 0 over 3500 ms;
				// before layout getWidth() is 0 and the image does not move.
				animSet.playTogether(ObjectAnimator.ofFloat(clearImage, "translationX", new float[] { -(clearImage.getWidth() * 2), 0 }).setDuration(3500L));
				animSet.start();
			} else {
				Toast.makeText(context,
						"Your Ram is very GOOD. Don't need clear Ram. Thank!",
						Toast.LENGTH_SHORT).show();
			}
			
		break;

		case R.id.iv_pager_control_timer:
			Intent timer = new Intent(AlarmClock.ACTION_SHOW_ALARMS);
			// FLAG_ACTIVITY_NEW_TASK lets startActivity run from a Context that is not an
			// Activity; ACTION_CLOSE is broadcast after the launch.
			timer.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(timer);
			Intent close = new Intent(CacheCleaner.ACTION_CLOSE);
			context.sendBroadcast(close);
			break;

		case R.id.iv_pager_control_caculator:
			Intent calculator = WindowParams
					.getCalculatorIntent(this.context);
			calculator.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			this.context.startActivity(calculator);
			Intent close2 = new Intent(CacheCleaner.ACTION_CLOSE);
			context.sendBroadcast(close2);
			break;

		case R.id.iv_pager_control_flash:
			toggleFlash();
			break;

		case R.id.iv_pager_control_camera:
			// The torch holds the camera, so it is switched off and released before the capture
			// screen is started.
			if (flashOn) {
				flashButton.setImageLevel(0);
				flashParameters.setFlashMode(Parameters.FLASH_MODE_OFF);
				camera.setParameters(flashParameters);
				camera.stopPreview();
				if (camera != null) {
					camera.release();
				}
				flashOn = false;
			} 
			Intent capture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			capture.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(capture);
			Intent close3 = new Intent(CacheCleaner.ACTION_CLOSE);
			context.sendBroadcast(close3);
			break;

		case R.id.iv_pager_control_setting:
			Intent setting = new Intent(Settings.ACTION_SETTINGS);
			setting.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			// Here the close broadcast goes out before the settings screen is started, unlike the
			// other launch cases.
			Intent close4 = new Intent(CacheCleaner.ACTION_CLOSE);
			context.sendBroadcast(close4);
			context.startActivity(setting);
			break;

		}
	}
}
