/*
 * Settings screen with one switch that turns the panel services on or off. onCreate stores a
 * setting through SettingsProxy and resets KEY_FLAG in the "MyPref" preferences. It then sets the
 * switch from whether the control service is running and attaches SwitchListener, which writes
 * through the editor field this activity exposes.
 */
package com.zendebex.control.settingfast;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.kyleduo.switchbutton.SwitchButton;
import com.zendebex.control.settingfast.Receiver.MyReceiver;
import com.zendebex.control.settingfast.pager.PrefKeys;
import com.zendebex.control.settingfast.servicess.SettingsProxy;

public class MainActivity extends AppCompatActivity {
    private SharedPreferences prefs;
    SharedPreferences.Editor editor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SettingsProxy.storeSetting(this,"control_panel_os10","android");
        setContentView(R.layout.activity_main);
        prefs = getSharedPreferences("MyPref", MODE_PRIVATE);
        editor = prefs.edit();

        editor.putBoolean(PrefKeys.KEY_FLAG,false);
        editor.commit();

        SwitchButton swcEnable = (SwitchButton) findViewById(R.id.sw_act_main_enable);

        if(MyReceiver.isServiceControlRunning(this)){
            swcEnable.setChecked(true);
        }
        else{
            swcEnable.setChecked(false);
        }

        // The listener is attached after setChecked, so setting the initial state does not start
        // or stop any service.
        swcEnable.setOnCheckedChangeListener(new SwitchListener(this));
    }


}
