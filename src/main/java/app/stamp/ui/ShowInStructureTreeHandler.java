/*
 * Holds no code of its own: its annotation registers the show-in-structure-tree command for the
 * control structure editor and two diagram adapters, naming StructureTreeHandler as the handler
 * class.
 */
package app.stamp.ui;

import net.dalvavo.ui.menu.annotation.Handler;

@Handler(
		targets = {
				ControlStructureDiagramEditor.class,
				ControlStructureDiagramAdapter.class,
				ControlLoopDiagramAdapter.class
		},
		commands = "common.ShowInStructureTree",
		handlerClass = StructureTreeHandler.class)
public class ShowInStructureTreeHandler {

}
