package app.stamp.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ResourceBundle;

import net.dalvavo.notation.NotationPackage;

import org.junit.jupiter.api.Test;

/** Issue 15, job 4: the plug-in's preferences, as the host gives them to the code. */
class PreferencesTest {

    @Test
    void theDiagramsLineShapeAndTheResolverKeysComeFromThePreferenceBundle() throws Exception {
        AppTestSupport app = new AppTestSupport();
        ResourceBundle preferences = new StampPreferenceBundle().getPreferenceBundle();
        app.openStep(UiMessages.AnalysisProcedureView_control_structure_title);
        String lineClass = AppContext.instance.getPreferences().getDefaultLineClass();
        assertEquals(preferences.getString("stpa.controlstructure_diagram.line_shape.selected"), lineClass);
        // The class of the edges a drop adds (ControlStructureDiagramDnDMode).
        assertEquals(NotationPackage.Literals.RIGHT_ANGLE_LINE, ClassifierFinder.findOrDefault(lineClass, null));
        // The keys LayoutElementsCommand and the diagram toolbar read through the resolver.
        assertEquals("180", MessageBundle.getResolver().getString("default_size.component.default_width"));
        assertEquals("80", MessageBundle.getResolver().getString("default_size.component.default_height"));
        assertEquals("true", MessageBundle.getResolver().getString("stpa.compartment_suggest"));
    }
}
