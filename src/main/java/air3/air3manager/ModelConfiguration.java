package air3.air3manager;

import java.util.List;

/**
 * One model of the configuration: its asset folder of bootstrap files and its five interface
 * modes, in the order kiss, easy, expert, paramotor, balloon. The short and long labels follow
 * the same order.
 */
public class ModelConfiguration {

    private String name;
    private String folder;
    private String[] libellesModesCourts;
    private String[] libellesModesLongs;
    private List<Mode> modes;

    public String getName() {
        return name;
    }

    public String getFolder() {
        return folder;
    }

    public String[] getLibellesModesCourts() {
        return libellesModesCourts;
    }

    public String[] getLibellesModesLongs() {
        return libellesModesLongs;
    }

    public Mode getMode(int index) {
        return modes.get(index);
    }

    /**
     * An interface mode; its id names its bootstrap file in the model folder.
     */
    public static class Mode {
        private String id;

        public String getId() {
            return id;
        }
    }
}
