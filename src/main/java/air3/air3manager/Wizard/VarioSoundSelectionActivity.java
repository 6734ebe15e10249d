/*
 * Wizard step that lets the user choose what produces the vario sound: XCTrack, the XCT Addon, or
 * no vario. The radio group enables the Next button; on Next, the label of the checked radio is
 * stored through DataStorageManager. handleVarioSelection then copies a matching XCBs feature
 * file, records a short code in the AIR3Preferences store and, when the addon is installed,
 * broadcasts an enable or disable command to it. Finally the step is marked complete in
 * WizardStateManager and control passes to the next incomplete step after this one. The XCT Addon
 * option is disabled below Android 10.
 */
package air3.air3manager.Wizard;

import air3.air3manager.CommonActivity;
import air3.air3manager.DataStorageManager;
import air3.air3manager.Fichier;
import air3.air3manager.GestionFichiers;
import air3.air3manager.R;
import air3.air3manager.Util;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import java.util.List;

import timber.log.Timber;

public class VarioSoundSelectionActivity extends CommonActivity {

    private RadioGroup varioSoundGroup;
    private RadioButton radioXCTrack;
    private RadioButton radioXCTAddon;
    private RadioButton radioNoVario;
    private TextView xctAddonWarning;
    private Button nextButton;
    /**
     * Starts true and is set by checkAndroidVersionForXCTAddon: false below API 29, true
     * otherwise.
     */
    private boolean isXCTAddonAvailable = true;
    private DataStorageManager dataStorageManager;
    private GestionFichiers gestionFichiers;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wizard_vario_sound_selection);

        Timber.tag("VarioSoundSelection").i("onCreate called");

        // Both helpers are created before any listener is registered, so the Next click handler
        // can rely on them being non-null.
        dataStorageManager = DataStorageManager.getInstance(this);
        gestionFichiers = new GestionFichiers(this);

        // Set title
        TextView titleText = findViewById(R.id.title_text);
        titleText.setText(getString(R.string.select_vario_sound_title));

        // Initialize views
        varioSoundGroup = findViewById(R.id.vario_sound_group);
        radioXCTrack = findViewById(R.id.radio_xctrack);
        radioXCTAddon = findViewById(R.id.radio_xct_addon);
        radioNoVario = findViewById(R.id.radio_no_vario);
        xctAddonWarning = findViewById(R.id.xct_addon_warning);
        nextButton = findViewById(R.id.next_button);

        Timber.tag("VarioSoundSelection").i("Views initialized");

        // Check Android version for XCT Addon availability
        checkAndroidVersionForXCTAddon();

        // Enable next button only while a sound is selected
        varioSoundGroup.setOnCheckedChangeListener((group, checkedId) -> {
            // checkedId is -1 when the group has no checked button, so Next is turned off whenever
            // the selection is cleared.
            nextButton.setEnabled(checkedId != -1);
            Timber.tag("VarioSoundSelection").i("Radio button changed, checkedId: %d", checkedId);
        });

        // Link to vario configuration help
        TextView varioLinkText = findViewById(R.id.vario_link_text);
        varioLinkText.setOnClickListener(v -> {
            Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://www.maker.example/ufaqs/which-vario-sound-should-i-use/"));
            startActivity(intent);
        });

        // Next button click
        nextButton.setOnClickListener(v -> {
            Timber.tag("VarioSoundSelection").i("\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550");
            Timber.tag("VarioSoundSelection").i("Next button CLICKED!");
            // Re-read at click time rather than cached from the listener; -1 means nothing is
            // checked and leaves selectedVario empty.
            int selectedId = varioSoundGroup.getCheckedRadioButtonId();
            Timber.tag("VarioSoundSelection").i("Selected radio button ID: %d", selectedId);
            String selectedVario = "";
            if (selectedId != -1) {
                RadioButton selectedRadio = findViewById(selectedId);
                // The visible label becomes the selection key. handleVarioSelection compares it
                // exactly with "XCTrack" and by prefix for the other two options, so changing or
                // translating these labels changes which branch runs.
                selectedVario = selectedRadio.getText().toString();
                Timber.tag("VarioSoundSelection").i("Selected vario sound: %s", selectedVario);
            } else {
                Timber.tag("VarioSoundSelection").w("No vario sound selected!");
            }

            // Save the selection using DataStorageManager
            Timber.tag("VarioSoundSelection").i("Saving selection to DataStorageManager");
            // Saved before handleVarioSelection runs, so DataStorageManager receives the raw
            // label, or an empty string when nothing was checked.
            dataStorageManager.saveSelectedVarioSound(selectedVario);

            // Handle the vario sound selection
            handleVarioSelection(selectedVario);

            // Update wizard state and redirect to next incomplete step
            WizardStateManager wizardStateManager = new WizardStateManager(this);
            // Set whichever option was chosen, including when no branch in handleVarioSelection
            // matched.
            wizardStateManager.setVarioSelectionCompleted(true);

            Class<?> nextActivity = wizardStateManager.getNextIncompleteStepAfter(VarioSoundSelectionActivity.class);
            if (nextActivity != null) {
                Intent intent = new Intent(this, nextActivity);
                startActivity(intent);
            }
            // finish runs on both paths, so when no incomplete step remains the wizard closes
            // without opening another screen.
            finish();
        });

        Timber.tag("VarioSoundSelection").i("onCreate completed");
    }

    private void checkAndroidVersionForXCTAddon() {
        // Q is API 29. For example, on API 28 the addon radio is disabled and the warning is
        // shown, but a radio that was already checked is left checked.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {  // Android 10 = API 29
            radioXCTAddon.setEnabled(false);
            isXCTAddonAvailable = false;
            xctAddonWarning.setVisibility(View.VISIBLE);
            Timber.i("Android version < 10 detected. XCT Addon disabled.");
        } else {
            isXCTAddonAvailable = true;
            xctAddonWarning.setVisibility(View.GONE);
            Timber.i("Android version >= 10. XCT Addon available.");
        }
    }

    @Override
    protected void finDemandeAccessFichiers() {}

    /**
     * Maps the chosen label to three coordinated effects: a feature file copied from
     * "SpecificFeatures", a "selected_vario" code in SharedPreferences, and an explicit broadcast
     * to the addon's toggle receiver. XCTrack pairs the "VarioOn" file with enable_vario=false,
     * XCT Addon pairs "VarioOff" with true, and No Vario pairs "VarioOff" with false.
     */
    private void handleVarioSelection(String selectedVarioName) {
        // Package name of the XCT Addon
        String packageName = Util.getAir3XctAddonPackageName(this);
        // The action string is built from whichever addon package Util reports, so it always
        // matches the package the intent is addressed to.
        String varioToggleAction = packageName + ".VARIO_SOUND_TOGGLE";
        // Class name depends on which app is installed
        String receiverClassName;
        // Only the exact package "air3.air3xctaddon" gets the receiver class in that package;
        // every other package name falls back to the com.xc receiver class.
        if (packageName.equals("air3.air3xctaddon")) {
            receiverClassName = "air3.air3xctaddon.VarioSoundToggleReceiver";
        } else {
            receiverClassName = "com.xc.air3xctaddon.VarioSoundToggleReceiver";
        }

        // Save the selection to SharedPreferences
        SharedPreferences prefs = getSharedPreferences("AIR3Preferences", MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();

        if ("XCTrack".equals(selectedVarioName)) {
            // Option 1: XCTrack
            gestionFichiers.copySpecificFeatureXCBsFile("SpecificFeatures", "VarioOn");

            // Save selection to SharedPreferences
            editor.putString("selected_vario", "XCTrack");
            editor.apply();
            Timber.i("Saved vario selection: XCTrack");

            // The broadcast is sent only when the addon is installed; setClassName makes it
            // explicit, so only that receiver component is targeted.
            if (Util.isAir3XctAddonInstalled(this)) {
                Intent intent = new Intent(varioToggleAction);
                intent.setClassName(packageName, receiverClassName);
                intent.putExtra("enable_vario", false);
                sendBroadcast(intent);
                Timber.tag("VarioSoundSelection").i("Sent broadcast to XCT Addon (package: %s, action: %s): enable_vario=false", packageName, varioToggleAction);
            } else {
                Timber.tag("VarioSoundSelection").i("XCT Addon not installed");
            }
        } else if (selectedVarioName.startsWith("XCT Addon")) {
            // Option 2: XCT Addon
            gestionFichiers.copySpecificFeatureXCBsFile("SpecificFeatures", "VarioOff");

            // Save selection to SharedPreferences
            editor.putString("selected_vario", "XCTAddon");
            editor.apply();
            Timber.i("Saved vario selection: XCTAddon");

            if (Util.isAir3XctAddonInstalled(this)) {
                Intent intent = new Intent(varioToggleAction);
                intent.setClassName(packageName, receiverClassName);
                intent.putExtra("enable_vario", true);
                sendBroadcast(intent);
                Timber.tag("VarioSoundSelection").i("Sent broadcast to XCT Addon (package: %s, action: %s): enable_vario=true", packageName, varioToggleAction);
            }
        } else if (selectedVarioName.startsWith(getString(R.string.vario_no_sound_prefix))) {
            // Option 3: No Vario
            gestionFichiers.copySpecificFeatureXCBsFile("SpecificFeatures", "VarioOff");

            // Save selection to SharedPreferences
            editor.putString("selected_vario", "NoVario");
            editor.apply();
            Timber.i("Saved vario selection: NoVario");

            if (Util.isAir3XctAddonInstalled(this)) {
                Intent intent = new Intent(varioToggleAction);
                intent.setClassName(packageName, receiverClassName);
                intent.putExtra("enable_vario", false);
                sendBroadcast(intent);
                Timber.tag("VarioSoundSelection").i("Sent broadcast to XCT Addon (package: %s, action: %s): enable_vario=false", packageName, varioToggleAction);
            } else {
                Timber.tag("VarioSoundSelection").i("XCT Addon not installed");
            }
        }
    }

    /**
     * Empty overrides of CommonActivity's file callbacks; this screen keeps no file list, so
     * getFichiers returns null.
     */
    @Override
    public void setFichiers(List<Fichier> fichiers) {}

    @Override
    public List<Fichier> getFichiers() { return null; }

    @Override
    public void creationFichierTerminee(Fichier fichier) {}
}
