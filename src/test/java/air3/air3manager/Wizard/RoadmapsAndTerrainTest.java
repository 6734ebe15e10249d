/*
 * Tests cover the roadmaps and terrain wizard steps. The roadmaps screen takes a folder picked
 * with ACTION_OPEN_DOCUMENT_TREE and shows the map files found there as a grid of bulleted names,
 * whose column count grows with the number of files. Both steps store their completion and start
 * the next step: terrain after roadmaps, then profile choice after terrain.
 */
package air3.air3manager.Wizard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import air3.air3manager.AppSandbox;
import air3.air3manager.R;

import android.app.Activity;
import android.content.Intent;
import android.provider.DocumentsContract;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;

public class RoadmapsAndTerrainTest extends AppSandbox {

    /**
     * Set by addRoadmaps to the Map/RoadMap folder below the XCTrack folder.
     */
    private File roadmaps;

    /**
     * Writes "Region NN.v2.map" for NN from `from` up to but not including `to`. The two-digit
     * padding keeps name order equal to number order.
     */
    private void addRoadmaps(int from, int to) throws Exception {
        roadmaps = new File(xctrack, "Map/RoadMap");
        for (int i = from; i < to; i++) {
            write(new File(roadmaps, String.format("Region %02d.v2.map", i)), "roadmap");
        }
    }

    /** The number of columns in the grid's first row. */
    private static int columns(XCTrackRoadmapsActivity screen) {
        // The grid's first child is a row, and that row's children are the column layouts.
        LinearLayout grid = screen.findViewById(R.id.roadmaps_grid_container);
        return ((LinearLayout) grid.getChildAt(0)).getChildCount();
    }

    @Test
    public void theChosenFolderListsItsRoadmapsInOneTwoOrThreeColumns() throws Exception {
        addRoadmaps(0, 8);
        // A subfolder sits next to the eight map files.
        new File(roadmaps, "Old").mkdir();
        XCTrackRoadmapsActivity screen = Robolectric.setupActivity(XCTrackRoadmapsActivity.class);
        // Before any folder is chosen, the setup view is the one shown.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.setup_view).getVisibility());

        screen.findViewById(R.id.select_folder_button).performClick();
        ShadowActivity.IntentForResult picker = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, picker.intent.getAction());
        // The picker result is a tree URI on the XCTrack authority. FolderDocumentsProvider
        // resolves the part of its document id after the last ':' as Map/RoadMap below its folder.
        shadowOf(screen).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(
                DocumentsContract.buildTreeDocumentUri(stubs.FolderDocumentsProvider.XCTRACK_AUTHORITY, "root:0:Map/RoadMap")));

        assertEquals(View.VISIBLE, screen.findViewById(R.id.roadmaps_view).getVisibility());
        assertEquals(2, columns(screen));
        // Eight files fill two columns, with seven entries in the first.
        LinearLayout firstColumn = (LinearLayout) ((LinearLayout) ((LinearLayout)
                screen.findViewById(R.id.roadmaps_grid_container)).getChildAt(0)).getChildAt(0);
        assertEquals(7, firstColumn.getChildCount());
        // Each entry is a bullet followed by the file name without its ".map" ending.
        assertEquals("\u2022 Region 00.v2", ((TextView) firstColumn.getChildAt(0)).getText().toString());

        // Regions 08 to 14 are added, 15 files in all. A newly set-up screen shows three columns
        // without being given a picker result, so the chosen folder carries over between activity
        // instances.
        addRoadmaps(8, 15);
        assertEquals(3, columns(Robolectric.setupActivity(XCTrackRoadmapsActivity.class)));
        for (File file : roadmaps.listFiles()) {
            // Everything but Region 00 is removed, leaving one file and a single column.
            if (!file.getName().startsWith("Region 00")) {
                file.delete();
            }
        }
        assertEquals(1, columns(Robolectric.setupActivity(XCTrackRoadmapsActivity.class)));
    }

    @Test
    public void nextMarksTheStepAndMovesOn() {
        XCTrackRoadmapsActivity roadmapsStep = Robolectric.setupActivity(XCTrackRoadmapsActivity.class);
        // skip_next marks roadmaps done even though this test never chose a folder.
        roadmapsStep.findViewById(R.id.skip_next_button).performClick();
        assertTrue(new WizardStateManager(app).isRoadmapsCompleted());
        assertEquals(XCTrackTerrainActivity.class.getName(), nextStarted(roadmapsStep).getComponent().getClassName());

        XCTrackTerrainActivity terrain = Robolectric.setupActivity(XCTrackTerrainActivity.class);
        // Terrain's next marks terrain done, starts ChooseProfileActivity and finishes the terrain
        // screen.
        terrain.findViewById(R.id.next_button).performClick();
        assertTrue(new WizardStateManager(app).isTerrainCompleted());
        assertEquals(ChooseProfileActivity.class.getName(), nextStarted(terrain).getComponent().getClassName());
        assertTrue(terrain.isFinishing());
    }
}
