/*
 * Dispatches on an object's EClass by reflection instead of generated case methods. doSwitch walks
 * the EClass and its supertypes breadth-first, and for each one call searches the public methods
 * collected when the instance was built. Because isSwitchFor always answers true, objects of any
 * package reach this lookup.
 */
package app.stamp.ui;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashSet;
import java.util.Set;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.util.Switch;

/**
 * A switch whose case methods are found by name: doSwitch calls the public method named prefix +
 * the object's EClass name with one parameter the object is an instance of, then those of its
 * superclasses (nearest first), and returns the first non-null result, else defaultCase.
 *
 * @param <T> the result type
 */
abstract class ReflectiveSwitch<T> extends Switch<T> {

    private final String prefix;
    /**
     * Taken from the runtime subclass, so the case methods subclasses declare are found, inherited
     * ones too, but only public ones.
     */
    private final Method[] methods = getClass().getMethods();

    ReflectiveSwitch(String prefix) {
        this.prefix = prefix;
    }

    @Override
    protected boolean isSwitchFor(EPackage ePackage) {
        return true;
    }

    @Override
    protected T doSwitch(EClass eClass, EObject eObject) {
        Deque<EClass> queue = new ArrayDeque<>();
        Set<EClass> seen = new HashSet<>();
        queue.add(eClass);
        while (!queue.isEmpty()) {
            EClass next = queue.poll();
            // The seen set keeps a supertype shared by two branches from being tried twice: with C
            // extending A and B, which both extend Base, Base is tried once, after A and B.
            if (!seen.add(next)) {
                continue;
            }
            T result = call(next.getName(), eObject);
            if (result != null) {
                return result;
            }
            queue.addAll(next.getESuperTypes());
        }
        return defaultCase(eObject);
    }

    @SuppressWarnings("unchecked")
    private T call(String eClassName, EObject eObject) {
        for (Method method : methods) {
            if (method.getName().equals(prefix + eClassName) && method.getParameterCount() == 1
                    && method.getParameterTypes()[0].isInstance(eObject)) {
                try {
                    // Lets the call go through when the declaring class itself is not public, such
                    // as an anonymous subclass.
                    method.setAccessible(true);
                    return (T) method.invoke(this, eObject);
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                } catch (InvocationTargetException e) {
                    // Unchecked exceptions from a case method propagate unchanged; checked ones
                    // are wrapped in IllegalStateException.
                    if (e.getCause() instanceof RuntimeException) {
                        throw (RuntimeException) e.getCause();
                    }
                    throw new IllegalStateException(e.getCause());
                }
            }
        }
        return null;
    }
}
