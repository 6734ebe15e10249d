package air3.air3manager.Wizard;

import air3.air3manager.CommonActivity;
import air3.air3manager.Fichier;
import air3.air3manager.R;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;

import java.util.List;

/**
 * XCTrack Terrain activity - no action, just a redirection page
 */
public class XCTrackTerrainActivity extends CommonActivity {

    private Button nextButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wizard_xctrack_terrain);

        nextButton = findViewById(R.id.next_button);

        nextButton.setOnClickListener(v -> proceedToNextActivity());
    }

    /**
     * Proceed to next activity - Mark terrain step as completed
     */
    private void proceedToNextActivity() {
        // This screen has nothing to do but advance. The terrain flag is set, then only the steps
        // after this one are searched. With profile and registrations both done the result is
        // null, and the screen just closes.
        WizardStateManager wizardStateManager = new WizardStateManager(this);

        // Marquer l'étape Terrain comme complétée
        wizardStateManager.setTerrainCompleted(true);

        // Aller à la prochaine étape incomplète
        Class<?> nextActivity = wizardStateManager.getNextIncompleteStepAfter(XCTrackTerrainActivity.class);
        if (nextActivity != null) {
            Intent intent = new Intent(this, nextActivity);
            startActivity(intent);
        }

        finish();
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
