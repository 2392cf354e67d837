/*
 * Supplies table cell properties for causal factor rows. Only getPropertyDescriptor returns
 * something: for a row whose first element holds a HazardCausalFactor, it returns a descriptor
 * whose value is that factor's scenarios. The value, cell descriptor and comparator lookups all
 * return null.
 */
package app.stamp.ui;

import java.util.Comparator;

import net.dalvavo.stpa.stamp.HazardCausalFactor;
import net.dalvavo.table.CellDescriptor;
import net.dalvavo.table.CellPropertyProvider;
import net.dalvavo.table.Element;
import net.dalvavo.table.Tuple;

import org.eclipse.emf.common.notify.AdapterFactory;
import org.eclipse.emf.ecore.EReference;
import org.eclipse.emf.edit.provider.IItemPropertyDescriptor;
import org.eclipse.emf.edit.provider.ItemPropertyDescriptor;

/**
 *
 * Cell provider for causal factor.
 *
 */

public class CausalFactorCellProvider implements CellPropertyProvider {

	public Object getValue(CellDescriptor descriptor, Tuple tuple) {
		return null;
	}

	public IItemPropertyDescriptor getCellPropertyDescriptor(CellDescriptor descriptor, Tuple tuple) {
		return null;
	}


	/**
	 * Only the first element of the tuple is read, and only a HazardCausalFactor gets a
	 * descriptor; any other object yields null. The column is not read.
	 */
	public IItemPropertyDescriptor getPropertyDescriptor(CellDescriptor descriptor, Tuple tuple,
			Tuple column) {

		Element element = tuple.getElements().get(0);
		Object eObj = element.getValue();
		if (!(eObj instanceof HazardCausalFactor)) {
			return null;
		}

		HazardCausalFactor causalFactor = (HazardCausalFactor)eObj;
		AdapterFactory factory =
			AdapterFactories.getAdapterFactory(causalFactor);
		// The display name and description are empty and there is no feature path, because the
		// value comes from the captured factor and not from a feature lookup.
		return new CausalFactorPropertyDescriptor(factory,
				"", "", null, causalFactor);

	}


	public Comparator<?> getComparator(CellDescriptor descriptor) {
		return null;
	}





	/**
	 * Binds one causal factor at construction and serves it no matter which object is asked.
	 */
	class CausalFactorPropertyDescriptor
		extends ItemPropertyDescriptor {

		private final HazardCausalFactor causalFactor;

	    public CausalFactorPropertyDescriptor(AdapterFactory adapterFactory,
	    		String displayName, String description,
	    		EReference[] pathToFeature, HazardCausalFactor causalFactor) {
			super(adapterFactory, displayName, description, pathToFeature);
			this.causalFactor = causalFactor;
		}
		@Override
		public Object getPropertyValue(Object object) {
			// Ignores the object passed in and returns the scenarios of the factor given to the
			// constructor.
			return causalFactor.getScenarios();
		}
	}
}
