/*
 * Stand-in for the host's table framework: a query of a dynamic dataset, annotatable like any model element.
 */
package net.dalvavo.table;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EAnnotation;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.emf.ecore.EcorePackage;

/** A query of a dynamic dataset; only results that are instances of its element type are kept. */
public interface DataQuery extends EModelElement {

    @SuppressWarnings("unchecked")
    @Override
    default EList<EAnnotation> getEAnnotations() {
        return (EList<EAnnotation>) eGet(EcorePackage.Literals.EMODEL_ELEMENT__EANNOTATIONS);
    }

    /** The first annotation with the given source, or null. */
    @Override
    default EAnnotation getEAnnotation(String source) {
        for (EAnnotation annotation : getEAnnotations()) {
            if (source == null ? annotation.getSource() == null : source.equals(annotation.getSource())) {
                return annotation;
            }
        }
        return null;
    }

    default EClass getElementType() {
        return (EClass) eGet(eClass().getEStructuralFeature("elementType"));
    }

    default void setElementType(EClass elementType) {
        eSet(eClass().getEStructuralFeature("elementType"), elementType);
    }

    /** The position of this query in its dataset, which is the tuple element it fills; -1 if none. */
    default int getIndex() {
        return TableEvaluator.indexInContainer(this);
    }
}
