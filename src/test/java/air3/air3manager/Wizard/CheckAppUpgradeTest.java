/*
 * Tests drive the app-upgrade wizard screen through Robolectric and check three outcomes: whether
 * the skip button is enabled, which activity or intent it starts next, and whether the upgrade
 * step is stored as completed. Order matters in each test. Packages are installed and network info
 * is changed before the activity is created. Completion is read back through a fresh
 * WizardStateManager, not through the screen.
 */
package air3.air3manager.Wizard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import air3.air3manager.AppSandbox;
import air3.air3manager.R;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.Button;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class CheckAppUpgradeTest extends AppSandbox {

    /**
     * Package name of the upgrader app, and the package that the check button is expected to
     * launch.
     */
    private static final String UPGRADER = "com.xc.air3upgrader";

    /**
     * A new manager on the app context each time, so the answer reflects what the screen stored.
     */
    private boolean upgradeDone() {
        return new WizardStateManager(app).isAppsUpgradeCompleted();
    }

    @Test
    public void withoutTheUpgraderSkipIsDisabled() {
        // No upgrader is installed here, so skip stays disabled but keeps the plain skip label
        // rather than next.
        CheckAppUpgradeActivity screen = Robolectric.setupActivity(CheckAppUpgradeActivity.class);
        Button skip = screen.findViewById(R.id.skip_button);
        assertFalse(skip.isEnabled());
        assertEquals(screen.getString(R.string.skip), skip.getText().toString());
    }

    @Test
    public void sevenClicksArmSkipAndTheEighthLeavesWithoutMarkingTheStep() {
        install(UPGRADER, 1, true);
        CheckAppUpgradeActivity screen = Robolectric.setupActivity(CheckAppUpgradeActivity.class);
        Button skip = screen.findViewById(R.id.skip_button);
        // Presses one to seven. After the seventh, the latest toast must be the skip-enabled text
        // and no activity may have started yet, so these presses only arm skip.
        for (int click = 1; click <= 7; click++) {
            skip.performClick();
        }
        assertEquals(screen.getString(R.string.skip_enabled), ShadowToast.getTextOfLatestToast());
        assertNull(nextStarted(screen));

        // The eighth press leaves for the vario sound step but does not mark the upgrade step, so
        // skipping differs from completing.
        skip.performClick();
        assertEquals(VarioSoundSelectionActivity.class.getName(), nextStarted(screen).getComponent().getClassName());
        assertFalse(upgradeDone());
    }

    @Test
    public void comingBackFromTheUpgraderMarksTheStep() {
        install(UPGRADER, 1, true);
        // A controller is kept, unlike setupActivity, so the lifecycle can be walked later to
        // simulate coming back from the upgrader.
        ActivityController<CheckAppUpgradeActivity> controller =
                Robolectric.buildActivity(CheckAppUpgradeActivity.class).setup();
        CheckAppUpgradeActivity screen = controller.get();
        // Launching the upgrader package does not by itself mark the step done.
        screen.findViewById(R.id.check_upgrade_button).performClick();
        assertEquals(UPGRADER, nextStarted(screen).getComponent().getPackageName());
        assertFalse(upgradeDone());

        // Pausing, stopping, restarting and resuming stands for the return from the upgrader. Only
        // after it does the step read as done and the skip button show next.
        controller.pause().stop().restart().start().resume();
        assertTrue(upgradeDone());
        Button next = screen.findViewById(R.id.skip_button);
        assertEquals(screen.getString(R.string.next), next.getText().toString());
    }

    @Test
    public void anUpgraderWithoutLaunchIntentOpensTheDownloadDialog() {
        // Installed with false as the third argument, unlike the other tests. The check button
        // then opens an AlertDialog.
        install(UPGRADER, 1, false);
        CheckAppUpgradeActivity screen = Robolectric.setupActivity(CheckAppUpgradeActivity.class);
        screen.findViewById(R.id.check_upgrade_button).performClick();

        AlertDialog dialog = (AlertDialog) latestDialog();
        // The started intent is read after idle(). It must be an ACTION_VIEW whose data string
        // ends in the Upgrader path.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        Intent browser = nextStarted(screen);
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertTrue(browser.getDataString().endsWith("/Upgrader/"));
    }

    @Test
    public void withoutANetworkTheMessageAndTheRecheckLinkShow() {
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network is kept so it can be put back later. Setting null leaves the screen
        // with no active network at setup.
        android.net.NetworkInfo network = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        CheckAppUpgradeActivity screen = Robolectric.setupActivity(CheckAppUpgradeActivity.class);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.no_internet_message).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.recheck_text).getVisibility());
        // While offline, the check button is hidden in favour of the message and the recheck link.
        assertEquals(View.GONE, screen.findViewById(R.id.check_upgrade_button).getVisibility());

        // The network is restored, then the recheck text is clicked. After that click the check
        // button shows again and the message is hidden.
        shadowOf(connectivity).setActiveNetworkInfo(network);
        screen.findViewById(R.id.recheck_text).performClick();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.check_upgrade_button).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.no_internet_message).getVisibility());
    }
}
