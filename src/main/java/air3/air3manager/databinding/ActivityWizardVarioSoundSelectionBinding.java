/*
 * Binds the vario sound selection screen of the wizard: a next button, a RadioGroup with three
 * RadioButton fields, and four text views, under a LinearLayout root. inflate builds the layout
 * and hands the tree to bind. bind resolves all eight children by ID and builds the binding only
 * if none is missing. Every field is set once in the private constructor, and getRoot returns the
 * top view for display.
 */
package air3.air3manager.databinding;

import air3.air3manager.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ActivityWizardVarioSoundSelectionBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button nextButton;

  @NonNull
  public final RadioButton radioNoVario;

  @NonNull
  public final RadioButton radioXctAddon;

  @NonNull
  public final RadioButton radioXctrack;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final TextView varioLinkText;

  /**
   * The group and the three radio buttons are bound as separate fields. bind checks only that each
   * one exists somewhere under the root, not that the buttons sit inside varioSoundGroup.
   */
  @NonNull
  public final RadioGroup varioSoundGroup;

  @NonNull
  public final TextView xctAddonWarning;

  private ActivityWizardVarioSoundSelectionBinding(@NonNull LinearLayout rootView,
      @NonNull Button nextButton, @NonNull RadioButton radioNoVario,
      @NonNull RadioButton radioXctAddon, @NonNull RadioButton radioXctrack,
      @NonNull TextView titleText, @NonNull TextView varioLinkText,
      @NonNull RadioGroup varioSoundGroup, @NonNull TextView xctAddonWarning) {
    this.rootView = rootView;
    this.nextButton = nextButton;
    this.radioNoVario = radioNoVario;
    this.radioXctAddon = radioXctAddon;
    this.radioXctrack = radioXctrack;
    this.titleText = titleText;
    this.varioLinkText = varioLinkText;
    this.varioSoundGroup = varioSoundGroup;
    this.xctAddonWarning = xctAddonWarning;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityWizardVarioSoundSelectionBinding inflate(@NonNull LayoutInflater inflater) {
    // Equivalent to inflate(inflater, null, false): the layout is created with no parent and
    // nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityWizardVarioSoundSelectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, when given, is used only so the root's layout attributes fit the parent's type.
    // Attaching is done separately below, and only when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_wizard_vario_sound_selection, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityWizardVarioSoundSelectionBinding bind(@NonNull View rootView) {
    // Stops at the first missing view; its ID is reported in the exception.
    int id;
    missingId: {
      // Each ID is recorded before its lookup, in field order from next_button to
      // xct_addon_warning. If radio_xctrack is the first view missing, id keeps that value when
      // the block is left, and the remaining four IDs are never looked up.
      id = R.id.next_button;
      Button nextButton = ViewBindings.findChildViewById(rootView, id);
      if (nextButton == null) {
        break missingId;
      }

      id = R.id.radio_no_vario;
      RadioButton radioNoVario = ViewBindings.findChildViewById(rootView, id);
      if (radioNoVario == null) {
        break missingId;
      }

      id = R.id.radio_xct_addon;
      RadioButton radioXctAddon = ViewBindings.findChildViewById(rootView, id);
      if (radioXctAddon == null) {
        break missingId;
      }

      id = R.id.radio_xctrack;
      RadioButton radioXctrack = ViewBindings.findChildViewById(rootView, id);
      if (radioXctrack == null) {
        break missingId;
      }

      id = R.id.title_text;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.vario_link_text;
      TextView varioLinkText = ViewBindings.findChildViewById(rootView, id);
      if (varioLinkText == null) {
        break missingId;
      }

      id = R.id.vario_sound_group;
      RadioGroup varioSoundGroup = ViewBindings.findChildViewById(rootView, id);
      if (varioSoundGroup == null) {
        break missingId;
      }

      id = R.id.xct_addon_warning;
      TextView xctAddonWarning = ViewBindings.findChildViewById(rootView, id);
      if (xctAddonWarning == null) {
        break missingId;
      }

      // The root cast requires a LinearLayout at the top of the layout. Any other root type throws
      // ClassCastException here, after all eight children were found.
      return new ActivityWizardVarioSoundSelectionBinding((LinearLayout) rootView, nextButton,
          radioNoVario, radioXctAddon, radioXctrack, titleText, varioLinkText, varioSoundGroup,
          xctAddonWarning);
    }
    // Only the path that leaves the block early reaches this line, so id always refers to the view
    // that failed to resolve.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
