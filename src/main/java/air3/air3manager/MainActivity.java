package air3.air3manager;

import air3.air3manager.databinding.ActivityMainBinding;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

/**
 * Main screen: launches XCTrack, the XCT add-on and the upgrader, and opens the profile change
 * and support screens. Started with "launch_xctrack_on_start", it launches XCTrack at once.
 */
public class MainActivity extends CommonActivity {

    private static final String XCTRACK_PACKAGE = "org.xcontest.XCTrack";

    private LaunchManager launchManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityMainBinding binding = ActivityMainBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        launchManager = new LaunchManager(null, this);

        binding.imageXCTrackLaunch.setOnClickListener(v -> launch(XCTRACK_PACKAGE));
        binding.imageXCTrackInterface.setOnClickListener(v ->
                startActivity(new Intent(this, ChangeProfileReset.class)));
        binding.imageAir3XctAddon.setOnClickListener(v -> launch(Util.getAir3XctAddonPackageName(this)));
        binding.imageCheckForUpgrades.setOnClickListener(v -> launch(Util.getAir3UpgraderPackageName(this)));
        binding.imageNeedSupport.setOnClickListener(v ->
                startActivity(new Intent(this, SupportActivity.class)));

        // Only on the first creation, so that a rotation does not launch XCTrack again.
        if (savedInstanceState == null && getIntent().getBooleanExtra("launch_xctrack_on_start", false)) {
            launch(XCTRACK_PACKAGE);
        }
    }

    private void launch(String packageName) {
        if (!launchManager.launchApp(packageName)) {
            Toast.makeText(this, packageName + ": " + getString(R.string.not_installed), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void finDemandeAccessFichiers() {
        // Not used in this activity
    }
}
