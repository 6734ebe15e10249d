/*
 * Robolectric tests of the ChangeProfileReset screen. Each test opens it with a model and the
 * xctrack folder already chosen, then drives its spinner, checkboxes, radio button and apply
 * button and confirms any dialog. It then checks which files end up in the folder's Bootstrap
 * directory, the toast, the stored profile index and whether the screen finishes. writtenFiles
 * reads that Bootstrap listing back, and files from an earlier apply in the same test stay visible
 * to later checks.
 */
package air3.air3manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.Spinner;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;
import java.util.TreeSet;

public class ChangeProfileResetTest extends AppSandbox {

    /**
     * Runs before each test, so every screen opens with Model A chosen and a saved folder; the
     * compatibility test replaces the model afterwards.
     */
    @Before
    public void chooseModelAndFolder() {
        selectModel("Model A");
        saveXCTrackFolder();
    }

    private ChangeProfileReset open() {
        return Robolectric.setupActivity(ChangeProfileReset.class);
    }

    private static void check(ChangeProfileReset screen, int id, boolean checked) {
        ((CheckBox) screen.findViewById(id)).setChecked(checked);
    }

    /**
     * Returns the sorted names under Bootstrap, or an empty set when list() gives null because the
     * directory does not exist yet; the TreeSet makes the comparison ignore listing order.
     */
    private TreeSet<String> writtenFiles() {
        String[] names = new File(xctrack, "Bootstrap").list();
        return new TreeSet<>(Arrays.asList(names == null ? new String[0] : names));
    }

    @Test
    public void applyWritesTheVarioLivetrackingWizardProfileAndBalloonFiles() {
        ChangeProfileReset screen = open();
        ((Spinner) screen.findViewById(R.id.spinner_profile)).setSelection(4);
        // Spinner position 4 was selected just before; this is the value later read back from
        // interface_profile.
        screen.findViewById(R.id.button_apply).performClick();
        // A profile change asks for confirmation, so the positive button is needed before any file
        // is written.
        clickDialogButton(AlertDialog.BUTTON_POSITIVE);

        assertEquals(new TreeSet<>(Arrays.asList("VarioOff.xcbs", "LivetrackingOn.xcbs",
                "XCTrackWizardOff.xcbs", "balloon.xcbs", "BalloonPrefs.xcbs")), writtenFiles());
        assertEquals(screen.getString(R.string.changement_interface_termine), ShadowToast.getTextOfLatestToast());
        assertEquals(4, prefs().getInt("interface_profile", -1));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void dontChangeProfileLeavesTheProfileFilesOutAndResetAddsItsFiles() {
        ChangeProfileReset screen = open();
        check(screen, R.id.checkbox_dont_change_profile, true);
        check(screen, R.id.checkbox_launch_wizard, true);
        screen.findViewById(R.id.button_apply).performClick();
        // With the profile left unchanged no confirmation dialog is shown and the files are
        // written at once.
        assertNull(latestDialog());
        assertEquals(new TreeSet<>(Arrays.asList("VarioOff.xcbs", "LivetrackingOn.xcbs",
                "XCTrackWizardOn.xcbs")), writtenFiles());

        // The second screen writes into the same Bootstrap directory as the first, so only
        // containment is checked here, not an exact set.
        screen = open();
        check(screen, R.id.checkbox_dont_change_profile, true);
        check(screen, R.id.checkbox_change_layout_only, true);
        screen.findViewById(R.id.button_apply).performClick();
        assertTrue(writtenFiles().containsAll(Arrays.asList("reset.xcbs", "BiggerCities.xcbs")));
        // A layout-only reset adds reset.xcbs and BiggerCities.xcbs but leaves expert.xcbs out.
        assertFalse(writtenFiles().contains("expert.xcbs"));
    }

    @Test
    public void theChoicesAreShownAgainOnReopening() {
        ChangeProfileReset screen = open();
        ((Spinner) screen.findViewById(R.id.spinner_profile)).setSelection(3);
        check(screen, R.id.checkbox_livetracking, false);
        screen.findViewById(R.id.radio_no_vario).performClick();
        screen.findViewById(R.id.button_apply).performClick();
        clickDialogButton(AlertDialog.BUTTON_POSITIVE);
        assertTrue(writtenFiles().contains("paramotor.xcbs"));

        // Reopening reads the stored choices back: spinner position 3, livetracking unchecked and
        // the no-vario radio checked.
        screen = open();
        assertEquals(3, ((Spinner) screen.findViewById(R.id.spinner_profile)).getSelectedItemPosition());
        assertFalse(((CheckBox) screen.findViewById(R.id.checkbox_livetracking)).isChecked());
        assertTrue(((RadioButton) screen.findViewById(R.id.radio_no_vario)).isChecked());
    }

    @Test
    public void aModelMissingFromTheConfigurationIsNotCompatible() {
        // With an empty model selected, opening the screen shows the not-compatible dialog, and
        // its positive button finishes the screen.
        selectModel("");
        ChangeProfileReset screen = open();
        assertTrue(dialogTexts().contains(screen.getString(R.string.device_not_compatible)));
        clickDialogButton(AlertDialog.BUTTON_POSITIVE);
        assertTrue(screen.isFinishing());
    }
}
