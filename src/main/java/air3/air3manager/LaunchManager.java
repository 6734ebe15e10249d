package air3.air3manager;

import android.app.Activity;
import android.content.Intent;

import timber.log.Timber;

/**
 * Looks up and launches the other apps of the device on behalf of a screen.
 */
public class LaunchManager {

    private final Activity activity;

    /**
     * @param fileSelector the file selector of screens that pick files; the screens here pass null
     * @param activity     the screen that looks up and launches the apps
     */
    public LaunchManager(Object fileSelector, Activity activity) {
        this.activity = activity;
    }

    public boolean isAppInstalled(String packageName) {
        return AppUtils.getInstalledVersionCode(activity, packageName) != -1L;
    }

    /**
     * Starts the package's launch intent. Returns false when the package has none, which is the
     * case when it is not installed.
     */
    public boolean launchApp(String packageName) {
        Intent intent = activity.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent == null) {
            Timber.w("No launch intent for %s", packageName);
            return false;
        }
        activity.startActivity(intent);
        Timber.i("Launched %s", packageName);
        return true;
    }
}
