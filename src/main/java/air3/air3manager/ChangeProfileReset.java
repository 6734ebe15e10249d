package air3.air3manager;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;

import java.util.Objects;

import timber.log.Timber;

public class ChangeProfileReset extends CommonActivity {

    /**
     * The index is shared by the spinner, `profileIcons` and `modelConfiguration.getMode`.
     * Position 2 is the `mode_expert` icon.
     */
    private static final int DEFAULT_PROFILE_INDEX = 2; // Expert mode

    // Views
    private RadioGroup varioSoundGroup;
    private RadioButton radioXCTrack, radioXCTAddon, radioNoVario;
    private Spinner spinnerProfile;
    private CheckBox checkboxDontChangeProfile, checkboxLivetracking, checkboxChangeLayoutOnly, checkboxLaunchWizard;
    private Button buttonApply;
    private TextView xctAddonWarning;
    
    // Android version detection
    private boolean isXCTAddonAvailable = true;

    // Data
    private User user;
    private Configuration configuration;
    private ModelConfiguration modelConfiguration;
    private DataStorageManager dataStorageManager;
    private int[] profileIcons;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Timber.d("ChangeProfileReset onCreate start");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_profile_and_reset);

        // Setup ActionBar with back button
        ActionBar actionBar = getSupportActionBar();
        // This throws `NullPointerException` if the activity theme provides no action bar.
        Objects.requireNonNull(actionBar).setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setTitle(R.string.profile_selection_and_reset);

        // Load user
        user = User.getInstance(this);

        // Load configuration (needed for profile selection)
        configuration = GestionFichiers.lireConfiguration(this);
        dataStorageManager = DataStorageManager.getInstance(this);

        // Get selected model configuration
        String selectedModel = dataStorageManager.getSelectedModel();
        modelConfiguration = configuration.getModelConfiguration(selectedModel);
        
        // Verify model configuration is available (device compatibility check)
        if (modelConfiguration == null) {
            Timber.w("Selected model '%s' is not compatible.", selectedModel);
            
            // Show incompatibility message and close the activity
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(getString(R.string.error))
                    .setMessage(getString(R.string.device_not_compatible))
                    .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                        finish(); // Close activity
                    })
                    .setCancelable(false)
                    .show();
            // On an unsupported model nothing below runs: no views are bound and no listeners are
            // set. The non-cancelable dialog leaves OK as the only way out, and OK finishes the
            // activity.
            return;
        }

        // Initialize views and components
        initViews();
        // `profileIcons` must be filled before `initProfileSpinner` hands it to the adapter.
        initProfileIcons();
        initProfileSpinner();
        // This must run before `loadVarioSelection`, which reads `isXCTAddonAvailable` to decide
        // whether a saved or default XCT Addon choice can be kept.
        checkAndroidVersionForXCTAddon();
        loadVarioSelection();
        // This runs after the spinner has its adapter, so `setSelection` on the saved index lands
        // on an existing item.
        loadProfileAndLivetracking();

        // Setup listeners
        setupListeners();
        
        Timber.d("ChangeProfileReset onCreate completed successfully");
    }

    private void loadProfileAndLivetracking() {
        SharedPreferences prefs = getSharedPreferences("AIR3Preferences", MODE_PRIVATE);
        
        // Load profile selection (default to Expert if not set)
        int savedProfile = DEFAULT_PROFILE_INDEX;
        // Any stored index below 0 or above 4 is replaced by the default before the spinner is
        // set.
        if (prefs.contains("wizard_selected_profile")) {
            savedProfile = prefs.getInt("wizard_selected_profile", DEFAULT_PROFILE_INDEX);
            // Validate saved index is within valid range (0-4)
            if (savedProfile < 0 || savedProfile > 4) {
                Timber.w("Saved profile index %d is out of range, defaulting to Expert (%d)", 
                        savedProfile, DEFAULT_PROFILE_INDEX);
                savedProfile = DEFAULT_PROFILE_INDEX;
            }
            spinnerProfile.setSelection(savedProfile);
            Timber.i("Loaded profile selection: %d", savedProfile);
        } else {
            // No profile selection found, default to Expert
            spinnerProfile.setSelection(DEFAULT_PROFILE_INDEX);
            Timber.i("No profile selection found, defaulting to Expert (%d)", DEFAULT_PROFILE_INDEX);
        }
        
        // Load livetracking selection (default to enabled if not set)
        if (prefs.contains("wizard_livetracking")) {
            boolean livetracking = prefs.getBoolean("wizard_livetracking", true);
            checkboxLivetracking.setChecked(livetracking);
            Timber.i("Loaded livetracking: %b", livetracking);
        } else {
            // No livetracking selection found, default to enabled
            checkboxLivetracking.setChecked(true);
            Timber.i("No livetracking selection found, defaulting to enabled");
        }
    }

    private void loadVarioSelection() {
        SharedPreferences prefs = getSharedPreferences("AIR3Preferences", MODE_PRIVATE);
        // A missing key yields "" and falls through to the final else, the same as an unrecognized
        // value.
        String selectedVario = prefs.getString("selected_vario", "");
        
        if ("XCTrack".equals(selectedVario)) {
            radioXCTrack.setChecked(true);
            Timber.i("Loaded vario selection: XCTrack");
        } else if ("XCTAddon".equals(selectedVario)) {
            // Only select XCTAddon if available, otherwise fall back to XCTrack
            if (isXCTAddonAvailable) {
                radioXCTAddon.setChecked(true);
                Timber.i("Loaded vario selection: XCT Addon");
            } else {
                radioXCTrack.setChecked(true);
                Timber.w("XCT Addon selected but not available, defaulting to XCTrack");
            }
        } else if ("NoVario".equals(selectedVario)) {
            radioNoVario.setChecked(true);
            Timber.i("Loaded vario selection: No Vario");
        } else {
            // No vario selection found, default to XCT Addon if available, otherwise XCTrack
            if (isXCTAddonAvailable) {
                radioXCTAddon.setChecked(true);
                Timber.i("No vario selection found, defaulting to XCT Addon");
            } else {
                radioXCTrack.setChecked(true);
                Timber.i("No vario selection found, defaulting to XCTrack");
            }
        }
    }

    private void initViews() {
        varioSoundGroup = findViewById(R.id.vario_sound_group);
        radioXCTrack = findViewById(R.id.radio_xctrack);
        radioXCTAddon = findViewById(R.id.radio_xct_addon);
        radioNoVario = findViewById(R.id.radio_no_vario);
        spinnerProfile = findViewById(R.id.spinner_profile);
        checkboxDontChangeProfile = findViewById(R.id.checkbox_dont_change_profile);
        checkboxLivetracking = findViewById(R.id.checkbox_livetracking);
        checkboxChangeLayoutOnly = findViewById(R.id.checkbox_change_layout_only);
        checkboxLaunchWizard = findViewById(R.id.checkbox_launch_wizard);
        buttonApply = findViewById(R.id.button_apply);
        xctAddonWarning = findViewById(R.id.xct_addon_warning);
    }

    private void initProfileIcons() {
        profileIcons = new int[5];
        profileIcons[0] = R.drawable.mode_kiss;
        profileIcons[1] = R.drawable.mode_easy;
        profileIcons[2] = R.drawable.mode_expert;
        profileIcons[3] = R.drawable.mode_paramotor;
        profileIcons[4] = R.drawable.mode_balloon;
    }

    private void initProfileSpinner() {
        SpinnerAdapterAir3 adapter;

        // Use short labels for small screens, long labels for others
        if (screenIsSmall()) {
            // The short and long label arrays are expected to line up with the five entries of
            // `profileIcons`.
            adapter = new SpinnerAdapterAir3(
                this,
                profileIcons,
                modelConfiguration.getLibellesModesCourts()
            );
        } else {
            adapter = new SpinnerAdapterAir3(
                this,
                profileIcons,
                modelConfiguration.getLibellesModesLongs()
            );
        }

        spinnerProfile.setAdapter(adapter);
        spinnerProfile.setSelection(DEFAULT_PROFILE_INDEX); // Default to Expert
    }

    private void checkAndroidVersionForXCTAddon() {
        // XCT Addon is only available on Android 10+ (API level 29)
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            // Disable XCT Addon option
            radioXCTAddon.setEnabled(false);
            isXCTAddonAvailable = false;
            
            // Show warning message
            if (xctAddonWarning != null) {
                // The warning view may be absent from the layout, so it is touched only when
                // found.
                xctAddonWarning.setText(R.string.xct_addon_requires_android_10);
                xctAddonWarning.setVisibility(View.VISIBLE);
            }
            
            // If XCT Addon was previously selected, switch to XCTrack
            if (radioXCTAddon.isChecked()) {
                radioXCTrack.setChecked(true);
            }
            
            Timber.i("Android version < 10 detected. XCT Addon disabled.");
        } else {
            isXCTAddonAvailable = true;
            
            // Hide warning message if visible
            if (xctAddonWarning != null) {
                xctAddonWarning.setVisibility(View.GONE);
            }
            
            Timber.i("Android version >= 10. XCT Addon available.");
        }
    }

    private void setupListeners() {
        checkboxDontChangeProfile.setOnCheckedChangeListener((buttonView, isChecked) -> {
            // Hide spinner when checkbox is ticked
            if (isChecked) {
                // Only visibility changes. The spinner keeps its selection, and `applyChanges`
                // decides from the checkbox, not from visibility.
                spinnerProfile.setVisibility(View.GONE);
            } else {
                spinnerProfile.setVisibility(View.VISIBLE);
            }
            
            Timber.i("Don't change profile checkbox: %b, spinner visibility: %s", 
                    isChecked, isChecked ? "GONE" : "VISIBLE");
        });

        buttonApply.setOnClickListener(v -> {
            // Check XCTrack version first
            long xctrackVersion = AppUtils.getInstalledVersionCode(this, "org.xcontest.XCTrack");
            
            // Only show warning if XCTrack is installed and version < 100000
            if (xctrackVersion != -1 && xctrackVersion < 100000) {
                showXCTrackVersionWarning();
            } else {
                // Proceed with normal flow
                proceedWithApply();
            }
        });
    }

    /**
     * Proceeds with the normal apply flow after version check
     * Checks if confirmation is needed based on "don't change profile" checkbox
     */
    private void proceedWithApply() {
        // If "don't change profile" is checked, skip confirmation and apply directly
        if (checkboxDontChangeProfile.isChecked()) {
            // The confirmation dialog is skipped because no profile file will be copied on this
            // path.
            applyChanges();
        } else {
            // Show confirmation dialog only if changing profile
            showConfirmationDialog();
        }
    }

    private void showConfirmationDialog() {
        String warning = getString(R.string.interface_change_warning);
        String title = getString(R.string.titre_interface);

        AlertDialog.Builder builder = new AlertDialog.Builder(this, android.R.style.Theme_Material_Light_Dialog);
        builder.setTitle(title);
        builder.setMessage("\n" + warning);

        builder.setPositiveButton(R.string.apply, (dialog, which) -> applyChanges());

        builder.setNegativeButton(R.string.annuler, (dialog, which) -> dialog.dismiss());

        builder.setIcon(getDrawable(R.drawable.ic_warning));
        builder.show();
    }

    private void applyChanges() {
        Timber.i("Applying profile and vario changes");

        // The `&=` operator does not short-circuit, so every later step still runs after an
        // earlier one fails. The failure is only remembered in `success` for the final toast and
        // the preference save.
        boolean success = true;

        // Apply VARIO selection first
        success &= applyVarioSelection();

        // Apply livetracking
        success &= applyLivetracking();

        // Apply XCTrack wizard setting
        success &= applyXCTrackWizard();

        // Apply profile selection (only if not disabled)
        if (!checkboxDontChangeProfile.isChecked()) {
            // Apply profile
            success &= applyProfileSelection();

            // Apply balloon preferences
            success &= applyBalloonPreferences();
        } else {
            Timber.i("Don't change profile is checked - skipping profile and balloon preferences");
        }

        // If reset layout is checked, also apply reset layout
        if (checkboxChangeLayoutOnly.isChecked()) {
            success &= applyResetLayout();
        }

        // Copy bigger cities file if reset layout is enabled
        if (checkboxChangeLayoutOnly.isChecked()) {
            // The copy result is ignored, so this step never affects `success` or the final
            // message.
            gestionFichiers.copierFichierClearPilotBiggerCities();
            Timber.i("Bigger cities file copied");
        }

        // Save preferences (only if actually changing profile)
        if (!checkboxDontChangeProfile.isChecked()) {
            // This runs even if earlier steps failed, unlike the `wizard_*` keys saved below.
            saveProfilePreference();
        }

        // Save wizard selections (profile and livetracking) for next time
        // This stores the user's choices so they're pre-selected when reopening the activity
        // Only save if all operations succeeded
        if (success) {
            SharedPreferences prefs = getSharedPreferences("AIR3Preferences", MODE_PRIVATE);
            
            // Get current checkbox states
            boolean livetrackingEnabled = checkboxLivetracking.isChecked();
            
            if (!checkboxDontChangeProfile.isChecked()) {
                // Saving profile and livetracking to shared preferences
                int profileIndex = spinnerProfile.getSelectedItemPosition();
                prefs.edit()
                        .putInt("wizard_selected_profile", profileIndex)  // Store for next time
                        .putBoolean("wizard_livetracking", livetrackingEnabled)  // Store for next time
                        .apply();
                Timber.i("Saved profile (%d) and livetracking (%b) preferences", profileIndex, livetrackingEnabled);
            } else {
                // Only save livetracking preference when profile is not being changed
                prefs.edit()
                        .putBoolean("wizard_livetracking", livetrackingEnabled)
                        .apply();
                Timber.i("Saved livetracking (%b) preference only (profile not changed)", livetrackingEnabled);
            }
        }

        // Show final message based on success status
        int messageId = success ? R.string.changement_interface_termine : R.string.erreur_copie;
        Toast.makeText(this, getString(messageId), Toast.LENGTH_LONG).show();

        // Close activity
        finish();
    }

    private boolean applyVarioSelection() {
        // Get the correct addon package name and build the intent action from it
        String packageName  = Util.getAir3XctAddonPackageName(this);

        // The broadcast action is derived from whichever addon package name is returned. For
        // example, "air3.air3xctaddon" gives "air3.air3xctaddon.VARIO_SOUND_TOGGLE".
        String varioToggleAction = packageName + ".VARIO_SOUND_TOGGLE";

        String receiverClassName;

        // The receiver class is picked to match the package. Any package other than
        // "air3.air3xctaddon" gets the com.xc receiver name.
        if (packageName.equals("air3.air3xctaddon")) {
            receiverClassName = "air3.air3xctaddon.VarioSoundToggleReceiver";
        }
        else {
            receiverClassName = "com.xc.air3xctaddon.VarioSoundToggleReceiver";
        }
        
        // Apply vario selection
        int selectedId = varioSoundGroup.getCheckedRadioButtonId();
        
        // Save the vario selection to shared preferences
        SharedPreferences prefs = getSharedPreferences("AIR3Preferences", MODE_PRIVATE);
        // Each branch applies its own edit. If no radio button is checked,
        // `getCheckedRadioButtonId` returns -1, so nothing is saved, copied or broadcast.
        SharedPreferences.Editor editor = prefs.edit();
        
        if (selectedId == R.id.radio_xctrack) {
            // Enable XCTrack vario sound
            gestionFichiers.copySpecificFeatureXCBsFile("SpecificFeatures", "VarioOn");
            editor.putString("selected_vario", "XCTrack");
            editor.apply();
            Timber.i("Saved vario selection: XCTrack");
            
            // Send broadcast to AIR3XCTAddon to disable its vario sound
            if (Util.isAir3XctAddonInstalled(this)) {
                Intent intent = new Intent(varioToggleAction);
                
                // The component is set explicitly so the broadcast goes only to that receiver in
                // the addon package.
                intent.setClassName(packageName, receiverClassName);
                
                intent.putExtra("enable_vario", false); // Disable XCT Addon vario

                sendBroadcast(intent);

                Timber.i("XCTrack vario enabled, XCT Addon vario disabled (package: %s, action: %s)", packageName, varioToggleAction);
            } else {
                Timber.i("XCTrack vario enabled, XCT Addon not installed");
            }
        } else if (selectedId == R.id.radio_xct_addon) {
            // Disable XCTrack vario sound
            gestionFichiers.copySpecificFeatureXCBsFile("SpecificFeatures", "VarioOff");
            editor.putString("selected_vario", "XCTAddon");
            editor.apply();
            Timber.i("Saved vario selection: XCTAddon");
            
            // Send broadcast to AIR3XCTAddon to enable its vario sound
            // Only if AIR3XCTAddon is installed
            if (Util.isAir3XctAddonInstalled(this)) {
                Intent intent = new Intent(varioToggleAction);
                
                intent.setClassName(packageName, receiverClassName);
                
                intent.putExtra("enable_vario", true); // Enable XCT Addon vario

                sendBroadcast(intent);

                Timber.i("XCTrack vario disabled, XCT Addon vario enabled (package: %s, action: %s)", packageName, varioToggleAction);
            } 
        } else if (selectedId == R.id.radio_no_vario) {
            // Disable both XCTrack and XCT Addon vario sound
            gestionFichiers.copySpecificFeatureXCBsFile("SpecificFeatures", "VarioOff");
            editor.putString("selected_vario", "NoVario");
            editor.apply();
            Timber.i("Saved vario selection: NoVario");
            
            // Send broadcast to AIR3XCTAddon to disable its vario sound
            // Only if AIR3XCTAddon is installed
            if (Util.isAir3XctAddonInstalled(this)) {
                Intent intent = new Intent(varioToggleAction);
                
                intent.setClassName(packageName, receiverClassName);
                
                intent.putExtra("enable_vario", false); // Disable XCT Addon vario

                sendBroadcast(intent);

                Timber.i("Both XCTrack and XCT Addon vario disabled (package: %s, action: %s)", packageName, varioToggleAction);
            } else {
                Timber.i("XCTrack vario disabled, XCT Addon not installed");
            }
        }
        
        // The copy results above are not checked, so this step never turns `success` false.
        return true;
    }

    private boolean applyLivetracking() {
        String filename = checkboxLivetracking.isChecked() ? "LivetrackingOn" : "LivetrackingOff";
        boolean result = gestionFichiers.copySpecificFeatureXCBsFile("SpecificFeatures", filename);
        Timber.i("Livetracking %s: %s", filename, result ? "success" : "failed");
        return result;
    }

    private boolean applyXCTrackWizard() {
        String filename = checkboxLaunchWizard.isChecked() ? "XCTrackWizardOn" : "XCTrackWizardOff";
        boolean result = gestionFichiers.copySpecificFeatureXCBsFile("SpecificFeatures", filename);
        Timber.i("XCTrack Wizard %s: %s", filename, result ? "success" : "failed");
        return result;
    }

    private boolean applyProfileSelection() {
        try {
            // Get selected profile index
            int selectedIndex = spinnerProfile.getSelectedItemPosition();
            // Spinner position is used directly as the mode index. This assumes the mode list
            // order matches the icon and label order. Any exception here is caught and reported as
            // failure.
            String modeId = modelConfiguration.getMode(selectedIndex).getId();
            String modelFolder = modelConfiguration.getFolder();
            
            // Copy bootstrap file
            boolean result = gestionFichiers.copyBootstrapFile(modelFolder, modeId);
            
            if (result) {
                Timber.i("Profile XCBS copied successfully: %s", modeId);
            } else {
                Timber.e("Failed to copy profile XCBS");
            }
            
            return result;
        } catch (Exception e) {
            Timber.e(e, "Error copying profile XCBS");
            return false;
        }
    }

    private boolean applyBalloonPreferences() {
        int selectedIndex = spinnerProfile.getSelectedItemPosition();
        // Position 4 is the `mode_balloon` entry in `profileIcons`. Every other position gets the
        // non-balloon file.
        String filename = (selectedIndex == 4) ? "BalloonPrefs" : "nonBalloonPrefs";
        boolean result = gestionFichiers.copySpecificFeatureXCBsFile("SpecificFeatures", filename);
        Timber.i("Balloon preferences %s: %s", filename, result ? "success" : "failed");
        return result;
    }

    private boolean applyResetLayout() {
        try {
            // Copy reset layout file
            String modelFolder = modelConfiguration.getFolder();
            // "reset" is passed in place of a mode id, so the reset layout is copied from the same
            // model folder as the profiles.
            boolean result = gestionFichiers.copyBootstrapFile(modelFolder, "reset");
            Timber.i("Reset layout XCBS copied: %s", result ? "success" : "failed");
            return result;
        } catch (Exception e) {
            Timber.e(e, "Error copying reset layout XCBS");
            return false;
        }
    }

    private void saveProfilePreference() {
        int selectedIndex = spinnerProfile.getSelectedItemPosition();
        user.setPreferencesInterface(selectedIndex, 0);
        Timber.i("Profile preference saved: index %d", selectedIndex);
    }

    @Override
    protected void finDemandeAccessFichiers() {
        // Not used in this activity
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The action bar up button behaves like the system back button.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Shows a warning dialog about XCTrack version compatibility
     */
    private void showXCTrackVersionWarning() {
        new AlertDialog.Builder(this, android.R.style.Theme_Material_Light_Dialog)
            .setTitle(R.string.warning)
            .setMessage(R.string.xctrack_version_warning)
            .setPositiveButton(R.string.annuler, (dialog, which) -> {
                dialog.dismiss();
                // User chose to cancel - they'll update XCTrack first
                Timber.i("User cancelled - will update XCTrack first");
            })
            .setNegativeButton(R.string.xctrack_continue_anyway, (dialog, which) -> {
                dialog.dismiss();
                // User chose to continue anyway - respect their "don't change profile" setting
                proceedWithApply();
            })
            .setIcon(getDrawable(R.drawable.ic_warning))
            .show();
    }
}
