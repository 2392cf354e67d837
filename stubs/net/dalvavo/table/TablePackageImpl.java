/*
 * Stand-in for the host's table framework: builds the classes of its table model in code.
 */
package net.dalvavo.table;

import net.dalvavo.emf.common.ecore.ModelFactoryBase;
import net.dalvavo.emf.common.ecore.ModelPackageBase;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EEnum;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.EcorePackage;

public class TablePackageImpl extends ModelPackageBase implements TablePackage {

    /** The registered package, built on first use. */
    public static synchronized TablePackage init() {
        Object registered = EPackage.Registry.INSTANCE.get(eNS_URI);
        return registered instanceof TablePackage ? (TablePackage) registered : new TablePackageImpl();
    }

    private TablePackageImpl() {
        super(eNAME, eNS_URI, ModelFactoryBase.instance(TableFactoryImpl.class));
        EEnum joinType = eenum("JoinType", "LEFT_OUTER");
        joinType.setInstanceClass(JoinType.class);
        for (JoinType literal : JoinType.values()) {
            joinType.getEEnumLiteral(literal.getName()).setInstance(literal);
        }

        EClass label = eclass("Label", Label.class, false);
        attribute(label, "text", EcorePackage.Literals.ESTRING, false);

        EClass cellDescriptor = eclass("CellDescriptor", CellDescriptor.class, true);
        attribute(cellDescriptor, "multiline", EcorePackage.Literals.EBOOLEAN, false);
        EClass propertyCellDescriptor = eclass("PropertyCellDescriptor", PropertyCellDescriptor.class, false,
                cellDescriptor);
        attribute(propertyCellDescriptor, "queryIndex", EcorePackage.Literals.EINT, false);
        attribute(propertyCellDescriptor, "editable", EcorePackage.Literals.EBOOLEAN, false);
        attribute(propertyCellDescriptor, "multiValued", EcorePackage.Literals.EBOOLEAN, false);
        reference(propertyCellDescriptor, "feature", EcorePackage.Literals.ESTRUCTURAL_FEATURE, false, false, null);
        EClass nativeCellDescriptor = eclass("NativeCellDescriptor", NativeCellDescriptor.class, false,
                cellDescriptor);
        attribute(nativeCellDescriptor, "implementationClass", EcorePackage.Literals.EJAVA_CLASS, false);
        eclass("RowNumberCell", RowNumberCell.class, false, cellDescriptor);

        EClass element = eclass("Element", Element.class, false);
        reference(element, "value", EcorePackage.Literals.EOBJECT, false, false, null);
        EClass objectElement = eclass("ObjectElement", ObjectElement.class, false, element);
        reference(objectElement, "label", label, true, false, null);
        reference(objectElement, "cellDescriptor", cellDescriptor, true, false, null);
        EClass elementSet = eclass("ElementSet", ElementSet.class, false);
        reference(elementSet, "elements", element, true, true, null);

        EClass dataQuery = eclass("DataQuery", DataQuery.class, true, EcorePackage.Literals.EMODEL_ELEMENT);
        reference(dataQuery, "elementType", EcorePackage.Literals.ECLASS, false, false, null);
        EClass objectDataQuery = eclass("ObjectDataQuery", ObjectDataQuery.class, false, dataQuery);
        reference(objectDataQuery, "sources", EcorePackage.Literals.EOBJECT, false, true, null);
        reference(objectDataQuery, "feature", EcorePackage.Literals.EREFERENCE, false, false, null);
        attribute(objectDataQuery, "recursive", EcorePackage.Literals.EBOOLEAN, false);
        attribute(objectDataQuery, "includeContents", EcorePackage.Literals.EBOOLEAN, false);
        attribute(objectDataQuery, "unique", EcorePackage.Literals.EBOOLEAN, false);
        EClass nativeDataQuery = eclass("NativeDataQuery", NativeDataQuery.class, false, dataQuery);
        attribute(nativeDataQuery, "implementationClass", EcorePackage.Literals.EJAVA_CLASS, false);
        EClass joinReference = eclass("JoinReference", JoinReference.class, false, dataQuery);
        reference(joinReference, "baseQuery", dataQuery, false, false, null);
        reference(joinReference, "references", EcorePackage.Literals.EREFERENCE, false, true, null);
        attribute(joinReference, "joinType", joinType, false);

        EClass dataset = eclass("Dataset", Dataset.class, true);
        EClass fixedDataset = eclass("FixedDataset", FixedDataset.class, false, dataset);
        reference(fixedDataset, "elementSets", elementSet, true, true, null);
        EClass dynamicDataset = eclass("DynamicDataset", DynamicDataset.class, false, dataset);
        reference(dynamicDataset, "queries", dataQuery, true, true, null);
        reference(dynamicDataset, "headerDescriptors", cellDescriptor, true, true, null);
        reference(dynamicDataset, "cellDescriptors", cellDescriptor, true, true, null);

        EClass table = eclass("Table", Table.class, false);
        reference(table, "columnDatasets", dataset, true, true, null);
        reference(table, "rowDatasets", dataset, true, true, null);

        EClass tuple = eclass("Tuple", Tuple.class, false);
        reference(tuple, "elements", element, true, true, null);
        // The dataset the tuple was built from; the grid reads it to find a column's descriptors.
        reference(tuple, "dataset", dataset, false, false, null);

        EClass grid = eclass("Grid", Grid.class, false);
        reference(grid, "table", table, true, false, null);
        reference(grid, "tuples", tuple, true, true, null);
        reference(grid, "columnTuples", tuple, true, true, null);
        freeze();
    }
}
