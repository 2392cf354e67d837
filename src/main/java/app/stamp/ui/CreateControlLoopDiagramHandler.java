/*
 * Menu handler that creates a control loop diagram from a control action shape or a control link
 * edge and opens it. Evaluation looks for such an element among the collected STAMP diagram
 * elements. Execute then hands the first DiagramElement of the selection to a
 * CreateControlLoopDiagramFromHandlerCommand with opening turned on.
 */
package app.stamp.ui;

import java.util.List;

import net.dalvavo.dd.di.DiagramElement;
import net.dalvavo.golf.widget.Selection;
import net.dalvavo.golf.widget.Selections;
import net.dalvavo.stpa.stamp.ControlAction;
import net.dalvavo.stpa.stamp.ControlLink;
import net.dalvavo.stpa.stamp.notation.STAMPDiagramElement;
import net.dalvavo.stpa.stamp.notation.STAMPEdge;
import net.dalvavo.stpa.stamp.notation.STAMPShape;
import net.dalvavo.stpa.stamp.ui.control.CreateControlLoopDiagramFromHandlerCommand;
import net.dalvavo.ui.menu.annotation.Handler;
import net.dalvavo.ui.menu.annotation.MenuCommand;
import net.dalvavo.ui.menu.annotation.MenuItem;

import org.eclipse.e4.core.di.annotations.Evaluate;
import org.eclipse.e4.core.di.annotations.Execute;

@Handler(targets = { ControlActionSource.class, StampLabelEditor.class } )
@MenuCommand(id = "stpa.CreateControlLoopDiagramCommand",
  category = "edit.model")

@MenuItem(label = "%StampControlStructureDiagram_createControlLoopDiagram_label",
    iconURI = "platform:/plugin/net.dalvavo.stpa.stamp.notation.edit/icons/full/obj16/STAMPControlLoopDiagram.png" ,
    tooltip = "%StampControlStructureDiagram_createControlLoopDiagram_tooltip" , order = -1)
public class CreateControlLoopDiagramHandler {

  @Execute
  public void execute( Selection selection ){
    CreateControlLoopDiagramFromHandlerCommand command = new CreateControlLoopDiagramFromHandlerCommand();
    DiagramElement target = Selections.getFirst( selection  ,  DiagramElement.class );
    // With no DiagramElement in the selection, nothing is created.
    if ( target != null ) {
      command.setElement( target );
      command.setOpenDiagram(  true );
      command.execute();
    }
  }

  @Evaluate
  public boolean isEnabledFor( Selection selection ){
   List<?> selectedElements =DiagramSelections.collect(selection , 1 ,
       1 , ChildrenCollector.ofType( STAMPDiagramElement.class)
       .andThen( ObjectPredicates.filter(  (STAMPDiagramElement element) -> isControlElement( element )  )))  ;
    return !selectedElements.isEmpty();
  }

  private boolean isControlElement(STAMPDiagramElement element ){
    // Each check pairs a notation type with a model type: a shape must stand for a ControlAction
    // and an edge for a ControlLink, so a ControlLink shown as a shape does not count.
    return isControlAction( element )  || isControlLink( element );
  }

  private boolean isControlLink(STAMPDiagramElement element) {
    return element instanceof STAMPEdge && DiagramElementUtil.isModelElementOf( element  ,   ControlLink.class );
  }

  private boolean isControlAction(STAMPDiagramElement element ){
    return element instanceof  STAMPShape && DiagramElementUtil.isModelElementOf( element  , ControlAction.class);
  }
}
