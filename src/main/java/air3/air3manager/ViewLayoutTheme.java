/*
 * Builds a row by inflating the theme layout into itself, then filling its image with the given
 * drawable resource and its text with the given label.
 */
package air3.air3manager;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import java.util.Objects;

public class ViewLayoutTheme extends ConstraintLayout {

    public ViewLayoutTheme(Context context, int drawableIcon, String text) {
        super(context);

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Throws NullPointerException at once if no inflater service is returned.
        Objects.requireNonNull(inflater).inflate(R.layout.vue_layout_theme, this, true);

        ImageView ivSpinner = findViewById(R.id.imageViewSpinner);
        TextView tvSpinner = findViewById(R.id.textViewSpinner);

        // A null theme loads the drawable without theme attributes; an unknown resource id throws.
        ivSpinner.setImageDrawable(context.getResources().getDrawable(drawableIcon, null));
        tvSpinner.setText(text);
    }
}
