/*
 * Creates a countermeasure table for the project and opens it in a table editor.
 * findExistingDiagram looks up the first CountermeasureTable in the STAMP model of the selected
 * element's project. createDiagram adds a new table under the selected element and links it to the
 * domain's STPA analysis. createOpenCommand uses the table editor instead of the diagram editor.
 */
package net.dalvavo.stpa.stamp.ui.control;

import app.stamp.ui.CommandRunner;

import net.dalvavo.dd.di.Diagram;
import net.dalvavo.golf.control.BaseCommand;
import net.dalvavo.golf.model.ModelSession;
import net.dalvavo.jomt.jcontrol.OpenTableEditorCommand;
import net.dalvavo.project.Project;
import net.dalvavo.project.ProjectElements;
import net.dalvavo.project.Projects;
import net.dalvavo.stpa.stamp.STPAAnalysis;
import net.dalvavo.stpa.stamp.StampModels;
import net.dalvavo.stpa.stamp.notation.CountermeasureTable;
import net.dalvavo.stpa.stamp.notation.STAMPNotationFactory;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.edit.command.AddCommand;
import org.eclipse.emf.edit.domain.EditingDomain;

public class CreateCountermeasureTableFromPrjCommand extends CreateSTAMPDiagramFromPrjCommand {

    protected Diagram findExistingDiagram(EObject selectedElement) {
        Project project = Projects.getProject(selectedElement);
        // Returns null when the project has no countermeasure table.
        return ProjectElements.findFirst(project, StampModels.STAMP_MODEL,
                CountermeasureTable.class, null);
    }

    protected Diagram createDiagram(ModelSession session, EObject selectedElement) {
        EditingDomain domain = session.getDomain();
        STPAAnalysis stpaAnalysis = StampModels.getAnalysis(domain);

        CountermeasureTable table = STAMPNotationFactory.eINSTANCE.createCountermeasureTable();

        // The table is added through a command first; the analysis reference is set directly
        // afterwards.
        CommandRunner.run(AddCommand.create(domain, selectedElement, null, table));
        table.setStpaAnalysis(stpaAnalysis);

        return table;
    }

    @Override
    protected BaseCommand createOpenCommand(Diagram diagram) {
        // The table editor is used because this model is a table, not a graphical diagram.
        OpenTableEditorCommand command = new OpenTableEditorCommand();
        command.setModel(diagram);
        return command;
    }

}
