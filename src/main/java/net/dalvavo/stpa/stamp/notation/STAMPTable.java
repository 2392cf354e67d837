/*
 * Reads and writes the stpaAnalysis reference reflectively, by feature name on the object's own
 * class, so every table subclass works without generated accessors; an unset reference reads as
 * null.
 */
package net.dalvavo.stpa.stamp.notation;

import net.dalvavo.notation.TableView;
import net.dalvavo.stpa.stamp.STPAAnalysis;

/** A table of an STPA analysis; its owner is the object that holds it. */
public interface STAMPTable extends TableView {

    default STPAAnalysis getStpaAnalysis() {
        return (STPAAnalysis) eGet(eClass().getEStructuralFeature("stpaAnalysis"));
    }

    default void setStpaAnalysis(STPAAnalysis stpaAnalysis) {
        eSet(eClass().getEStructuralFeature("stpaAnalysis"), stpaAnalysis);
    }
}
