/*
 * Shared base for commands that create STAMP diagrams and tables from the project. It extends
 * owner resolution so that a null owner from the superclass is replaced by the project's first
 * STPAAnalysis. Subclasses get a helper that tests for an STPAAnalysis. They also get one that
 * finds the analysis that goes with a selected model element, diagram element or table. That
 * helper falls back to the project's first analysis when nothing closer is found.
 */
package net.dalvavo.stpa.stamp.ui.control;

import net.dalvavo.emf.common.ecore.EcoreUtils;
import net.dalvavo.golf.model.ModelSession;
import net.dalvavo.jomt.jcontrol.CreateDiagramFromPrjCommand;
import net.dalvavo.project.ProjectElements;
import net.dalvavo.project.Projects;
import net.dalvavo.stpa.stamp.Element;
import net.dalvavo.stpa.stamp.STPAAnalysis;
import net.dalvavo.stpa.stamp.StampModels;
import net.dalvavo.stpa.stamp.notation.STAMPDiagram;
import net.dalvavo.stpa.stamp.notation.STAMPDiagramElement;
import net.dalvavo.stpa.stamp.notation.STAMPTable;

import org.eclipse.emf.ecore.EObject;

public abstract class CreateSTAMPDiagramFromPrjCommand extends CreateDiagramFromPrjCommand {

    @Override
    protected EObject resolveOwner(ModelSession session, EObject containerElement) {
        // The superclass result is kept whenever it is non-null; only a null triggers the
        // project-wide lookup.
        EObject container = super.resolveOwner(session, containerElement);
        if (container == null) {
            container = ProjectElements.findFirst(Projects.getProject(session.getDomain().getResourceSet()),
                    StampModels.STAMP_MODEL, STPAAnalysis.class, null);
        }
        return container;
    }

    protected boolean isStpaAnalysis(Object selectedElement) {
        return selectedElement instanceof STPAAnalysis;
    }

    protected EObject resolveAnalysisContainer(EObject selectedElement) {
        // For model elements, the nearest enclosing STPAAnalysis is used.
        if (selectedElement instanceof Element) {
            STPAAnalysis analysis = EcoreUtils.getContainerOfType(STPAAnalysis.class, selectedElement);
            if (analysis != null) {
                return analysis;
            }
        } else if (selectedElement instanceof STAMPDiagramElement) {
            // For diagram elements, the owner of the enclosing diagram is returned as it is,
            // without a type check.
            STAMPDiagram diagram = EcoreUtils.getContainerOfType(STAMPDiagram.class, selectedElement);
            if (diagram != null) {
                EObject analysis = diagram.getOwner();
                if (analysis != null) {
                    return analysis;
                }
            }
        } else if (selectedElement instanceof STAMPTable) {
            // For tables, the owner of the enclosing STAMPTable is returned, likewise unchecked.
            STAMPTable table = EcoreUtils.getContainerOfType(STAMPTable.class, selectedElement);
            if (table != null) {
                EObject analysis = table.getOwner();
                if (analysis != null) {
                    return analysis;
                }
            }
        }
        // Every branch that finds nothing ends here. The result is the project's first
        // STPAAnalysis, or null when the project has none.
        return ProjectElements.findFirst(Projects.getProject(selectedElement), StampModels.STAMP_MODEL, STPAAnalysis.class, null);
    }

}
