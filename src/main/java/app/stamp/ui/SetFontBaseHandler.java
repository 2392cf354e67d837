/*
 * Sets a chosen font family on selected diagram elements. execute collects the selected elements,
 * asks the user for a family among those installed locally, and sets it as the "font" feature of
 * each element that has one, all in one compound command on the first element's editing domain.
 * Enablement rests on isFontSettable, which subclasses supply; canSetFont is a helper they can use
 * for it.
 */
package app.stamp.ui;

import java.awt.GraphicsEnvironment;
import java.awt.KeyboardFocusManager;
import java.util.List;

import javax.swing.JOptionPane;

import org.eclipse.e4.core.di.annotations.Execute;
import org.eclipse.emf.common.command.CompoundCommand;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.emf.edit.command.SetCommand;
import org.eclipse.emf.transaction.TransactionalEditingDomain;
import org.eclipse.emf.transaction.util.TransactionUtil;

import net.dalvavo.dd.di.DiagramElement;
import net.dalvavo.golf.widget.Selection;
import net.dalvavo.notation.GraphicalShape;

/**
 * The host's set-font command (common.SetFont): asks for a font family and gives it to the selected
 * shapes (their "font"). Enabled when every selected diagram element's font may be set.
 */
public abstract class SetFontBaseHandler extends SelectedDiagramElementsHandler {

    private static final String FONT = "font";

    /** Whether the diagram element's font may be set. */
    protected abstract boolean isFontSettable(DiagramElement de);

    /** Whether a graphical shape can carry a font (its class has one). */
    protected boolean canSetFont(GraphicalShape shape) {
        // True only when the shape's class declares or inherits a feature named "font".
        return shape.eClass().getEStructuralFeature(FONT) != null;
    }

    @Override
    protected boolean accepts(DiagramElement de) {
        return isFontSettable(de);
    }

    @Execute
    public void execute(Selection selection) {
        List<DiagramElement> elements = selected(selection);
        if (elements.isEmpty()) {
            return;
        }
        String[] families = GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames();
        // The first family, if any, is preselected; cancelling returns null and ends the command
        // with no change.
        Object font = JOptionPane.showInputDialog(KeyboardFocusManager.getCurrentKeyboardFocusManager().getActiveWindow(),
                "Font", "Set Font", JOptionPane.PLAIN_MESSAGE, null, families, families.length > 0 ? families[0] : null);
        if (font == null) {
            return;
        }
        // The first element's domain runs the commands for all of them, so the selection is
        // expected to share one domain.
        TransactionalEditingDomain domain = TransactionUtil.getEditingDomain(elements.get(0));
        CompoundCommand command = new CompoundCommand("Set font");
        for (DiagramElement element : elements) {
            EStructuralFeature feature = element.eClass().getEStructuralFeature(FONT);
            // Elements whose class has no font feature are skipped rather than refused.
            if (feature != null) {
                command.append(SetCommand.create(domain, element, feature, font));
            }
        }
        // When no element had the feature nothing is executed, so no empty command reaches the
        // command stack.
        if (!command.isEmpty()) {
            domain.getCommandStack().execute(command);
        }
    }
}
