/*
 * Exposes, for a table row whose first element is a STAMP component, the signals carried by
 * feedback links leaving that component. getPropertyDescriptor builds a descriptor bound to that
 * component, and the descriptor's getPropertyValue recomputes the list on each call from the links
 * of the enclosing control structure. The value, cell-descriptor and comparator hooks all return
 * null.
 */
package app.stamp.ui;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;

import net.dalvavo.emf.common.ecore.EcoreUtils;
import net.dalvavo.stpa.stamp.Component;
import net.dalvavo.stpa.stamp.ControlStructure;
import net.dalvavo.stpa.stamp.FeedbackLink;
import net.dalvavo.stpa.stamp.LinkableElement;
import net.dalvavo.stpa.stamp.STAMPPackage;
import net.dalvavo.table.CellDescriptor;
import net.dalvavo.table.CellPropertyProvider;
import net.dalvavo.table.Element;
import net.dalvavo.table.Tuple;

import org.eclipse.emf.common.notify.AdapterFactory;
import org.eclipse.emf.ecore.EReference;
import org.eclipse.emf.edit.provider.IItemPropertyDescriptor;
import org.eclipse.emf.edit.provider.ItemPropertyDescriptor;

/**
 * Provides the signals of the feedback links leaving a component as a property.
 *
 *
 */
public class FeedbackLinkProvider implements CellPropertyProvider {

    @Override
    public Object getValue(CellDescriptor descriptor, Tuple colElements) {
        return null;
    }


    @Override
    public IItemPropertyDescriptor getCellPropertyDescriptor(CellDescriptor descriptor, Tuple cellElements) {
        return null;
    }


    @Override
    public IItemPropertyDescriptor getPropertyDescriptor(CellDescriptor descriptor, Tuple rowElements, Tuple colElements) {

        // Only the first row element is read, so the row tuple must not be empty or get(0) throws.
        Element element = rowElements.getElements().get(0);
        // Rows whose first element is not a Component get no descriptor and therefore no
        // feedback-link property.
        if (!(element.getValue() instanceof Component)) {
            return null;
        }

        Component activeComponent = (Component) element.getValue();
        AdapterFactory adapterFactory = AdapterFactories.getAdapterFactory(activeComponent);

        // The descriptor gets an empty name and description and no relationship references; it
        // needs only the component.
        return new FeedbackLinkPropertyDescriptor(adapterFactory, "", "", null, activeComponent);

    }

    @Override
    public Comparator<?> getComparator(CellDescriptor descriptor) {
        return null;
    }    

    /**
     * Its value comes from the bound component; the object argument of getPropertyValue is not
     * used.
     */
    class FeedbackLinkPropertyDescriptor extends ItemPropertyDescriptor {
        private final net.dalvavo.stpa.stamp.Component component;


        public FeedbackLinkPropertyDescriptor(AdapterFactory adapterFactory, String displayName, String description, EReference[] relationships, net.dalvavo.stpa.stamp.Component component) {
            super(adapterFactory, displayName, description, relationships);
            this.component = component;
        }

        @Override
        public Object getPropertyValue(Object object) {
            // Keeps only the FeedbackLink instances among the enclosing ControlStructure's links
            // whose source equals this component; control links and incoming links are excluded.
            List<FeedbackLink> activeFeedbackLinks = EcoreUtils.getContainerOfType(ControlStructure.class, component).getLinks()
                    .stream()
                    .filter(link -> (link instanceof FeedbackLink) && link.getSource().equals(component))
                    .map(link -> (FeedbackLink)link)
                    .collect(Collectors.toList());

            List<Object> signals = new ArrayList<>();
            // A link contributes only when both of its ends are Component instances. Signals are
            // concatenated in link order without removing duplicates, so links with [f1] and [f1,
            // f2] give [f1, f1, f2].
            for (FeedbackLink link : activeFeedbackLinks) {
                LinkableElement source = link.getSource();
                LinkableElement target = link.getTarget();
                if (STAMPPackage.Literals.COMPONENT.isInstance(source)
                        && STAMPPackage.Literals.COMPONENT.isInstance(target)) {
                    signals.addAll(link.getSignals());
                }
            }

            // An empty list, not null, is returned when nothing matches.
            return signals;
        }            
    }



}
