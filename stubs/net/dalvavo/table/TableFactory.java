/*
 * Stand-in for the host's table framework: the factory of its table model, used by the table
 * views to build tables, datasets, queries, columns and cell descriptors.
 */
package net.dalvavo.table;

import net.dalvavo.emf.common.ecore.ModelFactoryBase;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EFactory;

/** The factory of the host's table model. */
public interface TableFactory extends EFactory {

    TableFactory eINSTANCE = ModelFactoryBase.instance(TableFactoryImpl.class);

    default Table createTable() {
        return (Table) create(eClass("Table"));
    }

    default FixedDataset createFixedDataset() {
        return (FixedDataset) create(eClass("FixedDataset"));
    }

    default DynamicDataset createDynamicDataset() {
        return (DynamicDataset) create(eClass("DynamicDataset"));
    }

    default ElementSet createElementSet() {
        return (ElementSet) create(eClass("ElementSet"));
    }

    default ObjectElement createObjectElement() {
        return (ObjectElement) create(eClass("ObjectElement"));
    }

    /** A column label showing the given text. */
    default Label createLabel(String text) {
        Label label = (Label) create(eClass("Label"));
        label.setText(text);
        return label;
    }

    default ObjectDataQuery createObjectDataQuery() {
        return (ObjectDataQuery) create(eClass("ObjectDataQuery"));
    }

    default NativeDataQuery createNativeDataQuery() {
        return (NativeDataQuery) create(eClass("NativeDataQuery"));
    }

    default JoinReference createJoinReference() {
        return (JoinReference) create(eClass("JoinReference"));
    }

    default PropertyCellDescriptor createPropertyCellDescriptor() {
        return (PropertyCellDescriptor) create(eClass("PropertyCellDescriptor"));
    }

    default NativeCellDescriptor createNativeCellDescriptor() {
        return (NativeCellDescriptor) create(eClass("NativeCellDescriptor"));
    }

    default RowNumberCell createRowNumberCell() {
        return (RowNumberCell) create(eClass("RowNumberCell"));
    }

    private static EClass eClass(String name) {
        return (EClass) TablePackage.eINSTANCE.getEClassifier(name);
    }
}
