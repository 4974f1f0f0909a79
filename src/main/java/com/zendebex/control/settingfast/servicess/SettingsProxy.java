/*
 * Writes one string into the private "MyPref" preferences with commit, which is synchronous, so
 * the value is stored when the call returns.
 */
package com.zendebex.control.settingfast.servicess;

import android.content.Context;

public class SettingsProxy {

    /**
     * Stores the value under the key in the app's "MyPref" preferences.
     */
    public static void storeSetting(Context context, String key, String value) {
        context.getSharedPreferences("MyPref", Context.MODE_PRIVATE).edit()
                .putString(key, value).commit();
    }
}
