package air3.air3manager;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * One instance per process, kept in the "AIR3Preferences" file so that the choices made in the
 * wizard survive a restart.
 */
public class DataStorageManager {
    private static final String PREFS_NAME = "AIR3Preferences";
    private static final String KEY_SELECTED_MODEL = "selected_model";
    private static final String KEY_SELECTED_VARIO_SOUND = "selected_vario_sound";

    private static DataStorageManager instance;

    private final SharedPreferences prefs;

    private DataStorageManager(Context context) {
        prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static synchronized DataStorageManager getInstance(Context context) {
        if (instance == null) {
            instance = new DataStorageManager(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Returns the model chosen in the model-selection step, or "" before one is chosen.
     */
    public String getSelectedModel() {
        return prefs.getString(KEY_SELECTED_MODEL, "");
    }

    public void saveSelectedModel(String model) {
        prefs.edit().putString(KEY_SELECTED_MODEL, model).apply();
    }

    /**
     * Stores the label of the vario sound option as the user saw it.
     */
    public void saveSelectedVarioSound(String varioSound) {
        prefs.edit().putString(KEY_SELECTED_VARIO_SOUND, varioSound).apply();
    }
}
