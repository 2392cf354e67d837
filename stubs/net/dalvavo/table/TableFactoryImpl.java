/*
 * Stand-in for the host's table framework: the implementation classes of the concrete classes
 * of its table model.
 */
package net.dalvavo.table;

import net.dalvavo.emf.common.ecore.ModelFactoryBase;

import org.eclipse.emf.ecore.impl.MinimalEObjectImpl;

public class TableFactoryImpl extends ModelFactoryBase implements TableFactory {

    public static class TableImpl extends MinimalEObjectImpl.Container.Dynamic implements Table { }

    public static class FixedDatasetImpl extends MinimalEObjectImpl.Container.Dynamic implements FixedDataset { }

    public static class DynamicDatasetImpl extends MinimalEObjectImpl.Container.Dynamic implements DynamicDataset { }

    public static class ElementSetImpl extends MinimalEObjectImpl.Container.Dynamic implements ElementSet { }

    public static class ElementImpl extends MinimalEObjectImpl.Container.Dynamic implements Element { }

    public static class ObjectElementImpl extends MinimalEObjectImpl.Container.Dynamic implements ObjectElement { }

    public static class LabelImpl extends MinimalEObjectImpl.Container.Dynamic implements Label { }

    public static class ObjectDataQueryImpl extends MinimalEObjectImpl.Container.Dynamic implements ObjectDataQuery { }

    public static class NativeDataQueryImpl extends MinimalEObjectImpl.Container.Dynamic implements NativeDataQuery { }

    public static class JoinReferenceImpl extends MinimalEObjectImpl.Container.Dynamic implements JoinReference { }

    public static class PropertyCellDescriptorImpl extends MinimalEObjectImpl.Container.Dynamic
            implements PropertyCellDescriptor { }

    public static class NativeCellDescriptorImpl extends MinimalEObjectImpl.Container.Dynamic
            implements NativeCellDescriptor { }

    public static class RowNumberCellImpl extends MinimalEObjectImpl.Container.Dynamic implements RowNumberCell { }

    public static class TupleImpl extends MinimalEObjectImpl.Container.Dynamic implements Tuple { }

    public static class GridImpl extends MinimalEObjectImpl.Container.Dynamic implements Grid { }
}
