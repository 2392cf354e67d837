/*
 * Builds compound commands that swap one item of a UCA analysis result for the other kind. Each
 * command creates the new object, moves it to the old object's index in the result's items, and
 * deletes the old object, all in one compound so that one undo reverts the whole swap. The moves
 * are wrapped in CommandWrapper because the compound checks every command before any of them runs,
 * and at that point the new object is not yet in the items.
 */
package common;

import java.util.Collections;

import net.dalvavo.stpa.stamp.ControlAction;
import net.dalvavo.stpa.stamp.Element;
import net.dalvavo.stpa.stamp.Note;
import net.dalvavo.stpa.stamp.STAMPFactory;
import net.dalvavo.stpa.stamp.STAMPPackage;
import net.dalvavo.stpa.stamp.STPAAnalysis;
import net.dalvavo.stpa.stamp.UCAAnalysisResult;
import net.dalvavo.stpa.stamp.UnsafeControlAction;

import org.eclipse.emf.common.command.Command;
import org.eclipse.emf.common.command.CompoundCommand;
import org.eclipse.emf.common.command.UnexecutableCommand;
import org.eclipse.emf.edit.command.AddCommand;
import org.eclipse.emf.edit.command.CommandParameter;
import org.eclipse.emf.edit.command.CreateChildCommand;
import org.eclipse.emf.edit.command.DeleteCommand;
import org.eclipse.emf.edit.command.MoveCommand;
import org.eclipse.emf.edit.domain.EditingDomain;

/**
 * Commands that turn a row of a UCA analysis result into the other kind: an unsafe control action
 * into a note and back. The new row takes the old one's text and place; the old one is deleted.
 */
public final class UcaResultCommands {

    private UcaResultCommands() {
    }

    /** Replaces the unsafe control action in the result by a note with its description. */
    public static Command createConvertToNoteCommand(EditingDomain domain, UCAAnalysisResult result,
            UnsafeControlAction uca) {
        // An object that is not in the result's items cannot be swapped.
        int index = result.getItems().indexOf(uca);
        if (index < 0) {
            return UnexecutableCommand.INSTANCE;
        }
        Note note = STAMPFactory.eINSTANCE.createNote();
        note.setDescription(uca.getDescription());
        CompoundCommand command = new CompoundCommand();
        // The note is created in the result's notes feature before the move, which works on the
        // items list.
        command.append(CreateChildCommand.create(domain, result,
                new CommandParameter(result, STAMPPackage.Literals.UCA_ANALYSIS_RESULT__NOTES, note),
                Collections.singleton(result)));
        // Example: with items [U1, U2, U3], converting U2 at index 1 places the note at 1, giving
        // [U1, N, U2, U3], and the delete then leaves [U1, N, U3].
        command.append(new CommandWrapper(
                MoveCommand.create(domain, result, STAMPPackage.Literals.UCA_ANALYSIS_RESULT__ITEMS, note, index)));
        // Removes the old action from its container and clears the references to it, including the
        // result's.
        command.append(DeleteCommand.create(domain, uca));
        return command;
    }

    /**
     * Replaces the note in the result by an unsafe control action of the result's control action,
     * with the note's text as its description.
     */
    public static Command createConvertToUcaCommand(EditingDomain domain, UCAAnalysisResult result, Note note) {
        int index = result.getItems().indexOf(note);
        // The new action is contained by the analysis, so a result without an analysis cannot
        // convert.
        STPAAnalysis analysis = result.getAnalysis();
        if (index < 0 || analysis == null) {
            return UnexecutableCommand.INSTANCE;
        }
        UnsafeControlAction uca = STAMPFactory.eINSTANCE.createUnsafeControlAction();
        // The result's control action is read reflectively, by feature name.
        uca.setControlAction((ControlAction) result.eGet(result.eClass().getEStructuralFeature("controlAction")));
        uca.setDescription(((Element) note).getDescription());
        CompoundCommand command = new CompoundCommand();
        command.append(CreateChildCommand.create(domain, analysis,
                new CommandParameter(analysis, STAMPPackage.Literals.STPA_ANALYSIS__UNSAFE_CONTROL_ACTIONS, uca),
                Collections.singleton(analysis)));
        // The action is contained by the analysis and also added to the result's unsafe control
        // actions before it is moved.
        command.append(AddCommand.create(domain, result, STAMPPackage.Literals.UCA_ANALYSIS_RESULT__UNSAFE_CONTROL_ACTIONS, uca));
        command.append(new CommandWrapper(
                MoveCommand.create(domain, result, STAMPPackage.Literals.UCA_ANALYSIS_RESULT__ITEMS, uca, index)));
        // The note is deleted last, after the action has taken its index.
        command.append(DeleteCommand.create(domain, note));
        return command;
    }
}
