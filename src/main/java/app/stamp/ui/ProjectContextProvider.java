/*
 * Supplies the menu contexts for the project view. A single registry call creates contexts both
 * from this class's own annotation, which brings the diagram creation handlers, and from each
 * listed STAMP view and editor class.
 */
package app.stamp.ui;

import java.util.List;

import net.dalvavo.ui.menu.annotation.Context;
import net.dalvavo.ui.model.AContext;
import net.dalvavo.ui.model.ContextFactory;
import net.dalvavo.ui.model.ContextProvider;

@Context(id = "ui.view.project",
		baseName = "net.dalvavo.stpa.stamp.ui.menu.handler.messages",
		classes = {
				DiagramCreateHandler.class,
				CreateControlStructureFromTableHandler.class })
public class ProjectContextProvider implements ContextProvider {

	@Override
	public List<AContext> contextsFor(ContextFactory registry) {
		// A view or editor class must be listed in this array for this provider to create its
		// context.
		return registry.createContexts(
				new Class<?>[] {
						getClass(),
						AnalysisProcedureView.class,
						StampDiagramEditor.class,
						ControlStructureDiagramEditor.class,
						ControlLoopDiagramEditor.class,
						PreconditionTableEditor.class,
						AccidentHazardSafetyConstraintTableEditor.class,
						ComponentExtractingTableEditor.class,
						UcaTableEditor.class,
						StampTableEditor.class,
						CountermeasureTableEditor.class
				});
	}
}
