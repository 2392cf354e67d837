/*
 * Every model interface inherits from this root. It reads annotations through the Ecore feature,
 * reads and writes other values by name on the object's own class, and climbs the containment tree
 * to the enclosing analysis.
 */
package net.dalvavo.stpa.stamp;

import java.util.Objects;

import net.dalvavo.emf.common.ecore.EcoreUtils;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EAnnotation;
import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.emf.ecore.EcorePackage;

/** The root of every STAMP model element: an EMF model element with a description. */
public interface Element extends EModelElement {

    @SuppressWarnings("unchecked")
    @Override
    default EList<EAnnotation> getEAnnotations() {
        return (EList<EAnnotation>) eGet(EcorePackage.Literals.EMODEL_ELEMENT__EANNOTATIONS);
    }

    @Override
    default EAnnotation getEAnnotation(String source) {
        // The first annotation whose source equals the given one wins; Objects.equals lets a null
        // source match an annotation with no source.
        for (EAnnotation annotation : getEAnnotations()) {
            if (Objects.equals(source, annotation.getSource())) {
                return annotation;
            }
        }
        return null;
    }

    default String getDescription() {
        return (String) eGet(eClass().getEStructuralFeature("description"));
    }

    default void setDescription(String description) {
        eSet(eClass().getEStructuralFeature("description"), description);
    }

    /** The STPA analysis that contains this element, directly or further up; null if none. */
    default STPAAnalysis getAnalysis() {
        // The search starts at the container, so an element is never its own analysis.
        return EcoreUtils.getContainerOfType(STPAAnalysis.class, eContainer());
    }
}
