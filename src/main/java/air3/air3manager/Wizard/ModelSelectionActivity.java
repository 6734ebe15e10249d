package air3.air3manager.Wizard;

import air3.air3manager.CommonActivity;
import air3.air3manager.DataStorageManager;
import air3.air3manager.GestionFichiers;
import air3.air3manager.databinding.ActivityWizardModelSelectionBinding;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;

import java.util.List;

import timber.log.Timber;

/**
 * First wizard step: the user picks the device model among those of the configuration. The
 * choice is saved, the step is marked done and the next incomplete step starts.
 */
public class ModelSelectionActivity extends CommonActivity {

    private ActivityWizardModelSelectionBinding binding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityWizardModelSelectionBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        DataStorageManager dataStorageManager = DataStorageManager.getInstance(this);
        List<String> modelNames = GestionFichiers.lireConfiguration(this).getModelNames();

        ArrayAdapter<String> adapter = new ArrayAdapter<>(this,
                android.R.layout.simple_spinner_item, modelNames);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        binding.modelSpinner.setAdapter(adapter);

        // A saved model is selected again; an unknown or empty one leaves the first model.
        int savedIndex = modelNames.indexOf(dataStorageManager.getSelectedModel());
        if (savedIndex >= 0) {
            binding.modelSpinner.setSelection(savedIndex);
        }

        binding.buttonConfirm.setOnClickListener(v -> {
            String model = (String) binding.modelSpinner.getSelectedItem();
            dataStorageManager.saveSelectedModel(model);
            Timber.i("Model selected: %s", model);

            WizardStateManager wizardStateManager = new WizardStateManager(this);
            wizardStateManager.setModelSelectionCompleted(true);

            Class<?> nextActivity = wizardStateManager.getNextIncompleteStepAfter(ModelSelectionActivity.class);
            if (nextActivity != null) {
                startActivity(new Intent(this, nextActivity));
            }
            finish();
        });
    }

    @Override
    protected void finDemandeAccessFichiers() {
        // Not used in this activity
    }
}
