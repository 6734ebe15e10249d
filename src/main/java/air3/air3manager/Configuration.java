package air3.air3manager;

import java.util.ArrayList;
import java.util.List;

/**
 * The supported models, read from assets/configuration.json by
 * {@link GestionFichiers#lireConfiguration}.
 */
public class Configuration {

    private List<ModelConfiguration> models;

    /**
     * Returns the model whose name equals the given one, or null when none does.
     */
    public ModelConfiguration getModelConfiguration(String name) {
        for (ModelConfiguration model : models) {
            if (model.getName().equals(name)) {
                return model;
            }
        }
        return null;
    }

    public List<String> getModelNames() {
        List<String> names = new ArrayList<>();
        for (ModelConfiguration model : models) {
            names.add(model.getName());
        }
        return names;
    }
}
