/*
 * A tree node with a display name, a full path, a checked flag, a parent back-link and a child
 * list. Checking a node pushes that state down through its subtree, but nothing updates the
 * parent.
 */
package air3.air3manager;

import java.util.ArrayList;
import java.util.List;

/**
 * Model for ZIP folder item with tree structure and checkbox state.
 */
public class ZipFolderItem {
    private String name;
    private String fullPath;
    private boolean isParent;
    private boolean checked;

    private List<ZipFolderItem> children;
    private ZipFolderItem parent;

    public ZipFolderItem(String name, String fullPath, boolean isParent) {
        this.name = name;
        this.fullPath = fullPath;
        this.isParent = isParent;
        // Items start checked, so a new tree is fully selected.
        this.checked = true;
        this.children = new ArrayList<>();
        this.parent = null;
    }

    public String getName() {
        return name;
    }

    public String getFullPath() {
        return fullPath;
    }

    public boolean isParent() {
        return isParent;
    }

    public boolean isChecked() {
        return checked;
    }

    public List<ZipFolderItem> getChildren() {
        return children;
    }

    public ZipFolderItem getParent() {
        return parent;
    }

    public void setChecked(boolean checked) {
        // Recursive, so unchecking a root with two leaf children sets all three to false.
        this.checked = checked;
        for (ZipFolderItem child : children) {
            child.setChecked(checked); // propagate to children
        }
    }

    public void addChild(ZipFolderItem child) {
        // The back-link is set only here, and isParent keeps its constructed value, so it can
        // differ from hasChildren.
        child.parent = this;
        children.add(child);
    }

    public boolean hasChildren() {
        return !children.isEmpty();
    }
}
