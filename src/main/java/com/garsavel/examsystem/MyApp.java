/*
 * Application subclass that stores itself for getInstance, starts Bugly crash reporting with a
 * channel and the device serial as ID, then installs CrashHandler.
 */
package com.garsavel.examsystem;

import android.app.Application;
import android.os.Build;

import com.tencent.bugly.Bugly;
import com.tencent.bugly.BuglyStrategy;

public class MyApp extends Application{
    @Override
    public void onCreate() {
        super.onCreate();
        // Set first, so getInstance returns this object to code running later in startup.
        sInstance = this;
        BuglyStrategy strategy = new BuglyStrategy();
      strategy.setAppChannel("jxwgb_monikaochang");
        strategy.setDeviceID(Build.SERIAL);
        Bugly.init(getApplicationContext(), "YOUR_BUGLY_APP_ID", false,strategy);
        CrashHandler.getInstance().init(this);
    }
    private static MyApp sInstance;
    public static MyApp getInstance(){
        return sInstance;
    }

}
