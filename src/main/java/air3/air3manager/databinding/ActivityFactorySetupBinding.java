/*
 * Binds the factory-setup layout to typed fields. inflate loads the layout and hands its root to
 * bind, which looks up eight required child views by ID in a fixed order and builds the binding
 * only if every lookup succeeds. The first missing view stops the search and raises an exception
 * naming that ID.
 */
package air3.air3manager.databinding;

import air3.air3manager.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ActivityFactorySetupBinding implements ViewBinding {
  /**
   * The root of the layout; bind casts the given view to ScrollView, so the layout's top element
   * must be one.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final Button buttonLocalisationSetup;

  @NonNull
  public final Button buttonStartCopy;

  @NonNull
  public final Button buttonStartFactorySetup;

  @NonNull
  public final CheckBox checkboxDeleteAfterCopy;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final RecyclerView recyclerFolders;

  @NonNull
  public final TextView textProgress;

  @NonNull
  public final TextView textZipTitle;

  /**
   * Private, so instances come only from bind after all views have been found.
   */
  private ActivityFactorySetupBinding(@NonNull ScrollView rootView,
      @NonNull Button buttonLocalisationSetup, @NonNull Button buttonStartCopy,
      @NonNull Button buttonStartFactorySetup, @NonNull CheckBox checkboxDeleteAfterCopy,
      @NonNull ProgressBar progressBar, @NonNull RecyclerView recyclerFolders,
      @NonNull TextView textProgress, @NonNull TextView textZipTitle) {
    this.rootView = rootView;
    this.buttonLocalisationSetup = buttonLocalisationSetup;
    this.buttonStartCopy = buttonStartCopy;
    this.buttonStartFactorySetup = buttonStartFactorySetup;
    this.checkboxDeleteAfterCopy = checkboxDeleteAfterCopy;
    this.progressBar = progressBar;
    this.recyclerFolders = recyclerFolders;
    this.textProgress = textProgress;
    this.textZipTitle = textZipTitle;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityFactorySetupBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent and without attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityFactorySetupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attach set to false and adds the view by hand, so bind gets the
    // inflated view itself rather than the parent.
    View root = inflater.inflate(R.layout.activity_factory_setup, parent, false);
    // When attachToParent is true, parent must be non-null.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityFactorySetupBinding bind(@NonNull View rootView) {
    // Holds the ID of the lookup in progress, so after a break it still names the view that was
    // missing.
    int id;
    // A null lookup breaks out of this labeled block and skips the constructor, so reaching the
    // code after the block means a view was not found.
    missingId: {
      id = R.id.button_localisation_setup;
      Button buttonLocalisationSetup = ViewBindings.findChildViewById(rootView, id);
      if (buttonLocalisationSetup == null) {
        break missingId;
      }

      id = R.id.button_start_copy;
      Button buttonStartCopy = ViewBindings.findChildViewById(rootView, id);
      if (buttonStartCopy == null) {
        break missingId;
      }

      id = R.id.button_start_factory_setup;
      Button buttonStartFactorySetup = ViewBindings.findChildViewById(rootView, id);
      if (buttonStartFactorySetup == null) {
        break missingId;
      }

      id = R.id.checkbox_delete_after_copy;
      CheckBox checkboxDeleteAfterCopy = ViewBindings.findChildViewById(rootView, id);
      if (checkboxDeleteAfterCopy == null) {
        break missingId;
      }

      id = R.id.progress_bar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.recycler_folders;
      RecyclerView recyclerFolders = ViewBindings.findChildViewById(rootView, id);
      if (recyclerFolders == null) {
        break missingId;
      }

      id = R.id.text_progress;
      TextView textProgress = ViewBindings.findChildViewById(rootView, id);
      if (textProgress == null) {
        break missingId;
      }

      id = R.id.text_zip_title;
      TextView textZipTitle = ViewBindings.findChildViewById(rootView, id);
      if (textZipTitle == null) {
        break missingId;
      }

      // Reached only when all eight views were found; the cast throws ClassCastException if the
      // root is not a ScrollView.
      return new ActivityFactorySetupBinding((ScrollView) rootView, buttonLocalisationSetup,
          buttonStartCopy, buttonStartFactorySetup, checkboxDeleteAfterCopy, progressBar,
          recyclerFolders, textProgress, textZipTitle);
    }
    // Turns the numeric ID into its resource name for the message, for example
    // air3.air3manager:id/text_progress.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
