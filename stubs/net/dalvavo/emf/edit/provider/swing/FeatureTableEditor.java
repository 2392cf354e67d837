/*
 * Stand-in for the host's feature table editor (emf.edit.provider.swing): the rows of a table
 * listing the objects that feature paths lead to from the table's input.
 */
package net.dalvavo.emf.edit.provider.swing;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import app.stamp.ui.ProviderRegistry;
import net.dalvavo.stpa.stamp.Link;

import org.eclipse.emf.common.notify.AdapterFactory;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.emf.ecore.util.EcoreUtil;
import org.eclipse.emf.transaction.TransactionalEditingDomain;

/**
 * Rows: for each path added (a feature and a type), the objects of the type that the path relates
 * to the input, in model order without repeats. An object is connected to the input when it is
 * the input or a link one of whose ends is the input. A path whose feature belongs to the type
 * (e.g. a signal's link) gives the objects of the type in the model whose feature value is
 * connected to the input; any other path (e.g. a link's signals) gives its values, of the type,
 * from the objects connected to the input.
 */
public class FeatureTableEditor implements ItemEditor, ColumnEditor {

    private final List<ProviderRegistry> columns = new ArrayList<>();

    public FeatureTableEditor(TransactionalEditingDomain domain, AdapterFactory adapterFactory) {
    }

    @Override
    public void addColumn(ProviderRegistry path) {
        columns.add(path);
    }

    @Override
    public Collection<?> getElements(Object input) {
        Set<Object> rows = new LinkedHashSet<>();
        if (!(input instanceof EObject)) {
            return rows;
        }
        EObject inputObject = (EObject) input;
        for (Iterator<EObject> all = EcoreUtil.getAllContents(EcoreUtil.getRootContainer(inputObject), true); all
                .hasNext();) {
            EObject object = all.next();
            for (ProviderRegistry path : columns) {
                EStructuralFeature feature = path.getFeature();
                boolean ownFeature = path.getType() != null
                        && feature.getEContainingClass().isSuperTypeOf(path.getType());
                if (ownFeature) {
                    if (path.getType().isInstance(object)
                            && object.eGet(feature) instanceof EObject
                            && isConnected((EObject) object.eGet(feature), inputObject)) {
                        rows.add(object);
                    }
                } else if (isConnected(object, inputObject)) {
                    rows.addAll(path.getValues(object));
                }
            }
        }
        return rows;
    }

    private static boolean isConnected(EObject object, EObject input) {
        if (object == input) {
            return true;
        }
        return object instanceof Link
                && (((Link) object).getSource() == input || ((Link) object).getTarget() == input);
    }
}
