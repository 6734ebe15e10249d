package air3.air3manager.Wizard;

import air3.air3manager.AppUtils;
import air3.air3manager.CommonActivity;
import air3.air3manager.DataStorageManager;
import air3.air3manager.Fichier;
import air3.air3manager.MainActivity;
import air3.air3manager.R;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.List;

import timber.log.Timber;

/**
 * Last wizard step. The device registration must be confirmed before the XContest one, and the
 * finish button turns on only once both air3Registered and xcontestRegistered are true. Both flags
 * are also stored through WizardStateManager, so they survive the activity being recreated.
 */
public class RegistrationActivity extends CommonActivity {

    private static final String AIR3_REGISTRATION_URL = "https://shop.vendor.example/register";
    private static final String XCONTEST_REGISTRATION_URL = "https://www.xcontest.org/world/en/registration/";
    private static final String PARAMOTOR_XCONTEST_REGISTRATION_URL = "https://paramotors.xcontest.org/world/en/registration/";
    private static final String XCTRACK_PACKAGE = "org.xcontest.XCTrack";
    private static final int READ_PHONE_STATE_PERMISSION_REQUEST_CODE = 101;
    
    // Colors
    private static final int COLOR_ORANGE = Color.parseColor("#FF9800");
    private static final int COLOR_GREEN = Color.parseColor("#4CAF50");
    private static final int COLOR_GRAY = Color.parseColor("#9E9E9E");
    
    private Button finishButton;
    private Button registerAir3Button;
    private Button doneAir3Button;
    private Button registerXContestButton;
    private Button doneXContestButton;
    private LinearLayout registrationSections;
    private CheckBox checkboxAlreadyRegistered;
    private CheckBox checkboxSkipXCTrackWizard;
    private CheckBox checkboxDontLaunchXCTrack;
    
    private boolean air3Registered = false;
    private boolean xcontestRegistered = false;
    
    private DataStorageManager dataStorageManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wizard_registration);
        
        finishButton = findViewById(R.id.finish_button);
        registerAir3Button = findViewById(R.id.register_air3_button);
        doneAir3Button = findViewById(R.id.done_air3_button);
        registerXContestButton = findViewById(R.id.register_xcontest_button);
        doneXContestButton = findViewById(R.id.done_xcontest_button);
        registrationSections = findViewById(R.id.registration_sections);
        checkboxAlreadyRegistered = findViewById(R.id.checkbox_already_registered);
        checkboxSkipXCTrackWizard = findViewById(R.id.checkbox_skip_xctrack_wizard);
        checkboxDontLaunchXCTrack = findViewById(R.id.checkbox_dont_launch_xctrack);
        dataStorageManager = DataStorageManager.getInstance(this);
        
        // Button 1 starts orange
        registerAir3Button.setBackgroundColor(COLOR_ORANGE);
        
        // XContest button is initially gray and disabled
        registerXContestButton.setBackgroundColor(COLOR_GRAY);
        
        // Finish button is initially gray
        finishButton.setBackgroundColor(COLOR_GRAY);
        // Runs before restoreRegistrationState, so a saved state can override these initial
        // settings. The finish button is only grayed here, not disabled.
        registerXContestButton.setEnabled(false);
        
        // Request READ_PHONE_STATE permission to get IMEI
        requestPhoneStatePermission();
        
        // Restore saved state
        restoreRegistrationState();
        
        // Handle "Already registered" checkbox
        checkboxAlreadyRegistered.setOnCheckedChangeListener((buttonView, isChecked) -> {
            // The checked branch sets both flags and enables finish directly rather than through
            // updateFinishButton. The unchecked branch has to clear the stored flags and disable
            // finish itself, because updateFinishButton can only turn the button on.
            WizardStateManager stateManager = new WizardStateManager(this);
            if (isChecked) {
                // User is already registered - hide registration sections and mark as completed
                registrationSections.setVisibility(View.GONE);
                
                // Show skip XCTrack option
                checkboxSkipXCTrackWizard.setVisibility(View.VISIBLE);
                
                // Mark both registrations as completed
                air3Registered = true;
                xcontestRegistered = true;
                
                // Enable finish button
                finishButton.setEnabled(true);
                finishButton.setBackgroundColor(COLOR_ORANGE);
                
                // Save state
                stateManager.setAir3Registered(true);
                stateManager.setXContestRegistered(true);
                
                Timber.i("Already registered checkbox checked - both registrations marked as complete");
            } else {
                // Reset everything to initial state
                registrationSections.setVisibility(View.VISIBLE);
                
                // Hide and uncheck skip XCTrack checkboxes
                checkboxSkipXCTrackWizard.setVisibility(View.GONE);
                checkboxSkipXCTrackWizard.setChecked(false);
                checkboxDontLaunchXCTrack.setVisibility(View.GONE);
                checkboxDontLaunchXCTrack.setChecked(false);
                
                // Reset registration states
                air3Registered = false;
                xcontestRegistered = false;
                
                // Clear saved state
                stateManager.setAir3Registered(false);
                stateManager.setXContestRegistered(false);
                
                // Reset buttons to initial state
                registerAir3Button.setBackgroundColor(COLOR_ORANGE);
                registerAir3Button.setEnabled(true);
                doneAir3Button.setVisibility(View.GONE);
                registerXContestButton.setBackgroundColor(COLOR_GRAY);
                registerXContestButton.setEnabled(false);
                doneXContestButton.setVisibility(View.GONE);
                finishButton.setEnabled(false);
                finishButton.setBackgroundColor(COLOR_GRAY);
                
                Timber.i("Already registered checkbox unchecked - reset to initial state");
            }
        });
        
        // Handle "Skip XCTrack wizard" checkbox
        checkboxSkipXCTrackWizard.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                // Show the "don't launch XCTrack" checkbox
                checkboxDontLaunchXCTrack.setVisibility(View.VISIBLE);
                Timber.i("Skip XCTrack wizard checked - showing don't launch option");
            } else {
                // Hide and uncheck the "don't launch XCTrack" checkbox
                checkboxDontLaunchXCTrack.setVisibility(View.GONE);
                // Rule: the "don't launch" box can only be checked while the skip box is checked.
                // showSetupCompletedDialog and copyXCTrackWizardXcbs rely on this.
                checkboxDontLaunchXCTrack.setChecked(false);
                Timber.i("Skip XCTrack wizard unchecked - hiding don't launch option");
            }
        });
        
        // Button 1: Register device account - opens browser without validation
        registerAir3Button.setOnClickListener(v -> {
            openUrlInBrowser(AIR3_REGISTRATION_URL);
            // Registration is self-declared. The Done button appears only after the browser has
            // been opened, and pressing it marks the step without any check.
            doneAir3Button.setVisibility(View.VISIBLE);
        });
        
        // Done button for device registration - validates button 1
        doneAir3Button.setOnClickListener(v -> {
            markAir3Registered();
        });
        
        // Button 2: Create or Login into its XContest Account - opens browser without validation
        registerXContestButton.setOnClickListener(v -> {
            String xcontestUrl = getXContestRegistrationUrl();
            openUrlInBrowser(xcontestUrl);
            doneXContestButton.setVisibility(View.VISIBLE);
        });
        
        // Done button for XContest - validates button 2
        doneXContestButton.setOnClickListener(v -> {
            markXContestRegistered();
        });
        
        // Finish button
        finishButton.setOnClickListener(v -> {
            handleFinishClick();
        });
    }
    
    /**
     * Requests READ_PHONE_STATE permission to get IMEI for device registration
     */
    private void requestPhoneStatePermission() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE)
                != PackageManager.PERMISSION_GRANTED) {
            // The answer arrives in onRequestPermissionsResult under code 101. Until then the
            // button keeps its layout text.
            ActivityCompat.requestPermissions(
                    this,
                    new String[]{Manifest.permission.READ_PHONE_STATE},
                    READ_PHONE_STATE_PERMISSION_REQUEST_CODE
            );
        } else {
            // Permission already granted, update IMEI display
            updateImeiDisplay();
        }
    }
    
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        
        if (requestCode == READ_PHONE_STATE_PERMISSION_REQUEST_CODE) {
            // An empty grantResults array, which Android returns when the request is interrupted,
            // is treated the same as a denial.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Permission granted, update IMEI display
                updateImeiDisplay();
            } else {
                // Permission denied
                registerAir3Button.setText(R.string.register_air3_no_imei);
            }
        }
    }
    
    /**
     * Updates the device registration button text with the current IMEI
     */
    private void updateImeiDisplay() {
        String imei = AppUtils.getImei(this);
        
        // A null or empty IMEI falls back to the same text as a denied permission.
        if (imei != null && !imei.isEmpty()) {
            String buttonText = getString(R.string.register_air3_with_imei, imei);
            registerAir3Button.setText(buttonText);
            Timber.i("IMEI displayed on Aerova registration button: %s", imei);
        } else {
            registerAir3Button.setText(R.string.register_air3_no_imei);
            Timber.w("IMEI not available for display");
        }
    }
    
    /**
     * Restores registration state saved by WizardStateManager
     */
    private void restoreRegistrationState() {
        WizardStateManager stateManager = new WizardStateManager(this);
        
        // Restore device registration state
        if (stateManager.isAir3Registered()) {
            air3Registered = true;
            registerAir3Button.setBackgroundColor(COLOR_GREEN);
            registerAir3Button.setEnabled(false);
            doneAir3Button.setVisibility(View.GONE);
            
            // Activate XContest button
            registerXContestButton.setEnabled(true);
            registerXContestButton.setBackgroundColor(COLOR_ORANGE);
            doneXContestButton.setVisibility(View.VISIBLE);
            
            Timber.i("Restored Aerova registration state");
        }
        
        // Restore XContest registration state
        if (stateManager.isXContestRegistered()) {
            xcontestRegistered = true;
            registerXContestButton.setBackgroundColor(COLOR_GREEN);
            registerXContestButton.setEnabled(false);
            doneXContestButton.setVisibility(View.GONE);
            
            Timber.i("Restored XContest registration state");
        }
        
        // Update finish button state
        updateFinishButton();
    }
    
    /**
     * Marks device registration as completed and saves state
     */
    private void markAir3Registered() {
        // Set before updateFinishButton, which reads both fields.
        air3Registered = true;
        
        // Save state
        WizardStateManager stateManager = new WizardStateManager(this);
        stateManager.setAir3Registered(true);
        
        // Update button 1 appearance and functionality
        registerAir3Button.setBackgroundColor(COLOR_GREEN);
        registerAir3Button.setEnabled(false);
        doneAir3Button.setVisibility(View.GONE);
        
        // Activate button 2
        registerXContestButton.setEnabled(true);
        registerXContestButton.setBackgroundColor(COLOR_ORANGE);
        doneXContestButton.setVisibility(View.VISIBLE);
        
        Timber.i("Aerova registration marked as completed and saved");
        
        // Update finish button
        updateFinishButton();
    }
    
    /**
     * Marks XContest registration as completed and saves state
     */
    private void markXContestRegistered() {
        // Set before updateFinishButton, which reads both fields.
        xcontestRegistered = true;
        
        // Save state
        WizardStateManager stateManager = new WizardStateManager(this);
        stateManager.setXContestRegistered(true);
        
        // Update button 2 appearance and functionality
        registerXContestButton.setBackgroundColor(COLOR_GREEN);
        registerXContestButton.setEnabled(false);
        doneXContestButton.setVisibility(View.GONE);
        
        Timber.i("XContest registration marked as completed and saved");
        
        // Update finish button
        updateFinishButton();
    }
    
    /**
     * Selects the appropriate XContest registration URL based on the selected profile
     * @return paramotor XContest registration URL for profile index 3, regular XContest URL otherwise
     */
    private String getXContestRegistrationUrl() {
        Intent intent = getIntent();
        // Defaults to 2 when the extra is absent, which selects the regular URL.
        int selectedProfileIndex = intent.getIntExtra("selected_profile_index", 2);
        
        // Index 3 (paramotor) uses the paramotor registration
        if (selectedProfileIndex == 3) {
            Timber.i("Using paramotor XContest registration URL");
            return PARAMOTOR_XCONTEST_REGISTRATION_URL;
        } else {
            Timber.i("Using regular XContest registration URL");
            return XCONTEST_REGISTRATION_URL;
        }
    }
    
    /**
     * Opens a URL in the device's default web browser
     * @param url The URL to open
     */
    private void openUrlInBrowser(String url) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            // With no app able to handle ACTION_VIEW, startActivity throws
            // ActivityNotFoundException. The catch turns that into a toast.
            startActivity(intent);
            Timber.i("Opened URL in browser: %s", url);
        } catch (Exception e) {
            Timber.e(e, "Error opening URL: %s", url);
            android.widget.Toast.makeText(this, getString(R.string.error_opening_browser), android.widget.Toast.LENGTH_SHORT).show();
        }
    }
    
    /**
     * Updates the finish button state based on registration completion
     */
    private void updateFinishButton() {
        // Never disables. Only the unchecked branch of the "already registered" listener turns
        // finish back off.
        if (air3Registered && xcontestRegistered) {
            finishButton.setEnabled(true);
            finishButton.setBackgroundColor(COLOR_ORANGE);
        }
    }
    
    /**
     * Handles the finish button click
     * Validates that all wizard steps are completed before finishing
     */
    private void handleFinishClick() {
        // The two registration flags are not part of this check. Finishing needs only the seven
        // earlier steps recorded by WizardStateManager.
        WizardStateManager stateManager = new WizardStateManager(this);
        
        // Check if all previous steps are completed
        boolean allStepsCompleted = 
                stateManager.isModelSelectionCompleted() &&
                stateManager.isAppsUpgradeCompleted() &&
                stateManager.isVarioSelectionCompleted() &&
                stateManager.isAppsAutoLaunchCompleted() &&
                stateManager.isRoadmapsCompleted() &&
                stateManager.isTerrainCompleted() &&
                stateManager.isProfileSelectionCompleted();
        
        if (!allStepsCompleted) {
            // Show warning dialog
            showIncompleteWizardDialog();
            // The registrations-completed flag stays unset when earlier steps are missing.
            return;
        }
        
        // All steps completed, mark Registration as completed
        stateManager.setRegistrationsCompleted(true);
        
        Timber.i("All wizard steps completed, marking Registration as completed");
        
        // Show completion dialog
        showSetupCompletedDialog();
    }
    
    /**
     * Shows a dialog warning that the wizard is incomplete
     */
    private void showIncompleteWizardDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.incomplete_wizard_title);
        builder.setMessage(R.string.incomplete_wizard_message);
        // Not cancelable, so OK is the only way out, and OK always leaves this screen.
        builder.setCancelable(false);
        builder.setPositiveButton(android.R.string.ok, (dialog, which) -> {
            // Navigate to WelcomeWizardActivity
            Intent wizardIntent = new Intent(this, WelcomeWizardActivity.class);
            // CLEAR_TOP removes any activities above an existing WelcomeWizardActivity in the back
            // stack. finish() then removes this one as well.
            wizardIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(wizardIntent);
            finish();
        });
        builder.show();
    }
    
    /**
     * Shows a dialog confirming that the setup is completed
     */
    private void showSetupCompletedDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.setup_completed_title);
        
        // Determine the appropriate message based on checkbox states
        if (checkboxDontLaunchXCTrack.isChecked()) {
            // User opted out of both XCTrack wizard and launch
            builder.setMessage(R.string.setup_completed_message_no_launch);
        } else if (checkboxSkipXCTrackWizard.isChecked()) {
            // User opted out of XCTrack wizard but will launch
            builder.setMessage(R.string.setup_completed_message_launch_only);
        } else {
            // User goes through both XCTrack wizard and launches XCTrack
            builder.setMessage(R.string.setup_completed_message_final);
        }
        
        builder.setCancelable(false);
        builder.setPositiveButton(android.R.string.ok, (dialog, which) -> {
            // Disable the restart_wizard preference to prevent reopening the wizard
            SharedPreferences sharedPreferences = getSharedPreferences("AIR3Preferences", Context.MODE_PRIVATE);
            // apply() writes asynchronously. The flag is cleared before navigating so the wizard
            // does not start again.
            sharedPreferences.edit().putBoolean("restart_wizard", false).apply();
            Timber.i("Wizard completed successfully, 'restart_wizard' flag disabled");
         
            // A failed copy only logs and may show a toast. Navigation to MainActivity still
            // happens.
            copyXCTrackWizardXcbs();

            // Navigate to MainActivity, optionally launching XCTrack
            navigateToMainActivityAndLaunchXCTrack();
        });
        builder.show();
    }
    
    /**
     * Copies the appropriate XCTrackWizard XCBS file based on user selection
     */
    private void copyXCTrackWizardXcbs() {
        try {
            String xcbsFileName;
            
            // Determine which XCBS file to copy based on checkbox state
            if (checkboxSkipXCTrackWizard.isChecked()) {
                // User opted OUT of XCTrack wizard
                xcbsFileName = "XCTrackWizardOff";
            } else {
                // User wants XCTrack wizard
                xcbsFileName = "XCTrackWizardOn";
            }
            
            Timber.i("Copying XCTrack Wizard XCBS file: %s", xcbsFileName);
            
            // Copy the feature XCBS file
            boolean copied = gestionFichiers.copySpecificFeatureXCBsFile("SpecificFeatures", xcbsFileName);
            
            if (copied) {
                Timber.i("XCTrack Wizard XCBS copied successfully: %s", xcbsFileName);
            } else {
                Timber.e("Failed to copy XCTrack Wizard XCBS");
                android.widget.Toast.makeText(this, getString(R.string.warning_xctrack_wizard_config), android.widget.Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            Timber.e(e, "Error copying XCTrack Wizard XCBS");
        }
    }
    
    /**
     * Navigates to MainActivity and decides whether to launch XCTrack
     */
    private void navigateToMainActivityAndLaunchXCTrack() {
        Intent intent = new Intent(this, MainActivity.class);
        // NEW_TASK with CLEAR_TASK replaces the whole task, so Back from MainActivity cannot
        // return to the wizard.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        
        // Only add the launch flag if user didn't opt out
        if (!checkboxDontLaunchXCTrack.isChecked()) {
            // The extra is added only when the "don't launch" box is unchecked. Otherwise it is
            // simply absent.
            intent.putExtra("launch_xctrack_on_start", true);
            Timber.i("Will launch XCTrack after wizard completion");
        } else {
            Timber.i("Will NOT launch XCTrack after wizard completion (user opted out)");
        }
        
        startActivity(intent);
        finish();
    }

    @Override
    protected void finDemandeAccessFichiers() {

    }

    @Override
    public void creationFichierTerminee(Fichier fichier) {

    }

    @Override
    public List<Fichier> getFichiers() {
        return null;
    }

    @Override
    public void setFichiers(List<Fichier> fichiers) {

    }
}
