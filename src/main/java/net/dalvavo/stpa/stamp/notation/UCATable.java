/*
 * Gives the UCA table reflective access to its UCA analysis and its control structure diagram, and
 * derives the table's rows from the analysis.
 */
package net.dalvavo.stpa.stamp.notation;

import net.dalvavo.stpa.stamp.ControlAction;
import net.dalvavo.stpa.stamp.UCAAnalysis;

import org.eclipse.emf.common.util.ECollections;
import org.eclipse.emf.common.util.EList;

/** The unsafe control action table of a control structure diagram and the UCA analysis. */
public interface UCATable extends STAMPTable {

    default UCAAnalysis getUcaAnalysis() {
        return (UCAAnalysis) eGet(eClass().getEStructuralFeature("ucaAnalysis"));
    }

    default STAMPControlStructureDiagram getControlStructureDiagram() {
        return (STAMPControlStructureDiagram) eGet(eClass().getEStructuralFeature("controlStructureDiagram"));
    }

    /** The rows: the control actions of the UCA analysis, in its order (empty without one). */
    default EList<ControlAction> getControlActions() {
        UCAAnalysis ucaAnalysis = getUcaAnalysis();
        // Without an analysis, the rows are ECollections' shared immutable empty list, so callers
        // may iterate it but must not add to it; otherwise the analysis's own list is returned.
        return ucaAnalysis == null ? ECollections.emptyEList() : ucaAnalysis.getControlActions();
    }
}
