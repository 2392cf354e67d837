/*
 * Menu handler for component diagrams and compartments that adds a process variable to a
 * process-model compartment. Evaluation and execute both call findCompartment, so execute looks
 * the compartment up again and does nothing if the selection yields none.
 */
package app.stamp.ui;

import java.util.List;

import net.dalvavo.golf.widget.Selection;
import net.dalvavo.stpa.stamp.Component;
import net.dalvavo.stpa.stamp.ProcessModel;
import net.dalvavo.stpa.stamp.notation.STAMPCompartment;
import net.dalvavo.stpa.stamp.notation.STAMPComponentShape;
import net.dalvavo.stpa.stamp.notation.STAMPDiagramElement;
import net.dalvavo.stpa.stamp.ui.control.AddProcessVariableCommand;
import net.dalvavo.ui.menu.annotation.Handler;
import net.dalvavo.ui.menu.annotation.MenuCommand;
import net.dalvavo.ui.menu.annotation.MenuItem;

import org.eclipse.e4.core.di.annotations.Evaluate;
import org.eclipse.e4.core.di.annotations.Execute;

@Handler( targets = { ComponentDiagram.class ,  CompartmentAdapter.class} )
@MenuCommand( id = "stpa.AddProcessVariableCommand" , category = "edit.add_process_model")
@MenuItem(  label = "%StampControlStructureDiagram_addProcessVariable_label" ,
         tooltip = "%StampControlStructureDiagram_addProcessVariable_tooltip" , order = -1)
public class AddProcessVariableHandler {

  @Execute
  public void execute( Selection selection ){
    STAMPCompartment selectedCompartment = findCompartment(selection);
    // Returns without creating any command when no compartment is found.
    if ( selectedCompartment == null ){
      return;
    }
    AddProcessVariableCommand command = new AddProcessVariableCommand();
    command.setTargetElement(selectedCompartment);
    command.execute();
  }

  @Evaluate
  public boolean isEnabledFor( Selection selection ){
    return findCompartment( selection ) != null;
  }

  private STAMPCompartment findCompartment( Selection selection ){
    List<STAMPDiagramElement> selectedElements = DiagramSelections.collect(
        selection , 1 , 1 ,
        ChildrenCollector.ofType( STAMPDiagramElement.class ));
    // Elements are scanned in collection order and the first that yields a compartment wins. A
    // component shape with no matching compartment is skipped, while a selected compartment is
    // returned whatever model it holds.
    for (STAMPDiagramElement selectedElement :selectedElements  ){
      if ( selectedElement instanceof STAMPComponentShape ){
        STAMPCompartment compartment = findCompartmentFor( (STAMPComponentShape)selectedElement );
        if ( compartment != null ){
          return compartment;
        }
      }
      else if ( selectedElement instanceof STAMPCompartment ){
        return (STAMPCompartment)selectedElement ;
      }
    }
    return null;
  }

  private STAMPCompartment findCompartmentFor(STAMPComponentShape componentShape ){
    Component component = DiagramElementUtil.getModelElementAs(componentShape ,  Component.class );
    // A component without a process model has no compartment to offer, so null is returned.
    ProcessModel model = component.getProcessModel();
    if ( model != null ){
      for (Object child :  componentShape.getCompartments() ){
        // Each child of getCompartments is cast to STAMPCompartment; a child of another type
        // throws ClassCastException.
        STAMPCompartment compartment = (STAMPCompartment) child;
        // A compartment matches when its model elements contain the process model, the same test
        // ProcessModelCompartments.findCompartment applies.
        if ( compartment.getModelElements().contains(  model ) ){
          return compartment ;
        }
      }
    }
    return null ;
  }
}
