package air3.air3manager;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;
import android.provider.DocumentsContract;

import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import stubs.FolderDocumentsProvider;

/**
 * Base of the screen tests: a fresh app under Robolectric, XCTrack's folder and the device storage
 * served by the stand-in provider of stubs/, and helpers to install other apps.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppSandbox {

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    protected Application app;
    /** The folder behind XCTrack's documents provider. */
    protected File xctrack;
    /** The folder behind the device storage's provider ("primary:" is its root). */
    protected File storage;

    @Before
    public void setUpSandbox() throws Exception {
        // The singletons keep the Application of the test that created them; each test has its own.
        for (Class<?> singleton : new Class<?>[]{DataStorageManager.class, User.class}) {
            java.lang.reflect.Field instance = singleton.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        app = RuntimeEnvironment.getApplication();
        xctrack = temp.newFolder("xctrack");
        storage = temp.newFolder("storage");
        FolderDocumentsProvider.serve(FolderDocumentsProvider.XCTRACK_AUTHORITY, xctrack);
        FolderDocumentsProvider.serve(FolderDocumentsProvider.STORAGE_AUTHORITY, storage);
    }

    protected SharedPreferences prefs() {
        return app.getSharedPreferences("AIR3Preferences", Context.MODE_PRIVATE);
    }

    protected static Uri xctrackTree() {
        return DocumentsContract.buildTreeDocumentUri(FolderDocumentsProvider.XCTRACK_AUTHORITY, "root:0:");
    }

    protected static Uri storageTree(String path) {
        return DocumentsContract.buildTreeDocumentUri(FolderDocumentsProvider.STORAGE_AUTHORITY, "primary:" + path);
    }

    /** Saves XCTrack's tree the way factory setup does. */
    protected void saveXCTrackFolder() {
        prefs().edit().putString("xctrack_root_uri", xctrackTree().toString()).commit();
    }

    protected void selectModel(String model) {
        prefs().edit().putString("selected_model", model).commit();
    }

    /** Marks the seven steps before the registrations done. */
    protected void completeEarlierSteps() {
        air3.air3manager.Wizard.WizardStateManager state = new air3.air3manager.Wizard.WizardStateManager(app);
        state.setModelSelectionCompleted(true);
        state.setAppsUpgradeCompleted(true);
        state.setVarioSelectionCompleted(true);
        state.setAppsAutoLaunchCompleted(true);
        state.setRoadmapsCompleted(true);
        state.setTerrainCompleted(true);
        state.setProfileSelectionCompleted(true);
    }

    /** A settings file that GestionFichiers wrote into XCTrack's folder. */
    protected File written(String name) {
        return new File(xctrack, "Bootstrap/" + name + ".xcbs");
    }

    protected static File write(File file, String text) throws IOException {
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
        return file;
    }

    /** Makes the file a named pipe: a copy that reads it waits until the test writes to it. */
    protected static File pipe(File file) throws Exception {
        file.delete();
        file.getParentFile().mkdirs();
        assertTrue(new ProcessBuilder("mkfifo", file.getPath()).start().waitFor() == 0);
        return file;
    }

    /** Writes the text into a pipe, once the copy that reads it has opened it. */
    protected static void feed(File pipe, String text) throws IOException {
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(pipe)) {
            out.write(text.getBytes(StandardCharsets.UTF_8));
        }
    }

    /** Waits until the worker of a screen that was left has ended, then runs what it posted. */
    protected static void awaitWorker(Activity screen) throws Exception {
        java.lang.reflect.Field worker = screen.getClass().getDeclaredField("executorService");
        worker.setAccessible(true);
        assertTrue(((ExecutorService) worker.get(screen)).awaitTermination(10, TimeUnit.SECONDS));
        idle();
    }

    /** Installs a package; a launchable one gets a launcher activity. */
    protected void install(String packageName, long versionCode, boolean launchable) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.versionName = "v" + versionCode;
        info.setLongVersionCode(versionCode);
        shadowOf(app.getPackageManager()).installPackage(info);
        if (launchable) {
            ComponentName main = new ComponentName(packageName, packageName + ".Main");
            shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
            IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
            filter.addCategory(Intent.CATEGORY_LAUNCHER);
            shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, filter);
        }
    }

    protected static Intent nextStarted(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    protected static Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** The texts that the latest dialog shows: its title, message, items and buttons. */
    protected static String dialogTexts() {
        StringBuilder texts = new StringBuilder();
        collectTexts(latestDialog().getWindow().getDecorView(), texts);
        return texts.toString();
    }

    private static void collectTexts(android.view.View view, StringBuilder texts) {
        if (view instanceof android.widget.TextView) {
            texts.append(((android.widget.TextView) view).getText()).append('\n');
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectTexts(group.getChildAt(i), texts);
            }
        }
    }

    /** Clicks a button of the latest dialog, an android or an androidx AlertDialog. */
    protected static void clickDialogButton(int which) {
        Dialog dialog = latestDialog();
        android.widget.Button button = dialog instanceof androidx.appcompat.app.AlertDialog
                ? ((androidx.appcompat.app.AlertDialog) dialog).getButton(which)
                : ((android.app.AlertDialog) dialog).getButton(which);
        button.performClick();
        idle();
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds, while the screens' worker threads run. */
    protected static void await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(10);
        }
    }
}
