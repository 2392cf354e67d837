/*
 * Opens the project's accident, hazard and safety constraint table, creating it when needed, by
 * supplying the hooks of CreateSTAMPDiagramFromPrjCommand. findExistingDiagram returns the first
 * such table in the project's STAMP model. createDiagram adds a new table under owner and links it
 * to the domain's STPA analysis. createOpenCommand opens the diagram in a table editor.
 */
package net.dalvavo.stpa.stamp.ui.control;

import app.stamp.ui.CommandRunner;

import net.dalvavo.dd.di.Diagram;
import net.dalvavo.golf.control.ActionCommand;
import net.dalvavo.golf.model.ModelSession;
import net.dalvavo.jomt.jcontrol.OpenTableEditorCommand;
import net.dalvavo.project.ProjectElements;
import net.dalvavo.project.Projects;
import net.dalvavo.stpa.stamp.StampModels;
import net.dalvavo.stpa.stamp.STPAAnalysis;
import net.dalvavo.stpa.stamp.notation.AccidentHazardSafetyConstraintTable;
import net.dalvavo.stpa.stamp.notation.STAMPNotationFactory;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.edit.command.AddCommand;
import org.eclipse.emf.edit.domain.EditingDomain;

public class CreateAccidentHazardSafetyConstraintTableFromPrjCommand extends
        CreateSTAMPDiagramFromPrjCommand {

    @Override
    protected Diagram findExistingDiagram(EObject model) {
        return ProjectElements.findFirst(Projects.getProject(model),
                StampModels.STAMP_MODEL,
                AccidentHazardSafetyConstraintTable.class, null);
    }

    @Override
    protected Diagram createDiagram(ModelSession model, EObject owner) {
        EditingDomain domain = model.getDomain();
        STPAAnalysis stpa = StampModels.getAnalysis(domain);

        AccidentHazardSafetyConstraintTable diagram = STAMPNotationFactory.eINSTANCE
                .createAccidentHazardSafetyConstraintTable();

        // The table is added to owner through an AddCommand first. Its analysis is then set
        // directly on the now-contained element, outside that command.
        CommandRunner.run(AddCommand.create(domain, owner, null, diagram));

        diagram.setStpaAnalysis(stpa);

        return diagram;
    }

    @Override
    protected ActionCommand createOpenCommand(Diagram diagram) {
        // The open command only gets its model here; running it is left to the caller.
        OpenTableEditorCommand command = new OpenTableEditorCommand();
        command.setModel(diagram);
        return command;
    }
}
