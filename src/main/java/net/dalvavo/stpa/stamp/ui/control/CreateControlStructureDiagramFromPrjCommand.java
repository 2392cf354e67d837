/*
 * Creates a control structure diagram and places it under a component or the selected element. It
 * finds the STPA analysis of the selected element's project. It reuses that analysis's first
 * control structure, or creates one when there is none. The new diagram is added through an EMF
 * AddCommand and then given the control structure as its model element. The container is an
 * explicitly set component if there is one, otherwise the first Component in the active diagram
 * view's selection, and failing both the selected element. createDiagram is the hook that forwards
 * to this logic.
 */
package net.dalvavo.stpa.stamp.ui.control;

import app.stamp.ui.DiagramElementUtil;
import app.stamp.ui.CommandRunner;
import app.stamp.ui.DiagramSelections;
import app.stamp.ui.AppContext;
import app.stamp.ui.ChildrenCollector;

import com.google.common.collect.Iterables;

import net.dalvavo.dd.di.Diagram;
import net.dalvavo.golf.model.ModelSession;
import net.dalvavo.jomt.jview.DiagramView;
import net.dalvavo.jomt.jview.DiagramSelection;
import net.dalvavo.project.Project;
import net.dalvavo.project.Projects;
import net.dalvavo.stpa.stamp.Component;
import net.dalvavo.stpa.stamp.ControlStructure;
import net.dalvavo.stpa.stamp.STPAAnalysis;
import net.dalvavo.stpa.stamp.StampModels;
import net.dalvavo.stpa.stamp.notation.STAMPControlStructureDiagram;
import net.dalvavo.stpa.stamp.notation.STAMPDiagram;
import net.dalvavo.stpa.stamp.notation.STAMPNotationFactory;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.edit.command.AddCommand;
import org.eclipse.emf.edit.domain.EditingDomain;

public class CreateControlStructureDiagramFromPrjCommand extends CreateSTAMPDiagramFromPrjCommand {

    /**
     * Optional container for new diagrams; while it is null the current selection is consulted
     * instead.
     */
    private Component component;

    public void setComponent(Component component) {
        this.component = component;
    }

    protected STAMPDiagram createControlStructureDiagram(ModelSession session, EObject selectedElement) {
        EditingDomain domain = session.getDomain();
        Project project = Projects.getProject(selectedElement);
        STPAAnalysis stpaAnalysis = StampModels.findAnalysis(project);
        // orElseGet calls createControlStructure only when the analysis has no control structures,
        // so repeated runs share one structure.
        ControlStructure controlStructure = stpaAnalysis.getControlStructures().stream().findFirst()
                .orElseGet(stpaAnalysis::createControlStructure);
        STAMPControlStructureDiagram diagram = STAMPNotationFactory.eINSTANCE.createSTAMPControlStructureDiagram();
        EObject container = resolveComponent();
        // A null feature lets AddCommand.create pick a feature of the container that can hold the
        // diagram.
        CommandRunner.run(
                AddCommand.create(domain, container != null ? container : selectedElement, null, diagram));
        // The model element is set after the add command has run, directly on the diagram.
        DiagramElementUtil.setModelElement(diagram, controlStructure);
        return diagram;
    }

    private EObject resolveComponent() {
        // An explicitly set component takes priority over whatever is selected in the view.
        return component != null ? component : findSelectedComponent();
    }

    private Component findSelectedComponent() {
        DiagramView diagramView = AppContext.instance.getActiveDiagramView();
        if (diagramView == null) {
            return null;
        }
        DiagramSelection selection = diagramView.getSelection();
        if (selection == null) {
            return null;
        }
        // Returns the first Component collected from the selected items, or null when none is
        // found.
        return Iterables.getFirst(DiagramSelections.collect(
                selection.getSelectedItems(), 1, 1, ChildrenCollector.ofType(Component.class)), null);
    }

    /**
     * Override point that routes diagram creation to createControlStructureDiagram.
     */
    protected Diagram createDiagram(ModelSession session, EObject selectedElement) {
        return createControlStructureDiagram(session, selectedElement);
    }

}
