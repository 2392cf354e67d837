/*
 * Enables an interactive add-control-action command when the selection yields at least one
 * STAMPEdge whose model element is a ControlLink. Execution runs a fresh AddControlActionCommand
 * directly, without passing it the selection or using a job.
 */
package app.stamp.ui;

import net.dalvavo.golf.widget.Selection;
import net.dalvavo.stpa.stamp.ControlLink;
import net.dalvavo.stpa.stamp.notation.STAMPEdge;
import net.dalvavo.stpa.stamp.ui.control.AddControlActionCommand;
import net.dalvavo.ui.menu.annotation.Handler;
import net.dalvavo.ui.menu.annotation.MenuCommand;
import net.dalvavo.ui.menu.annotation.MenuItem;

import org.eclipse.e4.core.di.annotations.Evaluate;
import org.eclipse.e4.core.di.annotations.Execute;

@Handler(targets = ControlActionSource.class)
@MenuCommand(category = "edit.model", id = "stpa.AddControlActionCommand")
@MenuItem(
  label = "%StampControlStructureDiagram_addControlAction_label",
  iconURI = "platform:/plugin/net.dalvavo.stpa.stamp.edit/icons/full/obj16/ControlAction.png",
  tooltip = "%StampControlStructureDiagram_addControlAction_tooltip",
  order = -1
)
public class AddControlActionHandler {
  @Execute
  public void execute() {
    AddControlActionCommand cmd = new AddControlActionCommand();
    cmd.setInteractive(true);
    cmd.execute();
  }

  @Evaluate
  public boolean updateEnabled(Selection selection) {
    // Collected children are first narrowed to STAMPEdge and then filtered to control-link edges;
    // an empty result disables the item.
    return !DiagramSelections.collect(selection,
      1, 1,
      ChildrenCollector.ofType(STAMPEdge.class)
      .andThen(ObjectPredicates.filter(this::isControlLinkEdge))
    ).isEmpty();
  }

  private boolean isControlLinkEdge(STAMPEdge edge) {
    // Only edges whose model element is a ControlLink pass the filter.
    return DiagramElementUtil.isModelElementOf(edge, ControlLink.class);
  }
}
