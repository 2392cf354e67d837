/*
 * Menu handler in the create-diagram submenu that builds a control structure diagram for the
 * component behind a selected component diagram. Evaluation enables it when at least one
 * ComponentDiagram is collected from the selection; execute collects again and runs the command
 * through the GolfController singleton.
 */
package app.stamp.ui;

import java.util.List;

import net.dalvavo.golf.control.GolfController;
import net.dalvavo.golf.widget.Selection;
import net.dalvavo.stpa.stamp.Component;
import net.dalvavo.stpa.stamp.notation.STAMPComponentShape;
import net.dalvavo.stpa.stamp.ui.control.CreateControlStructureDiagramFromPrjCommand;
import net.dalvavo.ui.menu.annotation.Handler;
import net.dalvavo.ui.menu.annotation.MenuCommand;
import net.dalvavo.ui.menu.annotation.MenuItem;

import org.eclipse.e4.core.di.annotations.Evaluate;
import org.eclipse.e4.core.di.annotations.Execute;

@Handler( targets = ComponentDiagram.class)
@MenuCommand(id = "stpa.CreateControlStructureDiagramOnDiagramEditorCommand", category =  "create.diagram.stamp")
@MenuItem( path = "CreateDiagram.stamp_diagram", label = "%stamp_popupMenu_CreateControlStructureDiagram_label" ,
  iconURI = "platform:/plugin/net.dalvavo.stpa.stamp.notation.edit/icons/full/obj16/STAMPControlStructureDiagram.png")
public class CreateControlStructureFromComponentHandler {
  @Execute
  public void execute(Selection selection){
    List<?> diagrams = DiagramSelections.collect(selection, 1, 1, ChildrenCollector.ofType( ComponentDiagram.class));
    // This relies on evaluation having found a diagram: get(0) throws on an empty list, and the
    // cast fails unless the diagram element is a STAMPComponentShape.
    STAMPComponentShape  componentShape = (STAMPComponentShape)((ComponentDiagram) diagrams.get( 0 )).getDiagramElement();
    Component component = DiagramElementUtil.getModelElementAs(componentShape ,  Component.class);
    CreateControlStructureDiagramFromPrjCommand command = new CreateControlStructureDiagramFromPrjCommand();
    command.setComponent(component);
    GolfController.getInstance().execute(command);
  }
  @Evaluate
  public boolean isEnabledFor(Selection selection){
    return !DiagramSelections.collect(selection, 1, 1, ChildrenCollector.ofType( ComponentDiagram.class)).isEmpty();
  }
}
