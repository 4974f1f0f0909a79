package com.zendebex.control.settingfast;

import static org.junit.Assert.assertFalse;

import com.kyleduo.switchbutton.SwitchButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void showsTheSwitch() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        SwitchButton swc = activity.findViewById(R.id.sw_act_main_enable);
        assertFalse(swc.isChecked());
    }
}
