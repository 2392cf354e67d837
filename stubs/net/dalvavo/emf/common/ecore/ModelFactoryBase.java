/*
 * Stand-in for the host's EMF modelling support: a factory that creates, for a class of its
 * package, an instance of the nested class "<ClassName>Impl" of the concrete factory. Such an
 * implementation extends MinimalEObjectImpl.Container.Dynamic and keeps every feature value in
 * EMF's dynamic settings, so containment, opposites and notifications work as EMF's own.
 */
package net.dalvavo.emf.common.ecore;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.impl.EFactoryImpl;
import org.eclipse.emf.ecore.impl.MinimalEObjectImpl;

public abstract class ModelFactoryBase extends EFactoryImpl {

    private static final Map<Class<?>, ModelFactoryBase> INSTANCES = new HashMap<>();

    /**
     * The one instance of a factory class, for its package and its interface's eINSTANCE alike.
     * The class is initialized first: that initializes its interface, whose eINSTANCE comes back
     * here and makes the instance.
     */
    public static synchronized <T extends ModelFactoryBase> T instance(Class<T> type) {
        try {
            Class.forName(type.getName(), true, type.getClassLoader());
            if (!INSTANCES.containsKey(type)) {
                INSTANCES.put(type, type.getDeclaredConstructor().newInstance());
            }
            return type.cast(INSTANCES.get(type));
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public EObject create(EClass eClass) {
        if (eClass.getEPackage() != getEPackage() || eClass.isAbstract()) {
            throw new IllegalArgumentException("The class '" + eClass.getName() + "' is not a valid classifier");
        }
        try {
            MinimalEObjectImpl.Container.Dynamic object = (MinimalEObjectImpl.Container.Dynamic) Class
                    .forName(getClass().getName() + "$" + eClass.getName() + "Impl").getDeclaredConstructor()
                    .newInstance();
            object.eSetClass(eClass);
            return object;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
