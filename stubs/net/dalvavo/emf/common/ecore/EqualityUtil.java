/*
 * Stand-in for the host's EMF helpers (emf.common.ecore): value equality of model objects.
 */
package net.dalvavo.emf.common.ecore;

import java.util.Objects;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.util.EcoreUtil;

/** Compares model objects by value. */
public final class EqualityUtil {

    private EqualityUtil() {
    }

    /**
     * Whether two objects are equal: the same, both null, two EMF objects with equal features
     * (e.g. two Bounds with the same x, y, width and height), or equal by equals().
     */
    public static boolean equal(Object a, Object b) {
        if (a instanceof EObject && b instanceof EObject) {
            return EcoreUtil.equals((EObject) a, (EObject) b);
        }
        return Objects.equals(a, b);
    }
}
