/*
 * Tests drive the profile-choice wizard screen for "Model A" and check which feature files land in
 * the XCTrack Bootstrap folder. They also check that the step is marked, the choice saved and
 * RegistrationActivity started with the index. Applying a profile passes through a confirmation
 * dialog about the interface change, and a too-old XCTrack gets a version warning before it. When
 * the copy fails, here because no XCTrack folder was saved, the step stays incomplete.
 */
package air3.air3manager.Wizard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import air3.air3manager.AppSandbox;
import air3.air3manager.R;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.Spinner;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

public class ChooseProfileTest extends AppSandbox {

    /**
     * The model is selected before setup, because the screen checks it on creation. See the last
     * test for an unknown model.
     */
    private ChooseProfileActivity open() {
        selectModel("Model A");
        return Robolectric.setupActivity(ChooseProfileActivity.class);
    }

    /**
     * Picks a spinner index, presses next, expects the interface-change warning and confirms it.
     * The index is also the profile number stored and passed on.
     */
    private void applyProfile(ChooseProfileActivity screen, int profile) {
        ((Spinner) screen.findViewById(R.id.spinner_profile)).setSelection(profile);
        screen.findViewById(R.id.next_button).performClick();
        assertTrue(dialogTexts().contains(screen.getString(R.string.interface_change_warning)));
        clickDialogButton(AlertDialog.BUTTON_POSITIVE);
    }

    @Test
    public void applyCopiesLivetrackingProfileAndPrefsFilesAndMarksTheStep() {
        saveXCTrackFolder();
        ChooseProfileActivity screen = open();
        applyProfile(screen, 2);

        // Profile 2 with the default boxes writes exactly these four files. The count of 4 in
        // Bootstrap rules out any extra file.
        for (String name : new String[]{"LivetrackingOn", "expert", "nonBalloonPrefs", "BiggerCities"}) {
            assertTrue(name, written(name).isFile());
        }
        assertEquals(4, new File(xctrack, "Bootstrap").list().length);
        assertTrue(new WizardStateManager(app).isProfileSelectionCompleted());
        // The same index is stored under wizard_selected_profile and sent to RegistrationActivity
        // as selected_profile_index.
        assertEquals(2, prefs().getInt("wizard_selected_profile", -1));
        Intent next = nextStarted(screen);
        assertEquals(RegistrationActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(2, next.getIntExtra("selected_profile_index", -1));
    }

    @Test
    public void onlyTheBalloonProfileCopiesTheBalloonPrefs() {
        saveXCTrackFolder();
        // Index 4 writes balloon and BalloonPrefs, and nonBalloonPrefs is not written.
        applyProfile(open(), 4);
        assertTrue(written("balloon").isFile());
        assertTrue(written("BalloonPrefs").isFile());
        assertFalse(written("nonBalloonPrefs").exists());
    }

    @Test
    public void skippingTheConfigurationCopiesTheLivetrackingFileOnly() {
        saveXCTrackFolder();
        // Livetracking is unticked and skip-config ticked. Next then runs with no dialog and
        // writes only LivetrackingOff, one file, yet still marks the step.
        ChooseProfileActivity screen = open();
        ((CheckBox) screen.findViewById(R.id.checkbox_livetracking)).setChecked(false);
        ((CheckBox) screen.findViewById(R.id.checkbox_skip_config)).setChecked(true);
        screen.findViewById(R.id.next_button).performClick();

        assertNull(latestDialog());
        assertEquals(1, new File(xctrack, "Bootstrap").list().length);
        assertTrue(written("LivetrackingOff").isFile());
        assertTrue(new WizardStateManager(app).isProfileSelectionCompleted());
    }

    @Test
    public void anXCTrackOlderThanVersionCode100000WarnsFirst() {
        // Version code 99999 is one below the 100000 threshold, so the version warning comes
        // first.
        install("org.xcontest.XCTrack", 99999, true);
        ChooseProfileActivity screen = open();
        screen.findViewById(R.id.next_button).performClick();
        assertTrue(dialogTexts().contains(screen.getString(R.string.xctrack_version_warning)));

        // The negative button on the version warning still leads on to the interface-change
        // warning.
        clickDialogButton(AlertDialog.BUTTON_NEGATIVE);
        assertTrue(dialogTexts().contains(screen.getString(R.string.interface_change_warning)));
    }

    @Test
    public void aFailedCopyLeavesTheStepIncomplete() {
        // No XCTrack folder is saved here, so the copy fails. The result is an error toast, an
        // incomplete step and no started activity.
        ChooseProfileActivity screen = open();
        applyProfile(screen, 1);
        assertEquals(screen.getString(R.string.error_configuring_profile), ShadowToast.getTextOfLatestToast());
        assertFalse(new WizardStateManager(app).isProfileSelectionCompleted());
        assertNull(nextStarted(screen));
    }

    @Test
    public void aModelMissingFromTheConfigurationIsNotCompatible() {
        // A model absent from the configuration makes the screen finish at setup with the
        // not-compatible toast.
        selectModel("Unknown");
        ChooseProfileActivity screen = Robolectric.setupActivity(ChooseProfileActivity.class);
        assertTrue(screen.isFinishing());
        assertEquals(screen.getString(R.string.device_not_compatible), ShadowToast.getTextOfLatestToast());
    }
}
