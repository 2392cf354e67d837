/*
 * Reads a hint word set's locale, document path and hint word list by feature name, returning each
 * value as it is stored in the EMF object.
 */
package net.dalvavo.stpa.stamp;

import org.eclipse.emf.common.util.EList;

/** A set of hint words, with its locale and its document (a PDF as a URI). */
public interface HCFHintWordSet extends NamedElement {

    default String getLocale() {
        return (String) eGet(eClass().getEStructuralFeature("locale"));
    }

    default String getDocumentPath() {
        return (String) eGet(eClass().getEStructuralFeature("documentPath"));
    }

    @SuppressWarnings("unchecked")
    default EList<HCFHintWord> getHintWords() {
        return (EList<HCFHintWord>) eGet(eClass().getEStructuralFeature("hintWords"));
    }
}
