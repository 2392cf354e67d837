package app.stamp.ui;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashSet;
import java.util.Set;

import net.dalvavo.stpa.stamp.Component;
import net.dalvavo.stpa.stamp.ControlAction;
import net.dalvavo.stpa.stamp.ControlLink;
import net.dalvavo.stpa.stamp.Feedback;
import net.dalvavo.stpa.stamp.FeedbackLink;
import net.dalvavo.stpa.stamp.IdentifiedElement;
import net.dalvavo.stpa.stamp.Link;
import net.dalvavo.stpa.stamp.Note;
import net.dalvavo.stpa.stamp.ProcessModel;
import net.dalvavo.stpa.stamp.ProcessValue;
import net.dalvavo.stpa.stamp.ProcessVariable;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.util.Switch;

/**
 * A switch over the STAMP model classes with "for" methods: doSwitch calls the method of the
 * object's class, then those of its superclasses (nearest first), and returns the first non-null
 * result, else defaultCase (null). A method "for" + an EClass name with one parameter that the
 * object is an instance of is called for that class (forElement takes the IdentifiedElements
 * among the Elements).
 *
 * @param <T> the result type
 */
public class ElementSwitch<T> extends Switch<T> {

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
            if (!seen.add(next)) {
                continue;
            }
            T result = callFor(next.getName(), eObject);
            if (result != null) {
                return result;
            }
            queue.addAll(next.getESuperTypes());
        }
        return defaultCase(eObject);
    }

    @SuppressWarnings("unchecked")
    private T callFor(String eClassName, EObject eObject) {
        for (Method method : getClass().getMethods()) {
            if (method.getName().equals("for" + eClassName) && method.getParameterCount() == 1
                    && method.getParameterTypes()[0].isInstance(eObject)) {
                try {
                    return (T) method.invoke(this, eObject);
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                } catch (InvocationTargetException e) {
                    if (e.getCause() instanceof RuntimeException) {
                        throw (RuntimeException) e.getCause();
                    }
                    throw new IllegalStateException(e.getCause());
                }
            }
        }
        return null;
    }

    public T forElement(IdentifiedElement object) {
        return null;
    }

    public T forComponent(Component object) {
        return null;
    }

    public T forLink(Link object) {
        return null;
    }

    public T forNote(Note object) {
        return null;
    }

    public T forControlAction(ControlAction object) {
        return null;
    }

    public T forFeedback(Feedback object) {
        return null;
    }

    public T forControlLink(ControlLink object) {
        return null;
    }

    public T forFeedbackLink(FeedbackLink object) {
        return null;
    }

    public T forProcessModel(ProcessModel object) {
        return null;
    }

    public T forProcessVariable(ProcessVariable object) {
        return null;
    }

    public T forProcessValue(ProcessValue object) {
        return null;
    }
}
