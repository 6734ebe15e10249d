/*
 * Entry screen of the setup wizard. It shows one checkbox per step, reflecting
 * WizardStateManager's completion flags, and offers Start or Continue, Skip for now and Skip
 * forever. onCreate first checks whether the wizard is complete and whether the restart_wizard
 * preference is set; when it is complete and no restart is requested, it jumps to MainActivity
 * without showing a layout. Otherwise updateUI reloads the eight flags on creation and on every
 * resume, so returning from a step refreshes the boxes. Unchecking a completed box resets that
 * step, Start opens the first incomplete step, and both skip actions replace the task with
 * MainActivity.
 */
package air3.air3manager.Wizard;

import air3.air3manager.CommonActivity;
import air3.air3manager.Fichier;
import air3.air3manager.MainActivity;
import air3.air3manager.R;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import java.util.List;

import timber.log.Timber;

public class WelcomeWizardActivity extends CommonActivity {

    private CheckBox checkboxModelSelection;
    private CheckBox checkboxAppsUpgrade;
    private CheckBox checkboxVarioSelection;
    private CheckBox checkboxAppsAutoLaunch;
    private CheckBox checkboxRoadmaps;
    private CheckBox checkboxTerrain;
    private CheckBox checkboxProfileSelection;
    private CheckBox checkboxRegistrations;
    private Button startWizardButton;
    private Button skipForNowButton;
    private Button skipForeverButton;
    private WizardStateManager wizardStateManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        wizardStateManager = new WizardStateManager(this);
        
        SharedPreferences prefs = getSharedPreferences("AIR3Preferences", MODE_PRIVATE);
        // Defaults to false when the key was never written, so a completed wizard stays hidden
        // unless the flag is explicitly true.
        boolean shouldShowWizard = prefs.getBoolean("restart_wizard", false);
        boolean isWizardCompleted = wizardStateManager.isWizardFullyCompleted();

        Log.i("WelcomeWizard", "DEBUG: isWizardCompleted = " + isWizardCompleted + ", shouldShowWizard = " + shouldShowWizard);

        // The screen is shown in three of the four cases: incomplete with or without the flag, or
        // complete with the flag set.
        if (isWizardCompleted && !shouldShowWizard) {
            Log.i("WelcomeWizard", "Wizard already completed and no restart flag. Redirecting to MainActivity");
            Intent intent = new Intent(this, MainActivity.class);
            // NEW_TASK together with CLEAR_TASK discards the current task, so Back from
            // MainActivity does not return to the wizard.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            finish();
            // Returning here skips setContentView and all view binding, because this activity is
            // closing on this path.
            return;
        }

        Log.i("WelcomeWizard", "Showing wizard welcome screen");
        setContentView(R.layout.activity_wizard_welcome);

        setActionBarTitleWithVersion();

        checkboxModelSelection = findViewById(R.id.checkbox_model_selection);
        checkboxAppsUpgrade = findViewById(R.id.checkbox_apps_upgrade);
        checkboxVarioSelection = findViewById(R.id.checkbox_vario_selection);
        checkboxAppsAutoLaunch = findViewById(R.id.checkbox_apps_auto_launch);
        checkboxRoadmaps = findViewById(R.id.checkbox_roadmaps);
        checkboxTerrain = findViewById(R.id.checkbox_terrain);
        checkboxProfileSelection = findViewById(R.id.checkbox_profile_selection);
        checkboxRegistrations = findViewById(R.id.checkbox_registrations);
        startWizardButton = findViewById(R.id.start_wizard_button);
        skipForNowButton = findViewById(R.id.skip_for_now_button);
        skipForeverButton = findViewById(R.id.skip_forever_button);

        setupCheckboxListeners();

        updateUI();

        startWizardButton.setOnClickListener(v -> {
            startNextIncompleteStep();
        });

        skipForNowButton.setOnClickListener(v -> {
            handleSkipForNow();
        });

        skipForeverButton.setOnClickListener(v -> {
            handleSkipForever();
        });
    }

    private void setActionBarTitleWithVersion() {
        // The action bar can be null, depending on the theme, so the custom title is applied only
        // when one exists.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setDisplayShowCustomEnabled(true);
            
            View customView = getLayoutInflater().inflate(R.layout.custom_toolbar_title, null);

            TextView titleView = customView.findViewById(R.id.toolbar_title);
            titleView.setText("AIR³ Manager v4.1.6");
            
            getSupportActionBar().setCustomView(customView);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs again on resume so that flags changed by a step activity, or reset here, show up
        // when this screen returns to the front.
        updateUI();
    }

    @Override
    public void setFichiers(List<Fichier> fichiers) {}
    
    @Override
    public List<Fichier> getFichiers() { return null; }
    
    @Override
    public void creationFichierTerminee(Fichier fichier) {}
    
    @Override
    protected void finDemandeAccessFichiers() {}
    
    /**
     * The isPressed check separates real taps from the setChecked calls made by updateCheckbox, so
     * refreshing the UI never clears a flag. Only unchecking is handled; a step can only be marked
     * complete by its own activity or by Skip forever.
     */
    private void setupCheckboxListeners() {
        checkboxModelSelection.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (!isChecked && buttonView.isPressed()) {
                wizardStateManager.setModelSelectionCompleted(false);
                Timber.i("Model selection marked as incomplete");
                updateUI();
            }
        });

        checkboxAppsUpgrade.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (!isChecked && buttonView.isPressed()) {
                wizardStateManager.setAppsUpgradeCompleted(false);
                Timber.i("Apps upgrade marked as incomplete");
                updateUI();
            }
        });

        checkboxVarioSelection.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (!isChecked && buttonView.isPressed()) {
                wizardStateManager.setVarioSelectionCompleted(false);
                Timber.i("Vario selection marked as incomplete");
                updateUI();
            }
        });

        checkboxAppsAutoLaunch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (!isChecked && buttonView.isPressed()) {
                wizardStateManager.setAppsAutoLaunchCompleted(false);
                Timber.i("Apps auto launch marked as incomplete");
                updateUI();
            }
        });

        checkboxRoadmaps.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (!isChecked && buttonView.isPressed()) {
                wizardStateManager.setRoadmapsCompleted(false);
                Timber.i("Roadmaps marked as incomplete");
                updateUI();
            }
        });

        checkboxTerrain.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (!isChecked && buttonView.isPressed()) {
                wizardStateManager.setTerrainCompleted(false);
                Timber.i("Terrain marked as incomplete");
                updateUI();
            }
        });

        checkboxProfileSelection.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (!isChecked && buttonView.isPressed()) {
                wizardStateManager.setProfileSelectionCompleted(false);
                Timber.i("Profile selection marked as incomplete");
                updateUI();
            }
        });

        checkboxRegistrations.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (!isChecked && buttonView.isPressed()) {
                wizardStateManager.setRegistrationsCompleted(false);
                Timber.i("Registrations marked as incomplete");
                updateUI();
            }
        });
    }
    
    /**
     * Order matters: the checkboxes are set first and updateButtonText reads the same flags
     * afterwards.
     */
    private void updateUI() {
        updateCheckbox(checkboxModelSelection, wizardStateManager.isModelSelectionCompleted());
        updateCheckbox(checkboxAppsUpgrade, wizardStateManager.isAppsUpgradeCompleted());
        updateCheckbox(checkboxVarioSelection, wizardStateManager.isVarioSelectionCompleted());
        updateCheckbox(checkboxAppsAutoLaunch, wizardStateManager.isAppsAutoLaunchCompleted());
        updateCheckbox(checkboxRoadmaps, wizardStateManager.isRoadmapsCompleted());
        updateCheckbox(checkboxTerrain, wizardStateManager.isTerrainCompleted());
        updateCheckbox(checkboxProfileSelection, wizardStateManager.isProfileSelectionCompleted());
        updateCheckbox(checkboxRegistrations, wizardStateManager.isRegistrationsCompleted());
        
        updateButtonText();
        
        Timber.i("Wizard UI updated. Any step completed: %b", 
                 wizardStateManager.isAnyStepCompleted());
    }
    
    /**
     * Disabling incomplete boxes means the user can only uncheck a completed step. Once it is
     * unchecked, the next updateUI disables the box, so it cannot be checked again from here.
     */
    private void updateCheckbox(CheckBox checkbox, boolean isCompleted) {
        checkbox.setChecked(isCompleted);
        checkbox.setEnabled(isCompleted);
    }
    
    private void updateButtonText() {
        // For example, if only the terrain step is done, the button reads "continue" instead of
        // "start".
        if (wizardStateManager.isAnyStepCompleted()) {
            startWizardButton.setText(R.string.continue_configuration_wizard);
        } else {
            startWizardButton.setText(R.string.start_configuration_wizard);
        }
    }
    
    private void startNextIncompleteStep() {
        // null means WizardStateManager reports no incomplete step; both branches finish this
        // activity.
        Class<?> nextActivity = wizardStateManager.getNextIncompleteStep();
        
        if (nextActivity != null) {
            Timber.i("Starting next wizard step: %s", nextActivity.getSimpleName());
            Intent intent = new Intent(this, nextActivity);
            startActivity(intent);
            finish();
        } else {
            Timber.i("All wizard steps completed! Redirecting to MainActivity");
            Intent intent = new Intent(this, MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            finish();
        }
    }
    
    private void handleSkipForNow() {
        Timber.i("Skip For Now clicked - wizard will restart on next launch");
        
        SharedPreferences prefs = getSharedPreferences("AIR3Preferences", MODE_PRIVATE);
        // Only sets skip_wizard_this_session; the completion flags and restart_wizard are left
        // untouched.
        prefs.edit().putBoolean("skip_wizard_this_session", true).apply();
        
        Intent intent = new Intent(this, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }
    
    /**
     * All eight flags are set before restart_wizard is cleared, so the next onCreate check can
     * take the redirect path straight to MainActivity.
     */
    private void handleSkipForever() {
        Timber.i("Skip Forever clicked - marking all steps as completed");
        
        wizardStateManager.setModelSelectionCompleted(true);
        wizardStateManager.setAppsUpgradeCompleted(true);
        wizardStateManager.setVarioSelectionCompleted(true);
        wizardStateManager.setAppsAutoLaunchCompleted(true);
        wizardStateManager.setRoadmapsCompleted(true);
        wizardStateManager.setTerrainCompleted(true);
        wizardStateManager.setProfileSelectionCompleted(true);
        wizardStateManager.setRegistrationsCompleted(true);
        
        SharedPreferences prefs = getSharedPreferences("AIR3Preferences", MODE_PRIVATE);
        prefs.edit().putBoolean("restart_wizard", false).apply();
        
        Timber.i("All wizard steps marked as completed - wizard will not show again");
        
        Intent intent = new Intent(this, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }
}
