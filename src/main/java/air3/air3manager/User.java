package air3.air3manager;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The pilot's boot and interface preferences, one instance per process, kept in the
 * "AIR3Preferences" file.
 */
public class User {
    private static final String PREFS_NAME = "AIR3Preferences";

    private static User instance;

    private final SharedPreferences prefs;

    private User(Context context) {
        prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static synchronized User getInstance(Context context) {
        if (instance == null) {
            instance = new User(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Stores which apps start on boot, and whether XCTrack waits for the others. The three
     * options in the middle are stored as given; the wizard passes them as false.
     */
    public void setPreferencesBoolean(boolean bootXCtrack, boolean delayXCTrackOnBoot,
                                      boolean bootOption3, boolean bootOption4, boolean bootOption5,
                                      boolean bootXCGuide, boolean bootAir3XctAddon, boolean bootZello) {
        prefs.edit()
                .putBoolean("boot_xctrack", bootXCtrack)
                .putBoolean("delay_xctrack_on_boot", delayXCTrackOnBoot)
                .putBoolean("boot_option_3", bootOption3)
                .putBoolean("boot_option_4", bootOption4)
                .putBoolean("boot_option_5", bootOption5)
                .putBoolean("boot_xcguide", bootXCGuide)
                .putBoolean("boot_air3xctaddon", bootAir3XctAddon)
                .putBoolean("boot_zello", bootZello)
                .apply();
    }

    /**
     * Stores the interface profile index, in the order kiss, easy, expert, paramotor, balloon,
     * and the interface option that goes with it.
     */
    public void setPreferencesInterface(int profileIndex, int interfaceOption) {
        prefs.edit()
                .putInt("interface_profile", profileIndex)
                .putInt("interface_option", interfaceOption)
                .apply();
    }
}
