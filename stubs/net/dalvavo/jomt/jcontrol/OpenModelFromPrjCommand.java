/*
 * Stand-in for the host's open-model command (jcontrol): shows a diagram element, opening the
 * diagram that holds it and selecting it there.
 */
package net.dalvavo.jomt.jcontrol;

import app.stamp.ui.AppContext;
import app.stamp.ui.DefaultContext;
import net.dalvavo.dd.di.Diagram;
import net.dalvavo.dd.di.DiagramElement;
import net.dalvavo.emf.common.ecore.EcoreUtils;
import net.dalvavo.golf.control.BaseCommand;
import net.dalvavo.jmodel.DiagramEditorInput;
import net.dalvavo.jomt.jview.DiagramView;

/**
 * Opens the diagram holding the target element in its editor (or brings that editor to the front)
 * and selects the element in the editor's view.
 */
public class OpenModelFromPrjCommand extends BaseCommand {

    private DiagramElement target;

    /** The diagram element to show. */
    public void setTarget(DiagramElement target) {
        this.target = target;
    }

    @Override
    public void execute() {
        if (target == null) {
            return;
        }
        Diagram diagram = target instanceof Diagram ? (Diagram) target
                : EcoreUtils.getContainerOfType(Diagram.class, target);
        if (diagram == null) {
            return;
        }
        OpenDiagramEditorCommand open = new OpenDiagramEditorCommand();
        open.setEditorInput(new DiagramEditorInput(diagram, new DefaultContext()));
        open.execute();
        DiagramView view = AppContext.instance.getActiveDiagramView();
        if (view != null && view.getDiagram() == diagram && target != diagram) {
            view.selectShape(target);
        }
    }
}
