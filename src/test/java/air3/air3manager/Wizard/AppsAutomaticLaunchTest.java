/*
 * Robolectric tests of AppsAutomaticLaunchActivity, the wizard step that sets which apps start on
 * boot. Switches for packages that are not installed are disabled. The xctrack delay switch is
 * forced on and disabled while any other app is switched on. The selected vario preference can
 * lock the add-on on, and Model A+ gets a warning when xcguide is switched on. Next writes the
 * boot preferences, removes wizard_boot_zello, marks the step complete and starts
 * XCTrackRoadmapsActivity.
 */
package air3.air3manager.Wizard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import air3.air3manager.AppSandbox;
import air3.air3manager.R;

import android.app.AlertDialog;
import android.content.SharedPreferences;

import androidx.appcompat.widget.SwitchCompat;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

public class AppsAutomaticLaunchTest extends AppSandbox {

    private AppsAutomaticLaunchActivity screen;

    private SwitchCompat find(int id) {
        return screen.findViewById(id);
    }

    /**
     * Installs the three optional apps so their switches are enabled.
     */
    private void installAll() {
        install("indysoft.xc_guide", 1, false);
        install("air3.air3xctaddon", 1, false);
        install("com.loudtalks", 1, false);
    }

    @Test
    public void defaultsLaunchXCTrackAndAnInstalledAddOnWithTheDelayLockedOn() {
        screen = Robolectric.setupActivity(AppsAutomaticLaunchActivity.class);
        // Nothing optional is installed, so only the xctrack switch is on, and the delay stays off
        // and editable.
        assertTrue(find(R.id.switch_xctrack).isChecked());
        assertFalse(find(R.id.switch_xcguide).isChecked());
        assertFalse(find(R.id.switch_zello).isChecked());
        // Apps that are not installed can't be switched, and a missing add-on is not launched.
        assertFalse(find(R.id.switch_air3xctaddon).isChecked());
        assertFalse(find(R.id.switch_xctrack_delay).isChecked());
        assertTrue(find(R.id.switch_xctrack_delay).isEnabled());
        assertFalse(find(R.id.switch_xcguide).isEnabled());
        assertFalse(find(R.id.switch_air3xctaddon).isEnabled());
        assertFalse(find(R.id.switch_zello).isEnabled());

        // Once the add-on is installed it is on by default, which locks the delay switch on.
        install("air3.air3xctaddon", 1, false);
        screen = Robolectric.setupActivity(AppsAutomaticLaunchActivity.class);
        assertTrue(find(R.id.switch_air3xctaddon).isChecked());
        assertTrue(find(R.id.switch_xctrack_delay).isChecked());
        assertFalse(find(R.id.switch_xctrack_delay).isEnabled());
    }

    @Test
    public void theDelayIsLockedOnWhileAnotherAppIsOn() {
        installAll();
        screen = Robolectric.setupActivity(AppsAutomaticLaunchActivity.class);
        SwitchCompat delay = find(R.id.switch_xctrack_delay);
        find(R.id.switch_air3xctaddon).setChecked(false);
        assertFalse(delay.isChecked());
        assertTrue(delay.isEnabled());

        // For xcguide and then zello, switching it on locks the delay on, and turning the delay
        // off is undone while the lock holds.
        for (int id : new int[]{R.id.switch_xcguide, R.id.switch_zello}) {
            find(id).setChecked(true);
            assertTrue(delay.isChecked());
            assertFalse(delay.isEnabled());
            delay.setChecked(false);
            assertTrue(delay.isChecked());
            find(id).setChecked(false);
        }
        // XCTrack alone does not lock it.
        find(R.id.switch_xctrack).setChecked(false);
        // The lock left the delay on; toggling the xctrack switch recomputes it, and with no other
        // app on it goes back to off.
        find(R.id.switch_xctrack).setChecked(true);
        assertFalse(delay.isChecked());
    }

    @Test
    public void anAddOnVarioForcesTheAddOnOn() {
        installAll();
        // commit writes at once, so the vario value is stored before the screen reads it during
        // setup.
        prefs().edit().putString("selected_vario", "XCTAddon").commit();
        screen = Robolectric.setupActivity(AppsAutomaticLaunchActivity.class);
        SwitchCompat addOn = find(R.id.switch_air3xctaddon);
        assertFalse(addOn.isEnabled());
        // While the vario is XCTAddon, turning the add-on off is reverted.
        addOn.setChecked(false);
        assertTrue(addOn.isChecked());
    }

    @Test
    public void xcGuideOnAPlusModelWarns() {
        installAll();
        selectModel("Model A");
        screen = Robolectric.setupActivity(AppsAutomaticLaunchActivity.class);
        // Model A gets no warning dialog.
        find(R.id.switch_xcguide).setChecked(true);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        selectModel("Model A+");
        // The model is checked when the switch is next turned on, so it is cycled off and on after
        // the change.
        find(R.id.switch_xcguide).setChecked(false);
        find(R.id.switch_xcguide).setChecked(true);
        AlertDialog warning = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(screen.getString(R.string.xcguide_plus_model_warning_title),
                org.robolectric.Shadows.shadowOf(warning).getTitle().toString());
    }

    @Test
    public void nextSavesThroughUserAndMovesOn() {
        installAll();
        // A leftover wizard_boot_zello entry, which next is expected to remove.
        prefs().edit().putBoolean("wizard_boot_zello", true).commit();
        screen = Robolectric.setupActivity(AppsAutomaticLaunchActivity.class);
        find(R.id.switch_zello).setChecked(true);
        find(R.id.switch_air3xctaddon).setChecked(false);
        // Next stores the switch states: xctrack on, the delay on because zello is on, xcguide and
        // the add-on off.
        screen.findViewById(R.id.next_button).performClick();

        SharedPreferences prefs = prefs();
        assertTrue(prefs.getBoolean("boot_xctrack", false));
        assertTrue(prefs.getBoolean("delay_xctrack_on_boot", false));
        assertFalse(prefs.getBoolean("boot_xcguide", true));
        assertFalse(prefs.getBoolean("boot_air3xctaddon", true));
        assertTrue(prefs.getBoolean("boot_zello", false));
        assertFalse(prefs.contains("wizard_boot_zello"));
        // The wizard state records this step as done, and the screen moves on to the roadmaps
        // step.
        assertTrue(new WizardStateManager(app).isAppsAutoLaunchCompleted());
        assertEquals(XCTrackRoadmapsActivity.class.getName(), nextStarted(screen).getComponent().getClassName());
    }
}
