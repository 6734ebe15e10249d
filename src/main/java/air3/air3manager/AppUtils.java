package air3.air3manager;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;

import androidx.core.content.pm.PackageInfoCompat;

import timber.log.Timber;

/**
 * Package and device look-ups shared by the screens.
 */
public class AppUtils {

    /**
     * Returns the installed package's version code, or -1 when it is not installed.
     */
    public static long getInstalledVersionCode(Context context, String packageName) {
        PackageInfo info = getPackageInfo(context, packageName);
        return info == null ? -1L : PackageInfoCompat.getLongVersionCode(info);
    }

    /**
     * Returns the installed package's version name, or null when it is not installed.
     */
    public static String getInstalledVersion(Context context, String packageName) {
        PackageInfo info = getPackageInfo(context, packageName);
        return info == null ? null : info.versionName;
    }

    /**
     * Returns the device IMEI, or null when there is no telephony or no permission to read it.
     */
    public static String getImei(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager == null) {
            return null;
        }
        try {
            return telephonyManager.getImei();
        } catch (SecurityException e) {
            Timber.w(e, "IMEI not readable");
            return null;
        }
    }

    private static PackageInfo getPackageInfo(Context context, String packageName) {
        try {
            return context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
