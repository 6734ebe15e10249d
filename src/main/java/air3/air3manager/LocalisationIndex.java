/*
 * Describes a read-only localisation index as nested plain objects. Regions splits into an EU
 * part, which has one roadmap folder and a country list, and a non-EU part, which groups countries
 * by continent with a folder and a gec folder for each continent. Country is shared by both
 * branches and lists file names. The classes have only getters, and no constructor or setter
 * assigns their fields, so any unset field reads as null.
 */
package air3.air3manager;

import java.util.List;

public class LocalisationIndex {

    private Regions regions;

    public Regions getRegions() {
        return regions;
    }

    public static class Regions {

        /**
         * The field and its type share the name EU, and Java tells them apart by context.
         */
        private EU EU;
        private NonEU NonEU;

        public EU getEU() {
            return EU;
        }

        public NonEU getNonEU() {
            return NonEU;
        }
    }

    public static class EU {

        private String roadmap_folder;
        private List<Country> countries;

        public String getRoadmapFolder() {
            return roadmap_folder;
        }

        public List<Country> getCountries() {
            return countries;
        }
    }

    public static class Country {

        private String name;
        private List<String> files;

        public String getName() {
            return name;
        }

        public List<String> getFiles() {
            return files;
        }
    }

    public static class NonEU {

        private List<Continent> continents;

        public List<Continent> getContinents() {
            return continents;
        }
    }

    public static class Continent {

        private String name;
        private String folder;
        private String gec_folder;
        private List<Country> countries;

        public String getName() {
            return name;
        }

        public String getFolder() {
            return folder;
        }

        public String getGecFolder() {
            return gec_folder;
        }

        public List<Country> getCountries() {
            return countries;
        }
    }
}
