/*
 * Defines the STAMP editor for control structure diagrams, which differs from the shared base only
 * in its mode toolbar id and its key for the selected line shape.
 */
package app.stamp.ui;

import net.dalvavo.dd.di.Diagram;
import net.dalvavo.jomt.jview.DiagramEditor;
import net.dalvavo.ui.menu.annotation.Context;
import net.dalvavo.ui.view.annotation.Editor;

@Editor(editorClass = DiagramEditor.class)
@Context(id = "ui.editor.diagram.stamp.STAMPControlStructureDiagramEditor")
public class ControlStructureDiagramEditor extends StampDiagramEditor {

	@Override
	protected String getModeToolbarId(Diagram diagram) {
		return "diagramview.modetoolbar.stamp.controlstructuredgm_modetoolbar";
	}

	@Override
	protected String getLineShapeKey(Diagram diagram) {
		// The diagram argument is ignored here too, so all control structure diagrams share this
		// one key.
		return "stpa.controlstructure_diagram.line_shape.selected";
	}
}
