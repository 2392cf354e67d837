/*
 * Gives diagram-element commands a shared enablement rule: selected gathers the diagram elements
 * of the selection, and canExecute, evaluated through @Evaluate, allows the command only when that
 * list is non-empty and accepts holds for every element.
 */
package app.stamp.ui;

import java.util.List;

import org.eclipse.e4.core.di.annotations.Evaluate;

import net.dalvavo.dd.di.DiagramElement;
import net.dalvavo.golf.widget.Selection;

/**
 * What the host's diagram element commands (copy, delete from diagram, arrange depth, set font)
 * share: they act on the selected diagram elements and are enabled when every one is accepted.
 */
public abstract class SelectedDiagramElementsHandler {

    /** Whether the command may act on the diagram element. */
    protected abstract boolean accepts(DiagramElement de);

    /** The selected diagram elements. */
    protected static List<DiagramElement> selected(Selection selection) {
        return DiagramSelections.collect(selection, ChildrenCollector.ofType(DiagramElement.class));
    }

    @Evaluate
    public boolean canExecute(Selection selection) {
        List<DiagramElement> elements = selected(selection);
        // An empty selection disables the command, even though allMatch alone would be true for an
        // empty stream.
        return !elements.isEmpty() && elements.stream().allMatch(this::accepts);
    }
}
