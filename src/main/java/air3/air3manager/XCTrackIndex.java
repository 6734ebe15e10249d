/*
 * Holds a list of folder entries, each with a name and a list of child name strings; the getters
 * return the stored lists themselves.
 */
package air3.air3manager;

import java.util.List;

public class XCTrackIndex {

    private List<FolderEntry> folders;

    public List<FolderEntry> getFolders() {
        return folders;
    }

    public static class FolderEntry {
        private String name;
        private List<String> children;

        public String getName() {
            return name;
        }

        public List<String> getChildren() {
            return children;
        }
    }
}
