/*
 * Reads and writes a control loop's control link and hint word set by feature name. It also walks
 * the containment tree, from the link up to its control structure and from the loop up to its
 * parent element.
 */
package net.dalvavo.stpa.stamp;

/** A control loop of the HCF analysis: a control link and the hint word set used for it. */
public interface ControlLoop extends Element {

    default ControlLink getControlLink() {
        return (ControlLink) eGet(eClass().getEStructuralFeature("controlLink"));
    }

    default void setControlLink(ControlLink controlLink) {
        eSet(eClass().getEStructuralFeature("controlLink"), controlLink);
    }

    default HCFHintWordSet getHintWordSet() {
        return (HCFHintWordSet) eGet(eClass().getEStructuralFeature("hintWordSet"));
    }

    default void setHintWordSet(HCFHintWordSet hintWordSet) {
        eSet(eClass().getEStructuralFeature("hintWordSet"), hintWordSet);
    }

    /** The control structure that contains this loop's control link. */
    default ControlStructure getStructure() {
        ControlLink controlLink = getControlLink();
        // Null when the loop has no link yet, or when the link sits in something other than a
        // control structure; only the link's direct container counts.
        return controlLink != null && controlLink.eContainer() instanceof ControlStructure
                ? (ControlStructure) controlLink.eContainer()
                : null;
    }

    /** The element that contains this loop. */
    default Element getParentElement() {
        return eContainer() instanceof Element ? (Element) eContainer() : null;
    }
}
