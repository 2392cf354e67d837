/*
 * Table menu handler that builds a control structure diagram from a component extracting table.
 * Evaluation finds the table and stores it in a field, and execute passes that stored table to the
 * command run by the GolfController, so execute depends on an evaluation having run first.
 */
package app.stamp.ui;

import net.dalvavo.golf.control.GolfController;
import net.dalvavo.golf.widget.EditorContext;
import net.dalvavo.golf.widget.Selection;
import net.dalvavo.jomt.jview.EditorPane;
import net.dalvavo.stpa.stamp.notation.ComponentExtractingTable;
import net.dalvavo.stpa.stamp.ui.control.CreateControlStructureDiagramFromTableCommand;
import net.dalvavo.ui.menu.annotation.Handler;
import net.dalvavo.ui.menu.annotation.MenuCommand;
import net.dalvavo.ui.menu.annotation.MenuItem;

import org.eclipse.e4.core.di.annotations.Evaluate;
import org.eclipse.e4.core.di.annotations.Execute;

@Handler
@MenuCommand(id = "stpa.CreateControlStructureDiagramCommand", category = "edit.table")
@MenuItem(label = "%ComponentExtractingTable_createControlStructureDiagram_label",
  tooltip = "%ComponentExtractingTable_createControlStructureDiagram_tooltip",
  baseName = "net.dalvavo.stpa.stamp.ui.menu.handler.messages")
public class CreateControlStructureFromTableHandler {
  /**
   * Written on every evaluation, null included, and read only by execute.
   */
  private ComponentExtractingTable table;

  @Execute
  public void execute() {
    CreateControlStructureDiagramFromTableCommand command =
      new CreateControlStructureDiagramFromTableCommand();
    command.setTable(table);
    GolfController.getInstance().execute(command);
  }

  @Evaluate
  public boolean isEnabledFor(Selection selection, EditorContext editorInput) {
    // In an EditorPane only its diagram counts and the selection is ignored; elsewhere the first
    // table found in the selection is used.
    if (editorInput instanceof EditorPane) {
      Object diagram = ((EditorPane) editorInput).getDiagram();
      table = (diagram instanceof ComponentExtractingTable)
        ? ((ComponentExtractingTable) diagram) : null ;
    } else {
      table = DialogFrameUtil.findFirst(selection,
        ChildrenCollector.ofType(ComponentExtractingTable.class));
    }
    return table != null;
  }
}
