/*
 * Reads the link that carries this signal, which is the other end of that link's signals list.
 */
package net.dalvavo.stpa.stamp;

/** A signal carried by a link. */
public interface Signal extends NamedElement {

    default Link getLink() {
        return (Link) eGet(eClass().getEStructuralFeature("link"));
    }
}
