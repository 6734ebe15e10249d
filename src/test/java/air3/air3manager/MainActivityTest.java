/*
 * Robolectric tests of MainActivity's launcher images. Packages are installed through the sandbox,
 * each image is clicked, and nextStarted returns the intent it started, which must target the
 * named package or one of the app's own activities. A start extra launches the XCTRACK package at
 * once, and an image whose package is not installed starts nothing and shows a toast.
 */
package air3.air3manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class MainActivityTest extends AppSandbox {

    private static final String XCTRACK = "org.xcontest.XCTrack";

    @Test
    public void eachImageStartsWhatItNames() {
        install(XCTRACK, 100000, true);
        install("com.xc.air3xctaddon", 1, true);
        install("air3.air3upgrader", 1, true);
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        // A plain launch without the extra starts nothing.
        assertNull(nextStarted(main));

        main.findViewById(R.id.imageXCTrackLaunch).performClick();
        assertEquals(XCTRACK, nextStarted(main).getComponent().getPackageName());
        main.findViewById(R.id.imageAir3XctAddon).performClick();
        assertEquals("com.xc.air3xctaddon", nextStarted(main).getComponent().getPackageName());
        main.findViewById(R.id.imageCheckForUpgrades).performClick();
        assertEquals("air3.air3upgrader", nextStarted(main).getComponent().getPackageName());
        main.findViewById(R.id.imageXCTrackInterface).performClick();
        assertEquals(ChangeProfileReset.class.getName(), nextStarted(main).getComponent().getClassName());
        main.findViewById(R.id.imageNeedSupport).performClick();
        assertEquals(SupportActivity.class.getName(), nextStarted(main).getComponent().getClassName());
    }

    @Test
    public void theExtraLaunchesXCTrackAndAMissingAppIsToldOf() {
        install(XCTRACK, 100000, true);
        Intent start = new Intent(app, MainActivity.class).putExtra("launch_xctrack_on_start", true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, start).setup().get();
        // launch_xctrack_on_start makes setup start the XCTRACK package before any click.
        assertEquals(XCTRACK, nextStarted(main).getComponent().getPackageName());

        main.findViewById(R.id.imageAir3XctAddon).performClick();
        // Only XCTRACK is installed here, so the add-on image finds no package; the toast is the
        // package name, a colon and the not_installed string.
        assertNull(nextStarted(main));
        assertEquals("air3.air3xctaddon: " + app.getString(R.string.not_installed), ShadowToast.getTextOfLatestToast());
    }
}
