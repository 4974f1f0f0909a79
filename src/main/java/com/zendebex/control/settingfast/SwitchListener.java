/*
 * Handles the main switch: it saves the new state under KEY_ENABLED through MainActivity's editor,
 * then starts or stops the services 200 ms later through ServiceToggleTask.
 */
package com.zendebex.control.settingfast;

import android.os.Handler;
import android.widget.CompoundButton;

import com.zendebex.control.settingfast.pager.PrefKeys;

class SwitchListener implements CompoundButton.OnCheckedChangeListener {
    final MainActivity activity;

    SwitchListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {

        activity.editor.putBoolean(PrefKeys.KEY_ENABLED, isChecked);
        activity.editor.commit();
        // The Handler is tied to the calling thread's looper, which is the thread the switch calls
        // back on.
        new Handler().postDelayed(new ServiceToggleTask(this, isChecked), 200);
    }
}
