/*
 * Opens the control structure diagram that belongs to a component extracting table, creating and
 * filling it first if needed. execute needs a current project with a session. The table comes from
 * setTable or from the active editor's model. When the table already references a diagram, that
 * diagram is opened. Otherwise one transaction creates a diagram through
 * CreateControlStructureDiagramFromPrjCommand with opening and tree selection turned off, and runs
 * CreateStructureElementsCommand on the diagram's control structure. The transaction is then
 * committed and the diagram opened. Any exception is shown to the user and the transaction
 * aborted.
 */
package net.dalvavo.stpa.stamp.ui.control;

import app.stamp.ui.DefaultContext;
import app.stamp.ui.DiagramElementUtil;
import app.stamp.ui.ProjectHolder;

import net.dalvavo.dd.di.Diagram;
import net.dalvavo.golf.control.BaseCommand;
import net.dalvavo.golf.model.ModelException;
import net.dalvavo.golf.model.ModelSession;
import net.dalvavo.jomt.jcontrol.ActiveEditors;
import net.dalvavo.jomt.jcontrol.OpenDiagramEditorCommand;
import net.dalvavo.jomt.jview.MessageDialogs;
import net.dalvavo.stpa.stamp.ControlStructure;
import net.dalvavo.stpa.stamp.notation.ComponentExtractingTable;

import org.eclipse.emf.common.command.Command;
import org.eclipse.emf.transaction.TransactionalEditingDomain;

public class CreateControlStructureDiagramFromTableCommand extends BaseCommand {
    /**
     * Set by setTable or resolved lazily in execute. Once resolved it is kept for later runs of
     * the same instance.
     */
    private ComponentExtractingTable table;

    public void execute() {
        // Without a current project or session the command returns silently, showing nothing.
        if (ProjectHolder.instance == null || ProjectHolder.instance.getCurrentProject() == null) {
            return;
        }
        ModelSession session = ProjectHolder.instance.getCurrentProject().session;
        if (session == null) {
            return;
        }
        if (table == null) {
            table = findTable();
        }
        if (table == null) {
            return;
        }
        // A table that already points to a diagram leads to that diagram being opened; no new
        // diagram is made.
        if (table.getControlStructureDiagram() != null) {
            openDiagramEditor(table.getControlStructureDiagram());
        } else {
            TransactionalEditingDomain editingDomain = session.getDomain();

            try {
                // Creation and population run in one transaction, so a failure in either aborts
                // both.
                session.beginTransaction();
                Diagram diagram = createDiagramFromProject(editingDomain);

                // The created diagram's model element is the ControlStructure assigned by
                // CreateControlStructureDiagramFromPrjCommand.
                ControlStructure controlStructure = (ControlStructure) DiagramElementUtil
                        .getModelElement(diagram);

                Command populateCommand = new CreateStructureElementsCommand(editingDomain,
                        controlStructure);
                // When population cannot execute, it is skipped, but the transaction is still
                // committed and the diagram still opened.
                if (populateCommand.canExecute()) {
                    populateCommand.execute();
                }

                session.commitTransaction();
                // The editor is opened only after the commit succeeds.
                openDiagramEditor(diagram);
            } catch (ModelException e) {
                MessageDialogs.showException(e);
                session.abortTransaction();
            } catch (Exception e) {
                MessageDialogs.showException(e);
                session.abortTransaction();
            }
        }
    }

    private ComponentExtractingTable findTable() {
        return (ComponentExtractingTable) ActiveEditors.getInstance()
                .findModel(ComponentExtractingTable.class);
    }

    private void openDiagramEditor(Diagram diagram) {
        OpenDiagramEditorCommand command = new OpenDiagramEditorCommand();
        // Each opening gets a fresh DefaultContext.
        command.setEditorInput(new net.dalvavo.jmodel.DiagramEditorInput(diagram, new DefaultContext()));
        runCommand(command);
    }

    private Diagram createDiagramFromProject(TransactionalEditingDomain editingDomain) {
        CreateControlStructureDiagramFromPrjCommand command = new CreateControlStructureDiagramFromPrjCommand();
        // The nested command neither opens nor selects the diagram, leaving opening to execute
        // after the commit.
        command.setOpenDiagram(false);
        command.setSelectInTree(false);
        runCommand(command);
        return command.getCreatedDiagram();
    }

    public void setTable(ComponentExtractingTable table) {
        this.table = table;
    }

}
