/*
 * Wizard step that lets the user grant read access to a folder through the system document-tree
 * picker, remembers that folder's URI in its own preferences file, and lists the files inside it
 * as roadmap names. onCreate registers the picker callback, then shows either the setup view or
 * the list view depending on whether a saved URI still resolves to a readable folder. Both the
 * callback and onResume reload the list, and getInstalledRoadmaps reads the URI back from
 * preferences rather than receiving it as an argument. The skip/next button marks the roadmaps
 * step complete in WizardStateManager and hands over to the next incomplete step.
 */
package air3.air3manager.Wizard;

import air3.air3manager.CommonActivity;
import air3.air3manager.Fichier;
import air3.air3manager.LaunchManager;
import air3.air3manager.R;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.documentfile.provider.DocumentFile;

import java.util.ArrayList;
import java.util.List;

/**
 * XCTrack Roadmaps activity - allows user to select roadmap folder
 * and display installed roadmaps in a grid layout
 */
public class XCTrackRoadmapsActivity extends CommonActivity {

    /**
     * Reads Skip while no folder is configured and Next once one is; either way its click
     * completes the step.
     */
    private Button skipNextButton;
    private Button selectFolderButton;
    /**
     * Exactly one of these two containers is visible at a time; onCreate and the picker callback
     * toggle them together.
     */
    private LinearLayout setupView;
    private LinearLayout roadmapsView;
    /**
     * Cleared at the start of every redraw, so repeated loads do not stack duplicate rows.
     */
    private LinearLayout roadmapsGridContainer;

    private LaunchManager launchManager;

    /**
     * Separate from the wizard state file, so WizardStateManager.resetWizard leaves the chosen
     * folder in place.
     */
    private static final String PREFS_NAME = "XCTrackRoadmapsPrefs";
    private static final String PREF_ROADMAP_FOLDER_URI = "roadmap_folder_uri";

    /**
     * Registered in onCreate because the Activity Result API requires registration before the
     * activity is started; registering later throws.
     */
    private ActivityResultLauncher<Uri> folderPickerLauncher;

    /**
     * Upper bound on names stacked in one column; with at most three columns, one row block holds
     * up to 21 names.
     */
    private static final int MAX_ITEMS_PER_COLUMN = 7;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wizard_xctrack_roadmaps);
        launchManager = new LaunchManager(null,this);

        // Initialize UI components
        skipNextButton = findViewById(R.id.skip_next_button);
        selectFolderButton = findViewById(R.id.select_folder_button);
        setupView = findViewById(R.id.setup_view);
        roadmapsView = findViewById(R.id.roadmaps_view);
        roadmapsGridContainer = findViewById(R.id.roadmaps_grid_container);

        // Initialize folder picker launcher
        folderPickerLauncher = registerForActivityResult(
                new ActivityResultContracts.OpenDocumentTree(),
                uri -> {
                    // Null arrives when the user backs out of the picker; the current view and
                    // saved URI stay unchanged.
                    if (uri != null) {
                        // A read grant that is not made persistable does not outlive the app
                        // process, so taking it here keeps the saved URI readable on later
                        // launches.
                        Log.i("XCTrackRoadmaps", "Folder selected: " + uri.toString());
                        // Take persistable permission
                        getContentResolver().takePersistableUriPermission(uri,
                                Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        // Save the folder URI
                        saveRoadmapFolderUri(uri.toString());
                        // Switch to roadmaps view
                        setupView.setVisibility(View.GONE);
                        roadmapsView.setVisibility(View.VISIBLE);
                        // The label switches to Next once a folder is set; the click handler is
                        // the same for both labels.
                        skipNextButton.setText(getString(R.string.next));
                        // Load and display installed roadmaps
                        loadInstalledRoadmaps();
                    } else {
                        Log.w("XCTrackRoadmaps", "No folder selected");
                    }
                }
        );

        // Check if folder already selected
        String savedUri = getSavedRoadmapFolderUri();
        // The saved string must both exist and still open as an existing, readable tree; a revoked
        // permission or deleted folder fails this check.
        if (savedUri != null && isFolderUriValid(savedUri)) {
            // Folder already configured, show roadmaps view
            setupView.setVisibility(View.GONE);
            roadmapsView.setVisibility(View.VISIBLE);
            skipNextButton.setText(getString(R.string.next));
            loadInstalledRoadmaps();
        } else {
            // Clear invalid URI if it existed
            if (savedUri != null) {
                // Passing null removes the key instead of storing a value, so later null checks,
                // including the one in onResume, see the folder as unconfigured.
                saveRoadmapFolderUri(null);
                Log.w("XCTrackRoadmaps", "Saved URI is no longer valid, clearing it");
            }
            // Show setup view to configure folder
            setupView.setVisibility(View.VISIBLE);
            roadmapsView.setVisibility(View.GONE);
            skipNextButton.setText(getString(R.string.skip));
        }

        // Button listeners
        selectFolderButton.setOnClickListener(v -> folderPickerLauncher.launch(null));
        skipNextButton.setOnClickListener(v -> proceedToNextActivity());
    }

    /**
     * Get saved roadmap folder URI
     */
    private String getSavedRoadmapFolderUri() {
        SharedPreferences prefs = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        // Null when no folder has been chosen or after it was cleared.
        return prefs.getString(PREF_ROADMAP_FOLDER_URI, null);
    }

    /**
     * Save roadmap folder URI (or clear if null)
     */
    private void saveRoadmapFolderUri(String uri) {
        SharedPreferences prefs = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        if (uri == null) {
            prefs.edit().remove(PREF_ROADMAP_FOLDER_URI).apply();
            Log.i("XCTrackRoadmaps", "Cleared folder URI");
        } else {
            prefs.edit().putString(PREF_ROADMAP_FOLDER_URI, uri).apply();
            Log.i("XCTrackRoadmaps", "Saved folder URI: " + uri);
        }
    }

    /**
     * Check if the saved folder URI is still valid
     */
    private boolean isFolderUriValid(String uriString) {
        // Any exception from parsing the string or building the DocumentFile counts as invalid
        // instead of propagating out of onCreate.
        try {
            Uri uri = Uri.parse(uriString);
            DocumentFile folder = DocumentFile.fromTreeUri(this, uri);
            // exists() and canRead() query the document provider, so a folder removed or a
            // permission revoked since it was saved reports false.
            return folder != null && folder.exists() && folder.canRead();
        } catch (Exception e) {
            Log.w("XCTrackRoadmaps", "URI validation failed: " + e.getMessage());
            return false;
        }
    }

    /**
     * Load installed roadmaps from the configured folder and display in grid
     */
    private void loadInstalledRoadmaps() {
        List<String> roadmaps = getInstalledRoadmaps();
        displayRoadmapsInGrid(roadmaps);
    }

    /**
     * Display roadmaps in a grid with up to 3 columns
     */
    private void displayRoadmapsInGrid(List<String> roadmaps) {
        // Clearing first makes each call a full redraw of the current list.
        roadmapsGridContainer.removeAllViews();

        // An empty list, including the one returned after a load failure, shows a single message
        // instead of a grid.
        if (roadmaps.isEmpty()) {
            TextView emptyText = new TextView(this);
            emptyText.setText(R.string.no_roadmaps_installed);
            emptyText.setTextSize(14);
            emptyText.setPadding(8, 8, 8, 8);
            roadmapsGridContainer.addView(emptyText);
            return;
        }

        Log.i("XCTrackRoadmaps", "Displaying " + roadmaps.size() + " roadmaps in grid");

        int totalItems = roadmaps.size();
        int numColumns;
        // Column count grows with the list: up to 7 names use one column, 8 to 14 use two,
        // anything larger uses three. For 10 names this picks two columns.
        if (totalItems <= MAX_ITEMS_PER_COLUMN) {
            numColumns = 1;
        } else if (totalItems <= 2 * MAX_ITEMS_PER_COLUMN) {
            numColumns = 2;
        } else {
            numColumns = 3;
        }
        Log.i("XCTrackRoadmaps", "Using " + numColumns + " columns");

        int itemsPerRow = numColumns * MAX_ITEMS_PER_COLUMN;
        // Each row block holds numColumns columns of up to 7 names. For 10 names itemsPerRow is
        // 14, giving one row with 7 names in the first column and 3 in the second. For 30 names
        // there are three columns, itemsPerRow 21 and two rows; the second row gets 9 names, 7
        // then 2, and its third column is never created.
        int numRows = (int) Math.ceil((double) totalItems / itemsPerRow);
        Log.i("XCTrackRoadmaps", "Creating " + numRows + " rows with " + itemsPerRow + " items per row");

        int globalIndex = 0;

        for (int row = 0; row < numRows; row++) {
            LinearLayout rowLayout = new LinearLayout(this);
            LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            rowLayout.setLayoutParams(rowParams);
            rowLayout.setOrientation(LinearLayout.HORIZONTAL);
            // The weight sum equals the column count and each column has weight 1 with zero width,
            // so columns share the row evenly and a partly filled last row keeps the same column
            // widths as full rows.
            rowLayout.setWeightSum(numColumns);

            for (int col = 0; col < numColumns; col++) {
                // Stops adding columns once every name is placed, which can only happen in the
                // last row.
                if (globalIndex >= totalItems) break;

                LinearLayout columnLayout = new LinearLayout(this);
                LinearLayout.LayoutParams colParams = new LinearLayout.LayoutParams(
                        0,
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        1.0f);
                colParams.setMargins(8, 0, 8, 0);
                columnLayout.setLayoutParams(colParams);
                columnLayout.setOrientation(LinearLayout.VERTICAL);

                int itemsInThisColumn = 0;
                // Fills each column top to bottom; globalIndex runs across columns and rows, so
                // names appear in list order column by column.
                while (itemsInThisColumn < MAX_ITEMS_PER_COLUMN && globalIndex < totalItems) {
                    TextView roadmapText = new TextView(this);
                    roadmapText.setText("\u2022 " + roadmaps.get(globalIndex));
                    roadmapText.setTextSize(14);
                    roadmapText.setPadding(8, 4, 8, 4);
                    columnLayout.addView(roadmapText);

                    globalIndex++;
                    itemsInThisColumn++;
                }

                rowLayout.addView(columnLayout);
            }

            roadmapsGridContainer.addView(rowLayout);

            // A fixed-height spacer separates row blocks, but none follows the last one.
            if (row < numRows - 1) {
                View spacer = new View(this);
                LinearLayout.LayoutParams spacerParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, 24);
                spacer.setLayoutParams(spacerParams);
                roadmapsGridContainer.addView(spacer);
            }
        }

        Log.i("XCTrackRoadmaps", "Grid display complete");
    }

    /**
     * Get list of installed roadmaps (just filenames without extension)
     */
    private List<String> getInstalledRoadmaps() {
        // Returned even on failure, so callers always get a list, possibly empty, never null.
        List<String> roadmaps = new ArrayList<>();

        try {
            Log.i("XCTrackRoadmaps", "=== START getInstalledRoadmaps() ===");

            // The folder is read back from preferences each time, so the result reflects whatever
            // the picker or onCreate last saved.
            String folderUriString = getSavedRoadmapFolderUri();
            if (folderUriString == null) {
                Log.w("XCTrackRoadmaps", "No folder URI saved");
                return roadmaps;
            }

            Uri folderUri = Uri.parse(folderUriString);
            Log.i("XCTrackRoadmaps", "Using folder URI: " + folderUri.toString());

            DocumentFile folder = DocumentFile.fromTreeUri(this, folderUri);

            // fromTreeUri can yield null, and a folder deleted since selection reports exists() as
            // false; both give an empty list.
            if (folder == null || !folder.exists()) {
                Log.e("XCTrackRoadmaps", "Folder does not exist or is not accessible");
                return roadmaps;
            }

            Log.i("XCTrackRoadmaps", "Folder name: " + folder.getName());

            DocumentFile[] files = folder.listFiles();
            Log.i("XCTrackRoadmaps", "Found " + files.length + " files");

            for (DocumentFile file : files) {
                // Subfolders are skipped; only direct children that are files count, with no
                // filter on extension.
                if (file.isFile()) {
                    String filename = file.getName();
                    if (filename != null) {
                        // Remove extension
                        if (filename.contains(".")) {
                            // Only the last extension is cut: region.dat becomes region, and a.b.c
                            // becomes a.b.
                            filename = filename.substring(0, filename.lastIndexOf('.'));
                        }
                        roadmaps.add(filename);
                        Log.i("XCTrackRoadmaps", "Found roadmap: " + filename);
                    }
                }
            }

            Log.i("XCTrackRoadmaps", "Total roadmaps: " + roadmaps.size());

        } catch (Exception e) {
            Log.e("XCTrackRoadmaps", "Error loading roadmaps: " + e.getMessage(), e);
            // The exception message is shown through a formatted string resource, and the names
            // collected before the failure are still returned.
            Toast.makeText(this, getString(R.string.error_loading_roadmaps, e.getMessage()),
                    Toast.LENGTH_LONG).show();
        }

        Log.i("XCTrackRoadmaps", "=== END - Returning " + roadmaps.size() + " roadmaps ===");

        return roadmaps;
    }

    /**
     * Proceed to next activity - Mark roadmaps step as completed
     */
    private void proceedToNextActivity() {
        // A fresh manager opens the shared wizard preferences file, so the flag set here is seen
        // by the next activity's own instance.
        WizardStateManager wizardStateManager = new WizardStateManager(this);
        // Marked done whether or not a folder was chosen, so skipping also completes the step.
        wizardStateManager.setRoadmapsCompleted(true);

        // Only steps after this one are considered; when terrain, profile and registrations are
        // all done the result is null and the activity just finishes.
        Class<?> nextActivity = wizardStateManager.getNextIncompleteStepAfter(XCTrackRoadmapsActivity.class);
        if (nextActivity != null) {
            Intent intent = new Intent(this, nextActivity);
            startActivity(intent);
        }

        // Finishing removes this step from the back stack, so Back from the next step does not
        // return here.
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refresh roadmap list
        if (getSavedRoadmapFolderUri() != null) {
            loadInstalledRoadmaps();
        }
    }

    // CommonActivity overrides
    @Override
    public void creationFichierTerminee(Fichier fichier) {
        // Not used in this activity
    }

    @Override
    protected void finDemandeAccessFichiers() {
        // Not used in this activity
    }

    /**
     * The file-related overrides do nothing here, and getFichiers yields null rather than an empty
     * list.
     */
    @Override
    public List<Fichier> getFichiers() {
        // Not used in this activity
        return null;
    }

    @Override
    public void setFichiers(List<Fichier> fichiers) {
        // Not used in this activity
    }
}
