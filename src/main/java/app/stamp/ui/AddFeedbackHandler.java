/*
 * Enables an interactive add-feedback command when the selection yields at least one STAMPEdge
 * whose model element is a FeedbackLink. Execution runs a fresh AddFeedbackCommand directly,
 * independent of the evaluated selection.
 */
package app.stamp.ui;

import net.dalvavo.golf.widget.Selection;
import net.dalvavo.stpa.stamp.FeedbackLink;
import net.dalvavo.stpa.stamp.notation.STAMPEdge;
import net.dalvavo.stpa.stamp.ui.control.AddFeedbackCommand;
import net.dalvavo.ui.menu.annotation.Handler;
import net.dalvavo.ui.menu.annotation.MenuCommand;
import net.dalvavo.ui.menu.annotation.MenuItem;

import org.eclipse.e4.core.di.annotations.Evaluate;
import org.eclipse.e4.core.di.annotations.Execute;

@Handler(targets = FeedbackLinkAdapter.class)
@MenuCommand(category = "edit.model", id = "stpa.AddFeedbackCommand")
@MenuItem(
  label = "%StampControlStructureDiagram_addFeedback_label",
  iconURI = "platform:/plugin/net.dalvavo.stpa.stamp.edit/icons/full/obj16/Feedback.png",
  tooltip = "%StampControlStructureDiagram_addFeedback_tooltip",
  order = -1
)
public class AddFeedbackHandler {
  @Execute
  public void execute() {
    AddFeedbackCommand cmd = new AddFeedbackCommand();
    cmd.setInteractive(true);
    cmd.execute();
  }

  @Evaluate
  public boolean updateEnabled(Selection selection) {
    // Edges are gathered by type first and then filtered to feedback-link edges; the item is
    // enabled only when something survives both steps.
    return !DiagramSelections.collect(selection,
      1, 1,
      ChildrenCollector.ofType(STAMPEdge.class)
      .andThen(ObjectPredicates.filter(this::isFeedbackLinkEdge))
    ).isEmpty();
  }

  private boolean isFeedbackLinkEdge(STAMPEdge edge) {
    return DiagramElementUtil.isModelElementOf(edge, FeedbackLink.class);
  }
}
