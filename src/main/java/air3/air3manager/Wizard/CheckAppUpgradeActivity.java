package air3.air3manager.Wizard;

import air3.air3manager.CommonActivity;
import air3.air3manager.Fichier;
import air3.air3manager.LaunchManager;
import air3.air3manager.MainActivity;
import air3.air3manager.R;
import air3.air3manager.Util;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import java.util.List;

import timber.log.Timber;

/**
 * Activity for checking and prompting for app upgrade
 * Waits for internet, then prompts to upgrade AIR3 Upgrader
 * Once the upgrader is installed, the user can skip this step after several clicks
 */
public class CheckAppUpgradeActivity extends CommonActivity {

    // Constants
    private static final int REQUIRED_CLICKS_TO_SKIP = 7;

    private Button skipButton;
    private Button checkUpgradeButton;
    private TextView noInternetMessage;
    private TextView recheckText;
    private TextView internetStatusText;

    private LaunchManager launchManager;
    private boolean upgraderWasLaunched = false;
    private int skipClickCount = 0; // Counter for skip button clicks

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wizard_check_app_upgrade);

        // Initialize views
        skipButton = findViewById(R.id.skip_button);
        checkUpgradeButton = findViewById(R.id.check_upgrade_button);
        noInternetMessage = findViewById(R.id.no_internet_message);
        recheckText = findViewById(R.id.recheck_text);
        internetStatusText = findViewById(R.id.internet_status_text);

        // Initialize managers
        launchManager = new LaunchManager(null, this); // No file selector needed here

        // Setup buttons initial state
        WizardStateManager wizardStateManager = new WizardStateManager(this);

        // Check if apps upgrade is already completed
        if (wizardStateManager.isAppsUpgradeCompleted()) {
            skipButton.setText(getString(R.string.next));
        } else {
            skipButton.setText(getString(R.string.skip));
        }
        skipButton.setEnabled(true);

        // Check internet immediately and update interface
        checkInternetAndUpdateUI();

        // Skip button - only usable when the upgrader is installed, skipping needs 7 clicks
        skipButton.setOnClickListener(v -> {
            // Nothing to do while AIR3 Upgrader is not installed, unless the step is completed
            if (!isUpgraderInstalled() && !wizardStateManager.isAppsUpgradeCompleted()) {
                // The button is disabled while the upgrader is missing and the step is not
                // completed; this guard also blocks clicks that arrive before the next state
                // refresh.
                return;
            }

            // Check if apps upgrade is already completed
            if (wizardStateManager.isAppsUpgradeCompleted()) {
                // If completed, go to next step
                proceedToNextActivity();
                return;
            }

            // Enough clicks already: skip the step
            if (skipClickCount >= REQUIRED_CLICKS_TO_SKIP) {
                // The counter reaches 7 on the seventh click, which only arms skipping, so the
                // eighth click is the one that leaves. Skipping this way does not mark the step
                // completed.
                proceedToNextActivity();
                return;
            }

            // updateSkipButtonState resets this counter to 0 whenever the upgrader is missing or
            // the step is completed. onResume calls it, so progress survives a resume only while
            // the upgrader stays installed.
            skipClickCount++;
            Timber.i("Skip button clicked: %d/%d", skipClickCount, REQUIRED_CLICKS_TO_SKIP);

            if (skipClickCount >= REQUIRED_CLICKS_TO_SKIP) {
                updateSkipButtonState(true);
                Toast.makeText(this, getString(R.string.skip_enabled), Toast.LENGTH_SHORT).show();
            } else {
                // For example, after 3 clicks the toast shows 4 remaining.
                int remainingClicks = REQUIRED_CLICKS_TO_SKIP - skipClickCount;
                Toast.makeText(this, String.format(getString(R.string.clicks_remaining), remainingClicks), Toast.LENGTH_SHORT).show();
            }
        });

        // Check Upgrade button - launches AIR3 Upgrader
        checkUpgradeButton.setOnClickListener(v -> launchAir3Upgrader());

        // Recheck button - refreshes internet and upgrader status
        recheckText.setOnClickListener(v -> checkInternetAndUpdateUI());

    }

    @Override
    protected void onResume() {
        super.onResume();
        // If we're resuming from AIR3 Upgrader, automatically mark as completed
        if (upgraderWasLaunched) {
            // Any return after a successful launch marks the step completed, whatever the user did
            // inside the upgrader.
            WizardStateManager wizardStateManager = new WizardStateManager(this);
            if (!wizardStateManager.isAppsUpgradeCompleted()) {
                wizardStateManager.setAppsUpgradeCompleted(true);
                // The label is set here as well because proceedToNextActivity decides completion
                // by comparing the button text to the "next" string.
                skipButton.setText(getString(R.string.next));
                Timber.i("Apps upgrade marked as completed after returning from upgrader");
            }
            // Cleared so that later resumes, such as returning from the download browser, do not
            // mark the step completed again.
            upgraderWasLaunched = false;
        }
        // Always check internet when activity resumes
        checkInternetAndUpdateUI();
    }

    /**
     * Check internet and update UI accordingly
     */
    private void checkInternetAndUpdateUI() {
        // This runs from onCreate, from onResume and from the recheck link. On first start it
        // therefore runs twice, once from onCreate and once from onResume.
        boolean hasInternet = isInternetAvailable();
        boolean hasUpgrader = isUpgraderInstalled();

        if (hasInternet) {
            // Show internet available and check upgrades button
            internetStatusText.setText(getString(R.string.internet_available));
            internetStatusText.setVisibility(View.VISIBLE);
            checkUpgradeButton.setVisibility(View.VISIBLE);
            // No path shown here disables the upgrade button again once it has been enabled.
            // Losing the connection only hides it.
            checkUpgradeButton.setEnabled(true);
            noInternetMessage.setVisibility(View.GONE);
            recheckText.setVisibility(View.GONE);
        } else {
            // Show no internet message
            internetStatusText.setVisibility(View.GONE);
            checkUpgradeButton.setVisibility(View.GONE);
            noInternetMessage.setVisibility(View.VISIBLE);
            recheckText.setVisibility(View.VISIBLE);
        }

        // Update skip button state
        updateSkipButtonState(hasUpgrader);

        Timber.i("Internet check: hasInternet = %b, hasUpgrader = %b", hasInternet, hasUpgrader);
    }

    /**
     * Update skip button state and appearance
     */
    private void updateSkipButtonState(boolean hasUpgrader) {
        WizardStateManager wizardStateManager = new WizardStateManager(this);

        // If apps upgrade is already completed, button should always show "Next"
        if (wizardStateManager.isAppsUpgradeCompleted()) {
            skipButton.setEnabled(true);
            skipButton.setAlpha(1.0f);
            skipButton.setText(getString(R.string.next));
            // Completion takes priority over upgrader presence: a completed step shows an enabled
            // "Next" even if the upgrader has since been removed.
            skipClickCount = 0; // Reset counter
            return;
        }

        // If upgrader is NOT installed, button should always show "Skip" (not "Next")
        if (!hasUpgrader) {
            skipButton.setEnabled(false); // Desactivé tant qu'il manque l'Upgrader
            skipButton.setAlpha(0.5f);    // Style visuel atténué
            skipButton.setText(getString(R.string.skip));
            skipClickCount = 0; // Reset counter
            return;
        }

        // Upgrader is installed and not completed - show "Skip" text
        skipButton.setEnabled(true);
        skipButton.setText(getString(R.string.skip));

        // Full opacity is the only visual cue that the next click will skip. The text stays "Skip"
        // either way.
        if (skipClickCount >= REQUIRED_CLICKS_TO_SKIP) {
            // Can now skip (7 clicks reached)
            skipButton.setAlpha(1.0f);
        } else {
            // Still need more clicks to skip
            skipButton.setAlpha(0.5f);
        }
    }

    /**
     * Check if AIR3 Upgrader is installed
     */
    private boolean isUpgraderInstalled() {
        try {
            String upgraderPackage = Util.getAir3UpgraderPackageName(this);
            // Flags 0 only asks whether the package exists. Any exception, including a missing
            // package, is treated as not installed.
            getPackageManager().getPackageInfo(upgraderPackage, 0);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Check if internet is available
     */
    private boolean isInternetAvailable() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        if (cm != null) {
            NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
            // A network that is still connecting counts as available. This reflects the active
            // network's state, not a reachability test of any server.
            return activeNetwork != null && activeNetwork.isConnectedOrConnecting();
        }
        return false;
    }

    /**
     * Launch AIR3 Upgrader app
     */
    private void launchAir3Upgrader() {
        try {
            String upgraderPackage = Util.getAir3UpgraderPackageName(this);
            // A null result means the package is absent or has no launcher activity; both cases
            // lead to the download dialog.
            Intent intent = getPackageManager().getLaunchIntentForPackage(upgraderPackage);
            if (intent != null) {
                // The flag must be set before startActivity so that onResume sees it when the user
                // comes back.
                upgraderWasLaunched = true;
                startActivity(intent);
                Timber.i("AIR³ Upgrader launched successfully (package: %s)", upgraderPackage);
            } else {
                showUpgraderNotInstalledDialog();
            }
        } catch (Exception e) {
            Timber.e(e, "Error launching AIR³ Upgrader");
            showUpgraderNotInstalledDialog();
        }
    }

    /**
     * Show dialog when AIR3 Upgrader is not installed
     */
    private void showUpgraderNotInstalledDialog() {
        // The dialog is non-cancelable, so only Download or Cancel can close it.
        new AlertDialog.Builder(this)
                .setTitle(getString(R.string.upgrader_not_installed_title))
                .setMessage(getString(R.string.upgrader_not_installed_message))
                .setPositiveButton(getString(R.string.download), (dialog, which) -> {
                    // Open web browser to download AIR3 Upgrader
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW,
                            Uri.parse("https://downloads.example/Latest_Software_Download/Upgrader/"));
                    startActivity(browserIntent);
                    Timber.i("Opened browser to download AIR³ Upgrader");
                })
                .setNegativeButton(getString(R.string.cancel), null)
                .setCancelable(false)
                .show();

        Timber.w("AIR³ Upgrader is not installed - showed download dialog");
    }

    /**
     * Proceed to next wizard step
     */
    private void proceedToNextActivity() {
        WizardStateManager wizardStateManager = new WizardStateManager(this);

        // Check button label to determine if we should mark as completed
        String buttonText = skipButton.getText().toString();
        // Both strings come from getString in the same locale, so this comparison only depends on
        // updateSkipButtonState and onResume keeping the label in step with the stored completion
        // state.
        if (buttonText.equals(getString(R.string.next))) {
            // Button says "NEXT" = user has done the upgrade - mark as completed
            wizardStateManager.setAppsUpgradeCompleted(true);
            Timber.i("Apps upgrade marked as completed via NEXT button");
        } else {
            // Button says "SKIP" = user is skipping - do NOT mark as completed
            if (skipClickCount >= REQUIRED_CLICKS_TO_SKIP) {
                Timber.i("Force-skipping apps upgrade via %d clicks (not marking as completed)", REQUIRED_CLICKS_TO_SKIP);
            } else {
                Timber.i("Skipping apps upgrade (not marking as completed)");
            }
        }

        // Get next incomplete step
        Class<?> nextStep = wizardStateManager.getNextIncompleteStepAfter(CheckAppUpgradeActivity.class);
        Timber.i("Next step: %s", nextStep != null ? nextStep.getSimpleName() : "null");

        // A null result means no incomplete step remains after this one.
        if (nextStep != null) {
            Intent intent = new Intent(this, nextStep);
            startActivity(intent);
        } else {
            Timber.i("All steps after this are completed, wizard finished");
            // Return to MainActivity
            Intent mainIntent = new Intent(this, MainActivity.class);
            // Clearing the task removes the whole wizard from the back stack, so Back from
            // MainActivity cannot re-enter it.
            mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(mainIntent);
        }

        // Finishing here keeps Back on the next step from returning to this screen.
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
