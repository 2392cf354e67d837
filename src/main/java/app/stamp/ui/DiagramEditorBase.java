/*
 * Builds diagram editors: the public createEditor records the diagram, then assembles a
 * DiagramView whose views come from ShapeAdapterFactory adapters and wraps it in a DiagramEditor.
 * The editor gets its line shape key, its policy factory, one toolbar mode per tool id read from
 * modetoolbars.properties, and the extra modes. Subclasses choose the toolbar id and line shape
 * key per diagram and may add modes. The diagram is kept in a field between calls, so
 * createEditor() relies on the public method having run first.
 */
package app.stamp.ui;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import net.dalvavo.dd.di.Diagram;
import net.dalvavo.golf.control.Mode;
import net.dalvavo.golf.widget.WidgetContext;
import net.dalvavo.jomt.jview.DiagramEditor;
import net.dalvavo.jomt.jview.DiagramView;
import net.dalvavo.ui.provider.IDiagramEditorFactory;

import org.eclipse.emf.common.notify.Adapter;

/**
 * Base of the STAMP diagram editor factories: makes a diagram editor whose view shows the
 * diagram's elements through the plug-in's view adapters (ShapeAdapterFactory), whose policies
 * come from StampEditPolicyFactory, whose toolbar holds the tools listed under the subclass's
 * mode toolbar id (modetoolbars.properties) and whose view runs the modes of
 * {@link #createModes(DiagramEditor, boolean)}.
 */
public abstract class DiagramEditorBase implements IDiagramEditorFactory {

    private static final String TOOLBARS = "modetoolbars.properties";

    private Diagram diagram;

    @Override
    public DiagramEditor createEditor(Diagram diagram, WidgetContext context) {
        this.diagram = diagram;
        return createEditor();
    }

    /** A new editor on the diagram. */
    protected DiagramEditor createEditor() {
        DiagramView view = new DiagramView(diagram);
        ShapeAdapterFactory viewAdapters = new ShapeAdapterFactory();
        view.setViewFactory(element -> {
            // Elements whose adapter is not an AdapterWrapper get a null view from this factory.
            Adapter adapter = viewAdapters.adapt(element, DiagramIdentity.class);
            return adapter instanceof AdapterWrapper ? ((AdapterWrapper) adapter).createView(element) : null;
        });
        DiagramEditor editor = new DiagramEditor(diagram, view);
        editor.setPartClass(getClass());
        editor.putClientProperty("lineShapeKey", getLineShapeKey(diagram));
        editor.setPolicyFactory(new StampEditPolicyFactory()::getPolicy);
        for (String id : readToolbar(getModeToolbarId(diagram))) {
            // The button name is the id's last dotted part without a leading Create or a trailing
            // Mode; for example x.y.CreateLinkMode gives Link, and x.y.Select gives Select.
            String name = id.substring(id.lastIndexOf('.') + 1).replaceFirst("^Create", "").replaceFirst("Mode$", "");
            editor.addToolbarMode(id, name, null);
        }
        view.setModes(createModes(editor, false));
        return editor;
    }

    /** The modes the editor's view runs besides its tools (a new, modifiable list). */
    protected List<Mode> createModes(DiagramEditor controller, boolean readOnly) {
        return new ArrayList<>();
    }

    /** The id of the diagram's mode toolbar. */
    protected abstract String getModeToolbarId(Diagram diagram);

    /** The preference key of the diagram's line shape. */
    protected abstract String getLineShapeKey(Diagram diagram);

    private static List<String> readToolbar(String id) {
        Properties toolbars = new Properties();
        // Read again on every call, relative to this class's package; a missing resource leaves
        // the properties empty, so the toolbar gets no tools.
        try (InputStream in = DiagramEditorBase.class.getResourceAsStream(TOOLBARS)) {
            if (in != null) {
                toolbars.load(in);
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        List<String> ids = new ArrayList<>();
        // The value is a comma-separated list: for a, ,b the blank entry is skipped and a and b
        // are trimmed.
        for (String tool : toolbars.getProperty(id, "").split(",")) {
            if (!tool.isBlank()) {
                ids.add(tool.trim());
            }
        }
        return ids;
    }
}
