package air3.air3manager;

import android.app.Application;

import timber.log.Timber;

/**
 * Plants Timber's debug tree so that the screens' Timber logs reach logcat.
 */
public class ManagerApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        Timber.plant(new Timber.DebugTree());
    }
}
