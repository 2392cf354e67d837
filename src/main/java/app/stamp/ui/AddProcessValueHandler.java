/*
 * Label-editor menu handler that adds a process value to a process variable in a control structure
 * diagram. Evaluation enables it when the collected diagram elements include one whose model
 * element is a ProcessVariable. Execute then takes the first STAMPLabel in the selection and runs
 * an AddProcessValueCommand on it directly.
 */
package app.stamp.ui;

import java.util.List;

import net.dalvavo.golf.widget.Selection;
import net.dalvavo.golf.widget.Selections;
import net.dalvavo.notation.DiagramElement;
import net.dalvavo.stpa.stamp.ProcessVariable;
import net.dalvavo.stpa.stamp.notation.STAMPLabel;
import net.dalvavo.stpa.stamp.ui.control.AddProcessValueCommand;
import net.dalvavo.ui.menu.annotation.Handler;
import net.dalvavo.ui.menu.annotation.MenuCommand;
import net.dalvavo.ui.menu.annotation.MenuItem;

import org.eclipse.e4.core.di.annotations.Evaluate;
import org.eclipse.e4.core.di.annotations.Execute;

@Handler( targets = StampLabelEditor.class)
@MenuCommand( id = "stpa.AddProcessValueCommand", category = "edit.add_process_model")
@MenuItem(  label = "%StampControlStructureDiagram_addProcessValue_label" ,
    tooltip = "%StampControlStructureDiagram_addProcessValue_tooltip" ,  order = -1)
public class AddProcessValueHandler {

  @Execute
  public void execute( Selection selection ){
    // The label is taken from the raw selection, separately from the elements matched during
    // evaluation.
    STAMPLabel label = Selections.getFirst( selection ,  STAMPLabel.class  );
    AddProcessValueCommand command = new AddProcessValueCommand();
    command.setTargetElement(label);
    command.execute();
  }

  @Evaluate
  public boolean isEnabledFor( Selection selection ){
    List<?> selectedElements = DiagramSelections.collect(
        selection ,  1 , 1 ,
        ChildrenCollector.ofType( DiagramElement.class ).andThen(
        ObjectPredicates.filter( (DiagramElement selectedElement)-> isProcessVariable(selectedElement))));
    return !selectedElements.isEmpty();
  }

  private boolean isProcessVariable( final DiagramElement element ){
    Object base = DiagramElementUtil.getModelElement( element );
    // The match goes through the model element behind the diagram element, not through the diagram
    // element's own type.
    return base instanceof ProcessVariable;
  }
}
