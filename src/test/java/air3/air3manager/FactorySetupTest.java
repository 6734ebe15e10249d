/*
 * Robolectric tests of FactorySetupActivity, which copies folders from a picked source tree into
 * the saved xctrack folder on a worker and reports copied and failed counts in a dialog. Each test
 * builds Download/Pack under storage and starts the screen. It answers the document-tree picker
 * through the shadow activity's result, then uses await until the worker shows its result dialog.
 * An XCTrack_Index.json in the pack picks which folders are listed and copied; without one, every
 * folder is copied. The delete-after-copy checkbox controls what is removed from the pack, which
 * the tests check for full, partial and failed copies.
 */
package air3.air3manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.provider.DocumentsContract;
import android.view.View;
import android.widget.CheckBox;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import stubs.FolderDocumentsProvider;

public class FactorySetupTest extends AppSandbox {

    /**
     * Root of the source pack; set by preparePack and read by the assertions.
     */
    private File pack;
    /**
     * Kept so a test can drive the activity through pause, stop and destroy while its worker is
     * still copying.
     */
    private ActivityController<FactorySetupActivity> controller;

    /** Download/Pack: Maps/Alps, Maps/Jura and Waypoints, with a top-level JSON file. */
    private void preparePack(String index) throws Exception {
        pack = new File(storage, "Download/Pack");
        write(new File(pack, "Maps/Alps/alps.map"), "alps");
        write(new File(pack, "Maps/Jura/jura.map"), "jura");
        write(new File(pack, "Waypoints/points.wpt"), "points");
        write(new File(pack, "notes.json"), "{}");
        // A null index leaves the pack without XCTrack_Index.json, which sends the screen down the
        // copy-everything path.
        if (index != null) {
            write(new File(pack, "XCTrack_Index.json"), index);
        }
    }

    private static void pick(FactorySetupActivity screen, Uri tree) {
        // Takes the pending picker request and answers it with RESULT_OK and the given tree, as
        // the system picker would; the action check fails the test if the screen asked for
        // anything but a tree.
        ShadowActivity.IntentForResult picker = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, picker.intent.getAction());
        shadowOf(screen).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(tree));
    }

    /** Saved XCTrack folder, then the source folder picked from the start button. */
    private FactorySetupActivity startWithSource(boolean deleteAfterCopy) {
        saveXCTrackFolder();
        // setup() runs the lifecycle up to resumed; the controller is stored for tests that tear
        // the screen down later.
        controller = Robolectric.buildActivity(FactorySetupActivity.class).setup();
        FactorySetupActivity screen = controller.get();
        ((CheckBox) screen.findViewById(R.id.checkbox_delete_after_copy)).setChecked(deleteAfterCopy);
        screen.findViewById(R.id.button_start_factory_setup).performClick();
        pick(screen, storageTree("Download/Pack"));
        return screen;
    }

    /** Waits for the dialog that follows the given one (null for none) and returns its texts. */
    private static String awaitDialogAfter(Dialog previous) throws Exception {
        // Compares by identity with the previous dialog, so a still-showing earlier dialog, such
        // as the folder chooser, is not taken for the result.
        await(() -> latestDialog() != null && latestDialog() != previous && latestDialog().isShowing());
        return dialogTexts();
    }

    @Test
    public void theXCTrackFolderIsChosenThenTheCheckedFoldersOfTheIndexAreCopied() throws Exception {
        // The index lists Maps with children Alps and Jura, and Waypoints with none; the list then
        // holds four rows (Maps, Alps, Jura, Waypoints), so row 2 is Jura.
        preparePack("{\"folders\": [{\"name\": \"Maps\", \"children\": [\"Alps\", \"Jura\"]}, {\"name\": \"Waypoints\"}]}");
        FactorySetupActivity screen = Robolectric.setupActivity(FactorySetupActivity.class);
        // No folder is saved in this test, so the screen first asks for the xctrack folder in a
        // dialog.
        idle();
        assertTrue(dialogTexts().contains(screen.getString(R.string.factory_setup_select_xctrack_title)));
        Dialog choose = latestDialog();
        clickDialogButton(AlertDialog.BUTTON_POSITIVE);
        // The tree picked on the stub provider becomes the stored xctrack_root_uri, and that
        // enables the localisation button.
        pick(screen, DocumentsContract.buildTreeDocumentUri(FolderDocumentsProvider.XCTRACK_AUTHORITY, "root:0:"));
        assertEquals(xctrackTree().toString(), prefs().getString("xctrack_root_uri", null));
        assertTrue(screen.findViewById(R.id.button_localisation_setup).isEnabled());

        ((CheckBox) screen.findViewById(R.id.checkbox_delete_after_copy)).setChecked(true);
        screen.findViewById(R.id.button_start_factory_setup).performClick();
        pick(screen, storageTree("Download/Pack"));
        RecyclerView folders = screen.findViewById(R.id.recycler_folders);
        await(() -> folders.getVisibility() == View.VISIBLE && folders.getChildCount() == 4);
        CheckBox jura = (CheckBox) folders.getChildAt(2).findViewById(R.id.checkbox_folder);
        assertEquals("Jura", jura.getText().toString());
        // Unchecking Jura leaves Alps and Waypoints to copy, hence 2 copied and 0 failed below.
        jura.performClick();

        screen.findViewById(R.id.button_start_copy).performClick();
        // choose is the earlier folder dialog, so this waits for the one shown after it.
        String done = awaitDialogAfter(choose);
        assertTrue(done, done.contains(screen.getString(R.string.factory_setup_completed_message, 2, 0)));
        assertEquals("alps", new String(java.nio.file.Files.readAllBytes(new File(xctrack, "Maps/Alps/alps.map").toPath())));
        assertTrue(new File(xctrack, "Waypoints/points.wpt").isFile());
        assertFalse(new File(xctrack, "Maps/Jura").exists());
        // A partial selection deletes the copied folders alone and keeps the JSON files.
        assertFalse(new File(pack, "Maps/Alps").exists());
        assertTrue(new File(pack, "Maps/Jura/jura.map").isFile());
        assertFalse(new File(pack, "Waypoints").exists());
        assertTrue(new File(pack, "notes.json").isFile());
        assertTrue(new File(pack, "XCTrack_Index.json").isFile());
    }

    @Test
    public void withoutAnIndexEverythingIsCopiedOnceAndTheSourceRemoved() throws Exception {
        preparePack(null);
        // A nested folder under Alps checks that it arrives once: Maps/Alps/Peaks in the copy
        // holds a single entry, and the count rises to 4.
        write(new File(pack, "Maps/Alps/Peaks/peaks.map"), "peaks");
        FactorySetupActivity screen = startWithSource(true);
        String done = awaitDialogAfter(null);
        assertTrue(done, done.contains(screen.getString(R.string.factory_setup_completed_message, 4, 0)));
        assertTrue(new File(xctrack, "Maps/Jura/jura.map").isFile());
        assertEquals(1, new File(xctrack, "Maps/Alps/Peaks").list().length);
        // Without an index the loose notes.json is not copied, yet the whole pack is removed after
        // the copy.
        assertFalse(new File(xctrack, "notes.json").exists());
        assertFalse(pack.exists());
    }

    @Test
    public void looseFilesThatWereNotCopiedKeepTheSourceFolder() throws Exception {
        preparePack(null);
        // The loose readme.txt is not copied, so the pack folder survives while Maps and
        // notes.json are removed.
        write(new File(pack, "readme.txt"), "loose");
        FactorySetupActivity screen = startWithSource(true);
        String done = awaitDialogAfter(null);
        assertTrue(done, done.contains(screen.getString(R.string.factory_setup_completed_message, 3, 0)));
        assertFalse(new File(pack, "Maps").exists());
        assertFalse(new File(pack, "notes.json").exists());
        assertTrue(new File(pack, "readme.txt").isFile());
    }

    @Test
    public void aCopyThatEndsAfterTheScreenWasLeftShowsNoDialog() throws Exception {
        preparePack(null);
        // The waypoint file is a pipe, so the worker blocks on it until feed supplies data, which
        // lets the test leave the screen mid-copy.
        File waiting = pipe(new File(pack, "Waypoints/points.wpt"));
        startWithSource(false);
        // The destination file appears once the pipe's copy has begun, so the worker is blocked on
        // it before teardown.
        await(() -> new File(xctrack, "Waypoints/points.wpt").exists());

        // The screen is destroyed before the worker ends; the copy still runs to completion, but
        // no dialog is shown.
        controller.pause().stop().destroy();
        feed(waiting, "points");
        awaitWorker(controller.get());
        assertTrue(new File(xctrack, "Maps/Jura/jura.map").isFile());
        assertNull(latestDialog());
    }

    @Test
    public void anErrorIsCountedAndKeepsTheSource() throws Exception {
        preparePack(null);
        // A plain file at xctrack/Waypoints blocks that folder, giving one failure, and with a
        // failure even the copied Alps stays in the pack.
        write(new File(xctrack, "Waypoints"), "a file where the folder should be");
        FactorySetupActivity screen = startWithSource(true);
        String done = awaitDialogAfter(null);
        assertTrue(done, done.contains(screen.getString(R.string.factory_setup_completed_message, 2, 1)));
        assertTrue(new File(pack, "Waypoints/points.wpt").isFile());
        assertTrue(new File(pack, "Maps/Alps/alps.map").isFile());
    }

    @Test
    public void anInvalidIndexShowsTheErrorToast() throws Exception {
        // A JSON array instead of an object is rejected as an invalid index, reported by a toast,
        // and nothing is copied or removed.
        preparePack("[]");
        FactorySetupActivity screen = startWithSource(false);
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(screen.getString(R.string.factory_setup_error) + ": invalid index", ShadowToast.getTextOfLatestToast());
        assertTrue(new File(pack, "Maps").exists());
        assertFalse(new File(xctrack, "Maps").exists());
    }
}
