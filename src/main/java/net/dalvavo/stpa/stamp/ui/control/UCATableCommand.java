/*
 * Builds a compound command that creates a UCA table for a control-structure diagram and fills its
 * UCA analysis. prepare appends its steps in order: set the analysis (a new one if none exists),
 * give it the first guide word set, add the control actions found on the diagram, then add the
 * table to the diagram's owner and link it to the analysis and the diagram. Control actions are
 * gathered component by component, with components ordered left to right and then top to bottom by
 * PositionComparator.
 */
package net.dalvavo.stpa.stamp.ui.control;

import app.stamp.ui.EdgeGeometry;
import app.stamp.ui.DiagramElementUtil;

import com.google.common.collect.Iterators;
import com.google.common.collect.Lists;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import net.dalvavo.dd.dc.Point;
import net.dalvavo.dd.di.DiagramElement;
import net.dalvavo.emf.common.ecore.Comparators;
import net.dalvavo.stpa.stamp.ControlLink;
import net.dalvavo.stpa.stamp.STAMPFactory;
import net.dalvavo.stpa.stamp.STAMPPackage;
import net.dalvavo.stpa.stamp.STPAAnalysis;
import net.dalvavo.stpa.stamp.UCAAnalysis;
import net.dalvavo.stpa.stamp.UCAGuideWordSet;
import net.dalvavo.stpa.stamp.notation.STAMPCompartmentableShape;
import net.dalvavo.stpa.stamp.notation.STAMPComponentShape;
import net.dalvavo.stpa.stamp.notation.STAMPControlStructureDiagram;
import net.dalvavo.stpa.stamp.notation.STAMPNotationPackage;
import net.dalvavo.stpa.stamp.notation.UCATable;

import org.eclipse.emf.common.command.CompoundCommand;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.edit.command.AddCommand;
import org.eclipse.emf.edit.command.SetCommand;
import org.eclipse.emf.edit.domain.EditingDomain;

public class UCATableCommand extends CompoundCommand {

    private final EditingDomain editingDomain;
    private final STPAAnalysis stpaAnalysis;
    private final STAMPControlStructureDiagram controlStructureDiagram;
    private final UCATable ucaTable;

    public UCATableCommand(EditingDomain editingDomain,
            STPAAnalysis stpaAnalysis,
            STAMPControlStructureDiagram controlStructureDiagram,
            UCATable ucaTable) {
        this.editingDomain = editingDomain;
        this.stpaAnalysis = stpaAnalysis;
        this.controlStructureDiagram = controlStructureDiagram;
        this.ucaTable = ucaTable;
    }

    @Override
    protected boolean prepare() {
        // A new analysis is created only here; the set command below attaches it, and is appended
        // for an existing analysis as well.
        UCAAnalysis ucaAnalysis = stpaAnalysis.getUCAAnalysis();
        if (ucaAnalysis == null) {
            ucaAnalysis = STAMPFactory.eINSTANCE.createUCAAnalysis();
        }
        append(SetCommand.create(editingDomain, stpaAnalysis,
                STAMPPackage.Literals.STPA_ANALYSIS__UCA_ANALYSIS, ucaAnalysis));

        // The first guide word set is used; an empty list makes get(0) throw.
        UCAGuideWordSet guideWordSet = stpaAnalysis.getUCAGuideWordSets().get(0);
        append(SetCommand.create(editingDomain, ucaAnalysis,
                STAMPPackage.Literals.UCA_ANALYSIS__GUIDE_WORD_SET, guideWordSet));

        addControlLinkItems(controlStructureDiagram, ucaAnalysis);

        EObject owner = controlStructureDiagram.getOwner();
        // The null feature lets AddCommand pick the owner's feature that accepts the table.
        append(AddCommand.create(editingDomain, owner, null, ucaTable));
        append(SetCommand.create(editingDomain, ucaTable,
                STAMPNotationPackage.Literals.UCA_TABLE__UCA_ANALYSIS, ucaAnalysis));
        append(SetCommand.create(editingDomain, ucaTable,
                STAMPNotationPackage.Literals.UCA_TABLE__CONTROL_STRUCTURE_DIAGRAM, controlStructureDiagram));

        return super.prepare();
    }

    private void addControlLinkItems(
            STAMPControlStructureDiagram diagram, UCAAnalysis ucaAnalysis) {

        // All component shapes anywhere in the diagram, sorted into position order.
        List components = Lists.newArrayList(
                Iterators.filter(DiagramElementUtil.allContents(diagram), STAMPComponentShape.class));
        Collections.sort(components, new PositionComparator());

        for (STAMPCompartmentableShape component : (List<STAMPCompartmentableShape>) components) {
            // Signals of the ControlLinks on the component's outgoing edges, links in default
            // order, leaving out actions already in the analysis when prepare runs.
            List<?> controlActions = DiagramElementUtil.outgoingEdges(component)
                    .map(edge -> DiagramElementUtil.getModelElementAs(edge, ControlLink.class))
                    .filter(Objects::nonNull)
                    .sorted(Comparators.defaultOrder())
                    .flatMap(link -> link.getSignals().stream())
                    .filter(action -> !ucaAnalysis.getControlActions().contains(action))
                    .collect(Collectors.toList());
            // An empty list gives an add that cannot execute, which appendIfCanExecute drops, so a
            // component without new actions adds nothing.
            appendIfCanExecute(AddCommand.create(editingDomain, ucaAnalysis,
                    STAMPPackage.Literals.UCA_ANALYSIS__CONTROL_ACTIONS, controlActions));
        }
    }

    /**
     * Orders elements by x, then by y; an element at 10, 50 sorts after one at 10, 20, since the x
     * difference is 0 and the y difference 30 is positive.
     */
    static class PositionComparator implements
            Comparator<DiagramElement> {

        private final EdgeGeometry layout = new EdgeGeometry();

        @Override
        public int compare(DiagramElement o1, DiagramElement o2) {
            return comparePositions(o1, o2);
        }

        private int comparePositions(DiagramElement o1, DiagramElement o2) {
            Point p1 = layout.getLocation(o1);
            Point p2 = layout.getLocation(o2);
            double diff = p1.getX() - p2.getX();
            if (diff != 0) {
                return diff > 0 ? 1 : -1;
            }
            diff = p1.getY() - p2.getY();
            if (diff != 0) {
                return diff > 0 ? 1 : -1;
            }
            return 0;
        }
    }
}
