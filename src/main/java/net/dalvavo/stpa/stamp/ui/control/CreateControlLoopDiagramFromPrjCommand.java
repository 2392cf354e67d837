/*
 * Handles a request to create or open a control loop diagram for a control link. The constructor
 * takes the target from the active diagram view's selection. If the selection is a shape owned by
 * a control-link edge, that edge becomes the target instead. setIndex decides whether execute
 * first looks for control loop diagrams already reachable from the link's ControlLink and opens
 * the first of them. Otherwise execute creates a new diagram through the superclass, but only when
 * the target is an edge whose model element is a ControlLink.
 */
package net.dalvavo.stpa.stamp.ui.control;

import app.stamp.ui.AppContext;
import app.stamp.ui.DiagramElementUtil;
import app.stamp.ui.ElementStreams;
import app.stamp.ui.ProviderRegistry;
import app.stamp.ui.UiMessages;

import com.google.common.collect.Iterables;

import java.util.Collections;
import java.util.stream.Collectors;

import net.dalvavo.dd.di.DiagramElement;
import net.dalvavo.emf.common.ecore.Comparators;
import net.dalvavo.jomt.jview.DiagramView;
import net.dalvavo.jomt.jview.MessageDialogs;
import net.dalvavo.stpa.stamp.ControlLink;
import net.dalvavo.stpa.stamp.STAMPPackage;
import net.dalvavo.stpa.stamp.notation.STAMPControlLoopDiagram;
import net.dalvavo.stpa.stamp.notation.STAMPEdge;
import net.dalvavo.stpa.stamp.notation.STAMPNotationPackage;
import net.dalvavo.stpa.stamp.notation.STAMPShape;

import org.apache.commons.lang3.ArrayUtils;

public class CreateControlLoopDiagramFromPrjCommand
        extends CreateControlLoopDiagramFromHandlerCommand {

    /**
     * Argument value for setIndex that switches execute into open-existing mode; it is compared
     * ignoring case.
     */
    public static final String OPEN_IF_EXISTS = "openIfExists";

    /**
     * False by default, so execute goes straight to the creation checks unless setIndex received
     * OPEN_IF_EXISTS.
     */
    private boolean openIfExists = false;

    public CreateControlLoopDiagramFromPrjCommand() {
        // The target is captured when the command is built, so it reflects the selection at
        // construction rather than at execute.
        initFromSelection();
    }

    private void initFromSelection() {
        DiagramView diagramView = AppContext.instance.getActiveDiagramView();
        if (diagramView == null) {
            return;
        }
        Object[] objects = diagramView.getSelectedElements();
        if (ArrayUtils.isEmpty(objects)) {
            return;
        }
        // Only the first selected object is considered; any further selected objects are ignored.
        DiagramElement selectedElement = (DiagramElement) objects[0];
        // A shape owned by a control link edge selects that edge
        if (selectedElement instanceof STAMPShape && isControlLinkEdge(selectedElement.getOwningElement())) {
            selectedElement = selectedElement.getOwningElement();
        }
        setElement(selectedElement);
    }

    @Override
    public void setIndex(String position) {
        // Any other value turns the mode off, including null, since equalsIgnoreCase(null) is
        // false; "OpenIfExists" turns it on, "0" turns it off.
        openIfExists = OPEN_IF_EXISTS.equalsIgnoreCase(position);
    }

    @Override
    public void execute() {
        if (openIfExists) {
            Iterable<STAMPControlLoopDiagram> diagrams = findControlLoopDiagrams(getElement());
            // With at least one diagram found, the first in sorted order is opened and execute
            // returns without creating anything. With none, control falls through to the creation
            // path.
            if (!Iterables.isEmpty(diagrams)) {
                STAMPControlLoopDiagram diagram = getFirstDiagram(diagrams);
                if (diagram != null) {
                    runCommand(createOpenCommand(diagram));
                }
                return;
            }
        }
        // A null element also fails this test, because instanceof is false for null. In that case
        // the error dialog is shown and no diagram is created.
        if (!isControlLinkEdge(getElement())) {
            MessageDialogs.showError(UiMessages.cl_cannot_create);
            return;
        }
        super.execute();
    }

    private boolean isControlLinkEdge(Object element) {
        return element instanceof STAMPEdge && DiagramElementUtil.isModelElementOf((STAMPEdge) element, ControlLink.class);
    }

    /**
     * Returns an empty list when there is no element or its model element is not a ControlLink.
     */
    private Iterable<STAMPControlLoopDiagram> findControlLoopDiagrams(DiagramElement selectedElement) {
        if (selectedElement == null) {
            return Collections.emptyList();
        }
        ControlLink selectedControlLink = DiagramElementUtil.getModelElementAs(
                selectedElement, ControlLink.class);
        if (selectedControlLink == null) {
            return Collections.emptyList();
        }
        // Control link -> control loops -> control loop diagrams
        ProviderRegistry.Builder registry = ProviderRegistry.builder();
        // ofType keeps only STAMPControlLoopDiagram results, and sorting by
        // Comparators.defaultOrder gives getFirstDiagram a fixed choice when several diagrams
        // exist.
        return ElementStreams.ofType(registry.via(STAMPNotationPackage.Literals.STAMP_CONTROL_LOOP_DIAGRAM__CONTROL_LOOP)
                .via(STAMPPackage.Literals.CONTROL_LOOP__CONTROL_LINK)
                .build().findReferencing(selectedControlLink), STAMPControlLoopDiagram.class)
                .sorted(Comparators.defaultOrder()).collect(Collectors.toList());
    }

    private STAMPControlLoopDiagram getFirstDiagram(Iterable<STAMPControlLoopDiagram> diagrams) {
        // Returns null for an empty iterable.
        return Iterables.getFirst(diagrams, null);
    }

}
