/*
 * Application subclass that installs MultiDex when the application object is created.
 */
package com.zendebex.control.settingfast;

import android.app.Application;
import android.support.multidex.MultiDex;

public class MyApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        MultiDex.install(this);
    }

}
