/*
 * Inflates the confirmation layout into itself and reports whether its checkbox, labelled with the
 * given mode text, is checked.
 */
package air3.air3manager;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.CheckBox;

import androidx.constraintlayout.widget.ConstraintLayout;

import java.util.Objects;

public class ViewChangeInterface extends ConstraintLayout {

    private final CheckBox cbMode;

    public ViewChangeInterface(Context context, String textMode, String textExplication) {
        super(context);

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Attaching to this view must happen first; findViewById below only finds cbMode after
        // inflation.
        Objects.requireNonNull(inflater).inflate(R.layout.vue_confirmation_changement, this, true);

        cbMode = findViewById(R.id.cbMode);

        cbMode.setText(textMode);
    }

    public boolean isModeChecked() {
        return cbMode.isChecked();
    }
}
