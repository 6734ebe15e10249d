/*
 * Copies folder trees from a user-picked source folder into a user-picked destination document
 * tree through the Storage Access Framework, then can delete the copied sources. The destination
 * tree URI is saved in preferences, and once it is known the setup button opens a source picker
 * whose result starts a background search for an index JSON file. With an index, its folders
 * become a checkable list and the copy starts on a button press. Without one, every folder holding
 * files is found by recursion and copied at once. Copying counts files, walks each path
 * recursively, recreates folders under the destination and posts progress to the main thread,
 * holding a wake lock and a fixed orientation until setUiProcessing(false) releases them.
 */
package air3.air3manager;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.ContentUris;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.ActionBar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import timber.log.Timber;

/**
 * Activity for copying Download folders and files to XCTrack
 */
public class FactorySetupActivity extends CommonActivity {

    /**
     * Exact, case-sensitive display name looked for among the direct children of the source
     * folder. Finding it switches the flow from copy-everything to user selection.
     */
    private static final String INDEX_FILENAME = "XCTrack_Index.json";

    /**
     * Key under which the destination tree URI string is saved in the private preferences file, so
     * later launches skip the folder dialog.
     */
    private static final String PREF_XCTRACK_URI = "xctrack_root_uri";

    /**
     * 64 KiB buffer, allocated once per file in copySourceFileToXCTrack.
     */
    private static final int BUFFER_SIZE = 65536;
    
    private Button buttonStartFactorySetup;
    private Button buttonLocalisationSetup;
    private Button buttonStartCopy;
    private ProgressBar progressBar;
    private TextView textProgress;
    private TextView textZipTitle;
    private RecyclerView recyclerFolders;
    private CheckBox checkboxDeleteAfterCopy;

    /**
     * Set by showFolderSelection and read by startCopy for the checked paths and the total leaf
     * count.
     */
    private ZipFolderAdapter folderAdapter;
    /**
     * True when the whole source is being copied. It is set by the no-index branch or by
     * startCopy, and read on the worker thread by deleteSourceFiles to choose whole top-level
     * folders and to turn on the root, JSON and ZIP cleanup.
     */
    private boolean allFoldersCopied;
    private List<String> lastCopiedPaths;
    
    private Uri sourceFolderUri;  // URI of the source folder (e.g. "Download")
    /**
     * Destination document tree. Child document IDs are built under it as "root:0:" plus a
     * relative path, e.g. "root:0:Maps/Alps".
     */
    private Uri xctrackTreeUri;
    /**
     * Bound to the main looper so worker-thread code can post UI changes and dialogs.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Single-thread executor, replaced at the start of each scan or copy. Shutting down the
     * previous one lets a running task finish but accepts no new ones.
     */
    private ExecutorService executorService;
    private boolean isProcessing = false;

    private ActivityResultLauncher<Intent> folderPickerLauncher;
    private ActivityResultLauncher<Intent> sourceFolderPickerLauncher;



    /** WakeLock to prevent the device from sleeping during operations */
    private PowerManager.WakeLock wakeLock;



    /**
     * Empty override: this screen asks for its folders through the document-tree pickers.
     */
    @Override
    protected void finDemandeAccessFichiers() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_factory_setup);

        ActionBar actionBar = getSupportActionBar();
        // requireNonNull makes a missing action bar fail here with a NullPointerException instead
        // of on the calls that follow.
        Objects.requireNonNull(actionBar).setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setTitle(R.string.factory_setup_title);

        // Views are looked up once. Later visibility and progress changes go through
        // setUiScanning, setUiProcessing, updateProgress and showFolderSelection.
        buttonStartFactorySetup = findViewById(R.id.button_start_factory_setup);
        buttonLocalisationSetup = findViewById(R.id.button_localisation_setup);
        buttonStartCopy = findViewById(R.id.button_start_copy);
        progressBar = findViewById(R.id.progress_bar);
        textProgress = findViewById(R.id.text_progress);
        textZipTitle = findViewById(R.id.text_zip_title);
        recyclerFolders = findViewById(R.id.recycler_folders);
        checkboxDeleteAfterCopy = findViewById(R.id.checkbox_delete_after_copy);

        // Configure RecyclerView
        recyclerFolders.setLayoutManager(new LinearLayoutManager(this));

        // Buttons disabled by default
        buttonStartFactorySetup.setEnabled(false);
        // Both setup buttons wait for a known destination tree. They are enabled below from saved
        // preferences or by the folder picker result.
        buttonLocalisationSetup.setEnabled(false);

        buttonStartFactorySetup.setOnClickListener(v -> startFactorySetup());
        buttonLocalisationSetup.setOnClickListener(v -> startLocalisationSetup());
        buttonStartCopy.setOnClickListener(v -> startCopy());

        // Folder picker launcher
        folderPickerLauncher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                result -> {
                    // Only an OK result that carries data is used. A null tree URI inside an OK
                    // result leaves the buttons as they are.
                    if (result.getResultCode() == Activity.RESULT_OK && result.getData() != null) {
                        Uri treeUri = result.getData().getData();
                        if (treeUri != null) {
                            // Persist permission for write
                            getContentResolver().takePersistableUriPermission(treeUri,
                                    Intent.FLAG_GRANT_READ_URI_PERMISSION |
                                            Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                            // Save XCTrack URI as root
                            SharedPreferences prefs = getSharedPreferences("AIR3Preferences", MODE_PRIVATE);
                            // The persistable grant taken just above keeps the URI usable across
                            // restarts, which is what makes storing its string useful. The string
                            // is parsed back in onCreate and startFactorySetup, and apply writes
                            // it asynchronously.
                            prefs.edit().putString(PREF_XCTRACK_URI, treeUri.toString()).apply();

                            xctrackTreeUri = treeUri;
                            Timber.i("XCTrack root URI saved: %s", treeUri.toString());
                            buttonStartFactorySetup.setEnabled(true);
                            buttonLocalisationSetup.setEnabled(true);
                        }
                    } else {
                        // Cancelling still enables both buttons. When nothing is saved,
                        // startFactorySetup then re-reads preferences and shows the chooser dialog
                        // again.
                        Timber.i("XCTrack folder picker cancelled");
                        buttonStartFactorySetup.setEnabled(true);
                        buttonLocalisationSetup.setEnabled(true);
                    }
                }
        );

        // Source folder picker launcher (Download directory)
        sourceFolderPickerLauncher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                result -> {
                    if (result.getResultCode() == Activity.RESULT_OK && result.getData() != null) {
                        Uri treeUri = result.getData().getData();
                        if (treeUri != null) {
                            // Persist permission for read and write (write needed for deletion)
                            getContentResolver().takePersistableUriPermission(treeUri,
                                    Intent.FLAG_GRANT_READ_URI_PERMISSION |
                                            Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                            
                            // Every later scan, count, copy and delete builds its document IDs
                            // from this tree's root ID, and the ZIP lookup derives its file name
                            // from it.
                            sourceFolderUri = treeUri;
                            Timber.i("Source folder URI: %s", treeUri.toString());
                            
                            // First check if index exists
                            loadIndexOrCopyAll();
                        }
                    } else {
                        Timber.i("Source folder picker cancelled");
                    }
                }
        );

        // Load saved XCTrack URI
        SharedPreferences prefs = getSharedPreferences("AIR3Preferences", MODE_PRIVATE);
        // Startup path: a saved destination enables the buttons at once. Otherwise the chooser
        // dialog is posted rather than shown directly, so it runs after onCreate returns.
        String uriStr = prefs.getString(PREF_XCTRACK_URI, null);
        if (uriStr != null) {
            xctrackTreeUri = Uri.parse(uriStr);
            Timber.i("XCTrack URI loaded: %s", uriStr);
            buttonStartFactorySetup.setEnabled(true);
            buttonLocalisationSetup.setEnabled(true);
        } else {
            Timber.i("XCTrack URI not found, requesting...");
            mainHandler.post(this::showSelectXCTrackFolderDialog);
        }
    }

    /**
     * Re-reads the saved destination on each press and refreshes xctrackTreeUri from it. The
     * source picker opens only once a destination exists; otherwise the chooser dialog is shown.
     */
    private void startFactorySetup() {
        // Load saved XCTrack URI
        SharedPreferences prefs = getSharedPreferences("AIR3Preferences", MODE_PRIVATE);
        String uriStr = prefs.getString(PREF_XCTRACK_URI, null);
        
        if (uriStr != null) {
            xctrackTreeUri = Uri.parse(uriStr);
            // Show source folder picker
            openSourceFolderPicker();
        } else {
            showSelectXCTrackFolderDialog();
        }
    }

    /**
     * Back and outside taps cannot dismiss this dialog. Cancel closes it without opening the
     * picker, so the setup buttons keep their current state.
     */
    private void showSelectXCTrackFolderDialog() {
        new AlertDialog.Builder(this)
                .setTitle(R.string.factory_setup_select_xctrack_title)
                .setMessage(R.string.factory_setup_select_xctrack_message)
                .setCancelable(false)
                .setPositiveButton(R.string.ok, (dialog, which) -> openFolderPicker())
                .setNegativeButton(R.string.annuler, (dialog, which) -> dialog.dismiss())
                .show();
    }

    /**
     * Opens the native Android picker to select XCTrack folder
     */
    private void openFolderPicker() {
        // The result goes to folderPickerLauncher. The initial URI is only a hint pointing at
        // another app's document provider root, so the user can still choose a different folder.
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
        
        // Hint to open XCTrack folder directly
        intent.putExtra(DocumentsContract.EXTRA_INITIAL_URI,
                DocumentsContract.buildRootUri("org.xcontest.XCTrack.allfiles", "root"));
        
        folderPickerLauncher.launch(intent);
    }
    
    /**
     * Opens the native Android picker to select source folder (Download)
     */
    private void openSourceFolderPicker() {
        // The starting-location hint is set only on API 29 and above, and the user may still pick
        // any folder. The result is handled by sourceFolderPickerLauncher.
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
        
        // Hint to open Download folder directly
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            intent.putExtra(DocumentsContract.EXTRA_INITIAL_URI,
                    Uri.parse("content://com.android.externalstorage.documents/document/primary%3ADownload"));
        }
        
        sourceFolderPickerLauncher.launch(intent);
    }
    
    /**
     * Checks if index exists in source folder, otherwise scans and copies everything
     */
    private void loadIndexOrCopyAll() {
        // This hides the selection list and shows an indeterminate bar before the background work
        // starts. Each branch below posts setUiScanning(false) back before acting on its result.
        setUiScanning(true);
        
        // Any previous executor is shut down, and its running task, if any, still completes. A
        // fresh single thread runs this scan.
        if (executorService != null) executorService.shutdown();
        executorService = Executors.newSingleThreadExecutor();
        executorService.execute(() -> {
            // Look for XCTrack_Index.json file in source folder
            Uri indexUri = findIndexInSourceFolder();
            
            if (indexUri != null) {
                // Index found: use it for selection
                Timber.i("Index found, loading folders...");
                // This list is filled on the worker thread and read only inside the posted lambda
                // after the loop ends. An exception partway through keeps the folders already
                // added. An empty list ends in the "invalid index" toast.
                List<ZipFolderItem> rootItems = new ArrayList<>();
                
                // Read index JSON file
                try (InputStream inputStream = getContentResolver().openInputStream(indexUri)) {
                    if (inputStream == null) {
                        throw new Exception("Cannot open index file");
                    }
                    
                    // Lines are joined without separators. JSON tolerates this because line breaks
                    // only appear as whitespace between tokens.
                    BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
                    StringBuilder jsonBuilder = new StringBuilder();
                    String line;
                    while ((line = reader.readLine()) != null) {
                        jsonBuilder.append(line);
                    }
                    reader.close();
                    
                    // Parse JSON with Gson
                    Gson gson = new Gson();
                    // Gson maps the text onto XCTrackIndex. A null result or a missing folder list
                    // is turned into an exception, so it takes the same error path as an
                    // unreadable file.
                    XCTrackIndex indexData = gson.fromJson(jsonBuilder.toString(), XCTrackIndex.class);

                    if (indexData == null || indexData.getFolders() == null) {
                        throw new Exception("Invalid index file");
                    }

                    // Build folder list with paths relative to source folder
                    for (XCTrackIndex.FolderEntry folderInfo : indexData.getFolders()) {
                        String rootFolder = folderInfo.getName();
                        // Each index folder becomes a root item whose full path is its own name.
                        // Its children get "folder/child" paths, so folder "Maps" with child
                        // "Alps" gives "Maps/Alps". A folder without a children list stays a root
                        // item with no leaves.
                        ZipFolderItem rootItem = new ZipFolderItem(rootFolder, rootFolder, true);

                        if (folderInfo.getChildren() != null) {
                            for (String childName : folderInfo.getChildren()) {
                                String fullPath = rootFolder + "/" + childName;
                                rootItem.addChild(new ZipFolderItem(childName, fullPath, false));
                            }
                        }
                        rootItems.add(rootItem);
                    }
                    
                    Timber.i("Index loaded, found %d root folders", rootItems.size());
                    
                } catch (Exception e) {
                    Timber.e(e, "Error reading index");
                }
                
                mainHandler.post(() -> {
                    setUiScanning(false);
                    // An index that parsed but listed zero folders also ends here, since only
                    // emptiness is tested.
                    if (!rootItems.isEmpty()) {
                        showFolderSelection(rootItems);
                    } else {
                        Toast.makeText(this, getString(R.string.factory_setup_error) + ": invalid index", Toast.LENGTH_LONG).show();
                    }
                });
                
            } else {
                // No index: scan and copy everything
                Timber.i("No index found, scanning and copying everything...");
                
                // No index: the scan runs synchronously on this worker thread. The copy then
                // starts from the main thread with the full path list.
                List<String> allPaths = new ArrayList<>();
                scanSourceFolderForPaths(allPaths);
                
                Timber.i("Scan complete, found %d paths", allPaths.size());
                
                mainHandler.post(() -> {
                    setUiScanning(false);
                    if (!allPaths.isEmpty()) {
                        // Marking a full copy before copying means that, when deletion is ticked,
                        // deleteSourceFiles removes whole top-level folders, the JSON files, the
                        // source root and the ZIP.
                        allFoldersCopied = true;
                        copyFromSourceToXCTrack(allPaths);
                    } else {
                        Toast.makeText(this, getString(R.string.factory_setup_error) + ": empty folder", Toast.LENGTH_LONG).show();
                    }
                });
            }
        });
    }
    
    /**
     * Finds the index file in the source folder
     */
    private Uri findIndexInSourceFolder() {
        try {
            // Only direct children of the source root are listed, so an index file inside a
            // subfolder is not found. Any exception is logged and treated as no index, which sends
            // the caller down the copy-everything branch.
            String rootTreeId = android.provider.DocumentsContract.getTreeDocumentId(sourceFolderUri);
            Uri childrenUri = android.provider.DocumentsContract.buildChildDocumentsUriUsingTree(
                    sourceFolderUri, rootTreeId);
            
            Cursor cursor = getContentResolver().query(
                    childrenUri,
                    new String[]{
                            android.provider.DocumentsContract.Document.COLUMN_DOCUMENT_ID,
                            android.provider.DocumentsContract.Document.COLUMN_DISPLAY_NAME
                    },
                    null, null, null);
            
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    String name = cursor.getString(1);
                    if (INDEX_FILENAME.equals(name)) {
                        String docId = cursor.getString(0);
                        // The cursor is closed before returning the first match, so later entries
                        // with the same name are ignored.
                        cursor.close();
                        return android.provider.DocumentsContract.buildDocumentUriUsingTree(sourceFolderUri, docId);
                    }
                }
                cursor.close();
            }
        } catch (Exception e) {
            Timber.e(e, "Error finding index in source folder");
        }
        return null;
    }
    
    /**
     * Scans source folder and collects all paths with files
     */
    private void scanSourceFolderForPaths(List<String> paths) {
        try {
            // Only folders directly under the source root are followed. Loose files at that level
            // are never collected. Each folder is passed by its display name as the start of a
            // relative path.
            String rootTreeId = android.provider.DocumentsContract.getTreeDocumentId(sourceFolderUri);
            Uri childrenUri = android.provider.DocumentsContract.buildChildDocumentsUriUsingTree(
                    sourceFolderUri, rootTreeId);
            
            Cursor cursor = getContentResolver().query(
                    childrenUri,
                    new String[]{
                            android.provider.DocumentsContract.Document.COLUMN_DOCUMENT_ID,
                            android.provider.DocumentsContract.Document.COLUMN_DISPLAY_NAME,
                            android.provider.DocumentsContract.Document.COLUMN_MIME_TYPE
                    },
                    null, null, null);
            
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    String name = cursor.getString(1);
                    String mimeType = cursor.getString(2);
                    // MIME_TYPE_DIR marks folders. Every other entry counts as a file here and in
                    // the other walkers below.
                    if (android.provider.DocumentsContract.Document.MIME_TYPE_DIR.equals(mimeType)) {
                        // This is a folder, scan its contents
                        scanSubFolders(name, paths);
                    }
                }
                cursor.close();
            }
        } catch (Exception e) {
            Timber.e(e, "Error scanning source folder");
        }
    }
    
    /**
     * Scans a subfolder recursively and collects complete paths of folders holding files
     */
    private void scanSubFolders(String folderPath, List<String> paths) {
        try {
            String rootTreeId = android.provider.DocumentsContract.getTreeDocumentId(sourceFolderUri);
            // The child document ID appends the relative path to the tree root ID: root ID R and
            // path "Maps/Alps" give "R/Maps/Alps". This needs the provider to use path-style IDs,
            // an assumption the count, copy and delete steps share.
            String folderId = rootTreeId + "/" + folderPath;
            Uri childrenUri = android.provider.DocumentsContract.buildChildDocumentsUriUsingTree(
                    sourceFolderUri, folderId);
            
            Cursor cursor = getContentResolver().query(
                    childrenUri,
                    new String[]{
                            android.provider.DocumentsContract.Document.COLUMN_DOCUMENT_ID,
                            android.provider.DocumentsContract.Document.COLUMN_DISPLAY_NAME,
                            android.provider.DocumentsContract.Document.COLUMN_MIME_TYPE
                    },
                    null, null, null);
            
            // Only non-folder entries set this flag. A folder holding nothing but subfolders is
            // never added itself; only its descendants that hold files are added.
            boolean hasFiles = false;
            
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    String name = cursor.getString(1);
                    String mimeType = cursor.getString(2);
                    if (android.provider.DocumentsContract.Document.MIME_TYPE_DIR.equals(mimeType)) {
                        // Sub-folder: scan recursively
                        scanSubFolders(folderPath + "/" + name, paths);
                    } else {
                        // File found
                        hasFiles = true;
                    }
                }
                cursor.close();
            }
            
            // Add this folder ONLY if it directly contains files. Copying it recurses into its
            // subfolders, so their paths found above are dropped.
            if (hasFiles) {
                // Children were scanned before this point, so their paths are already in the list.
                // Example: if both "Maps/Alps" and "Maps" hold files, recursion adds "Maps/Alps",
                // then "Maps" removes it and adds itself. The trailing slash keeps a sibling such
                // as "Maps2" from being removed.
                paths.removeIf(p -> p.startsWith(folderPath + "/"));
                paths.add(folderPath);
                Timber.i("Found path with files: %s", folderPath);
            }
        } catch (Exception e) {
            Timber.e(e, "Error scanning subfolder: %s", folderPath);
        }
    }
    

    
    /**
     * Displays folders to select in the RecyclerView
     */
    private void showFolderSelection(List<ZipFolderItem> rootItems) {
        // A new adapter per index load replaces any earlier list. startCopy later asks it for the
        // checked paths and the total leaf count.
        folderAdapter = new ZipFolderAdapter(this, rootItems);
        recyclerFolders.setAdapter(folderAdapter);
        
        // Show sections
        textZipTitle.setVisibility(View.VISIBLE);
        recyclerFolders.setVisibility(View.VISIBLE);
        buttonStartCopy.setVisibility(View.VISIBLE);
    }
    
    /**
     * Starts copying checked folders and files
     */
    private void startCopy() {
        // Needs showFolderSelection to have run first, since folderAdapter is only built there.
        List<String> selectedPaths = folderAdapter.getCheckedFullPaths();
        Timber.i("startCopy called, checked paths: %d", selectedPaths.size());
        for (String p : selectedPaths) {
            Timber.i("Checked path: %s", p);
        }
        if (selectedPaths.isEmpty()) {
            Toast.makeText(this, R.string.factory_setup_no_folders_selected, Toast.LENGTH_SHORT).show();
            return;
        }
        
        // Check if all folders are copied
        // Equal counts mean every leaf is checked. This decides whether the extra cleanup in
        // deleteSourceFiles runs.
        allFoldersCopied = selectedPaths.size() == folderAdapter.getTotalLeafCount();
        lastCopiedPaths = selectedPaths;
        
        // Copy directly from source folder to XCTrack
        copyFromSourceToXCTrack(selectedPaths);
    }
    
    /**
     * Delete files that were copied from source folder
     */
    private List<String> deleteSourceFiles(List<String> paths) {
        // Runs on the copy worker thread. It returns only the names actually deleted, for the
        // completion dialog; failures are logged and kept out of the returned list.
        List<String> successDeleted = new ArrayList<>();
        List<String> errors = new ArrayList<>();
        
        try {
            String rootTreeId = DocumentsContract.getTreeDocumentId(sourceFolderUri);
            List<String> deletedFolders = new ArrayList<>();
            
            // Each path maps to one deletion target. With a full copy, "Maps/Alps" and "Maps/Jura"
            // both map to "Maps", which is deleted once.
            for (String path : paths) {
                // Extract the folder to delete from path
                String[] parts = path.split("/");
                // When every folder was copied, deletion works on the whole top-level folder.
                // After a partial selection only the copied path goes: "Maps/Alps" leaves
                // "Maps/Jura".
                String folderToDelete = allFoldersCopied ? parts[0] : path;
                
                // Avoid deleting same folder twice
                if (deletedFolders.contains(folderToDelete)) continue;
                
                // Same root-ID-plus-relative-path scheme as the scan and the copy.
                String documentId = rootTreeId + "/" + folderToDelete;
                Uri docUri = DocumentsContract.buildDocumentUriUsingTree(sourceFolderUri, documentId);
                
                try {
                    boolean deleted = DocumentsContract.deleteDocument(getContentResolver(), docUri);
                    if (deleted) {
                        successDeleted.add(folderToDelete);
                        // Only successful deletions are remembered. A target that failed is tried
                        // again if a later path maps to it, and is then added to errors once more.
                        deletedFolders.add(folderToDelete);
                        Timber.i("Deleted folder %s", folderToDelete);
                    } else {
                        errors.add(folderToDelete);
                        Timber.e("Failed to delete folder: %s", folderToDelete);
                    }
                } catch (Exception e) {
                    errors.add(folderToDelete);
                    Timber.e(e, "Error deleting folder: %s", folderToDelete);
                }
            }
            
            // If all folders are copied, also delete the JSON files
            if (allFoldersCopied) {
                // Starts false and turns true on any top-level entry that is neither a folder nor
                // a .json file. JSON files are deleted in the same pass, and folders left behind
                // by a failed deletion do not set the flag.
                boolean looseFiles = false;
                try {
                    Uri childrenUri = DocumentsContract.buildChildDocumentsUriUsingTree(sourceFolderUri, rootTreeId);
                    Cursor cursor = getContentResolver().query(childrenUri,
                            new String[]{DocumentsContract.Document.COLUMN_DOCUMENT_ID, 
                                        DocumentsContract.Document.COLUMN_DISPLAY_NAME,
                                        DocumentsContract.Document.COLUMN_MIME_TYPE}, 
                            null, null, null);
                    
                    if (cursor != null) {
                        while (cursor.moveToNext()) {
                            String name = cursor.getString(1);
                            // A loose top-level file was never copied: it keeps the source folder.
                            looseFiles |= !name.endsWith(".json")
                                    && !DocumentsContract.Document.MIME_TYPE_DIR.equals(cursor.getString(2));
                            if (name.endsWith(".json")) {
                                String docId = cursor.getString(0);
                                Uri jsonUri = DocumentsContract.buildDocumentUriUsingTree(sourceFolderUri, docId);
                                boolean deleted = DocumentsContract.deleteDocument(getContentResolver(), jsonUri);
                                Timber.i("Deleted JSON %s: %b", name, deleted);
                                if (deleted) successDeleted.add(name);
                            }
                        }
                        cursor.close();
                    }
                } catch (Exception e) {
                    Timber.e(e, "Error deleting JSON file");
                }
                
                // Also delete the source root folder itself, unless loose files remain in it
                Uri rootDocUri = DocumentsContract.buildDocumentUriUsingTree(sourceFolderUri, rootTreeId);
                // The root itself is deleted only when no loose file was seen. A query error
                // leaves the flag false, so the root deletion is still attempted.
                if (!looseFiles) {
                    try {
                        boolean deleted = DocumentsContract.deleteDocument(getContentResolver(), rootDocUri);
                        if (deleted) {
                            successDeleted.add(getString(R.string.factory_setup_source_folder));
                            Timber.i("Deleted source folder");
                        } else {
                            errors.add(getString(R.string.factory_setup_source_folder));
                            Timber.e("Failed to delete source folder");
                        }
                    } catch (Exception e) {
                        errors.add(getString(R.string.factory_setup_source_folder));
                        Timber.e(e, "Error deleting source folder");
                    }
                }

                // Also delete ZIP in user-visible Downloads (MediaStore)
                String zipItemDeleted = deleteZipInDownloads();
                // Null here covers not found, not deleted, API below 29 and errors. None of these
                // adds to errors.
                if (zipItemDeleted != null) {
                    successDeleted.add(zipItemDeleted);
                } else {
                    Timber.i("ZIP not found or not deleted");
                }
            }
        } catch (Exception e) {
            Timber.e(e, "Error in deleteSourceFiles");
        }
        
        return successDeleted;
    }
    
    /**
     * Copies from source folder to XCTrack
     */
    private void copyFromSourceToXCTrack(List<String> pathsToCopy) {
        // Called on the main thread from startCopy or from the no-index branch. UI, wake lock and
        // orientation are set before the worker starts, and both the normal and the exception
        // branch post setUiProcessing(false), which releases them.
        setUiProcessing(true);
        updateProgress(getString(R.string.factory_setup_copying), 0);
        
        // Acquire wakelock to prevent sleep during operation
        PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, 
                "AIR3Manager::FactorySetupWakeLock");
        // The timeout also lets the lock lapse on its own if the copy never reaches
        // setUiProcessing(false).
        wakeLock.acquire(3600000L); // 1 hour max
        Timber.i("WakeLock acquired");
        
        // Lock screen orientation during operation
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
        
        // The scan's executor is shut down and replaced, so this copy runs on its own single
        // thread.
        if (executorService != null) executorService.shutdown();
        executorService = Executors.newSingleThreadExecutor();
        executorService.execute(() -> {
            try {
                // One-element arrays let the recursive copy and the posted lambdas share these
                // counters. Only this one worker thread changes them.
                int[] totalFiles = {0};
                int[] copiedFiles = {0};
                int[] failedFiles = {0};
                
                // Count total files
                for (String path : pathsToCopy) {
                    // Counting walks the same tree the copy walks, so the total matches the files
                    // attempted unless the folder changes in between. It only feeds the progress
                    // text and percentage.
                    totalFiles[0] += countFilesInSourceFolder(path);
                }
                
                Timber.i("Total files to copy: %d", totalFiles[0]);
                
                // Copy each path
                for (String path : pathsToCopy) {
                    copySourcePathToXCTrack(path, copiedFiles, failedFiles, totalFiles[0]);
                }
                
                int finalCopied = copiedFiles[0];
                int finalFailed = failedFiles[0];
                
                // If no errors and deletion requested
                if (finalFailed == 0 && checkboxDeleteAfterCopy.isChecked()) {
                    // The bar shows 100 while the deletion runs synchronously on this thread.
                    mainHandler.post(() -> updateProgress(getString(R.string.factory_setup_deleting), 100));
                    List<String> deletedItems = deleteSourceFiles(pathsToCopy);
                    
                    mainHandler.post(() -> {
                        setUiProcessing(false);
                        showCompletionDialog(finalCopied, finalFailed, deletedItems);
                    });
                } else {
                    mainHandler.post(() -> {
                        setUiProcessing(false);
                        showCompletionDialog(finalCopied, finalFailed, new ArrayList<>());
                    });
                }
                
            } catch (Exception e) {
                Timber.e(e, "Error copying from source to XCTrack");
                mainHandler.post(() -> {
                    setUiProcessing(false);
                    Toast.makeText(this, getString(R.string.factory_setup_error) + ": " + e.getMessage(), Toast.LENGTH_LONG).show();
                });
            }
        });
    }
    
    /**
     * Delete ZIP in Downloads
     */
    private String deleteZipInDownloads() {
        try {
            String rootTreeId = DocumentsContract.getTreeDocumentId(sourceFolderUri);
            // The ZIP name comes from the last segment of the tree root ID:
            // "primary:Download/Pack" gives "Pack.zip". An ID with no slash, such as
            // "primary:Pack", drops the "primary:" prefix and also gives "Pack.zip".
            String folderName = rootTreeId.contains("/") ? rootTreeId.substring(rootTreeId.lastIndexOf("/") + 1) : rootTreeId.replace("primary:", "");
            String zipName = folderName + ".zip";
            
            Timber.i("Looking for ZIP to delete: %s", zipName);

            // MediaStore.Downloads is used only on API 29 and above; older versions always return
            // null.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                Uri collection = MediaStore.Downloads.EXTERNAL_CONTENT_URI;
                Cursor cursor = getContentResolver().query(collection,
                        new String[]{MediaStore.Downloads._ID, MediaStore.Downloads.DISPLAY_NAME},
                        MediaStore.Downloads.DISPLAY_NAME + " = ?",
                        new String[]{zipName}, null);
                // Only the first row whose display name matches exactly is deleted. The method
                // returns the name only when the delete count is above zero.
                if (cursor != null && cursor.moveToFirst()) {
                    long id = cursor.getLong(0);
                    Uri itemUri = ContentUris.withAppendedId(collection, id);
                    cursor.close();
                    boolean deleted = getContentResolver().delete(itemUri, null, null) > 0;
                    Timber.i("Deleted ZIP %s: %b", zipName, deleted);
                    if (deleted) return zipName;
                } else {
                    if (cursor != null) {
                        cursor.close();
                    }
                    Timber.i("ZIP not found in Downloads: %s", zipName);
                }
            }
        } catch (Exception e) {
            Timber.e(e, "Error deleting ZIP in Downloads");
        }
        return null;
    }

    /**
     * Counts files in a source path
     */
    private int countFilesInSourceFolder(String path) {
        // Counts the non-directory entries of this folder and, like copySourcePathToXCTrack, of
        // its subfolders.
        int count = 0;
        try {
            String rootTreeId = DocumentsContract.getTreeDocumentId(sourceFolderUri);
            // Uses the same path-style ID scheme as the scan. Errors are logged and the count so
            // far is returned, so a folder that cannot be listed counts as fewer files.
            String documentId = rootTreeId + "/" + path;
            Uri childrenUri = DocumentsContract.buildChildDocumentsUriUsingTree(sourceFolderUri, documentId);
            
            Cursor cursor = getContentResolver().query(
                    childrenUri,
                    new String[]{
                            DocumentsContract.Document.COLUMN_DOCUMENT_ID,
                            DocumentsContract.Document.COLUMN_MIME_TYPE,
                            DocumentsContract.Document.COLUMN_DISPLAY_NAME
                    },
                    null, null, null);
            
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    String mimeType = cursor.getString(1);
                    if (!DocumentsContract.Document.MIME_TYPE_DIR.equals(mimeType)) {
                        count++;
                    } else {
                        // The child path uses the display name, matching how
                        // copySourcePathToXCTrack builds its recursive paths.
                        count += countFilesInSourceFolder(path + "/" + cursor.getString(2));
                    }
                }
                cursor.close();
            }
        } catch (Exception e) {
            Timber.e(e, "Error counting files in: %s", path);
        }
        return count;
    }
    
    /**
     * Copies a path from source to XCTrack
     */
    private void copySourcePathToXCTrack(String path, int[] copiedFiles, int[] failedFiles, int totalFiles) {
        try {
            String rootTreeId = DocumentsContract.getTreeDocumentId(sourceFolderUri);
            String documentId = rootTreeId + "/" + path;
            Uri childrenUri = DocumentsContract.buildChildDocumentsUriUsingTree(sourceFolderUri, documentId);
            
            Cursor cursor = getContentResolver().query(
                    childrenUri,
                    new String[]{
                            DocumentsContract.Document.COLUMN_DOCUMENT_ID,
                            DocumentsContract.Document.COLUMN_DISPLAY_NAME,
                            DocumentsContract.Document.COLUMN_MIME_TYPE
                    },
                    null, null, null);
            
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    // Entries are handled in cursor order. Folders recurse depth-first before the
                    // remaining entries of this folder are handled.
                    String docId = cursor.getString(0);
                    String name = cursor.getString(1);
                    String mimeType = cursor.getString(2);
                    
                    if (DocumentsContract.Document.MIME_TYPE_DIR.equals(mimeType)) {
                        // Subfolder: copy recursively
                        copySourcePathToXCTrack(path + "/" + name, copiedFiles, failedFiles, totalFiles);
                    } else {
                        // File: copy
                        Uri sourceFileUri = DocumentsContract.buildDocumentUriUsingTree(sourceFolderUri, docId);
                        String currentFilePath = path + "/" + name;
                        
                        // 1-based position of this file among all attempts, captured as a final
                        // local for the lambda. After 2 files copied and 0 failed, the third file
                        // shows "3 / 8" and 3*100/8 = 37 percent with integer division. A total of
                        // zero shows 0 percent.
                        int current = copiedFiles[0] + failedFiles[0] + 1;
                        mainHandler.post(() -> {
                            String status = current + " / " + totalFiles + "  " + name;
                            int progress = totalFiles > 0 ? (current * 100 / totalFiles) : 0;
                            updateProgress(status, progress);
                        });
                        
                        // currentFilePath is relative to the source root. The same relative path
                        // is rebuilt under the destination tree.
                        boolean success = copySourceFileToXCTrack(sourceFileUri, currentFilePath, name);
                        if (success) {
                            copiedFiles[0]++;
                        } else {
                            failedFiles[0]++;
                        }
                    }
                }
                cursor.close();
            }
        } catch (Exception e) {
            Timber.e(e, "Error copying path: %s", path);
            // A folder that cannot be listed counts as a single failed file, whatever it holds,
            // and that alone blocks the deletion after the copy.
            failedFiles[0]++;
        }
    }
    
    /**
     * Copies a single file from source to XCTrack
     */
    private boolean copySourceFileToXCTrack(Uri sourceFileUri, String relativePath, String fileName) {
        try {
            // Build destination path in XCTrack (same structure as source)
            String[] pathParts = relativePath.split("/");
            // The parent ID is "root:0:" plus every part but the last: "Maps/Alps/a.map" gives
            // "root:0:Maps/Alps". A file directly under a top-level path has only that folder as
            // its parent.
            StringBuilder parentDocIdBuilder = new StringBuilder("root:0:");
            
            // Parent folder path of the file
            for (int i = 0; i < pathParts.length - 1; i++) {
                if (i > 0) parentDocIdBuilder.append("/");
                parentDocIdBuilder.append(pathParts[i]);
            }
            
            // Create folders recursively if needed
            ensureFoldersExist(pathParts);
            
            // Direct write in XCTrack folder
            Uri parentUri = DocumentsContract.buildDocumentUriUsingTree(xctrackTreeUri, parentDocIdBuilder.toString());
            
            // Determine MIME type based on extension
            String mimeType = getMimeType(fileName);
            
            // Create document in XCTrack
            Uri destFileUri = DocumentsContract.createDocument(getContentResolver(), parentUri, mimeType, fileName);
            
            // A null result counts as a failed file. Exceptions from createDocument reach the
            // catch below and count the same way.
            if (destFileUri == null) {
                Timber.e("Failed to create file in XCTrack: %s", relativePath);
                return false;
            }
            Timber.i("File created in XCTrack: %s", destFileUri.toString());
            
            // Copy binary content
            try (InputStream in = getContentResolver().openInputStream(sourceFileUri);
                 OutputStream out = getContentResolver().openOutputStream(destFileUri)) {
                
                // If either stream cannot be opened, the file counts as failed.
                if (in == null || out == null) {
                    return false;
                }
                
                byte[] buffer = new byte[BUFFER_SIZE];
                int len;
                while ((len = in.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                }
                // Flushed before try-with-resources closes both streams.
                out.flush();
            }
            
            Timber.d("Copied: %s", relativePath);
            return true;
        } catch (Exception e) {
            Timber.e(e, "Error copying file: %s", relativePath);
            return false;
        }
    }
    
    /**
     * Creates folders recursively if needed
     */
    private void ensureFoldersExist(String[] pathParts) {
        try {
            // Walks the parent folders top-down, so each parent exists before its child is
            // created. This runs for every file, so folders already made are queried again.
            StringBuilder currentPath = new StringBuilder("root:0:");
            for (int i = 0; i < pathParts.length - 1; i++) {
                if (i > 0) currentPath.append("/");
                currentPath.append(pathParts[i]);
                
                // Check if folder exists
                Uri checkUri = DocumentsContract.buildDocumentUriUsingTree(xctrackTreeUri, currentPath.toString());
                boolean exists = false;
                try {
                    Cursor cursor = getContentResolver().query(checkUri, 
                            new String[]{DocumentsContract.Document.COLUMN_DOCUMENT_ID}, null, null, null);
                    if (cursor != null) {
                        // Existence is a query on the folder document. A null cursor, an empty
                        // cursor or any exception counts as missing.
                        exists = cursor.getCount() > 0;
                        cursor.close();
                    }
                } catch (Exception e) {
                    exists = false;
                }
                
                // If folder doesn't exist, create it
                if (!exists) {
                    // Build parent URI for creating folder
                    String parentPath = i == 0 ? "root:0:" : "root:0:" + currentPath.toString().substring(7, currentPath.lastIndexOf("/"));
                    // substring(7, ...) strips the seven-character "root:0:" prefix and the last
                    // segment, so at i = 1 with "root:0:Maps/Alps" the parent is "root:0:Maps". A
                    // failed creation is only logged, and the later file creation in that folder
                    // then fails instead.
                    Uri parentUri = DocumentsContract.buildDocumentUriUsingTree(xctrackTreeUri, parentPath);
                    Uri createdUri = DocumentsContract.createDocument(getContentResolver(), parentUri, 
                            DocumentsContract.Document.MIME_TYPE_DIR, pathParts[i]);
                    Timber.i("Created folder: %s, result: %s", currentPath.toString(), (createdUri != null ? "OK" : "FAILED"));
                } else {
                    Timber.i("Folder already exists: %s", currentPath.toString());
                }
            }
        } catch (Exception e) {
            Timber.e(e, "Error ensuring folders exist");
        }
    }
    
    /**
     * Determines MIME type based on file extension
     */
    private String getMimeType(String fileName) {
        // Lowercasing first makes the match case-insensitive, so "A.JPG" gives image/jpeg. Any
        // extension not listed, including none, falls back to application/octet-stream, which
        // several listed extensions also get.
        String lower = fileName.toLowerCase();
        if (lower.endsWith(".xml")) return "text/xml";
        if (lower.endsWith(".txt")) return "text/plain";
        if (lower.endsWith(".wpt")) return "application/octet-stream";
        if (lower.endsWith(".tsk")) return "application/octet-stream";
        if (lower.endsWith(".map")) return "application/octet-stream";
        if (lower.endsWith(".xcb")) return "application/octet-stream";
        if (lower.endsWith(".xctsk")) return "application/octet-stream";
        if (lower.endsWith(".png")) return "image/png";
        if (lower.endsWith(".jpg") || lower.endsWith(".jpeg")) return "image/jpeg";
        return "application/octet-stream";
    }

    
    /**
     * Scanning UI control
     */
    private void setUiScanning(boolean scanning) {
        // Only the setup button is toggled here; the copy button and the list are hidden instead.
        buttonStartFactorySetup.setEnabled(!scanning);
        
        if (scanning) {
            // Hide sections during scanning
            textZipTitle.setVisibility(View.GONE);
            recyclerFolders.setVisibility(View.GONE);
            buttonStartCopy.setVisibility(View.GONE);
            
            progressBar.setVisibility(View.VISIBLE);
            textProgress.setVisibility(View.VISIBLE);
            updateProgress(getString(R.string.factory_setup_scanning), 0);
            // The scanning text is set before the bar turns indeterminate, so no percentage is
            // shown during the scan.
            progressBar.setIndeterminate(true);
        } else {
            progressBar.setIndeterminate(false);
            progressBar.setVisibility(View.GONE);
            textProgress.setVisibility(View.GONE);
            
            // Sections are shown again by showFolderSelection when an index was found
        }
    }
    
    /**
     * Processing UI control (copy)
     */
    private void setUiProcessing(boolean processing) {
        // Both buttons are disabled while copying, so a second copy cannot be started from this
        // screen.
        buttonStartFactorySetup.setEnabled(!processing);
        buttonStartCopy.setEnabled(!processing);
        
        // Hide folder selection during processing
        recyclerFolders.setVisibility(processing ? View.GONE : View.VISIBLE);
        textZipTitle.setVisibility(processing ? View.GONE : View.VISIBLE);
        buttonStartCopy.setVisibility(processing ? View.GONE : View.VISIBLE);
        
        progressBar.setIndeterminate(false);
        progressBar.setVisibility(processing ? View.VISIBLE : View.GONE);
        textProgress.setVisibility(processing ? View.VISIBLE : View.GONE);
        
        // Finishing shows the list, title and copy button again, and releases the wake lock and
        // orientation lock taken in copyFromSourceToXCTrack. This runs after success and after an
        // error alike.
        if (!processing) {
            // Release wakelock
            if (wakeLock != null && wakeLock.isHeld()) {
                wakeLock.release();
                Timber.i("WakeLock released");
            }
            // Restore screen orientation
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        }
    }

    /**
     * Must run on the main thread; worker code reaches it only through mainHandler posts.
     */
    private void updateProgress(String message, int percent) {
        textProgress.setText(message);
        progressBar.setProgress(percent);
    }



    /**
     * The list holds the names actually deleted, and nothing is added to the message when it is
     * empty.
     */
    private void showCompletionDialog(int copiedFiles, int errorCount, List<String> deletedFolders) {
        // A copy can end after the screen was left; a dialog then has no window to attach to.
        if (isFinishing() || isDestroyed()) return;
        // The message starts with the copied and failed counts formatted into the resource string,
        // followed by one bullet line per deleted name.
        StringBuilder message = new StringBuilder();
        message.append(getString(R.string.factory_setup_completed_message, copiedFiles, errorCount));
        
        if (!deletedFolders.isEmpty()) {
            message.append("\n\n");
            message.append(getString(R.string.factory_setup_deleted_items));
            message.append("\n");
            for (String folder : deletedFolders) {
                message.append("\u2022 ").append(folder).append("\n");
            }
        }
        
        new AlertDialog.Builder(this)
                .setTitle(R.string.factory_setup_completed_title)
                .setMessage(message.toString())
                .setPositiveButton(R.string.ok, (dialog, which) -> dialog.dismiss())
                .show();
    }
    
    private void startLocalisationSetup() {
        // Ouvre l'activité LocalisationSetupActivity
        Intent intent = new Intent(this, air3.air3manager.LocalisationSetupActivity.class);
        // The new screen opens on top, and this one stays on the back stack.
        startActivity(intent);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The action-bar home arrow acts like Back.
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
    
    @Override
    protected void onDestroy() {
        // Releases anything still held if the screen is destroyed mid-copy. shutdown does not stop
        // a running task, which may still post to the main thread; showCompletionDialog returns
        // early in that case.
        super.onDestroy();
        
        // Release wakelock if held
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
            Timber.i("WakeLock released in onDestroy");
        }
        
        if (executorService != null && !executorService.isShutdown()) {
            executorService.shutdown();
        }
    }
}
