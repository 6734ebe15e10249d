/*
 * Tests drive RegistrationActivity, the last wizard step, opened with the profile index extra that
 * ChooseProfileActivity sends. Registration runs in order. The device button comes first, then
 * XContest, then finish, and each is enabled by the previous done button or by the
 * already-registered box. Finishing with earlier steps missing offers the way back to the welcome
 * screen. With all steps done it writes an XCTrack wizard file and opens the main screen, asking
 * it to launch XCTrack unless told not to.
 */
package air3.air3manager.Wizard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import air3.air3manager.AppSandbox;
import air3.air3manager.MainActivity;
import air3.air3manager.R;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.widget.Button;
import android.widget.CheckBox;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.robolectric.Robolectric;

public class RegistrationTest extends AppSandbox {

    /**
     * buildActivity with the intent carries the extra into the activity. The index chooses which
     * XContest registration page opens.
     */
    private RegistrationActivity open(int profileIndex) {
        Intent intent = new Intent(app, RegistrationActivity.class).putExtra("selected_profile_index", profileIndex);
        return Robolectric.buildActivity(RegistrationActivity.class, intent).setup().get();
    }

    @Test
    public void doneOnTheDeviceEnablesXContestAndDoneOnXContestEnablesFinish() {
        // With the permission granted and an IMEI set on the telephony shadow, the device button
        // label must include that IMEI.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setImei("356938035643809");
        RegistrationActivity screen = open(2);
        Button device = screen.findViewById(R.id.register_air3_button);
        Button xcontest = screen.findViewById(R.id.register_xcontest_button);
        Button finish = screen.findViewById(R.id.finish_button);
        assertEquals(screen.getString(R.string.register_air3_with_imei, "356938035643809"), device.getText().toString());
        assertFalse(xcontest.isEnabled());

        // Opening the device registration page leaves XContest disabled until the done button is
        // pressed.
        device.performClick();
        assertEquals(Intent.ACTION_VIEW, nextStarted(screen).getAction());
        screen.findViewById(R.id.done_air3_button).performClick();
        assertTrue(xcontest.isEnabled());
        assertFalse(finish.isEnabled());

        // Same pattern for XContest: its done button, not the opened page, enables finish.
        xcontest.performClick();
        assertEquals("https://www.xcontest.org/world/en/registration/", nextStarted(screen).getDataString());
        screen.findViewById(R.id.done_xcontest_button).performClick();
        assertTrue(finish.isEnabled());
    }

    @Test
    public void theParamotorProfileOpensTheParamotorRegistration() {
        // The device is stored as registered before the screens open. Index 3 opens the paramotor
        // page, while 4, like 2 above, opens the standard page.
        new WizardStateManager(app).setAir3Registered(true);
        RegistrationActivity paramotor = open(3);
        paramotor.findViewById(R.id.register_xcontest_button).performClick();
        assertEquals("https://paramotors.xcontest.org/world/en/registration/", nextStarted(paramotor).getDataString());

        RegistrationActivity balloon = open(4);
        balloon.findViewById(R.id.register_xcontest_button).performClick();
        assertEquals("https://www.xcontest.org/world/en/registration/", nextStarted(balloon).getDataString());
    }

    @Test
    public void alreadyRegisteredEnablesFinishAtOnce() {
        RegistrationActivity screen = open(2);
        ((CheckBox) screen.findViewById(R.id.checkbox_already_registered)).setChecked(true);
        // Ticking already-registered both enables finish and stores the XContest registration.
        assertTrue(screen.findViewById(R.id.finish_button).isEnabled());
        assertTrue(new WizardStateManager(app).isXContestRegistered());
    }

    @Test
    public void finishWithAnEarlierStepMissingLeadsBackToTheWelcomeScreen() {
        // No earlier step is completed here, so finish shows the incomplete-wizard message.
        // Confirming it starts the welcome screen and leaves registration unmarked.
        RegistrationActivity screen = open(2);
        ((CheckBox) screen.findViewById(R.id.checkbox_already_registered)).setChecked(true);
        screen.findViewById(R.id.finish_button).performClick();
        assertTrue(dialogTexts().contains(screen.getString(R.string.incomplete_wizard_message)));

        clickDialogButton(AlertDialog.BUTTON_POSITIVE);
        assertEquals(WelcomeWizardActivity.class.getName(), nextStarted(screen).getComponent().getClassName());
        assertFalse(new WizardStateManager(app).isRegistrationsCompleted());
    }

    @Test
    public void aCompleteFinishWritesTheWizardFileAndOpensTheMainScreen() {
        // The earlier steps are completed and the XCTrack folder saved, which is the setup that
        // reaches the final completion message.
        completeEarlierSteps();
        saveXCTrackFolder();
        RegistrationActivity screen = open(2);
        ((CheckBox) screen.findViewById(R.id.checkbox_already_registered)).setChecked(true);
        screen.findViewById(R.id.finish_button).performClick();
        assertTrue(dialogTexts().contains(screen.getString(R.string.setup_completed_message_final)));
        clickDialogButton(AlertDialog.BUTTON_POSITIVE);

        // With the default boxes, XCTrackWizardOn is written, the whole wizard reads complete and
        // MainActivity gets launch_xctrack_on_start set to true.
        assertTrue(written("XCTrackWizardOn").isFile());
        assertTrue(new WizardStateManager(app).isWizardFullyCompleted());
        Intent main = nextStarted(screen);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertTrue(main.getBooleanExtra("launch_xctrack_on_start", false));

        // A second screen with the skip-xctrack-wizard and dont-launch boxes ticked shows the
        // no-launch message. It writes XCTrackWizardOff and leaves the launch extra out entirely
        // rather than setting it false.
        screen = open(2);
        ((CheckBox) screen.findViewById(R.id.checkbox_already_registered)).setChecked(true);
        ((CheckBox) screen.findViewById(R.id.checkbox_skip_xctrack_wizard)).setChecked(true);
        ((CheckBox) screen.findViewById(R.id.checkbox_dont_launch_xctrack)).setChecked(true);
        screen.findViewById(R.id.finish_button).performClick();
        assertTrue(dialogTexts().contains(screen.getString(R.string.setup_completed_message_no_launch)));
        clickDialogButton(AlertDialog.BUTTON_POSITIVE);

        assertTrue(written("XCTrackWizardOff").isFile());
        assertFalse(nextStarted(screen).hasExtra("launch_xctrack_on_start"));
    }
}
