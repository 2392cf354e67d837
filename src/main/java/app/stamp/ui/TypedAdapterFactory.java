package app.stamp.ui;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.LinkedHashSet;
import java.util.Set;

import net.dalvavo.dd.di.DiagramElement;
import net.dalvavo.stpa.stamp.notation.AccidentHazardSafetyConstraintTable;
import net.dalvavo.stpa.stamp.notation.ComponentExtractingTable;
import net.dalvavo.stpa.stamp.notation.CountermeasureTable;
import net.dalvavo.stpa.stamp.notation.HCFTable;
import net.dalvavo.stpa.stamp.notation.PreconditionTable;
import net.dalvavo.stpa.stamp.notation.STAMPCompartment;
import net.dalvavo.stpa.stamp.notation.STAMPComponentShape;
import net.dalvavo.stpa.stamp.notation.STAMPControlLoopDiagram;
import net.dalvavo.stpa.stamp.notation.STAMPControlStructureDiagram;
import net.dalvavo.stpa.stamp.notation.STAMPEdge;
import net.dalvavo.stpa.stamp.notation.STAMPGraphicalShape;
import net.dalvavo.stpa.stamp.notation.STAMPLabel;
import net.dalvavo.stpa.stamp.notation.STAMPShape;
import net.dalvavo.stpa.stamp.notation.UCATable;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.util.Switch;

/**
 * A switch over the STAMP notation classes and the host's diagram elements. As in a generated EMF
 * switch, doSwitch calls the case method of the object's class, then those of its superclasses
 * (nearest first), and returns the first non-null result, else defaultCase. A subclass may add
 * case methods of its own: a public method named "case" + an EClass name with one parameter that
 * the object is an instance of is called in the same order.
 *
 * @param <T> the result type
 */
public class TypedAdapterFactory<T> extends Switch<T> {

    @Override
    protected boolean isSwitchFor(EPackage ePackage) {
        return true;
    }

    @Override
    protected T doSwitch(EClass eClass, EObject eObject) {
        Deque<EClass> queue = new ArrayDeque<>();
        Set<EClass> seen = new LinkedHashSet<>();
        queue.add(eClass);
        while (!queue.isEmpty()) {
            EClass next = queue.poll();
            if (!seen.add(next)) {
                continue;
            }
            T result = callCase(next.getName(), eObject);
            if (result != null) {
                return result;
            }
            queue.addAll(next.getESuperTypes());
        }
        return defaultCase(eObject);
    }

    @SuppressWarnings("unchecked")
    private T callCase(String eClassName, EObject eObject) {
        for (Method method : getClass().getMethods()) {
            if (method.getName().equals("case" + eClassName) && method.getParameterCount() == 1
                    && method.getParameterTypes()[0].isInstance(eObject)) {
                try {
                    method.setAccessible(true);
                    return (T) method.invoke(this, eObject);
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                } catch (InvocationTargetException e) {
                    Throwable cause = e.getCause();
                    if (cause instanceof RuntimeException) {
                        throw (RuntimeException) cause;
                    }
                    throw new IllegalStateException(cause);
                }
            }
        }
        return null;
    }

    public T caseDiagramElement(DiagramElement object) {
        return null;
    }

    public T caseSTAMPControlStructureDiagram(STAMPControlStructureDiagram object) {
        return null;
    }

    public T caseSTAMPControlLoopDiagram(STAMPControlLoopDiagram object) {
        return null;
    }

    public T casePreconditionTable(PreconditionTable object) {
        return null;
    }

    public T caseAccidentHazardSafetyConstraintTable(AccidentHazardSafetyConstraintTable object) {
        return null;
    }

    public T caseComponentExtractingTable(ComponentExtractingTable object) {
        return null;
    }

    public T caseUCATable(UCATable object) {
        return null;
    }

    public T caseHCFTable(HCFTable object) {
        return null;
    }

    public T caseCountermeasureTable(CountermeasureTable object) {
        return null;
    }

    public T caseSTAMPShape(STAMPShape object) {
        return null;
    }

    public T caseSTAMPComponentShape(STAMPComponentShape object) {
        return null;
    }

    public T caseSTAMPCompartment(STAMPCompartment object) {
        return null;
    }

    public T caseSTAMPLabel(STAMPLabel object) {
        return null;
    }

    public T caseSTAMPGraphicalShape(STAMPGraphicalShape object) {
        return null;
    }

    public T caseSTAMPEdge(STAMPEdge object) {
        return null;
    }
}
