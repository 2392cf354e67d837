/*
 * Finds the control structure diagram that a component table goes with. It scans every object near
 * the table and matches each diagram against the control structures of the table's analysis.
 */
package net.dalvavo.stpa.stamp.notation;

import java.util.Collections;
import java.util.Iterator;

import net.dalvavo.stpa.stamp.STPAAnalysis;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.util.EcoreUtil;

/** The table of the components of an analysis's control structures. */
public interface ComponentExtractingTable extends STAMPTable {

    /**
     * The first control structure diagram, in the resource (or else the model) that holds this
     * table, that shows a control structure of this table's analysis; null if there is none.
     */
    default STAMPControlStructureDiagram getControlStructureDiagram() {
        STPAAnalysis analysis = getStpaAnalysis();
        // Without an analysis no diagram can match, so the scan is skipped.
        if (analysis == null) {
            return null;
        }
        // A table outside any resource is searched from its root container. The false argument
        // leaves proxies unresolved, so nothing is loaded during the scan.
        Iterator<EObject> contents = eResource() != null ? EcoreUtil.getAllContents(eResource(), false)
                : EcoreUtil.getAllContents(EcoreUtil.getRootContainer(this), false);
        while (contents.hasNext()) {
            EObject object = contents.next();
            // A diagram matches when any one of its model elements is a control structure of the
            // analysis, and the first match in content order wins.
            if (object instanceof STAMPControlStructureDiagram && !Collections.disjoint(
                    ((STAMPControlStructureDiagram) object).getModelElements(), analysis.getControlStructures())) {
                return (STAMPControlStructureDiagram) object;
            }
        }
        return null;
    }
}
