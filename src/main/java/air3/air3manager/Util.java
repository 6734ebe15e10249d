package air3.air3manager;

import android.content.Context;

/**
 * The upgrader and the XCT add-on each exist under two package names. These methods return the
 * one that is installed, and the first name when neither is.
 */
public class Util {
    private static final String[] AIR3_UPGRADER_PACKAGES = {"air3.air3upgrader", "com.xc.air3upgrader"};
    private static final String[] AIR3_XCT_ADDON_PACKAGES = {"air3.air3xctaddon", "com.xc.air3xctaddon"};

    public static String getAir3UpgraderPackageName(Context context) {
        return installedOrFirst(context, AIR3_UPGRADER_PACKAGES);
    }

    public static String getAir3XctAddonPackageName(Context context) {
        return installedOrFirst(context, AIR3_XCT_ADDON_PACKAGES);
    }

    public static boolean isAir3XctAddonInstalled(Context context) {
        return AppUtils.getInstalledVersionCode(context, getAir3XctAddonPackageName(context)) != -1L;
    }

    private static String installedOrFirst(Context context, String[] packageNames) {
        for (String packageName : packageNames) {
            if (AppUtils.getInstalledVersionCode(context, packageName) != -1L) {
                return packageName;
            }
        }
        return packageNames[0];
    }
}
