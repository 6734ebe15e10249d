package air3.air3manager;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

/**
 * RecyclerView adapter for ZIP folder structure with parent-child checkbox relationship.
 */
public class ZipFolderAdapter extends RecyclerView.Adapter<ZipFolderAdapter.ViewHolder> {

    private final List<ZipFolderItem> flatList;
    private final Context context;

    public ZipFolderAdapter(Context context, List<ZipFolderItem> rootItems) {
        this.context = context;
        this.flatList = buildFlatList(rootItems);
    }

    /**
     * Fixed at construction and two levels deep: each root, then its direct children. Later
     * additions and grandchildren get no row.
     */
    private List<ZipFolderItem> buildFlatList(List<ZipFolderItem> rootItems) {
        List<ZipFolderItem> flat = new ArrayList<>();
        for (ZipFolderItem parent : rootItems) {
            flat.add(parent);
            Timber.i("FlatList adding parent: %s", parent.getName());
            for (ZipFolderItem child : parent.getChildren()) {
                flat.add(child);
                Timber.i("FlatList adding child: %s", child.getName());
            }
        }
        Timber.i("FlatList total: %d items", flat.size());
        return flat;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_zip_folder, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        ZipFolderItem item = flatList.get(position);
        
        // Remove previous listener to avoid recycling issues
        holder.checkBox.setOnCheckedChangeListener(null);
        holder.checkBox.setText(item.getName());
        // Runs with no listener attached, so a recycled row cannot write this state into the item
        // it showed before.
        holder.checkBox.setChecked(item.isChecked());
        
        // Indent children slightly
        int leftPadding = item.isParent() ? 16 : 64;
        // Padding is in pixels, not dp, so the 16 versus 64 indent looks smaller on denser
        // screens.
        holder.checkBox.setPadding(leftPadding, 8, 8, 8);
        
        // Bold parent folders
        if (item.isParent()) {
            // Both branches set size and style because a recycled view keeps the previous row's
            // values.
            holder.checkBox.setTextSize(16);
            holder.checkBox.setTypeface(null, android.graphics.Typeface.BOLD);
        } else {
            holder.checkBox.setTextSize(14);
            holder.checkBox.setTypeface(null, android.graphics.Typeface.NORMAL);
        }

        // Only a parent's change cascades; unchecking a child leaves its parent checked.
        holder.checkBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
            // Parent propagation is already done in the model (setChecked propagates to children)
            // Just update the model
            item.setChecked(isChecked);
            // Refresh all items to update their checked state, posted to run after the current pass
            buttonView.post(() -> notifyDataSetChanged());
        });
    }

    @Override
    public int getItemCount() {
        return flatList.size();
    }

    /**
     * Get all checked full paths.
     * Returns only leaf items that are checked (skips items with children).
     */
    public List<String> getCheckedFullPaths() {
        // Only childless items are returned, so a parent's flag counts only through its cascade; a
        // root with no children is listed like a leaf.
        List<String> result = new ArrayList<>();
        for (ZipFolderItem item : flatList) {
            if (item.isChecked() && !item.hasChildren()) {
                result.add(item.getFullPath());
            }
        }
        return result;
    }

    /**
     * Get total number of leaf items (items without children).
     */
    public int getTotalLeafCount() {
        // With roots holding 3 and 0 children, this returns 4: the three children plus the empty
        // root.
        int count = 0;
        for (ZipFolderItem item : flatList) {
            if (!item.hasChildren()) {
                count++;
            }
        }
        return count;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        CheckBox checkBox;

        ViewHolder(@NonNull View itemView) {
            super(itemView);
            checkBox = itemView.findViewById(R.id.checkbox_folder);
        }
    }
}
