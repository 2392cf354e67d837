/*
 * Opens the hint word dialog for the project's STPA analysis and, once setVisible returns,
 * refreshes an HCF table view in the current editor before disposing the dialog.
 */
package net.dalvavo.stpa.stamp.ui.control;

import app.stamp.ui.AppContext;
import app.stamp.ui.HintWordDialog;
import app.stamp.ui.ProjectHolder;
import app.stamp.ui.WindowHolder;

import javax.swing.JFrame;

import net.dalvavo.golf.control.BaseCommand;
import net.dalvavo.golf.model.ModelSession;
import net.dalvavo.jomt.jview.EditorPane;
import net.dalvavo.jomt.jview.TableEditor;
import net.dalvavo.jomt.jview.TableView;
import net.dalvavo.project.Projects;
import net.dalvavo.stpa.stamp.StampModels;
import net.dalvavo.stpa.stamp.STPAAnalysis;
import net.dalvavo.stpa.stamp.ui.view.swing.HCFTableView;

public class CustomizeHintWordCommand extends BaseCommand {

	@Override
	public void execute() {
		WindowHolder windowHolder = AppContext.instance.getMainWindow().getWindowHolder();
		JFrame mainFrame = (JFrame) windowHolder.getComponent();
		ModelSession session = ProjectHolder.instance.getCurrentProject().session;
		// The analysis is taken as the first element of the STAMP facet; a different first element
		// makes this cast fail.
		STPAAnalysis analysis = (STPAAnalysis) Projects.getProject(session.getDomain().getResourceSet()).getFacet(StampModels.STAMP_MODEL).getElements().get(0);
		HintWordDialog hintWordDialog = new HintWordDialog(mainFrame, analysis);
		hintWordDialog.setVisible(true);
		EditorPane activeEditor = AppContext.instance.getCurrentEditor();
		// Only a table editor whose view is an HCFTableView is refreshed; other editors are left
		// unchanged.
		if (activeEditor instanceof TableEditor) {
			TableView viewComponent = ((TableEditor) activeEditor).getTableView();
			if (viewComponent instanceof HCFTableView) {
				((HCFTableView) viewComponent).onViewChanged(null);
			}
		}
		hintWordDialog.dispose();
	}

}
