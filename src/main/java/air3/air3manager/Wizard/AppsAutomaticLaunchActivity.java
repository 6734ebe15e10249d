package air3.air3manager.Wizard;

import air3.air3manager.CommonActivity;
import air3.air3manager.DataStorageManager;
import air3.air3manager.Fichier;
import air3.air3manager.LaunchManager;
import air3.air3manager.R;
import air3.air3manager.User;
import air3.air3manager.Util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.Button;

import androidx.appcompat.widget.SwitchCompat;

import java.util.List;

import timber.log.Timber;

/**
 * Wizard activity for apps automatic launch configuration.
 * Allows pilots to configure which apps should launch automatically on boot.
 */
public class AppsAutomaticLaunchActivity extends CommonActivity {

    // Preferences
    private SwitchCompat switchXCTrackBoot;
    private SwitchCompat switchDelayXCTrackOnBoot; // Tracks the delay preference, driven by the other switches
    private SwitchCompat switchXCGuideBoot;
    private SwitchCompat switchAir3XctAddonBoot;
    private SwitchCompat switchZelloBoot;

    // Navigation
    private Button nextButton;

    // Managers
    private LaunchManager launchManager;
    private User user;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wizard_apps_automatic_launch);

        user = User.getInstance(this);
        // Only isAppInstalled is used from this manager here.
        launchManager = new LaunchManager(null, this);

        // Initialize views
        switchXCTrackBoot = findViewById(R.id.switch_xctrack);
        switchDelayXCTrackOnBoot = findViewById(R.id.switch_xctrack_delay);
        switchXCGuideBoot = findViewById(R.id.switch_xcguide);
        switchAir3XctAddonBoot = findViewById(R.id.switch_air3xctaddon);
        switchZelloBoot = findViewById(R.id.switch_zello);
        nextButton = findViewById(R.id.next_button);

        // Initialize switches with default values
        initSwitches();

        // Check if XCT Addon is selected for vario and apply automatic configuration
        enforceXCTAddonIfSelectedForVario();

        // Setup delay switch updates for other switches
        setupSwitchListeners();

        // Navigation listeners
        nextButton.setOnClickListener(v -> {
            // Save preferences
            savePreferences();
            Timber.i("Apps automatic launch preferences saved");

            // Mark this step as complete
            WizardStateManager stateManager = new WizardStateManager(this);
            stateManager.setAppsAutoLaunchCompleted(true);

            // Navigate to next incomplete step, if any
            Class<?> nextActivity = stateManager.getNextIncompleteStepAfter(AppsAutomaticLaunchActivity.class);
            if (nextActivity != null) {
                startActivity(new Intent(this, nextActivity));
            }
            // Always finishes, so going back never returns to this step.
            finish();
        });
    }

    @Override
    protected void finDemandeAccessFichiers() {}

    @Override
    public void creationFichierTerminee(Fichier nouveauFichier) {}

    @Override
    public List<Fichier> getFichiers() {
        return null;
    }

    @Override
    public void setFichiers(List<Fichier> fichiers) {}

    /**
     * Enforce XCT Addon autolaunch if it's selected for vario
     */
    private void enforceXCTAddonIfSelectedForVario() {
        SharedPreferences prefs = getSharedPreferences("AIR3Preferences", Context.MODE_PRIVATE);
        String selectedVario = prefs.getString("selected_vario", "");
        
        // Reads the same file and key that the addon switch listener reads, so the forced state
        // and the revert agree.
        if ("XCTAddon".equals(selectedVario)) {
            // Force XCT Addon auto-launch to be enabled
            switchAir3XctAddonBoot.setChecked(true);
            // A disabled switch keeps its checked state, so the value is still saved as on.
            switchAir3XctAddonBoot.setEnabled(false); // Disable user from changing it
            Timber.i("XCT Addon selected for vario - forcing auto-launch and disabling switch");
        }
    }

    /**
     * Setup listeners for other switches to update the delay switch
     */
    private void setupSwitchListeners() {
        // Update delay switch when other switches change
        switchXCTrackBoot.setOnCheckedChangeListener((buttonView, isChecked) -> {
            // Turning XCTrack on or off never changes the delay, because it is not part of the
            // delay condition.
            updateDelaySwitch();
        });

        switchXCGuideBoot.setOnCheckedChangeListener((buttonView, isChecked) -> {
            // Warn if + model selected
            if (isChecked) {
                DataStorageManager dataStorageManager = DataStorageManager.getInstance(this);
                String model = dataStorageManager.getSelectedModel();
                if (model.endsWith("+")) {
                    showXCGuidePlusModelWarning();
                }
            }
            updateDelaySwitch();
        });

        switchAir3XctAddonBoot.setOnCheckedChangeListener((buttonView, isChecked) -> {
            // Check if XCT Addon is selected for vario and prevent disabling
            SharedPreferences prefs = getSharedPreferences("AIR3Preferences", Context.MODE_PRIVATE);
            String selectedVario = prefs.getString("selected_vario", "");
            
            // Reverting here fires this listener again with isChecked true, which passes straight
            // through, so it doesn't loop.
            if ("XCTAddon".equals(selectedVario) && !isChecked) {
                // User trying to disable XCT Addon but it's selected for vario - prevent and re-enable
                switchAir3XctAddonBoot.setChecked(true);
                Timber.w("Cannot disable XCT Addon - it's selected for vario sound");
            }
            
            updateDelaySwitch();
        });

        switchZelloBoot.setOnCheckedChangeListener((buttonView, isChecked) -> {
            updateDelaySwitch();
        });

        // Prevent user from manually turning off the delay switch
        // while another app is enabled
        switchDelayXCTrackOnBoot.setOnCheckedChangeListener((buttonView, isChecked) -> {
            // XCTrack is left out, so it alone never locks the delay on.
            boolean anyAppEnabled = switchXCGuideBoot.isChecked() ||
                                   switchAir3XctAddonBoot.isChecked() ||
                                   switchZelloBoot.isChecked();

            // When updateDelaySwitch unchecks the delay after the last other app is
            // turned off, anyAppEnabled is already false, so no revert happens.
            if (!isChecked && anyAppEnabled) {
                // User tried to turn it off - revert
                switchDelayXCTrackOnBoot.setChecked(true);
            }
        });
    }

    /**
     * Initialize all switches with default values
     */
    private void initSwitches() {
        // Apply default values for xctrack
        switchXCTrackBoot.setChecked(true);
        switchAir3XctAddonBoot.setChecked(Util.isAir3XctAddonInstalled(this));
        switchXCGuideBoot.setChecked(false);
        switchZelloBoot.setChecked(false);

        switchXCGuideBoot.setEnabled(launchManager.isAppInstalled("indysoft.xc_guide"));
        switchAir3XctAddonBoot.setEnabled(Util.isAir3XctAddonInstalled(this));
        switchZelloBoot.setEnabled(launchManager.isAppInstalled("com.loudtalks"));

        // Update delay switch based on default app selections
        boolean anyAppAutoLaunchSelected = switchXCGuideBoot.isChecked() ||
                                           switchAir3XctAddonBoot.isChecked() ||
                                           switchZelloBoot.isChecked();
        // With the defaults, the addon is checked when it is installed, so the delay then starts
        // on and locked.
        switchDelayXCTrackOnBoot.setChecked(anyAppAutoLaunchSelected);
        switchDelayXCTrackOnBoot.setEnabled(!anyAppAutoLaunchSelected);
    }

    /**
     * Update delay switch when other switches change.
     * If any other app is enabled, the delay is forced on and the switch is
     * disabled so the user can't change it.
     */
    private void updateDelaySwitch() {
        boolean anyAppAutoLaunchSelected = switchXCGuideBoot.isChecked() ||
                                           switchAir3XctAddonBoot.isChecked() ||
                                           switchZelloBoot.isChecked();

        // Example: with XC Guide on and Zello off, the delay is checked and disabled. When XC
        // Guide is turned off too, the delay is unchecked and becomes editable.
        switchDelayXCTrackOnBoot.setChecked(anyAppAutoLaunchSelected);
        switchDelayXCTrackOnBoot.setEnabled(!anyAppAutoLaunchSelected);
    }

    /**
     * Save boot preferences to User class and remove wizard_boot_* keys
     * from sharedPreferences.
     */
    private void savePreferences() {
        boolean bootXCTrack = switchXCTrackBoot.isChecked();
        // delayXCTrackOnBoot is true if any other app boot or the delay switch is enabled
        boolean delayXCTrackOnBoot = switchXCGuideBoot.isChecked() ||
                                     switchAir3XctAddonBoot.isChecked() ||
                                     switchZelloBoot.isChecked() ||
                                     switchDelayXCTrackOnBoot.isChecked();

        Timber.d("Wizard - Saving preferences: bootXCtrack=%b, bootXCGuide=%b, bootAir3XctAddon=%b, bootZello=%b, delayXCTrackOnBoot=%b",
                bootXCTrack, switchXCGuideBoot.isChecked(), switchAir3XctAddonBoot.isChecked(),
                switchZelloBoot.isChecked(), delayXCTrackOnBoot);

        // Save directly to User class (main preference storage)
        user.setPreferencesBoolean(
            bootXCTrack,                        // bootXCtrack
            delayXCTrackOnBoot,                 // delayXCTrackOnBoot
            false,
            false,
            false,
            switchXCGuideBoot.isChecked(),      // bootXCGuide
            switchAir3XctAddonBoot.isChecked(), // bootAir3XctAddon
            switchZelloBoot.isChecked()         // bootZello
        );

        // Clean up any wizard_boot_* keys
        SharedPreferences sharedPreferences = getSharedPreferences("AIR3Preferences", Context.MODE_PRIVATE);
        // Runs after the User save. apply writes to disk in the background, but the keys are gone
        // from memory at once.
        sharedPreferences.edit()
            .remove("wizard_boot_xctrack")
            .remove("wizard_boot_xcguide")
            .remove("wizard_boot_air3xctaddon")
            .remove("wizard_boot_zello")
            .remove("wizard_delay_xctrack")
            .apply();

        Timber.i("Wizard boot preferences saved to User class, wizard_boot_* keys cleaned up");
    }

    /**
     * Show warning dialog when + model is selected and XCGuide is activated
     */
    private void showXCGuidePlusModelWarning() {
        new AlertDialog.Builder(this)
                .setTitle(R.string.xcguide_plus_model_warning_title)
                .setMessage(R.string.xcguide_plus_model_warning_message)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> dialog.dismiss())
                .setIcon(android.R.drawable.ic_dialog_info)
                .show();
        Timber.i("Displayed XC Guide warning for + model");
    }

}
