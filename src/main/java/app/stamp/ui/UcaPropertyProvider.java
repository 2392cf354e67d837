/*
 * Supplies UCA table cells with a descriptor whose value is the items of the UCA analysis result
 * that refers to the row's control action and matches the column's guide word. The result is
 * looked up once in getPropertyDescriptor and then fixed inside the descriptor. The other provider
 * methods give null for every input.
 */
package app.stamp.ui;

import com.google.common.base.Optional;
import com.google.common.collect.FluentIterable;

import java.util.Comparator;

import net.dalvavo.stpa.stamp.ControlAction;
import net.dalvavo.stpa.stamp.UCAAnalysisResult;
import net.dalvavo.stpa.stamp.UCAGuideWord;
import net.dalvavo.table.CellDescriptor;
import net.dalvavo.table.Element;
import net.dalvavo.table.CellPropertyProvider;
import net.dalvavo.table.Tuple;

import org.eclipse.emf.common.notify.AdapterFactory;
import org.eclipse.emf.ecore.EReference;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.emf.edit.domain.AdapterFactoryEditingDomain;
import org.eclipse.emf.edit.provider.IItemPropertyDescriptor;
import org.eclipse.emf.edit.provider.ItemPropertyDescriptor;
import org.eclipse.uml2.common.util.UML2Util;

public class UcaPropertyProvider implements CellPropertyProvider {

    @Override
    public Object getValue(CellDescriptor cd, Tuple row) {
        return null;
    }

    @Override
    public IItemPropertyDescriptor getCellPropertyDescriptor(CellDescriptor cd, Tuple row) {
        return null;
    }

    @Override
    public IItemPropertyDescriptor getPropertyDescriptor(CellDescriptor cd, Tuple row,
                                                         Tuple column) {
        // Only the first element of each tuple is read: the column must hold a UCAGuideWord and
        // the row a ControlAction, or no descriptor is made.
        Element columnElement = column.getElements().get(0);
        Object columnValue = columnElement.getValue();
        if (!(columnValue instanceof UCAGuideWord)) {
            return null;
        }
        UCAGuideWord guideWord = (UCAGuideWord) columnValue;

        Element rowElement = row.getElements().get(0);
        Object rowValue = rowElement.getValue();
        if (!(rowValue instanceof ControlAction)) {
            return null;
        }
        ControlAction controlAction = (ControlAction) rowValue;

        // Candidates are the objects that reference the control action, found through
        // UML2Util.getInverseReferences. Results outside any editing domain are dropped, and the
        // guide word is matched by identity. Example: if results with guide words G1, G2 and G2
        // refer to the action, column G2 takes whichever G2 result comes first in the
        // inverse-reference order.
        Optional<UCAAnalysisResult> uca =
                FluentIterable.from(UML2Util.getInverseReferences(controlAction))
                        .transform(EStructuralFeature.Setting::getEObject)
                        .filter(UCAAnalysisResult.class)
                        .filter(result -> AdapterFactoryEditingDomain.getEditingDomainFor(result) != null)
                        .filter(result -> result.getGuideWord() == guideWord)
                        .first();

        AdapterFactory adapterFactory = AdapterFactories.getAdapterFactory(controlAction);
        // A descriptor is returned even when no result matches; it then holds null, and its value
        // is null.
        return new UcaResultDescriptor(adapterFactory, "", "", null, uca.orNull());
    }

    @Override
    public Comparator<?> getComparator(CellDescriptor cd) {
        return null;
    }

    class UcaResultDescriptor
            extends ItemPropertyDescriptor {
        /**
         * Set only by the constructor, so a result created or removed later is not seen until a
         * new descriptor is made.
         */
        private Object cachedResult = null;

        public UcaResultDescriptor(AdapterFactory adapterFactory, String displayName,
                                   String description, EReference[] parentReferences, Object cachedResult) {
            super(adapterFactory, displayName, description, parentReferences);
            this.cachedResult = cachedResult;
        }

        @Override
        public Object getPropertyValue(Object object) {
            // The result found when the descriptor was created is used, not the given object
            if (cachedResult != null) {
                return ((UCAAnalysisResult) cachedResult).getItems();
            }
            return null;
        }

    }
}
