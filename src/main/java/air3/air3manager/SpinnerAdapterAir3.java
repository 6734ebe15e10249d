package air3.air3manager;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * Spinner adapter whose rows, dropdown rows included, show an icon and a label with
 * {@link ViewLayoutTheme}. The icons and labels are paired by index.
 */
public class SpinnerAdapterAir3 extends BaseAdapter {

    private final Context context;
    private final int[] icons;
    private final String[] labels;

    public SpinnerAdapterAir3(Context context, int[] icons, String[] labels) {
        this.context = context;
        this.icons = icons;
        this.labels = labels;
    }

    @Override
    public int getCount() {
        return labels.length;
    }

    @Override
    public Object getItem(int position) {
        return labels[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return new ViewLayoutTheme(context, icons[position], labels[position]);
    }
}
