/*
 * Tests cover the wizard's entry. StartApp.launch gives the first activity, and the stored
 * WizardStateManager state and the restart_wizard preference decide between the welcome screen and
 * the main screen. They also check the step order directly. getNextIncompleteStep returns the
 * first undone step, and getNextIncompleteStepAfter returns the first undone step after a given
 * one, or null when none is left. Skip for now and skip forever both open the main screen, but
 * only skip forever marks every step and clears restart_wizard.
 */
package air3.air3manager.Wizard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import air3.air3manager.AppSandbox;
import air3.air3manager.MainActivity;
import air3.air3manager.R;
import air3.air3manager.StartApp;

import android.app.Activity;
import android.content.Intent;
import android.widget.Button;
import android.widget.CheckBox;

import org.junit.Test;
import org.robolectric.Robolectric;

public class WelcomeWizardTest extends AppSandbox {

    private Activity launch() throws Exception {
        return StartApp.launch();
    }

    /**
     * A new manager on each call, so reads reflect what the screens stored.
     */
    private WizardStateManager state() {
        return new WizardStateManager(app);
    }

    @Test
    public void freshInstallStartGoesFromTheLauncherToModelSelection() throws Exception {
        Activity welcome = launch();
        assertTrue(welcome instanceof WelcomeWizardActivity);
        Button start = welcome.findViewById(R.id.start_wizard_button);
        assertEquals(welcome.getString(R.string.start_configuration_wizard), start.getText().toString());

        // On a fresh install, start opens model selection and finishes the welcome screen.
        start.performClick();

        assertEquals(ModelSelectionActivity.class.getName(), nextStarted(welcome).getComponent().getClassName());
        assertTrue(welcome.isFinishing());
    }

    @Test
    public void labelReadsContinueOnceAnyStepIsDone() throws Exception {
        // One done step, terrain here, switches the label to continue. Start still opens model
        // selection rather than the first undone step.
        state().setTerrainCompleted(true);
        Activity welcome = launch();
        Button start = welcome.findViewById(R.id.start_wizard_button);
        assertEquals(welcome.getString(R.string.continue_configuration_wizard), start.getText().toString());

        start.performClick();
        assertEquals(ModelSelectionActivity.class.getName(), nextStarted(welcome).getComponent().getClassName());
    }

    @Test
    public void skipForeverMarksEveryStepAndSkipForNowMarksNone() throws Exception {
        Activity welcome = launch();
        // Skip for now leaves every step unmarked.
        welcome.findViewById(R.id.skip_for_now_button).performClick();
        assertEquals(MainActivity.class.getName(), nextStarted(welcome).getComponent().getClassName());
        assertFalse(state().isAnyStepCompleted());

        // restart_wizard is set so the welcome screen appears again. commit writes synchronously,
        // before launch reads it.
        prefs().edit().putBoolean("restart_wizard", true).commit();
        welcome = launch();
        // The default of true in getBoolean means false can only come from skip forever having
        // written it.
        welcome.findViewById(R.id.skip_forever_button).performClick();
        assertEquals(MainActivity.class.getName(), nextStarted(welcome).getComponent().getClassName());
        assertTrue(state().isWizardFullyCompleted());
        assertFalse(prefs().getBoolean("restart_wizard", true));
    }

    @Test
    public void untickingADoneStepMarksItUndone() throws Exception {
        // Only vario is done, so its box is checked and enabled while undone steps such as terrain
        // are unchecked and disabled.
        state().setVarioSelectionCompleted(true);
        Activity welcome = launch();
        CheckBox vario = welcome.findViewById(R.id.checkbox_vario_selection);
        CheckBox terrain = welcome.findViewById(R.id.checkbox_terrain);
        assertTrue(vario.isChecked() && vario.isEnabled());
        assertFalse(terrain.isChecked() || terrain.isEnabled());

        // The box is pressed before the click, as a touch would leave it. Unticking then clears
        // the step and disables the box.
        vario.setPressed(true);
        vario.performClick();

        assertFalse(state().isVarioSelectionCompleted());
        assertFalse(vario.isEnabled());
    }

    @Test
    public void completedWizardGoesStraightToTheMainScreenUnlessRestartIsOn() throws Exception {
        // With every step done, launch goes straight to MainActivity with NEW_TASK and CLEAR_TASK
        // as its only flags, and the welcome screen finishes.
        completeEarlierSteps();
        state().setRegistrationsCompleted(true);
        Activity welcome = launch();
        Intent main = nextStarted(welcome);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, main.getFlags());
        assertTrue(welcome.isFinishing());

        // With restart_wizard on, the welcome screen stays open. Because no step is left, its
        // start button opens the main screen.
        prefs().edit().putBoolean("restart_wizard", true).commit();
        welcome = launch();
        assertFalse(welcome.isFinishing());
        welcome.findViewById(R.id.start_wizard_button).performClick();
        assertEquals(MainActivity.class.getName(), nextStarted(welcome).getComponent().getClassName());
    }

    @Test
    public void navigationFollowsTheWizardOrderAndSkipsDoneSteps() {
        WizardStateManager state = state();
        // Model and vario are done, so the first undone step is the upgrade check, which therefore
        // comes before vario in the order.
        assertEquals(ModelSelectionActivity.class, state.getNextIncompleteStep());
        state.setModelSelectionCompleted(true);
        state.setVarioSelectionCompleted(true);
        assertEquals(CheckAppUpgradeActivity.class, state.getNextIncompleteStep());

        // After the upgrade check, vario is passed over as done and AppsAutomaticLaunchActivity
        // follows.
        assertEquals(AppsAutomaticLaunchActivity.class,
                state.getNextIncompleteStepAfter(CheckAppUpgradeActivity.class));
        // With registration marked done, profile choice follows terrain. Nothing undone remains
        // after profile choice or after registration.
        state.setRegistrationsCompleted(true);
        assertEquals(ChooseProfileActivity.class,
                state.getNextIncompleteStepAfter(XCTrackTerrainActivity.class));
        assertNull(state.getNextIncompleteStepAfter(ChooseProfileActivity.class));
        assertNull(state.getNextIncompleteStepAfter(RegistrationActivity.class));
    }

    @Test
    public void confirmedModelIsSavedAndLeadsToTheUpgradeStep() {
        // The stored model preselects "Model A+" in the spinner.
        selectModel("Model A+");
        ModelSelectionActivity selection = Robolectric.setupActivity(ModelSelectionActivity.class);
        android.widget.Spinner spinner = selection.findViewById(R.id.model_spinner);
        assertEquals("Model A+", spinner.getSelectedItem());

        // Item 0 is "Model A". Confirming saves it, marks the step, starts the upgrade check and
        // finishes the screen.
        spinner.setSelection(0);
        selection.findViewById(R.id.button_confirm).performClick();

        assertEquals("Model A", prefs().getString("selected_model", null));
        assertTrue(state().isModelSelectionCompleted());
        assertEquals(CheckAppUpgradeActivity.class.getName(),
                nextStarted(selection).getComponent().getClassName());
        assertTrue(selection.isFinishing());
    }
}
