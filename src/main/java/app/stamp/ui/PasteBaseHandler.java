package app.stamp.ui;

import java.util.Collection;
import java.util.List;

import org.eclipse.e4.core.di.annotations.Evaluate;
import org.eclipse.e4.core.di.annotations.Execute;
import org.eclipse.emf.edit.command.PasteFromClipboardCommand;
import org.eclipse.emf.transaction.TransactionalEditingDomain;
import org.eclipse.emf.transaction.util.TransactionUtil;

import net.dalvavo.dd.di.DIPackage;
import net.dalvavo.dd.di.Diagram;
import net.dalvavo.dd.di.DiagramElement;
import net.dalvavo.emf.common.ecore.EcoreUtils;
import net.dalvavo.golf.widget.Selection;
import net.dalvavo.jomt.jview.DiagramView;

/**
 * The host's paste command (common.Paste): pastes copies of the clipboard's diagram elements into
 * the diagram of the selection (or of the active diagram view). Enabled when the clipboard holds
 * diagram elements and every one of them is pasteable.
 */
public abstract class PasteBaseHandler {

    /** Whether the diagram element may be pasted (by default: anything but a diagram). */
    protected boolean isPasteable(DiagramElement de) {
        return !(de instanceof Diagram);
    }

    @Evaluate
    public boolean canExecute(Selection selection) {
        Diagram diagram = targetDiagram(selection);
        if (diagram == null) {
            return false;
        }
        Collection<Object> clipboard = TransactionUtil.getEditingDomain(diagram).getClipboard();
        return clipboard != null && !clipboard.isEmpty() && clipboard.stream()
                .allMatch(o -> o instanceof DiagramElement && isPasteable((DiagramElement) o));
    }

    @Execute
    public void execute(Selection selection) {
        Diagram diagram = targetDiagram(selection);
        if (diagram == null) {
            return;
        }
        TransactionalEditingDomain domain = TransactionUtil.getEditingDomain(diagram);
        domain.getCommandStack().execute(PasteFromClipboardCommand.create(domain, diagram,
                DIPackage.Literals.DIAGRAM_ELEMENT__OWNED_ELEMENTS));
    }

    private static Diagram targetDiagram(Selection selection) {
        List<DiagramElement> elements = DiagramSelections.collect(selection, ChildrenCollector.ofType(DiagramElement.class));
        if (!elements.isEmpty()) {
            return EcoreUtils.getContainerOfType(Diagram.class, elements.get(0));
        }
        DiagramView view = AppContext.instance.getActiveDiagramView();
        return view == null ? null : view.getDiagram();
    }
}
