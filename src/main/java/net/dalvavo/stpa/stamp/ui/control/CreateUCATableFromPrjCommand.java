/*
 * Finds the control structure diagram that belongs with the target's project and returns the UCA
 * table that references it, creating and adding a new table when none exists. The open diagram set
 * is searched first, then the STAMP facet's elements; with more than one candidate, the active
 * diagram view must show one. When no diagram can be chosen, a message is shown and null is
 * returned. createOpenCommand wraps whatever diagram is returned in a table-editor opener.
 */
package net.dalvavo.stpa.stamp.ui.control;

import app.stamp.ui.AppContext;
import app.stamp.ui.CommandRunner;
import app.stamp.ui.ElementStreams;
import app.stamp.ui.ProviderRegistry;
import app.stamp.ui.UiMessages;

import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;

import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import net.dalvavo.dd.di.Diagram;
import net.dalvavo.emf.common.ecore.Comparators;
import net.dalvavo.golf.control.BaseCommand;
import net.dalvavo.golf.model.ModelSession;
import net.dalvavo.jomt.jcontrol.OpenTableEditorCommand;
import net.dalvavo.jomt.jview.DiagramEditor;
import net.dalvavo.jomt.jview.DiagramView;
import net.dalvavo.jomt.jview.MessageDialogs;
import net.dalvavo.project.Facet;
import net.dalvavo.project.Project;
import net.dalvavo.project.Projects;
import net.dalvavo.stpa.stamp.StampModels;
import net.dalvavo.stpa.stamp.STPAAnalysis;
import net.dalvavo.stpa.stamp.notation.STAMPControlStructureDiagram;
import net.dalvavo.stpa.stamp.notation.STAMPNotationFactory;
import net.dalvavo.stpa.stamp.notation.STAMPNotationPackage;
import net.dalvavo.stpa.stamp.notation.UCATable;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.edit.domain.EditingDomain;

public class CreateUCATableFromPrjCommand extends CreateSTAMPDiagramFromPrjCommand {

	/**
	 * The diagram is picked in this order: the first control structure in the open diagram set;
	 * otherwise the only one in the facet; otherwise the one shown in the active view.
	 */
	@Override
	protected Diagram createDiagram(ModelSession session, EObject target) {
		STAMPControlStructureDiagram controlStructure = findControlStructureDiagram();
		EditingDomain editingDomain = session.getDomain();
		Project prj = Projects.getProject(target);
		STPAAnalysis analysis = StampModels.findAnalysis(prj);
		Facet facet = prj.getFacet(StampModels.STAMP_MODEL);
		STAMPControlStructureDiagram selected = null;
		
		// An open control structure diagram wins even when the facet holds several, so no choice
		// is asked of the user.
		if (null != controlStructure) {
			selected = controlStructure;
		} else {
			List<STAMPControlStructureDiagram> css = ElementStreams.ofType(facet.getElements(), STAMPControlStructureDiagram.class).collect(Collectors.toList());
			// With none in the facet, a message is shown and selected stays null, so the method
			// returns null below.
			if (css.size() == 0) {
				MessageDialogs.showMessage("",  UiMessages.create_uca_table_confirm_no_cs);
			} else if (css.size() == 1) {
				selected = css.get(0);
			} else {
				// Several candidates and no active control structure view: the message text
				// depends on whether a diagram editor is current.
				DiagramView activeDiagramView = AppContext.instance.getActiveDiagramView();
				if (activeDiagramView != null && activeDiagramView.getDiagram() instanceof STAMPControlStructureDiagram) {
					selected = (STAMPControlStructureDiagram) AppContext.instance.getActiveDiagramView().getDiagram();
				} else {
					MessageDialogs.showMessage("", isDiagramViewActive() ? UiMessages.create_uca_table_confirm_many_cs : UiMessages.create_uca_table_confirm_many_cs_2);
				}
			}
					
		}
		// Every branch that shows a message leaves selected null and ends here.
		if (selected == null) {
			return null;
		}
		// An existing table is reused, so running the command twice for the same diagram does not
		// create a second table.
		UCATable ucaTable = findUcaTable(selected);
		if (ucaTable != null) {
			return ucaTable;
		} else {
			UCATable newUcaTable = STAMPNotationFactory.eINSTANCE.createUCATable();
			// The new table is returned after CommandRunner runs the UCATableCommand that was
			// given the analysis, the chosen diagram and the table.
			CommandRunner.run(new UCATableCommand(editingDomain, analysis, selected, newUcaTable));
			return newUcaTable;
		}
	}

	/**
	 * Returns null unless a diagram editor is current and the diagram set holds at least one
	 * control structure diagram.
	 */
	private STAMPControlStructureDiagram findControlStructureDiagram() {
		if (!isDiagramViewActive()) {
			return null;
		}
		Set<?> diagrams = AppContext.instance.getDiagramSet();
		if (diagrams == null) {
			return null;
		}
		List<STAMPControlStructureDiagram> controlStructures = Lists.newArrayList(Iterables.filter(diagrams, STAMPControlStructureDiagram.class));
		if (controlStructures.isEmpty()) {
			return null;
		}
		// Sorting gives a fixed choice when several are open; a single match needs no sort.
		if (controlStructures.size() > 1) {
			controlStructures.sort(Comparators.defaultOrder());
		}
		return controlStructures.get(0);
	}

	private boolean isDiagramViewActive() {
		Object editor = AppContext.instance.getCurrentEditor();
		if (editor instanceof DiagramEditor) {
			return true;
		}
		return false;
	}
	
	/**
	 * The first element that references the diagram through the control structure feature is
	 * taken, so with several tables only one is used.
	 */
	private UCATable findUcaTable(STAMPControlStructureDiagram selected) {
		return ProviderRegistry.forFeature(STAMPNotationPackage.Literals.UCA_TABLE__CONTROL_STRUCTURE_DIAGRAM).findReferencing(selected)
				.stream().map(UCATable.class::cast).findFirst().orElse(null);
	}
	
	/**
	 * The returned diagram is set as the model of an OpenTableEditorCommand, so the result opens
	 * in a table editor.
	 */
	@Override
	protected BaseCommand createOpenCommand(Diagram diagram){
		OpenTableEditorCommand command = new OpenTableEditorCommand();
		command.setModel(diagram);
		return command;
	}
}
