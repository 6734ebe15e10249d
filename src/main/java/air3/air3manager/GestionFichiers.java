package air3.air3manager;

import android.content.Context;
import android.net.Uri;

import androidx.documentfile.provider.DocumentFile;

import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;

import timber.log.Timber;

/**
 * Reads the model configuration and copies the XCTrack settings files shipped in the assets into
 * the "Bootstrap" folder of XCTrack's tree. That tree is the one factory setup saves under
 * "xctrack_root_uri" in "AIR3Preferences". A file of the same name is replaced.
 */
public class GestionFichiers {
    private static final String PREFS_NAME = "AIR3Preferences";
    private static final String PREF_XCTRACK_URI = "xctrack_root_uri";
    private static final String CONFIGURATION_FILE = "configuration.json";
    private static final String DESTINATION_FOLDER = "Bootstrap";
    private static final String EXTENSION = ".xcbs";

    private final Context context;

    public GestionFichiers(Context context) {
        this.context = context;
    }

    public static Configuration lireConfiguration(Context context) {
        try (Reader reader = new InputStreamReader(context.getAssets().open(CONFIGURATION_FILE),
                StandardCharsets.UTF_8)) {
            return new Gson().fromJson(reader, Configuration.class);
        } catch (IOException e) {
            throw new UncheckedIOException("Cannot read " + CONFIGURATION_FILE, e);
        }
    }

    /**
     * Copies the settings file {@code <folder>/<name>} of the assets.
     */
    public boolean copySpecificFeatureXCBsFile(String folder, String name) {
        return copyAsset(folder + "/" + name + EXTENSION, name + EXTENSION);
    }

    /**
     * Copies the model folder's file for a mode id, or for "reset", the layout reset.
     */
    public boolean copyBootstrapFile(String modelFolder, String modeId) {
        return copyAsset(modelFolder + "/" + modeId + EXTENSION, modeId + EXTENSION);
    }

    public boolean copierFichierClearPilotBiggerCities() {
        return copySpecificFeatureXCBsFile("SpecificFeatures", "BiggerCities");
    }

    /**
     * Returns true only when the file was written; false without a saved XCTrack tree.
     */
    private boolean copyAsset(String assetPath, String fileName) {
        String treeUri = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                .getString(PREF_XCTRACK_URI, null);
        if (treeUri == null) {
            Timber.w("No XCTrack folder saved, %s not copied", fileName);
            return false;
        }
        try {
            DocumentFile root = DocumentFile.fromTreeUri(context, Uri.parse(treeUri));
            DocumentFile folder = root.findFile(DESTINATION_FOLDER);
            if (folder == null) {
                folder = root.createDirectory(DESTINATION_FOLDER);
            }
            DocumentFile file = folder.findFile(fileName);
            if (file == null) {
                file = folder.createFile("application/octet-stream", fileName);
            }
            try (InputStream in = context.getAssets().open(assetPath);
                 OutputStream out = context.getContentResolver().openOutputStream(file.getUri(), "wt")) {
                byte[] buffer = new byte[8192];
                int len;
                while ((len = in.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                }
            }
            Timber.i("Copied %s to XCTrack's %s folder", assetPath, DESTINATION_FOLDER);
            return true;
        } catch (Exception e) {
            Timber.e(e, "Error copying %s", assetPath);
            return false;
        }
    }
}
