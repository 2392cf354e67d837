package app.stamp.ui;

import net.dalvavo.emf.edit.provider.swing.PropertyProvider;
import net.dalvavo.emf.edit.provider.swing.TransactionalPropertyProvider;
import net.dalvavo.stpa.stamp.STAMPFactory;
import net.dalvavo.stpa.stamp.STAMPPackage;
import net.dalvavo.stpa.stamp.Signal;

import org.eclipse.emf.common.notify.AdapterFactory;
import org.eclipse.emf.edit.domain.EditingDomain;
import org.eclipse.emf.transaction.TransactionalEditingDomain;

/**
 * Tab to show Control Action signals
 *
 */
public class ControlActionTab extends ConfigurableTableTab {
	private static final long serialVersionUID = 2008305343892505745L;

	public String getTabName() {
		return UiMessages.projectview_control_action_tab_title;
	}

	/**
	 * The domain is cast to TransactionalEditingDomain, so a plain editing domain throws
	 * ClassCastException. The provider's columns are the signal's providing condition and its link.
	 */
	@Override
	protected PropertyProvider createPropertyProvider(EditingDomain domain, AdapterFactory adapterFactory) {
		TransactionalPropertyProvider provider = new TransactionalPropertyProvider((TransactionalEditingDomain) domain, adapterFactory);
		provider.addColumn(ProviderRegistry.forFeature(STAMPPackage.Literals.SIGNAL__PROVIDING_CONDITION));
		provider.addColumn(ProviderRegistry.forFeature(STAMPPackage.Literals.SIGNAL__LINK));
		return provider;
	}

	/**
	 * New rows are control actions. ConfigurableTableTab adds each one to the link's signals.
	 */
	@Override
	protected Signal createNewSignal() {
		return STAMPFactory.eINSTANCE.createControlAction();
	}

}
