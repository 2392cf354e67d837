/*
 * Stand-in for the host's diagram-common (DC) model factory: the implementation classes of
 * Point and Bounds.
 */
package net.dalvavo.dd.dc;

import net.dalvavo.emf.common.ecore.ModelFactoryBase;

import org.eclipse.emf.ecore.impl.MinimalEObjectImpl;

public class DCFactoryImpl extends ModelFactoryBase implements DCFactory {

    public static class PointImpl extends MinimalEObjectImpl.Container.Dynamic implements Point { }

    public static class BoundsImpl extends MinimalEObjectImpl.Container.Dynamic implements Bounds { }
}
