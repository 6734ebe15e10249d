/*
 * Robolectric checks of the generated view bindings and of ViewChangeInterface, all inflated with
 * a context themed with AppTheme. The first test loads every binding class from the compiled
 * databinding directory by reflection and inflates it. The others check the error for a missing
 * view and the checkbox state the custom view reports.
 */
package air3.air3manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import air3.air3manager.databinding.ActivityMainBinding;

import android.content.Context;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.widget.CheckBox;
import android.widget.FrameLayout;

import androidx.viewbinding.ViewBinding;

import org.junit.Test;

import java.io.File;

public class ViewsTest extends AppSandbox {

    private Context themed() {
        return new ContextThemeWrapper(app, R.style.AppTheme);
    }

    @Test
    public void everyBindingInflatesAndBindsItsLayout() throws Exception {
        // The path is relative to the working directory, so the test has to run from the module
        // root; 25 is the expected number of binding class files.
        String[] classes = new File("target/classes/air3/air3manager/databinding").list();
        assertEquals(25, classes.length);
        LayoutInflater inflater = LayoutInflater.from(themed());
        for (String file : classes) {
            Class<?> binding = Class.forName("air3.air3manager.databinding." + file.replace(".class", ""));
            // Calls each binding's static inflate(LayoutInflater); a layout that fails to inflate
            // throws here and fails the test.
            ViewBinding bound = (ViewBinding) binding.getMethod("inflate", LayoutInflater.class).invoke(null, inflater);
            assertNotNull(file, bound.getRoot());
        }
    }

    @Test
    public void aMissingViewIsNamed() {
        try {
            // An empty FrameLayout has none of the views, and the exception names the first one
            // the binding looks for.
            ActivityMainBinding.bind(new FrameLayout(themed()));
            fail();
        } catch (NullPointerException e) {
            assertEquals("Missing required view with ID: air3.air3manager:id/frameXCTrackLaunch", e.getMessage());
        }
    }

    @Test
    public void viewChangeInterfaceShowsItsLabelAndReportsItsBox() {
        // The label becomes the checkbox text, and the box starts unchecked.
        ViewChangeInterface view = new ViewChangeInterface(themed(), "Expert", "Every page");
        CheckBox box = view.findViewById(R.id.cbMode);
        assertEquals("Expert", box.getText().toString());
        assertFalse(view.isModeChecked());
        box.performClick();
        assertTrue(view.isModeChecked());
    }
}
