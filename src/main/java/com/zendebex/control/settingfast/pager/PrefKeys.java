/*
 * Holds constants only. KEY_ENABLED is the flag MyReceiver reads to decide whether to start
 * ServiceControl again.
 */
package com.zendebex.control.settingfast.pager;

/**
 * Keys in the "MyPref" preferences, and the action that collapses the panel.
 */
public class PrefKeys {
	public static final String KEY_FLAG = "KEY_FLAG";
	public static final String KEY_ENABLED = "KEY_ENABLED";
	public static final String ACTION_COLLAPSE = "com.zendebex.control.settingfast.ACTION_COLLAPSE";
}
