/*
 * Stand-in for the host's notation model factory: the implementation classes of its concrete
 * classes.
 */
package net.dalvavo.notation;

import net.dalvavo.emf.common.ecore.ModelFactoryBase;

import org.eclipse.emf.ecore.impl.MinimalEObjectImpl;

public class NotationFactoryImpl extends ModelFactoryBase implements NotationFactory {

    public static class LocationImpl extends MinimalEObjectImpl.Container.Dynamic implements Location { }

    public static class SizeImpl extends MinimalEObjectImpl.Container.Dynamic implements Size { }

    public static class VectorImpl extends MinimalEObjectImpl.Container.Dynamic implements Vector { }

    public static class LineConstraintImpl extends MinimalEObjectImpl.Container.Dynamic implements LineConstraint { }

    public static class RightAngleLineImpl extends MinimalEObjectImpl.Container.Dynamic implements RightAngleLine { }

    public static class RatioAnchorImpl extends MinimalEObjectImpl.Container.Dynamic implements RatioAnchor { }
}
