/*
 * Tests cover the vario sound step. Each radio choice writes one feature file to Bootstrap, stores
 * a selection name under selected_vario, marks the step and starts the automatic-launch step. A
 * toggle broadcast goes out only when the add-on package is installed.
 */
package air3.air3manager.Wizard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import air3.air3manager.AppSandbox;
import air3.air3manager.R;

import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;

public class VarioSoundSelectionTest extends AppSandbox {

    /**
     * Asserts that next stays disabled until a radio is picked, then picks one and presses next.
     */
    private VarioSoundSelectionActivity choose(int radio) {
        VarioSoundSelectionActivity screen = Robolectric.setupActivity(VarioSoundSelectionActivity.class);
        assertFalse(screen.findViewById(R.id.next_button).isEnabled());
        screen.findViewById(radio).performClick();
        screen.findViewById(R.id.next_button).performClick();
        return screen;
    }

    @Test
    public void eachChoiceWritesItsFeatureFileAndItsSelection() {
        saveXCTrackFolder();
        // Each row holds the radio id, the file it must write and the stored selection name. Both
        // non-XCTrack choices write VarioOff.
        Object[][] choices = {
                {R.id.radio_xctrack, "VarioOn", "XCTrack"},
                {R.id.radio_xct_addon, "VarioOff", "XCTAddon"},
                {R.id.radio_no_vario, "VarioOff", "NoVario"}};
        for (Object[] choice : choices) {
            // Both files are removed before each round, so the Bootstrap count of 1 checks only
            // this round's file.
            written("VarioOn").delete();
            written("VarioOff").delete();
            VarioSoundSelectionActivity screen = choose((int) choice[0]);

            assertTrue(choice[1] + " written", written((String) choice[1]).isFile());
            assertEquals(1, new java.io.File(xctrack, "Bootstrap").list().length);
            assertEquals(choice[2], prefs().getString("selected_vario", null));
            assertTrue(new WizardStateManager(app).isVarioSelectionCompleted());
            assertEquals(AppsAutomaticLaunchActivity.class.getName(),
                    nextStarted(screen).getComponent().getClassName());
        }
        // Without the add-on, nothing is broadcast.
        assertTrue(shadowOf(app).getBroadcastIntents().isEmpty());
    }

    @Test
    public void theToggleGoesToTheReceiverOfTheInstalledAddOnPackage() {
        // With the add-on package installed, the XCTAddon choice sends exactly one broadcast,
        // addressed by component to the add-on's receiver, with enable_vario true.
        install("com.xc.air3xctaddon", 1, false);
        choose(R.id.radio_xct_addon);

        List<Intent> broadcasts = shadowOf(app).getBroadcastIntents();
        assertEquals(1, broadcasts.size());
        Intent toggle = broadcasts.get(0);
        assertEquals("com.xc.air3xctaddon.VARIO_SOUND_TOGGLE", toggle.getAction());
        assertEquals("com.xc.air3xctaddon.VarioSoundToggleReceiver", toggle.getComponent().getClassName());
        assertEquals("com.xc.air3xctaddon", toggle.getComponent().getPackageName());
        assertTrue(toggle.getBooleanExtra("enable_vario", false));
    }
}
