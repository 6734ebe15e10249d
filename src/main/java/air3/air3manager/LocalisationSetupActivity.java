/*
 * Guides the user through copying region-specific map files from a chosen SD card tree into the
 * XCTrack storage tree whose URI was saved in preferences. onCreate posts startLocalisation, which
 * opens the SD tree picker. A worker thread then looks for Countries_Localisation.json at the tree
 * root, or falls back to a file picker, and Gson parses it into a LocalisationIndex. Chained
 * dialogs pick an EU country, or a non-EU continent and then a country, and startCopy copies the
 * files on a single-thread executor while posting progress and a final summary back through
 * mainHandler. setUiProcessing ties the busy UI, wake lock, orientation lock and cancel flag
 * together, and the copy loops poll that flag between files.
 */
package air3.air3manager;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.provider.DocumentsContract;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.ActionBar;

import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import timber.log.Timber;

public class LocalisationSetupActivity extends CommonActivity {

    /**
     * Preference key for the XCTrack tree URI; this class only reads it, in onCreate, and
     * startLocalisation stops while it is missing.
     */
    private static final String PREF_XCTRACK_URI = "xctrack_root_uri";
    /**
     * Copy chunk size of 64 * 1024 = 65536 bytes, used for each read and write by both copy
     * helpers.
     */
    private static final int BUFFER_SIZE = 64 * 1024;

    /**
     * Every destination document ID is built under this tree with the "root:0:" prefix, followed
     * by a slash-joined path such as "Map/RoadMap".
     */
    private Uri xctrackTreeUri;
    /**
     * Source files and the index JSON are resolved relative to this tree's document ID, so it must
     * be set before any search or copy runs.
     */
    private Uri sdCardRootUri;
    /**
     * Set either by the automatic root search or by the manual picker, always before
     * loadJsonAndProceed reads it.
     */
    private Uri jsonUri;
    private ActivityResultLauncher<Intent> jsonPickerLauncher;
    private ActivityResultLauncher<Intent> sdCardPickerLauncher;

    /**
     * Worker tasks post every view update and dialog through this handler, because views may only
     * be touched on the main thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Acquired in startCopy and released by setUiProcessing(false) or onDestroy, whichever comes
     * first.
     */
    private PowerManager.WakeLock wakeLock;
    /**
     * Replaced by each background step (search, load, copy); shutting down the previous one lets a
     * running task finish rather than stopping it.
     */
    private ExecutorService executorService;

    /**
     * Null until loadJsonAndProceed succeeds; every selection dialog and both copy routines read
     * from it.
     */
    private LocalisationIndex localisationIndex;

    // UI
    private Button buttonStartLocalisation;
    private ProgressBar progressBar;
    private TextView textProgress;
    private Button buttonCancel;
    /**
     * volatile because the UI thread sets it while the worker thread polls it; a copy stops only
     * at the next file boundary, never in the middle of a file.
     */
    private volatile boolean cancelRequested = false;

    // Selections
    private boolean isEU;
    /**
     * Null for EU selections; for non-EU it supplies the source folder, the optional gec folder
     * and the country list.
     */
    private LocalisationIndex.Continent selectedContinent;
    private LocalisationIndex.Country selectedCountry;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_localisation_setup);

        ActionBar actionBar = getSupportActionBar();
        // requireNonNull makes a theme without an action bar fail here with an exception instead
        // of later on the next line.
        Objects.requireNonNull(actionBar).setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setTitle(R.string.localisation_setup_title);

        buttonStartLocalisation = findViewById(R.id.button_start_localisation);
        progressBar = findViewById(R.id.progress_bar);
        textProgress = findViewById(R.id.text_progress);
        buttonCancel = findViewById(R.id.button_cancel);

        // Cancel only raises the flag and greys out the button; the worker notices it between
        // files and posts the final result, which then restores the idle UI.
        buttonCancel.setOnClickListener(v -> {
            cancelRequested = true;
            buttonCancel.setEnabled(false);
            textProgress.setText(R.string.factory_setup_cancelling);
        });

        buttonStartLocalisation.setOnClickListener(v -> startLocalisation());

        // JSON file picker (fallback if automatic search fails)
        jsonPickerLauncher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                result -> {
                    // A cancelled picker and a result without data both end here, and the user
                    // must tap start again to retry.
                    if (result.getResultCode() == Activity.RESULT_OK && result.getData() != null) {
                        Uri uri = result.getData().getData();
                        if (uri != null) {
                            // Persisting read permission keeps the picked file readable after the
                            // picker returns, when the worker thread opens it.
                            getContentResolver().takePersistableUriPermission(uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            jsonUri = uri;
                            Timber.i("JSON file selected: %s", uri.toString());
                            loadJsonAndProceed();
                        }
                    } else {
                        Timber.i("JSON picker cancelled");
                    }
                }
        );

        // SD card picker
        sdCardPickerLauncher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                result -> {
                    if (result.getResultCode() == Activity.RESULT_OK && result.getData() != null) {
                        Uri uri = result.getData().getData();
                        if (uri != null) {
                            // Only read permission is persisted for the SD tree, since files are
                            // read from it and never written to it.
                            getContentResolver().takePersistableUriPermission(uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            sdCardRootUri = uri;
                            Timber.i("SD card root URI: %s", uri.toString());
                            findJsonOrPickIt();
                        }
                    } else {
                        Timber.i("SD card picker cancelled");
                    }
                }
        );

        // Missing key leaves xctrackTreeUri null, which makes startLocalisation show a toast and
        // stop.
        SharedPreferences prefs = getSharedPreferences("AIR3Preferences", Context.MODE_PRIVATE);
        String xctrackUriString = prefs.getString(PREF_XCTRACK_URI, null);
        if (xctrackUriString != null) {
            xctrackTreeUri = Uri.parse(xctrackUriString);
        }

        Timber.i("XCTrack URI loaded: %s", xctrackUriString != null ? xctrackUriString : "NULL");

        // Start localisation immediately after init
        mainHandler.post(this::startLocalisation);
    }

    private void startLocalisation() {
        // Without the XCTrack tree nothing can be written, so the flow stops here and no picker
        // opens.
        if (xctrackTreeUri == null) {
            Toast.makeText(this, getString(R.string.factory_setup_select_xctrack_title), Toast.LENGTH_LONG).show();
            return;
        }
        // Open SD card picker
        openSdCardPicker();
    }

    private void openSdCardPicker() {
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
        sdCardPickerLauncher.launch(intent);
    }

    private void openJsonPicker() {
        Timber.i("openJsonPicker called");
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("*/*");
        jsonPickerLauncher.launch(intent);
    }

    private void findJsonOrPickIt() {
        setUiProcessing(true);
        // shutdown does not interrupt an earlier task; it only stops the old executor from
        // accepting more.
        if (executorService != null) executorService.shutdown();
        executorService = Executors.newSingleThreadExecutor();
        executorService.execute(() -> {
            try {
                // Search for Countries_Localisation.json at root
                String rootDocId = DocumentsContract.getTreeDocumentId(sdCardRootUri);
                Uri childrenUri = DocumentsContract.buildChildDocumentsUriUsingTree(sdCardRootUri, rootDocId);

                // Only the direct children of the tree root are listed, so a copy of the index in
                // a subfolder is not found and the manual picker is offered instead.
                Cursor cursor = getContentResolver().query(childrenUri,
                        new String[]{DocumentsContract.Document.COLUMN_DOCUMENT_ID, DocumentsContract.Document.COLUMN_DISPLAY_NAME},
                        null, null, null);

                Uri foundUri = null;
                if (cursor != null) {
                    while (cursor.moveToNext()) {
                        String name = cursor.getString(1);
                        // Match is exact and case-sensitive on the display name, and the first
                        // match wins.
                        if ("Countries_Localisation.json".equals(name)) {
                            String docId = cursor.getString(0);
                            foundUri = DocumentsContract.buildDocumentUriUsingTree(sdCardRootUri, docId);
                            Timber.i("Found Countries_Localisation.json automatically");
                            break;
                        }
                    }
                    cursor.close();
                }

                final Uri finalUri = foundUri;
                // Back on the main thread the busy state is cleared before either the load starts
                // or the manual picker opens.
                mainHandler.post(() -> {
                    setUiProcessing(false);
                    if (finalUri != null) {
                        jsonUri = finalUri;
                        loadJsonAndProceed();
                    } else {
                        Timber.i("JSON not found automatically, opening file picker");
                        Toast.makeText(this, "Countries_Localisation.json not found. Please select it manually.",
                                Toast.LENGTH_LONG).show();
                        openJsonPicker();
                    }
                });

            } catch (Exception e) {
                // Any failure of the query, such as a revoked tree permission, also falls back to
                // the manual picker, without a toast.
                Timber.e(e, "Error searching for JSON");
                mainHandler.post(() -> {
                    setUiProcessing(false);
                    openJsonPicker(); // Fallback to manual picker
                });
            }
        });
    }

    private void loadJsonAndProceed() {
        setUiProcessing(true);

        if (executorService != null) executorService.shutdown();
        executorService = Executors.newSingleThreadExecutor();
        executorService.execute(() -> {
            // try-with-resources closes the stream even when reading or parsing throws.
            try (InputStream is = getContentResolver().openInputStream(jsonUri)) {
                if (is == null) {
                    throw new Exception("Cannot open JSON file");
                }

                // Read JSON content
                BufferedReader reader = new BufferedReader(new InputStreamReader(is));
                StringBuilder jsonString = new StringBuilder();
                String line;
                // readLine strips line breaks and they are not added back; JSON treats line breaks
                // only as whitespace between tokens, so the joined text parses the same.
                while ((line = reader.readLine()) != null) {
                    jsonString.append(line);
                }
                reader.close();

                // Parse JSON
                Gson gson = new Gson();
                // Gson returns null for empty input, which the check below turns into an error;
                // malformed JSON throws instead and its message is shown in the toast.
                localisationIndex = gson.fromJson(jsonString.toString(), LocalisationIndex.class);

                if (localisationIndex == null) {
                    throw new Exception("Invalid JSON file");
                }

                Timber.i("JSON loaded successfully");

                // Show region selection dialog
                mainHandler.post(() -> {
                    setUiProcessing(false);
                    showRegionDialog();
                });

            } catch (Exception e) {
                Timber.e(e, "Error loading JSON");
                mainHandler.post(() -> {
                    setUiProcessing(false);
                    Toast.makeText(this, getString(R.string.factory_setup_error) + ": " + e.getMessage(),
                            Toast.LENGTH_LONG).show();
                });
            }
        });
    }

    private void showRegionDialog() {
        String[] regions = {
                getString(R.string.localisation_region_eu),
                getString(R.string.localisation_region_noneu)
        };

        // Cancelling this first dialog has no listener, so backing out here simply ends the flow.
        new AlertDialog.Builder(this)
                .setTitle(R.string.localisation_select_region_title)
                .setItems(regions, (dialog, which) -> {
                    // which is the tapped row index, and the order of the regions array above
                    // fixes this mapping.
                    isEU = (which == 0); // EU = index 0, non EU = index 1

                    if (isEU) {
                        showEUCountryDialog();
                    } else {
                        showContinentDialog();
                    }
                })
                .setCancelable(true)
                .show();
    }

    private void showEUCountryDialog() {
        // Names are listed in index order, so which in the click handler selects the matching
        // country from the same list.
        List<LocalisationIndex.Country> countries = localisationIndex.getRegions().getEU().getCountries();
        String[] countryNames = new String[countries.size()];
        for (int i = 0; i < countries.size(); i++) {
            countryNames[i] = countries.get(i).getName();
        }

        new AlertDialog.Builder(this)
                .setTitle(R.string.localisation_select_country_title)
                .setItems(countryNames, (dialog, which) -> {
                    selectedCountry = countries.get(which);
                    // Cleared so a continent chosen in an earlier non-EU pass does not stay set;
                    // the EU copy path never reads it.
                    selectedContinent = null;
                    Timber.i("EU country selected: %s", selectedCountry.getName());
                    startCopy();
                })
                .setCancelable(true)
                .setOnCancelListener(dialog -> showRegionDialog())
                .show();
    }

    private void showContinentDialog() {
        List<LocalisationIndex.Continent> continents = localisationIndex.getRegions().getNonEU().getContinents();
        String[] continentNames = new String[continents.size()];
        for (int i = 0; i < continents.size(); i++) {
            continentNames[i] = continents.get(i).getName();
        }

        new AlertDialog.Builder(this)
                .setTitle(R.string.localisation_select_continent_title)
                .setItems(continentNames, (dialog, which) -> {
                    // The continent is kept for showNonEUCountryDialog and for copyNonEUFiles,
                    // which reads its folders.
                    selectedContinent = continents.get(which);
                    Timber.i("Continent selected: %s", selectedContinent.getName());
                    showNonEUCountryDialog();
                })
                .setCancelable(true)
                .setOnCancelListener(dialog -> showRegionDialog())
                .show();
    }

    private void showNonEUCountryDialog() {
        List<LocalisationIndex.Country> countries = selectedContinent.getCountries();
        String[] countryNames = new String[countries.size()];
        for (int i = 0; i < countries.size(); i++) {
            countryNames[i] = countries.get(i).getName();
        }

        new AlertDialog.Builder(this)
                .setTitle(R.string.localisation_select_country_title)
                .setItems(countryNames, (dialog, which) -> {
                    selectedCountry = countries.get(which);
                    Timber.i("Non-EU country selected: %s", selectedCountry.getName());
                    startCopy();
                })
                .setCancelable(true)
                .setOnCancelListener(dialog -> showContinentDialog())
                .show();
    }

    private void startCopy() {
        // Reset before work starts so a cancel left over from earlier does not stop this copy at
        // once.
        cancelRequested = false;
        setUiProcessing(true);
        // A progress of 0 puts the bar into indeterminate mode until a percentage is known.
        updateProgress(getString(R.string.factory_setup_copying), 0);

        // Acquire WakeLock
        PowerManager powerManager = (PowerManager) getSystemService(POWER_SERVICE);
        wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "AIR3Manager::LocalisationWakeLock");
        // Timeout of 60 * 60 * 1000 = 3,600,000 ms, one hour, so the lock frees itself even if no
        // release is ever reached.
        wakeLock.acquire(60 * 60 * 1000L);
        Timber.i("WakeLock acquired");

        // Orientation stays fixed for the whole copy and is unlocked again in
        // setUiProcessing(false).
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);

        if (executorService != null) executorService.shutdown();
        executorService = Executors.newSingleThreadExecutor();
        executorService.execute(() -> {
            try {
                // One-element arrays let the copy helpers increment counts that this lambda reads
                // afterwards, since locals captured by a lambda must be effectively final.
                final int[] fileCount = {0};
                final int[] errorCount = {0};
                final int[] warningCount = {0};

                if (isEU) {
                    // EU: Copy roadmap files
                    copyEURoadmap(fileCount, errorCount, warningCount);
                } else {
                    // Non-EU: Copy gec and Roadmap
                    copyNonEUFiles(fileCount, errorCount, warningCount);
                }

                final int copied = fileCount[0];
                final int errors = errorCount[0];
                final int warnings = warningCount[0];
                // Read before posting, because setUiProcessing(false) on the main thread resets
                // cancelRequested to false.
                final boolean wasCancelled = cancelRequested;
                mainHandler.post(() -> {
                    setUiProcessing(false);
                    showCompletionDialog(copied, errors, warnings, wasCancelled);
                });

            } catch (Exception ex) {
                // Only failures outside the per-file helpers reach here, such as a missing SD root
                // or a failing folder query; the posted handler still clears the busy state, which
                // releases the wake lock.
                Timber.e(ex, "Error during copy");
                mainHandler.post(() -> {
                    setUiProcessing(false);
                    Toast.makeText(this, getString(R.string.factory_setup_error) + ": " + ex.getMessage(),
                            Toast.LENGTH_LONG).show();
                });
            }
        });
    }

    /**
     * Copies the selected country's listed files from the EU roadmap folder into Map/RoadMap; a
     * result of 1 counts as copied, -1 as an already-existing warning, and anything else as an
     * error.
     */
    private void copyEURoadmap(int[] fileCount, int[] errorCount, int[] warningCount) throws Exception {
        String roadmapFolder = localisationIndex.getRegions().getEU().getRoadmapFolder();
        List<String> filenames = selectedCountry.getFiles();

        Timber.i("Copying EU roadmap for %s from %s", selectedCountry.getName(), roadmapFolder);

        // Use sdCardRootUri directly (already selected)
        if (sdCardRootUri == null) {
            throw new Exception("SD card root URI not found");
        }

        String treeDocId = DocumentsContract.getTreeDocumentId(sdCardRootUri);
        int total = filenames.size();

        for (String filename : filenames) {
            if (cancelRequested) {
                Timber.i("Copy cancelled by user");
                break;
            }
            // Build document ID
            String documentId = treeDocId + "/" + roadmapFolder + "/" + filename;
            Uri sourceUri = DocumentsContract.buildDocumentUriUsingTree(sdCardRootUri, documentId);

            Timber.i("Source URI for %s: %s", filename, sourceUri.toString());

            // Copy to XCTrack Map/RoadMap/
            String destPath = "Map/RoadMap/" + filename;
            // One-based position among the files handled so far; after 2 copied and 1 skipped, the
            // next file shows as 4 / total.
            int progress = fileCount[0] + errorCount[0] + warningCount[0] + 1;
            // Progress stays at 0, so the bar remains indeterminate and only the text advances.
            mainHandler.post(() -> updateProgress(
                    progress + " / " + total + "  " + filename, 0));

            int result = copyFileToXCTrack(sourceUri, destPath, filename);
            if (result == 1) {
                fileCount[0]++;
            } else if (result == -1) {
                warningCount[0]++;
            } else {
                errorCount[0]++;
            }
        }
    }

    /**
     * Runs in two phases: every file directly in the continent's gec folder goes into Map/gec,
     * then the Roadmap folder goes into Map/RoadMap; cancelling during the first phase also skips
     * the second.
     */
    private void copyNonEUFiles(int[] fileCount, int[] errorCount, int[] warningCount) throws Exception {
        String folder = selectedContinent.getFolder();
        String gecFolder = selectedContinent.getGecFolder();

        Timber.i("Copying Non-EU files for %s from %s", selectedCountry.getName(), folder);

        if (sdCardRootUri == null) {
            throw new Exception("SD card root URI not found");
        }

        mainHandler.post(() -> updateProgress(getString(R.string.localisation_checking_files), 0));

        String treeDocId = DocumentsContract.getTreeDocumentId(sdCardRootUri);

        // Copy gec folder to Map/gec/ (files already present in XCTrack are skipped)
        String gecPath = folder + "/gec";
        // A continent with its own gecFolder reads gec data from there; otherwise the gec
        // subfolder of its main folder is used, so folder "A" with a null gecFolder gives "A/gec".
        if (gecFolder != null) {
            // Continent-specific gec folder takes precedence
            gecPath = gecFolder + "/gec";
        }

        String gecDocId = treeDocId + "/" + gecPath;
        Uri gecChildrenUri = DocumentsContract.buildChildDocumentsUriUsingTree(sdCardRootUri, gecDocId);
        Cursor gecCursor = getContentResolver().query(gecChildrenUri,
                new String[]{DocumentsContract.Document.COLUMN_DOCUMENT_ID,
                        DocumentsContract.Document.COLUMN_DISPLAY_NAME,
                        DocumentsContract.Document.COLUMN_MIME_TYPE},
                null, null, null);

        // A null cursor skips the whole gec phase and moves straight on to Roadmap.
        if (gecCursor != null) {
            // Collect all files first to know total count
            List<String[]> gecFiles = new ArrayList<>();
            while (gecCursor.moveToNext()) {
                String mimeType = gecCursor.getString(2);
                // Subfolder rows are left out, so only plain files directly in gec are collected.
                if (!DocumentsContract.Document.MIME_TYPE_DIR.equals(mimeType)) {
                    gecFiles.add(new String[]{gecCursor.getString(0), gecCursor.getString(1)});
                }
            }
            gecCursor.close();

            final int totalGec = gecFiles.size();
            Timber.i("Total gec files to copy: %d", totalGec);

            // Ensure folders exist
            ensureFoldersExist(new String[]{"Map", "gec", "dummy"});

            // Build set of existing gec files in XCTrack (name only)
            Set<String> existingGecFiles = new HashSet<>();
            Uri gecXctrackUri = DocumentsContract.buildChildDocumentsUriUsingTree(
                    xctrackTreeUri, "root:0:Map/gec");
            // A failing query, for example when the folder is not there yet, just leaves the set
            // empty so every file gets copied.
            try {
                Cursor existingCursor = getContentResolver().query(gecXctrackUri,
                        new String[]{DocumentsContract.Document.COLUMN_DISPLAY_NAME},
                        null, null, null);
                if (existingCursor != null) {
                    while (existingCursor.moveToNext()) {
                        existingGecFiles.add(existingCursor.getString(0));
                    }
                    existingCursor.close();
                    Timber.i("Existing gec files in XCTrack: %d", existingGecFiles.size());
                }
            } catch (Exception ex) {
                Timber.i("No existing gec files or folder empty");
            }

            final String copyingText = getString(R.string.factory_setup_copying);
            mainHandler.post(() -> updateProgress(copyingText + " 0 / " + totalGec, 0));

            for (String[] gecFile : gecFiles) {
                if (cancelRequested) {
                    Timber.i("Copy cancelled by user");
                    break;
                }
                String filename = gecFile[1];

                // Skip if already exists in XCTrack
                if (existingGecFiles.contains(filename)) {
                    // Skips count as warnings, matching the -1 result that copyFileToXCTrack
                    // returns for an existing file.
                    warningCount[0]++;
                    Timber.i("Skipping existing file: %s", filename);
                    continue;
                }

                Uri sourceUri = DocumentsContract.buildDocumentUriUsingTree(sdCardRootUri, gecFile[0]);
                String destPath = "Map/gec/" + filename;
                // Skipped files are not part of this position, so it counts copies and errors
                // only; the third such file of 12 shows 3 * 100 / 12 = 25 percent.
                int progress = fileCount[0] + errorCount[0] + 1;
                mainHandler.post(() -> updateProgress(progress + " / " + totalGec + "  " + filename,
                        totalGec > 0 ? progress * 100 / totalGec : 0));

                int result = copyFileToXCTrackNoCheck(sourceUri, destPath, filename);
                // NoCheck returns only 1 or 0, so there is no warning branch here.
                if (result == 1) fileCount[0]++;
                else errorCount[0]++;
            }

            Timber.i("Gec copy complete: %d copied, %d errors, %d warnings",
                    fileCount[0], errorCount[0], warningCount[0]);
        }

        // Copy Roadmap files (check — skip if exists)
        if (cancelRequested) return;
        String roadmapDocId = treeDocId + "/" + folder + "/Roadmap";
        Uri roadmapChildrenUri = DocumentsContract.buildChildDocumentsUriUsingTree(
                sdCardRootUri, roadmapDocId);
        Cursor roadmapCursor = getContentResolver().query(roadmapChildrenUri,
                new String[]{DocumentsContract.Document.COLUMN_DOCUMENT_ID,
                        DocumentsContract.Document.COLUMN_DISPLAY_NAME,
                        DocumentsContract.Document.COLUMN_MIME_TYPE},
                null, null, null);

        if (roadmapCursor != null) {
            // getCount includes subfolder rows, since the directory filter is applied inside the
            // loop.
            int totalRoadmap = roadmapCursor.getCount();

            while (roadmapCursor.moveToNext()) {
                if (cancelRequested) {
                    Timber.i("Copy cancelled by user");
                    break;
                }
                String documentId = roadmapCursor.getString(0);
                String displayName = roadmapCursor.getString(1);
                String mimeType = roadmapCursor.getString(2);

                if (!DocumentsContract.Document.MIME_TYPE_DIR.equals(mimeType)) {
                    Uri sourceUri = DocumentsContract.buildDocumentUriUsingTree(sdCardRootUri, documentId);
                    String destPath = "Map/RoadMap/" + displayName;
                    // Counters carry over from the gec phase, so this position continues from
                    // those totals while totalRoadmap counts only Roadmap rows.
                    int progress = fileCount[0] + errorCount[0] + warningCount[0] + 1;
                    mainHandler.post(() -> updateProgress(progress + " / " + totalRoadmap + "  " + displayName, 0));

                    // Unlike gec, each Roadmap file gets its own existence check, so a rerun skips
                    // it and counts a warning.
                    int result = copyFileToXCTrack(sourceUri, destPath, displayName);
                    if (result == 1) fileCount[0]++;
                    else if (result == -1) warningCount[0]++;
                    else {
                        errorCount[0]++;
                    }
                }
            }

            roadmapCursor.close();
        }
    }

    /**
     * Every path that ends background work calls this with false on the main thread, which also
     * releases the wake lock and unlocks the orientation.
     */
    private void setUiProcessing(boolean processing) {
        buttonStartLocalisation.setEnabled(!processing);
        progressBar.setVisibility(processing ? View.VISIBLE : View.GONE);
        textProgress.setVisibility(processing ? View.VISIBLE : View.GONE);
        buttonCancel.setVisibility(processing ? View.VISIBLE : View.GONE);
        buttonCancel.setEnabled(processing);

        if (!processing) {
            // Clearing here means the next run starts without a stale cancel request.
            cancelRequested = false;

            // Undoes the indeterminate mode that updateProgress(..., 0) may have left on.
            progressBar.setIndeterminate(false);
            if (wakeLock != null && wakeLock.isHeld()) {
                wakeLock.release();
                Timber.i("WakeLock released");
            }
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        }
    }

    private void showCompletionDialog(int fileCount, int errorCount, int warningCount, boolean wasCancelled) {
        // A copy can end after the screen was left; a dialog then has no window to attach to.
        if (isFinishing() || isDestroyed()) return;
        StringBuilder message = new StringBuilder();
        if (wasCancelled) {
            message.append(getString(R.string.factory_setup_cancelled)).append("\n\n");
        }
        // Format arguments go in the order copied, errors, warnings, matching the three counters
        // passed in.
        message.append(getString(R.string.localisation_completed_message, fileCount, errorCount, warningCount));

        new AlertDialog.Builder(this)
                .setTitle(wasCancelled
                        ? R.string.factory_setup_cancelled_title
                        : R.string.factory_setup_completed_title)
                .setMessage(message.toString())
                .setPositiveButton(R.string.ok, (dialog, which) -> dialog.dismiss())
                .show();
    }

    /**
     * Copy without checking for an existing file at the destination.
     * Returns 1=OK, 0=error (no -1 since we don't check).
     */
    private int copyFileToXCTrackNoCheck(Uri sourceUri, String destPath, String filename) {
        // The destination folder must already exist; here the gec phase makes sure of that and
        // filters out existing names before calling.
        try {
            // "Map/gec/a.bin" gives the folder ID "root:0:Map/gec"; the final part is the file
            // name and is left out of the ID.
            String[] pathParts = destPath.split("/");
            StringBuilder folderDocIdBuilder = new StringBuilder("root:0:");
            for (int i = 0; i < pathParts.length - 1; i++) {
                if (i > 0) folderDocIdBuilder.append("/");
                folderDocIdBuilder.append(pathParts[i]);
            }

            Uri folderUri = DocumentsContract.buildDocumentUriUsingTree(
                    xctrackTreeUri, folderDocIdBuilder.toString());

            // createDocument returns the new document's URI, and a null result counts as an error.
            Uri fileUri = DocumentsContract.createDocument(
                    getContentResolver(),
                    folderUri,
                    getMimeType(filename),
                    filename
            );

            if (fileUri == null) {
                Timber.e("Failed to create file in XCTrack: %s", destPath);
                return 0;
            }

            try (InputStream inputStream = getContentResolver().openInputStream(sourceUri);
                 OutputStream outputStream = getContentResolver().openOutputStream(fileUri)) {

                // A stream that cannot be opened counts as an error, just as an exception would.
                if (inputStream == null || outputStream == null) return 0;

                byte[] buffer = new byte[BUFFER_SIZE];
                int bytesRead;
                // Copies in 64 KiB chunks until read returns -1; the last chunk may be shorter, so
                // only bytesRead bytes are written.
                while ((bytesRead = inputStream.read(buffer)) != -1) {
                    outputStream.write(buffer, 0, bytesRead);
                }
                outputStream.flush();
            }

            Timber.d("Copied: %s", destPath);
            return 1;

        } catch (Exception e) {
            // Any provider or I/O failure becomes 0, so the batch carries on with the next file.
            Timber.e(e, "Error copying file: %s", destPath);
            return 0;
        }
    }

    /**
     * Returns: 1=copied OK, 0=error, -1=skipped (already exists)
     */
    private int copyFileToXCTrack(Uri sourceUri, String destPath, String filename) {
        try {
            // destPath is like "Map/RoadMap/filename.txt"
            String[] pathParts = destPath.split("/");

            // Build initial document ID for folder (without filename)
            StringBuilder folderDocIdBuilder = new StringBuilder("root:0:");
            for (int i = 0; i < pathParts.length - 1; i++) {
                if (i > 0) folderDocIdBuilder.append("/");
                folderDocIdBuilder.append(pathParts[i]);
            }

            Timber.i("copyFileToXCTrack: file=%s, folderDocId=%s", filename, folderDocIdBuilder.toString());

            // Missing parent folders are created first, because both the existence check and
            // createDocument below need the folder to exist.
            ensureFoldersExist(pathParts);

            Uri folderUri = DocumentsContract.buildDocumentUriUsingTree(xctrackTreeUri, folderDocIdBuilder.toString());
            Timber.i("folderUri=%s", folderUri.toString());

            // Check if file already exists
            String fileDocId = folderDocIdBuilder.toString() + "/" + filename;
            Uri fileDocUri = DocumentsContract.buildDocumentUriUsingTree(xctrackTreeUri, fileDocId);
            // Existence is probed by querying the file's expected document URI, where a non-empty
            // cursor means present; a provider that throws for an unknown ID is taken to mean the
            // file is absent, so the copy goes ahead.
            try {
                Cursor checkCursor = getContentResolver().query(fileDocUri,
                        new String[]{DocumentsContract.Document.COLUMN_DISPLAY_NAME},
                        null, null, null);
                if (checkCursor != null && checkCursor.getCount() > 0) {
                    checkCursor.close();
                    Timber.i("File already exists, skipping: %s", fileDocId);
                    return -1; // warning: already exists
                }
                if (checkCursor != null) checkCursor.close();
            } catch (Exception ex) {
                Timber.i("File does not exist yet: %s", fileDocId);
            }

            Uri fileUri = DocumentsContract.createDocument(
                    getContentResolver(),
                    folderUri,
                    getMimeType(filename),
                    filename
            );

            if (fileUri == null) {
                Timber.e("Failed to create file in XCTrack: %s", destPath);
                return 0;
            }

            try (InputStream inputStream = getContentResolver().openInputStream(sourceUri);
                 OutputStream outputStream = getContentResolver().openOutputStream(fileUri)) {

                if (inputStream == null || outputStream == null) return 0;

                byte[] buffer = new byte[BUFFER_SIZE];
                int bytesRead;
                // Byte total is used only in the log line below.
                long totalBytes = 0;
                while ((bytesRead = inputStream.read(buffer)) != -1) {
                    outputStream.write(buffer, 0, bytesRead);
                    totalBytes += bytesRead;
                }
                outputStream.flush();
                Timber.i("Copied %d bytes: %s", totalBytes, destPath);
            }
            return 1;

        } catch (Exception e) {
            Timber.e(e, "Error copying file: %s", destPath);
            return 0;
        }
    }

    /**
     * Walks every part except the last, building IDs such as "root:0:Map" and then
     * "root:0:Map/RoadMap", and creates each folder a query cannot find. Failures are only logged,
     * so a folder that could not be made surfaces later as a failed file creation.
     */
    private void ensureFoldersExist(String[] pathParts) {
        // Build and create folders one by one
        try {
            StringBuilder currentDocId = new StringBuilder("root:0:");
            for (int i = 0; i < pathParts.length - 1; i++) {
                if (i > 0) currentDocId.append("/");
                currentDocId.append(pathParts[i]);

                Uri folderUri = DocumentsContract.buildDocumentUriUsingTree(xctrackTreeUri, currentDocId.toString());

                // Check if folder exists
                boolean exists = false;
                // A query that throws leaves exists false, so creation is attempted.
                try {
                    Cursor cursor = getContentResolver().query(folderUri,
                            new String[]{DocumentsContract.Document.COLUMN_DOCUMENT_ID},
                            null, null, null);
                    if (cursor != null) {
                        exists = cursor.getCount() > 0;
                        cursor.close();
                    }
                } catch (Exception ignored) {
                }

                if (!exists) {
                    // The first level goes under the bare tree root; deeper levels drop the last
                    // segment, so "root:0:Map/RoadMap" takes the text from index 7, past the
                    // seven-character "root:0:" prefix, up to the last slash, giving "Map" and the
                    // parent "root:0:Map".
                    String parentDocId = i == 0 ? "root:0:" :
                            "root:0:" + currentDocId.toString().substring(7, currentDocId.lastIndexOf("/"));
                    Uri parentUri = DocumentsContract.buildDocumentUriUsingTree(xctrackTreeUri, parentDocId);
                    Uri createdUri = DocumentsContract.createDocument(getContentResolver(), parentUri,
                            DocumentsContract.Document.MIME_TYPE_DIR, pathParts[i]);
                    Timber.i("Created folder: %s, result: %s", currentDocId.toString(), createdUri != null ? "OK" : "FAILED");
                } else {
                    Timber.i("Folder already exists: %s", currentDocId.toString());
                }
            }
        } catch (Exception e) {
            Timber.e(e, "Error ensuring folders exist");
        }
    }

    /**
     * Suffix check is case-insensitive, so "A.XML" gets text/xml; .map and any unknown extension
     * both get application/octet-stream.
     */
    private String getMimeType(String filename) {
        String lower = filename.toLowerCase();
        if (lower.endsWith(".xml")) return "text/xml";
        if (lower.endsWith(".txt")) return "text/plain";
        if (lower.endsWith(".map")) return "application/octet-stream";
        if (lower.endsWith(".png")) return "image/png";
        if (lower.endsWith(".jpg") || lower.endsWith(".jpeg")) return "image/jpeg";
        return "application/octet-stream";
    }

    /**
     * Overrides the CommonActivity hook with an empty body, so nothing runs here when it is
     * called.
     */
    @Override
    protected void finDemandeAccessFichiers() {
    }

    /**
     * A progress of 0 switches the bar to indeterminate; any other value is the percentage
     * computed by the gec loop.
     */
    private void updateProgress(String message, int progress) {
        progressBar.setIndeterminate(progress == 0);
        progressBar.setProgress(progress);
        textProgress.setText(message);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up arrow acts like back and leaves this screen.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Also released here in case the screen goes away while a copy still holds the lock.
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
            Timber.i("WakeLock released in onDestroy");
        }
        // shutdown lets a running copy finish, and its posted results still reach the main thread
        // afterwards.
        if (executorService != null && !executorService.isShutdown()) {
            executorService.shutdown();
        }
    }
}
