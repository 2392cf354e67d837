package app.stamp.ui;

import java.util.Collection;

import org.eclipse.emf.common.command.Command;
import org.eclipse.emf.ecore.EReference;
import org.eclipse.emf.edit.command.AddCommand;
import org.eclipse.emf.edit.command.CommandParameter;
import org.eclipse.emf.edit.domain.EditingDomain;

import net.dalvavo.dd.di.Diagram;

/** Commands that paste copied diagram elements. */
public final class PasteCommands {

    private PasteCommands() {
    }

    /**
     * Adds the copies to the diagram's feature at the index (-1: at the end); they keep the places
     * of the originals the request names. The request may be null.
     */
    public static Command createPaste(EditingDomain domain, ShapeCreationRequest request, Diagram diagram,
            EReference feature, Collection<?> copies, int index) {
        return AddCommand.create(domain, diagram, feature, copies, index < 0 ? CommandParameter.NO_INDEX : index);
    }
}
