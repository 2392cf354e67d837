/*
 * Turns a preference value into a concrete notation EClass, or the given default when it names
 * none. An EClass passes through unchanged. A string is cut to its last dot-separated segment and
 * looked up in the notation package.
 */
package app.stamp.ui;

import net.dalvavo.notation.NotationPackage;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EClassifier;

/**
 * Finds the EClass a preference names.
 */
public final class ClassifierFinder {

    private ClassifierFinder() {
    }

    /**
     * The class the value names: an EClass itself, or the name of a notation class (simple, or
     * qualified with a package prefix); the default when the value names no class.
     */
    public static EClass findOrDefault(Object value, EClass defaultClass) {
        if (value instanceof EClass) {
            return (EClass) value;
        }
        if (value instanceof String) {
            // For "a.b.Shape" the last dot is found and "Shape" is looked up; a name without a dot
            // gives index -1 + 1 = 0 and is kept whole.
            String name = ((String) value).substring(((String) value).lastIndexOf('.') + 1);
            EClassifier classifier = NotationPackage.eINSTANCE.getEClassifier(name);
            // An abstract class, a classifier that is no class (data type, enum), or a name the
            // package does not know all yield the default.
            if (classifier instanceof EClass && !((EClass) classifier).isAbstract()) {
                return (EClass) classifier;
            }
        }
        return defaultClass;
    }
}
