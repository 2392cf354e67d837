package net.dalvavo.stpa.stamp;

/** A precondition of the analysis. */
public interface Precondition extends IdentifiedElement, NamedElement {

    /** The analysis holding the precondition, or null. */
    default STPAAnalysis getAnalysis() {
        return eContainer() instanceof STPAAnalysis ? (STPAAnalysis) eContainer() : null;
    }
}
