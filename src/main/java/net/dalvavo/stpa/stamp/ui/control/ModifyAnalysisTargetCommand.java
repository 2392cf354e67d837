/*
 * Creates the structure elements for a chosen control structure inside its own transaction on the
 * current project's session. It does nothing without a project, session or control structure, or
 * while a transaction is already open. setControlStructure must be called before execute.
 */
package net.dalvavo.stpa.stamp.ui.control;

import app.stamp.ui.ProjectHolder;

import net.dalvavo.golf.control.BaseCommand;
import net.dalvavo.golf.model.ModelSession;
import net.dalvavo.stpa.stamp.ControlStructure;

import org.eclipse.emf.common.command.Command;
import org.eclipse.emf.transaction.TransactionalEditingDomain;

public class ModifyAnalysisTargetCommand extends BaseCommand {

	@Override
	public void execute() {
		if (ProjectHolder.instance == null || ProjectHolder.instance.getCurrentProject() == null) {
			return;
		}

		ModelSession session = ProjectHolder.instance.getCurrentProject().session;

		if (session == null) {
			return;
		}
		if (controlStructure == null) {
			return;
		}
		TransactionalEditingDomain domain = session.getDomain();
		// An open transaction is left untouched rather than nesting a new one.
		if (session.isInTransaction()) {
			return;
		}
		try {
			session.beginTransaction();
			Command command = new CreateStructureElementsCommand(domain, controlStructure);
			// A command that cannot execute is skipped, but the empty transaction is still
			// committed.
			if (command.canExecute()) {
				command.execute();
			}
			session.commitTransaction();
		} finally {
			// Runs only if commit did not end the transaction, for example when the command or
			// commit throws; the transaction is then aborted.
			if (session.isInTransaction()) session.abortTransaction();
		}
	}

	public void setControlStructure(ControlStructure controlStructure) {
		this.controlStructure = controlStructure;
	}

	private ControlStructure controlStructure;
	
}
