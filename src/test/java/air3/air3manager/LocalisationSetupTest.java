/*
 * Robolectric tests of LocalisationSetupActivity, which reads Countries_Localisation.json from a
 * picked card folder and copies the chosen country's map files into the saved xctrack folder under
 * Map/RoadMap and Map/gec. The country is chosen through region, continent and country list
 * dialogs. Every test gets its card from prepareCard, picks it through the shadow activity result,
 * chooses list items by their text and waits for the worker's completion or cancellation dialog.
 * In the completion message the tests tie the first number to copied files and the last to files
 * already present. A pipe in place of a card file holds the copy at a known point so cancel and
 * screen teardown can be tested.
 */
package air3.air3manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.provider.DocumentsContract;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;

import stubs.FolderDocumentsProvider;

public class LocalisationSetupTest extends AppSandbox {

    /**
     * EU lists France with three roadmap files under EU/Roadmap; NonEU has America and Asia, and
     * Asia names an Asia folder and a World gec folder. Nepal lists no files, yet the test finds
     * its roadmap copied from Asia/Roadmap and its gec files from World/gec.
     */
    private static final String INDEX = "{\"regions\": {"
            + "\"EU\": {\"roadmap_folder\": \"EU/Roadmap\", \"countries\": ["
            + "  {\"name\": \"France\", \"files\": [\"fr-north.map\", \"fr-south.map\", \"fr-east.map\"]}]},"
            + "\"NonEU\": {\"continents\": ["
            + "  {\"name\": \"America\", \"folder\": \"America\", \"countries\": [{\"name\": \"Chile\", \"files\": []}]},"
            + "  {\"name\": \"Asia\", \"folder\": \"Asia\", \"gec_folder\": \"World\","
            + "   \"countries\": [{\"name\": \"Nepal\", \"files\": []}]}]}}}";

    /**
     * Root of the card on storage, filled before every test by prepareCard.
     */
    private File card;
    private ActivityController<LocalisationSetupActivity> controller;
    private LocalisationSetupActivity screen;

    @Before
    public void prepareCard() throws Exception {
        saveXCTrackFolder();
        card = new File(storage, "Card");
        // Each roadmap file holds its own name as content, so copied files can be told apart from
        // the kept ones.
        for (String name : new String[]{"fr-north.map", "fr-south.map", "fr-east.map"}) {
            write(new File(card, "EU/Roadmap/" + name), name);
        }
        write(new File(card, "World/gec/g1.gec"), "g1");
        write(new File(card, "World/gec/g2.gec"), "g2");
        write(new File(card, "Asia/Roadmap/nepal.map"), "nepal");
    }

    /**
     * Answers the last picker the screen started with RESULT_OK and the given uri, whether it
     * asked for a tree or a single document.
     */
    private void pick(Uri uri) {
        ShadowActivity.IntentForResult picker = shadowOf(screen).getNextStartedActivityForResult();
        shadowOf(screen).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(uri));
    }

    /** Starts the screen and picks the card, which leads to the region dialog. */
    private void startOnCard() throws Exception {
        controller = Robolectric.buildActivity(LocalisationSetupActivity.class).setup();
        screen = controller.get();
        idle();
        pick(storageTree("Card"));
        awaitDialogTitled(R.string.localisation_select_region_title);
    }

    private Dialog awaitDialogTitled(int title) throws Exception {
        // Waits for a showing dialog that carries the given title among its texts, then returns
        // it.
        await(() -> latestDialog() != null && latestDialog().isShowing()
                && dialogTexts().contains(screen.getString(title)));
        return latestDialog();
    }

    /**
     * Finds the offered item by its exact text, clicks its position and idles so the next dialog
     * or the copy can start; an item not listed fails with AssertionError.
     */
    private static void chooseItem(String item) {
        AlertDialog dialog = (AlertDialog) latestDialog();
        for (int i = 0; i < dialog.getListView().getCount(); i++) {
            if (item.equals(dialog.getListView().getItemAtPosition(i))) {
                shadowOf(dialog).clickOnItem(i);
                idle();
                return;
            }
        }
        throw new AssertionError(item + " not offered");
    }

    @Test
    public void anEUCountryCopiesItsRoadmapsAndSkipsThoseAlreadyThere() throws Exception {
        write(new File(card, "Countries_Localisation.json"), INDEX);
        // A file already at the destination is kept, so fr-south is counted as present: the
        // message gets 2, 0, 1 and its content stays "kept".
        write(new File(xctrack, "Map/RoadMap/fr-south.map"), "kept");
        startOnCard();
        chooseItem(screen.getString(R.string.localisation_region_eu));
        chooseItem("France");

        awaitDialogTitled(R.string.factory_setup_completed_title);
        assertTrue(dialogTexts().contains(screen.getString(R.string.localisation_completed_message, 2, 0, 1)));
        assertTrue(new File(xctrack, "Map/RoadMap/fr-north.map").isFile());
        assertEquals("kept", new String(java.nio.file.Files.readAllBytes(new File(xctrack, "Map/RoadMap/fr-south.map").toPath())));
    }

    @Test
    public void outsideEuropeTheContinentLeadsToItsGecAndRoadmapFiles() throws Exception {
        write(new File(card, "Countries_Localisation.json"), INDEX);
        write(new File(xctrack, "Map/gec/g1.gec"), "kept");
        startOnCard();
        chooseItem(screen.getString(R.string.localisation_region_noneu));
        // Choosing NonEU adds a continent dialog before the country one.
        assertTrue(dialogTexts().contains(screen.getString(R.string.localisation_select_continent_title)));
        chooseItem("Asia");
        chooseItem("Nepal");

        awaitDialogTitled(R.string.factory_setup_completed_title);
        assertTrue(dialogTexts().contains(screen.getString(R.string.localisation_completed_message, 2, 0, 1)));
        assertEquals("kept", new String(java.nio.file.Files.readAllBytes(new File(xctrack, "Map/gec/g1.gec").toPath())));
        assertTrue(new File(xctrack, "Map/gec/g2.gec").isFile());
        assertTrue(new File(xctrack, "Map/RoadMap/nepal.map").isFile());
    }

    @Test
    public void aMissingIndexOpensThePicker() throws Exception {
        // The index sits in a subfolder, so it is missing from the card root and the screen opens
        // an ACTION_OPEN_DOCUMENT picker for the file itself.
        write(new File(card, "Index/Countries_Localisation.json"), INDEX);
        screen = Robolectric.setupActivity(LocalisationSetupActivity.class);
        idle();
        pick(storageTree("Card"));
        await(() -> shadowOf(screen).peekNextStartedActivityForResult() != null);
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, shadowOf(screen).peekNextStartedActivityForResult().intent.getAction());

        // The document id names the index file under primary storage; once it is picked, the
        // region dialog follows as usual.
        pick(DocumentsContract.buildDocumentUri(FolderDocumentsProvider.STORAGE_AUTHORITY,
                "primary:Card/Index/Countries_Localisation.json"));
        awaitDialogTitled(R.string.localisation_select_region_title);
    }

    @Test
    public void cancelStopsTheCopy() throws Exception {
        write(new File(card, "Countries_Localisation.json"), INDEX);
        // The first file is a pipe: its copy waits until the test has pressed cancel and fed it.
        File pipe = pipe(new File(card, "EU/Roadmap/fr-north.map"));
        startOnCard();
        chooseItem(screen.getString(R.string.localisation_region_eu));
        chooseItem("France");

        // Cancel is pressed while the worker waits on the pipe; feeding it lets fr-north finish
        // and no later file is copied, giving 1, 0, 0 and the cancelled title.
        screen.findViewById(R.id.button_cancel).performClick();
        feed(pipe, "north");
        awaitDialogTitled(R.string.factory_setup_cancelled_title);
        assertTrue(dialogTexts().contains(screen.getString(R.string.localisation_completed_message, 1, 0, 0)));
        assertTrue(new File(xctrack, "Map/RoadMap/fr-north.map").isFile());
        assertFalse(new File(xctrack, "Map/RoadMap/fr-south.map").exists());
    }

    @Test
    public void aCopyThatEndsAfterTheScreenWasLeftShowsNoDialog() throws Exception {
        write(new File(card, "Countries_Localisation.json"), INDEX);
        File pipe = pipe(new File(card, "EU/Roadmap/fr-north.map"));
        startOnCard();
        chooseItem(screen.getString(R.string.localisation_region_eu));
        chooseItem("France");
        // Remembered so the test can check that no completion dialog replaced it after teardown.
        Dialog country = latestDialog();

        controller.pause().stop().destroy();
        feed(pipe, "north");
        // Teardown does not stop the copy: fr-east, the last listed file, is still written.
        awaitWorker(screen);
        assertTrue(new File(xctrack, "Map/RoadMap/fr-east.map").isFile());
        assertSame(country, latestDialog());
    }
}
