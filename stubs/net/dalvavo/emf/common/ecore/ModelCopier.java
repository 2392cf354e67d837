/*
 * Stand-in for the host's model copier (emf.common.ecore): deep copies of model objects.
 */
package net.dalvavo.emf.common.ecore;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.util.EcoreUtil;

/**
 * Copies an object with everything it contains. References between copied objects point at the
 * copies; references to objects outside the copy keep their targets.
 */
public class ModelCopier {

    /** A deep copy of the object (the object itself stays where it is). */
    public EObject copy(EObject object) {
        return EcoreUtil.copy(object);
    }
}
