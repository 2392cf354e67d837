/*
 * Picks and runs the right command for creating or opening a control structure diagram. execute
 * resolves the current project through ProjectHolder, its session's editing domain and that
 * domain's resource set, and stores it in a field. It then builds a delegate and runs it. The
 * table-based command is used only when the project has a ComponentExtractingTable and no
 * STAMPControlStructureDiagram yet; otherwise the project-based command is used. The argument
 * given to setIndex is passed on to whichever delegate is chosen.
 */
package net.dalvavo.stpa.stamp.ui.control;

import app.stamp.ui.ProjectHolder;

import net.dalvavo.golf.control.BaseCommand;
import net.dalvavo.jmodel.ProjectModel;
import net.dalvavo.project.Project;
import net.dalvavo.project.ProjectElements;
import net.dalvavo.project.Projects;
import net.dalvavo.stpa.stamp.StampModels;
import net.dalvavo.stpa.stamp.notation.ComponentExtractingTable;
import net.dalvavo.stpa.stamp.notation.STAMPControlStructureDiagram;

import org.eclipse.emf.ecore.resource.ResourceSet;
import org.eclipse.emf.edit.domain.EditingDomain;

public class CreateControlStructureDiagramDelegateCommand extends BaseCommand {

    /**
     * Raw argument from setIndex, forwarded unchanged. While it is null the delegate's setIndex is
     * never called.
     */
    private String openMode;
    /**
     * Assigned at the start of every execute. hasControlStructureDiagram and
     * findComponentExtractingTable read it, so it must be set before createDelegateCommand runs.
     */
    private Project project;

    @Override
    public void setIndex(String arg) {
        openMode = arg;
    }

    public void execute() {
        project = findProject();
        runCommand(createDelegateCommand());
    }

    /**
     * Returns null at the first missing link in the chain: project model, then editing domain,
     * then resource set.
     */
    private Project findProject() {
        ProjectModel projectModel = ProjectHolder.instance.getCurrentProject();
        if (projectModel == null) {
            return null;
        }
        EditingDomain editingDomain = projectModel.session.getDomain();
        if (editingDomain == null) {
            return null;
        }
        ResourceSet resourceSet = editingDomain.getResourceSet();
        if (resourceSet == null) {
            return null;
        }
        return Projects.getProject(resourceSet);
    }

    // Builds from the component extracting table only while no control structure diagram exists
    private BaseCommand createDelegateCommand() {
        ComponentExtractingTable componentExtractingTable = findComponentExtractingTable();
        BaseCommand command;
        // If a control structure diagram already exists, the project-based command is chosen even
        // when a table is present.
        if (!hasControlStructureDiagram() && componentExtractingTable != null) {
            CreateControlStructureDiagramFromTableCommand createDiagramFromTableCommand = new CreateControlStructureDiagramFromTableCommand();
            createDiagramFromTableCommand.setTable(componentExtractingTable);
            command = createDiagramFromTableCommand;
        } else {
            command = new CreateControlStructureDiagramFromPrjCommand();
        }
        if (openMode != null) {
            command.setIndex(openMode);
        }
        return command;
    }

    private boolean hasControlStructureDiagram() {
        // Scans every element of the project's STAMP model and stops at the first
        // STAMPControlStructureDiagram.
        return ProjectElements.findAll(project, StampModels.STAMP_MODEL).stream()
                .anyMatch(STAMPControlStructureDiagram.class::isInstance);
    }

    private ComponentExtractingTable findComponentExtractingTable() {
        // Returns the first ComponentExtractingTable in the STAMP model, or null when there is
        // none.
        return ProjectElements.findFirst(project, StampModels.STAMP_MODEL,
                ComponentExtractingTable.class, null);
    }

}
