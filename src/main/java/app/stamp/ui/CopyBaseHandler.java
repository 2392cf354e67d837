/*
 * A base for copy handlers. The inherited selection filter keeps only elements that pass
 * isCopyable, and execute copies the kept elements to the editing domain's clipboard through a
 * command. Subclasses narrow what may be copied by overriding isCopyable.
 */
package app.stamp.ui;

import java.util.List;

import org.eclipse.e4.core.di.annotations.Execute;
import org.eclipse.emf.edit.command.CopyToClipboardCommand;
import org.eclipse.emf.transaction.TransactionalEditingDomain;
import org.eclipse.emf.transaction.util.TransactionUtil;

import net.dalvavo.dd.di.Diagram;
import net.dalvavo.dd.di.DiagramElement;
import net.dalvavo.golf.widget.Selection;

/**
 * The host's copy command (common.Copy): copies the selected diagram elements to the editing
 * domain's clipboard. Enabled when every selected diagram element is copyable.
 */
public abstract class CopyBaseHandler extends SelectedDiagramElementsHandler {

    /** Whether the diagram element may be copied (by default: anything but a diagram). */
    protected boolean isCopyable(DiagramElement de) {
        return !(de instanceof Diagram);
    }

    @Override
    protected boolean accepts(DiagramElement de) {
        // Routes the inherited accepts hook through isCopyable, so subclasses need to override
        // only isCopyable.
        return isCopyable(de);
    }

    @Execute
    public void execute(Selection selection) {
        List<DiagramElement> elements = selected(selection);
        if (elements.isEmpty()) {
            // An empty selection copies nothing and issues no command.
            return;
        }
        // The domain is taken from the first element and used for all of them.
        TransactionalEditingDomain domain = TransactionUtil.getEditingDomain(elements.get(0));
        // The copy goes through the command stack, like the other edits, rather than setting the
        // clipboard directly.
        domain.getCommandStack().execute(CopyToClipboardCommand.create(domain, elements));
    }
}
