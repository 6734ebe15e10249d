/*
 * Persists the completion flags of the eight setup wizard steps, plus two registration flags, as
 * booleans in one private SharedPreferences file, and derives navigation from them. Each setter
 * writes one key with apply(), and each getter reads it with false as the default, so a step that
 * was never written counts as incomplete. The aggregate checks and the navigation methods only
 * combine those getters, walking the steps in one fixed order from model selection to
 * registrations. The wizard activities mark their own step done, then ask for the next incomplete
 * step after themselves and start it, or just finish when they get null.
 */
package air3.air3manager.Wizard;

import android.content.Context;
import android.content.SharedPreferences;

public class WizardStateManager {
    /**
     * Every instance opens this same file, so flags written through one instance are visible to
     * any other created later; the wizard activities each create their own instance and rely on
     * this.
     */
    private static final String PREFS_NAME = "WizardPreferences";

    // Étapes obligatoires
    private static final String KEY_MODEL_SELECTION = "wizard_model_selection_completed";
    private static final String KEY_APPS_UPGRADE = "wizard_apps_upgrade_completed";
    private static final String KEY_VARIO_SELECTION = "wizard_vario_selection_completed";
    private static final String KEY_APPS_AUTO_LAUNCH = "wizard_apps_auto_launch_completed";
    private static final String KEY_ROADMAPS = "wizard_roadmaps_completed";
    private static final String KEY_TERRAIN = "wizard_terrain_completed";
    private static final String KEY_PROFILE_SELECTION = "wizard_profile_selection_completed";
    private static final String KEY_REGISTRATIONS = "wizard_registrations_completed";

    // États du Air3
    private static final String KEY_AIR3_REGISTERED = "air3_registered";
    /**
     * These two flags are not part of the step chain: no aggregate check or navigation method
     * reads them, but resetWizard clears them along with the steps.
     */
    private static final String KEY_XCONTEST_REGISTERED = "xcontest_registered";

    /**
     * Set once in the constructor from the given context; every read and write in this class goes
     * through it.
     */
    private SharedPreferences prefs;

    public WizardStateManager(Context context) {
        // MODE_PRIVATE keeps the file readable only by this app.
        prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    // ========== Méthodes pour marquer les étapes comme complétées ==========

    public void setModelSelectionCompleted(boolean completed) {
        // apply() updates the in-memory copy at once and writes to disk in the background, so a
        // getter called right after sees the new value; passing false reopens the step.
        prefs.edit().putBoolean(KEY_MODEL_SELECTION, completed).apply();
    }

    public void setAppsUpgradeCompleted(boolean completed) {
        prefs.edit().putBoolean(KEY_APPS_UPGRADE, completed).apply();
    }

    public void setVarioSelectionCompleted(boolean completed) {
        prefs.edit().putBoolean(KEY_VARIO_SELECTION, completed).apply();
    }

    public void setAppsAutoLaunchCompleted(boolean completed) {
        prefs.edit().putBoolean(KEY_APPS_AUTO_LAUNCH, completed).apply();
    }

    public void setRoadmapsCompleted(boolean completed) {
        prefs.edit().putBoolean(KEY_ROADMAPS, completed).apply();
    }

    public void setTerrainCompleted(boolean completed) {
        prefs.edit().putBoolean(KEY_TERRAIN, completed).apply();
    }

    public void setProfileSelectionCompleted(boolean completed) {
        prefs.edit().putBoolean(KEY_PROFILE_SELECTION, completed).apply();
    }

    public void setRegistrationsCompleted(boolean completed) {
        prefs.edit().putBoolean(KEY_REGISTRATIONS, completed).apply();
    }

    // ========== Méthodes pour vérifier si une étape est complétée ==========

    public boolean isModelSelectionCompleted() {
        // A missing key reads as false, so a fresh install reports every step as incomplete.
        return prefs.getBoolean(KEY_MODEL_SELECTION, false);
    }

    public boolean isAppsUpgradeCompleted() {
        return prefs.getBoolean(KEY_APPS_UPGRADE, false);
    }

    public boolean isVarioSelectionCompleted() {
        return prefs.getBoolean(KEY_VARIO_SELECTION, false);
    }

    public boolean isAppsAutoLaunchCompleted() {
        return prefs.getBoolean(KEY_APPS_AUTO_LAUNCH, false);
    }

    public boolean isRoadmapsCompleted() {
        return prefs.getBoolean(KEY_ROADMAPS, false);
    }

    public boolean isTerrainCompleted() {
        return prefs.getBoolean(KEY_TERRAIN, false);
    }

    public boolean isProfileSelectionCompleted() {
        return prefs.getBoolean(KEY_PROFILE_SELECTION, false);
    }

    public boolean isRegistrationsCompleted() {
        return prefs.getBoolean(KEY_REGISTRATIONS, false);
    }

    // ========== Vérification globale du wizard ==========

    public boolean isWizardFullyCompleted() {
        // Short-circuit AND in wizard order: true only when all eight step flags are true, and the
        // first false flag ends the evaluation. The two registration flags play no part.
        return isModelSelectionCompleted()
                && isAppsUpgradeCompleted()
                && isVarioSelectionCompleted()
                && isAppsAutoLaunchCompleted()
                && isRoadmapsCompleted()
                && isTerrainCompleted()
                && isProfileSelectionCompleted()
                && isRegistrationsCompleted();
    }

    public boolean isAnyStepCompleted() {
        // True as soon as any one of the eight step flags is set; on a fresh install or after
        // resetWizard it is false.
        return isModelSelectionCompleted()
                || isAppsUpgradeCompleted()
                || isVarioSelectionCompleted()
                || isAppsAutoLaunchCompleted()
                || isRoadmapsCompleted()
                || isTerrainCompleted()
                || isProfileSelectionCompleted()
                || isRegistrationsCompleted();
    }

    // ========== Navigation intelligente ==========

    /**
     * Retourne la prochaine activité incomplète dans la chaîne du wizard
     */
    public Class<?> getNextIncompleteStep() {
        // Checks steps in the fixed wizard order and returns the first whose flag is false,
        // regardless of which activity is on screen; with model selection and app upgrade done but
        // vario not, it returns VarioSoundSelectionActivity.
        if (!isModelSelectionCompleted()) {
            return ModelSelectionActivity.class;
        }
        if (!isAppsUpgradeCompleted()) {
            return CheckAppUpgradeActivity.class;
        }
        if (!isVarioSelectionCompleted()) {
            return VarioSoundSelectionActivity.class;
        }
        if (!isAppsAutoLaunchCompleted()) {
            return AppsAutomaticLaunchActivity.class;
        }
        if (!isRoadmapsCompleted()) {
            return XCTrackRoadmapsActivity.class;
        }
        if (!isTerrainCompleted()) {
            return XCTrackTerrainActivity.class;
        }
        if (!isProfileSelectionCompleted()) {
            return ChooseProfileActivity.class;
        }
        if (!isRegistrationsCompleted()) {
            return RegistrationActivity.class;
        }
        // Null means all eight flags are true, the same condition as isWizardFullyCompleted;
        // callers must treat it as the end of the wizard, not as an activity to start.
        return null; // Wizard complet
    }

    /**
     * Retourne la prochaine étape après une étape donnée, en ignorant les complétées
     */
    @Deprecated
    public Class<?> getNextStepAfter(Class<?> currentStep) {
        // A null current step restarts the chain at model selection without checking its flag.
        if (currentStep == null) {
            return ModelSelectionActivity.class;
        }

        // Ordre du wizard
        if (currentStep == ModelSelectionActivity.class) {
            // After model selection the upgrade step is returned without consulting its flag,
            // unlike every later branch, which skips steps already marked done.
            return CheckAppUpgradeActivity.class;
        }
        if (currentStep == CheckAppUpgradeActivity.class) {
            if (!isVarioSelectionCompleted()) {
                return VarioSoundSelectionActivity.class;
            }
            if (!isAppsAutoLaunchCompleted()) {
                return AppsAutomaticLaunchActivity.class;
            }
            if (!isRoadmapsCompleted()) {
                return XCTrackRoadmapsActivity.class;
            }
            if (!isTerrainCompleted()) {
                return XCTrackTerrainActivity.class;
            }
            if (!isProfileSelectionCompleted()) {
                return ChooseProfileActivity.class;
            }
            if (!isRegistrationsCompleted()) {
                return RegistrationActivity.class;
            }
            // Null here means every step from vario selection to registrations is already done.
            return null;
        }
        if (currentStep == VarioSoundSelectionActivity.class) {
            if (!isAppsAutoLaunchCompleted()) {
                return AppsAutomaticLaunchActivity.class;
            }
            if (!isRoadmapsCompleted()) {
                return XCTrackRoadmapsActivity.class;
            }
            if (!isTerrainCompleted()) {
                return XCTrackTerrainActivity.class;
            }
            if (!isProfileSelectionCompleted()) {
                return ChooseProfileActivity.class;
            }
            if (!isRegistrationsCompleted()) {
                return RegistrationActivity.class;
            }
            return null;
        }
        if (currentStep == AppsAutomaticLaunchActivity.class) {
            if (!isRoadmapsCompleted()) {
                return XCTrackRoadmapsActivity.class;
            }
            if (!isTerrainCompleted()) {
                return XCTrackTerrainActivity.class;
            }
            if (!isProfileSelectionCompleted()) {
                return ChooseProfileActivity.class;
            }
            if (!isRegistrationsCompleted()) {
                return RegistrationActivity.class;
            }
            return null;
        }
        if (currentStep == XCTrackRoadmapsActivity.class) {
            if (!isTerrainCompleted()) {
                return XCTrackTerrainActivity.class;
            }
            if (!isProfileSelectionCompleted()) {
                return ChooseProfileActivity.class;
            }
            if (!isRegistrationsCompleted()) {
                return RegistrationActivity.class;
            }
            return null;
        }
        if (currentStep == XCTrackTerrainActivity.class) {
            if (!isProfileSelectionCompleted()) {
                return ChooseProfileActivity.class;
            }
            if (!isRegistrationsCompleted()) {
                return RegistrationActivity.class;
            }
            return null;
        }
        // RegistrationActivity and any class outside the chain have no branch of their own and
        // fall through to null.
        if (currentStep == ChooseProfileActivity.class) {
            if (!isRegistrationsCompleted()) {
                return RegistrationActivity.class;
            }
            return null;
        }

        // Dernière étape : retourner null
        return null;
    }

    /**
     * Retourne la prochaine activité incomplète après une activité donnée
     */
    public Class<?> getNextIncompleteStepAfter(Class<?> currentActivity) {
        // Without a current activity this behaves exactly like getNextIncompleteStep, scanning
        // from the first step.
        if (currentActivity == null) {
            return getNextIncompleteStep();
        }

        // Définir l'ordre du wizard
        Class<?>[] wizardFlow = {
                ModelSelectionActivity.class,
                CheckAppUpgradeActivity.class,
                VarioSoundSelectionActivity.class,
                AppsAutomaticLaunchActivity.class,
                XCTrackRoadmapsActivity.class,
                XCTrackTerrainActivity.class,
                ChooseProfileActivity.class,
                RegistrationActivity.class
        };

        // Trouver l'index de l'activité actuelle
        int currentIndex = -1;
        // Identity comparison finds the calling activity's position in the ordered array; this
        // array alone defines the sequence this method walks.
        for (int i = 0; i < wizardFlow.length; i++) {
            if (wizardFlow[i] == currentActivity) {
                currentIndex = i;
                break;
            }
        }

        // An activity not in the array falls back to the scan from the start, so earlier
        // unfinished steps can be returned.
        if (currentIndex == -1) {
            // Activité non trouvée dans le flow, retourner la prochaine incomplète
            return getNextIncompleteStep();
        }

        // Chercher la prochaine activité incomplète après l'activité actuelle
        for (int i = currentIndex + 1; i < wizardFlow.length; i++) {
            Class<?> step = wizardFlow[i];
            // Because && binds tighter than ||, each line pairs one step class with its own flag,
            // and the step is returned when that flag is false. Only steps after the current one
            // are examined, so an earlier incomplete step is passed over: from
            // XCTrackRoadmapsActivity with terrain done and profile not, ChooseProfileActivity is
            // returned even if vario selection is still false.
            if (step == ModelSelectionActivity.class && !isModelSelectionCompleted()
                    || step == CheckAppUpgradeActivity.class && !isAppsUpgradeCompleted()
                    || step == VarioSoundSelectionActivity.class && !isVarioSelectionCompleted()
                    || step == AppsAutomaticLaunchActivity.class && !isAppsAutoLaunchCompleted()
                    || step == XCTrackRoadmapsActivity.class && !isRoadmapsCompleted()
                    || step == XCTrackTerrainActivity.class && !isTerrainCompleted()
                    || step == ChooseProfileActivity.class && !isProfileSelectionCompleted()
                    || step == RegistrationActivity.class && !isRegistrationsCompleted()) {
                return step;
            }
        }

        // Si toutes les étapes suivantes sont complétées, retourner null
        return null;
    }

    // ========== Méthodes pour les états du Air3 ==========

    public void setAir3Registered(boolean registered) {
        // Written with apply() like the step flags; nothing in this class reads it for navigation.
        prefs.edit().putBoolean(KEY_AIR3_REGISTERED, registered).apply();
    }

    public boolean isAir3Registered() {
        return prefs.getBoolean(KEY_AIR3_REGISTERED, false);
    }

    public void setXContestRegistered(boolean registered) {
        prefs.edit().putBoolean(KEY_XCONTEST_REGISTERED, registered).apply();
    }

    public boolean isXContestRegistered() {
        return prefs.getBoolean(KEY_XCONTEST_REGISTERED, false);
    }

    // ========== Méthode pour réinitialiser le wizard ==========

    public void resetWizard() {
        // One editor batches all ten writes into a single apply(), so they are committed together.
        // Keys are set to false rather than removed, which reads the same since every getter
        // defaults to false. The roadmap folder URI lives in a different preferences file and is
        // not touched.
        prefs.edit()
                .putBoolean(KEY_MODEL_SELECTION, false)
                .putBoolean(KEY_APPS_UPGRADE, false)
                .putBoolean(KEY_VARIO_SELECTION, false)
                .putBoolean(KEY_APPS_AUTO_LAUNCH, false)
                .putBoolean(KEY_ROADMAPS, false)
                .putBoolean(KEY_TERRAIN, false)
                .putBoolean(KEY_PROFILE_SELECTION, false)
                .putBoolean(KEY_REGISTRATIONS, false)
                .putBoolean(KEY_AIR3_REGISTERED, false)
                .putBoolean(KEY_XCONTEST_REGISTERED, false)
                .apply();
    }
}
