package air3.air3manager.Wizard;

import air3.air3manager.AppUtils;
import air3.air3manager.CommonActivity;
import air3.air3manager.Configuration;
import air3.air3manager.DataStorageManager;
import air3.air3manager.Fichier;
import air3.air3manager.GestionFichiers;
import air3.air3manager.ModelConfiguration;
import air3.air3manager.R;
import air3.air3manager.SpinnerAdapterAir3;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Toast;

import java.util.List;

import timber.log.Timber;

/**
 * Activity for selecting flight profile and livetracking configuration
 *
 * XCBS files copied for each profile:
 * - SpecificFeatures/LivetrackingOn or LivetrackingOff depending on checkbox
 * - Model specific bootstrap file for the selected profile
 * - SpecificFeatures/BalloonPrefs (only for Balloon profile)
 * - SpecificFeatures/nonBalloonPrefs (for all other profiles)
 */
public class ChooseProfileActivity extends CommonActivity {

    // Constants
    private static final int DEFAULT_PROFILE_INDEX = 2; // Default profile: Expert

    private Button nextButton;
    private LinearLayout profileSection;
    private Spinner spinnerProfile;
    private CheckBox checkboxLivetracking;
    private CheckBox checkboxSkipConfig;

    private ModelConfiguration modelConfiguration;
    private Configuration configuration;
    private DataStorageManager dataStorageManager;

    // Profile icons shown in the spinner
    private int[] profileIcons;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wizard_choose_profile);

        // Initialize views
        nextButton = findViewById(R.id.next_button);
        profileSection = findViewById(R.id.profile_section);
        spinnerProfile = findViewById(R.id.spinner_profile);
        checkboxLivetracking = findViewById(R.id.checkbox_livetracking);
        checkboxSkipConfig = findViewById(R.id.checkbox_skip_config);

        // Initialize managers
        gestionFichiers = new GestionFichiers(this);
        // If the model configuration is missing, the activity finishes before the spinner is set
        // up, and the early return skips all listener wiring.
        configuration = GestionFichiers.lireConfiguration(this);
        dataStorageManager = DataStorageManager.getInstance(this);

        // Load model configuration
        String modelName = dataStorageManager.getSelectedModel();
        modelConfiguration = configuration.getModelConfiguration(modelName);

        if (modelConfiguration == null) {
            Timber.e("Model configuration is null for model: %s", modelName);
            Toast.makeText(this, R.string.device_not_compatible, Toast.LENGTH_LONG).show();
            finish();
            return;
        }

        // Initialize profile icons
        initProfileIcons();

        // Setup profile spinner
        initProfileSpinner();

        // Skip config checkbox - hide/show profile selection
        checkboxSkipConfig.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                profileSection.setVisibility(View.GONE);
            } else {
                profileSection.setVisibility(View.VISIBLE);
            }
            Timber.i("Skip config checkbox changed: %b", isChecked);
        });

        // Next button
        nextButton.setOnClickListener(v -> handleNextClick());
    }

    /**
     * Initialize profile icons
     */
    private void initProfileIcons() {
        // The order of these icons must match the mode order behind getLibellesModesCourts,
        // getLibellesModesLongs and getMode(index). DEFAULT_PROFILE_INDEX 2 selects the expert
        // icon, and index 4 is treated as Balloon when the profile is applied.
        profileIcons = new int[5];
        profileIcons[0] = R.drawable.mode_kiss;
        profileIcons[1] = R.drawable.mode_easy;
        profileIcons[2] = R.drawable.mode_expert;
        profileIcons[3] = R.drawable.mode_paramotor;
        profileIcons[4] = R.drawable.mode_balloon;
    }

    /**
     * Setup profile spinner with dynamic adapter
     */
    private void initProfileSpinner() {
        SpinnerAdapterAir3 spinnerAdapterAir3;
        // Small screens get the short labels, and both label lists are paired with the same icon
        // array.
        if (screenIsSmall()) {
            spinnerAdapterAir3 = new SpinnerAdapterAir3(this, profileIcons, modelConfiguration.getLibellesModesCourts());
        } else {
            spinnerAdapterAir3 = new SpinnerAdapterAir3(this, profileIcons, modelConfiguration.getLibellesModesLongs());
        }

        spinnerProfile.setAdapter(spinnerAdapterAir3);

        // Set default selection to Expert profile
        spinnerProfile.setSelection(DEFAULT_PROFILE_INDEX);
    }

    /**
     * Handle Next button click
     */
    private void handleNextClick() {
        // If skip config is checked, only apply livetracking
        if (checkboxSkipConfig.isChecked()) {
            // In skip mode the confirmation and XCTrack version dialogs are bypassed. Only the
            // livetracking file is copied, and the livetracking preference is not saved on this
            // path.
            applyLivetrackingOnly();
            return;
        }

        // Check XCTrack version before proceeding
        long xctrackVersionCode = AppUtils.getInstalledVersionCode(this, "org.xcontest.XCTrack");

        // If XCTrack version is < 100000, show warning
        if (xctrackVersionCode != -1L && xctrackVersionCode < 100000L) {
            // A result of -1 is excluded from the warning. Otherwise any version code below 100000
            // warns: 99999 warns, 100000 does not.
            showXCTrackVersionWarning();
            return;
        }

        // Show confirmation dialog
        showConfirmationDialog();
    }

    /**
     * Show XCTrack version warning dialog
     */
    private void showXCTrackVersionWarning() {
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(
                this, android.R.style.Theme_Material_Light_Dialog);
        builder.setTitle(R.string.warning);
        builder.setMessage(R.string.xctrack_version_warning);
        // The button roles are inverted here: the negative button continues to the confirmation
        // dialog, and the positive button cancels.
        builder.setNegativeButton(R.string.xctrack_continue_anyway, (dialog, which) -> {
            dialog.dismiss();
            showConfirmationDialog();
        });
        builder.setPositiveButton(R.string.annuler, (dialog, which) -> {
            dialog.dismiss();
            Timber.i("User cancelled - will update XCTrack first");
        });
        builder.setIcon(getDrawable(R.drawable.ic_warning));
        builder.show();
    }

    /**
     * Show confirmation dialog before applying profile changes
     */
    private void showConfirmationDialog() {
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(
                this, android.R.style.Theme_Material_Light_Dialog);
        builder.setTitle(R.string.interface_change);
        // The leading newline only adds spacing above the warning text.
        String message = "\n" + getString(R.string.interface_change_warning);
        builder.setMessage(message);
        builder.setPositiveButton(R.string.apply, (dialog, which) -> applyProfileAndLivetracking());
        builder.setNegativeButton(R.string.annuler, (dialog, which) -> {
            dialog.dismiss();
            Timber.i("User cancelled profile change");
        });
        builder.setIcon(getDrawable(R.drawable.ic_warning));
        builder.show();
    }

    /**
     * Apply only livetracking configuration (when skip config is checked)
     */
    private void applyLivetrackingOnly() {
        Timber.i("Skip profile selected - applying livetracking only");

        boolean livetrackingEnabled = checkboxLivetracking.isChecked();
        boolean success = copyLivetrackingXcbs(livetrackingEnabled);

        if (success) {
            // Mark step as completed
            WizardStateManager wizardStateManager = new WizardStateManager(this);
            wizardStateManager.setProfileSelectionCompleted(true);

            Toast.makeText(this, R.string.livetracking_configured, Toast.LENGTH_SHORT).show();

            // Proceed to next step or finish wizard
            proceedToNextActivity();
        } else {
            Toast.makeText(this, R.string.error_configuring_profile, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Apply profile and livetracking configuration
     */
    private void applyProfileAndLivetracking() {
        Timber.i("Applying profile and livetracking settings");

        // Check if skip configuration is enabled
        if (checkboxSkipConfig.isChecked()) {
            Timber.i("Skip configuration enabled - no XCBS files will be copied");

            // Save livetracking checkbox state even without copying XCBS
            SharedPreferences prefs = getSharedPreferences("AIR3Preferences", MODE_PRIVATE);
            // This branch copies no files and only records the checkbox state. It differs from
            // applyLivetrackingOnly, which copies the file but saves nothing.
            boolean livetrackingEnabled = checkboxLivetracking.isChecked();
            prefs.edit().putBoolean("wizard_livetracking", livetrackingEnabled).apply();
            Timber.i("Saved livetracking preference (skip mode): %b", livetrackingEnabled);

            // Mark step as completed without copying anything
            WizardStateManager wizardStateManager = new WizardStateManager(this);
            wizardStateManager.setProfileSelectionCompleted(true);

            Toast.makeText(this, R.string.livetracking_configured, Toast.LENGTH_SHORT).show();

            // Proceed to next step or finish wizard
            proceedToNextActivity();
            return;
        }

        // All copies are attempted even after an earlier one fails, and success is true only if
        // every copy succeeded. A partial failure leaves the files that were already copied in
        // place.
        boolean success = true;

        // 1. Copy livetracking XCBS
        boolean livetrackingEnabled = checkboxLivetracking.isChecked();
        if (!copyLivetrackingXcbs(livetrackingEnabled)) {
            success = false;
            Timber.e("Failed to copy livetracking XCBS file");
        }

        // 2. Copy profile XCBS
        if (!copyProfileXcbs()) {
            success = false;
            Timber.e("Failed to copy profile XCBS file");
        }

        // 3. Copy balloon or non-balloon prefs
        int selectedProfileIndex = spinnerProfile.getSelectedItemPosition();
        // Index 4 is the Balloon entry in the icon and mode order set in initProfileIcons.
        boolean isBalloon = (selectedProfileIndex == 4);

        // Exactly one of the balloon and non-balloon preference files is copied per apply.
        if (isBalloon) {
            if (!copyBalloonPrefs()) {
                success = false;
                Timber.e("Failed to copy balloon preferences XCBS file");
            }
        } else {
            if (!copyNonBalloonPrefs()) {
                success = false;
                Timber.e("Failed to copy non-balloon preferences XCBS file");
            }
        }

        // Save selected profile and livetracking state to SharedPreferences for reference
        if (success) {
            // Preferences are written only when every copy succeeded, so a failed attempt leaves
            // the previously saved values untouched.
            SharedPreferences prefs = getSharedPreferences("AIR3Preferences", MODE_PRIVATE);
            prefs.edit()
                    .putInt("wizard_selected_profile", selectedProfileIndex)
                    .putBoolean("wizard_livetracking", livetrackingEnabled)
                    .apply();
            Timber.i("Saved profile (%d) and livetracking (%b) preferences",
                     selectedProfileIndex, livetrackingEnabled);
        }

        if (success) {
            // 4. Only mark step as completed if all XCBS files were copied successfully
            WizardStateManager wizardStateManager = new WizardStateManager(this);
            // On failure the step stays incomplete so Next can be pressed again, which copies
            // every file anew.
            wizardStateManager.setProfileSelectionCompleted(true);

            Toast.makeText(this, R.string.profile_configured_successfully,
                    Toast.LENGTH_LONG).show();

            // Proceed to next step or finish wizard
            proceedToNextActivity();
        } else {
            // Error but don't mark as completed - user can retry
            Toast.makeText(this, R.string.error_configuring_profile, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Copy balloon preferences XCBS (for Balloon profile)
     */
    private boolean copyBalloonPrefs() {
        Timber.i("Copying balloon preferences XCBS");

        boolean success = gestionFichiers.copySpecificFeatureXCBsFile("SpecificFeatures", "BalloonPrefs");

        if (success) {
            Timber.i("Balloon preferences XCBS copied successfully");
        } else {
            Timber.e("Failed to copy balloon preferences XCBS");
        }

        return success;
    }

    /**
     * Copy non-balloon preferences XCBS (for all profiles except Balloon)
     */
    private boolean copyNonBalloonPrefs() {
        Timber.i("Copying non-balloon preferences XCBS");

        boolean success = gestionFichiers.copySpecificFeatureXCBsFile("SpecificFeatures", "nonBalloonPrefs");

        if (success) {
            Timber.i("Non-balloon preferences XCBS copied successfully");
        } else {
            Timber.e("Failed to copy non-balloon preferences XCBS");
        }

        return success;
    }

    /**
     * Copy livetracking XCBS (LivetrackingOn or LivetrackingOff) from SpecificFeatures
     */
    private boolean copyLivetrackingXcbs(boolean livetrackingOn) {
        String fileName = livetrackingOn ? "LivetrackingOn" : "LivetrackingOff";
        Timber.i("Copying livetracking XCBS: %s", fileName);

        boolean success = gestionFichiers.copySpecificFeatureXCBsFile("SpecificFeatures", fileName);

        if (success) {
            Timber.i("Livetracking XCBS copied successfully: %s", fileName);
        } else {
            Timber.e("Failed to copy livetracking XCBS: %s", fileName);
        }

        return success;
    }

    /**
     * Copy profile bootstrap XCBS file for the selected profile from the model folder
     */
    private boolean copyProfileXcbs() {
        try {
            int selectedProfileIndex = spinnerProfile.getSelectedItemPosition();
            // If nothing is selected, the position is -1; any exception thrown by getMode is
            // caught below and reported as a failed copy.
            String profileId = modelConfiguration.getMode(selectedProfileIndex).getId();
            String modelFolder = modelConfiguration.getFolder();

            Timber.i("Copying profile XCBS: model=%s, profile=%s", modelFolder, profileId);

            boolean result = gestionFichiers.copyBootstrapFile(modelFolder, profileId);

            if (result) {
                Timber.i("Profile XCBS copied successfully");

                // This extra copy runs only after the bootstrap copy succeeds, and its outcome
                // does not affect the returned result.
                gestionFichiers.copierFichierClearPilotBiggerCities();
            } else {
                Timber.e("Failed to copy profile XCBS");
            }

            return result;
        } catch (Exception e) {
            Timber.e(e, "Error copying profile XCBS");
            return false;
        }
    }

    /**
     * Proceed to next activity (or finish wizard)
     */
    private void proceedToNextActivity() {
        WizardStateManager wizardStateManager = new WizardStateManager(this);
        // This runs in both normal and skip mode; in skip mode the spinner position is passed on
        // even though no profile was applied.
        Class<?> nextStep = wizardStateManager.getNextIncompleteStepAfter(ChooseProfileActivity.class);

        // Unlike the upgrade step, a finished wizard just closes this activity and starts no
        // MainActivity.
        if (nextStep != null) {
            Intent intent = new Intent(this, nextStep);
            // Pass selected profile index to next activity
            intent.putExtra("selected_profile_index", spinnerProfile.getSelectedItemPosition());
            startActivity(intent);
        }
        // If nextStep is null, the wizard is complete

        finish();
    }

    // Implementation of abstract methods from CommonActivity
    @Override
    public List<Fichier> getFichiers() { return null; }

    @Override
    public void setFichiers(List<Fichier> fichiers) {}

    @Override
    protected void finDemandeAccessFichiers() {}

    @Override
    public void creationFichierTerminee(Fichier fichier) {}
}
