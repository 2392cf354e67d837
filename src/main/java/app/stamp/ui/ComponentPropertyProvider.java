/*
 * Supplies table cells with a property descriptor whose value is the sorted list of signals
 * carried by links that touch a component. getPropertyDescriptor reads the component from the
 * row's first element and binds it into a ControlledLinksDescriptor. That descriptor rebuilds the
 * list from the enclosing control structure each time its value is read. The other provider
 * methods give null for every input.
 */
package app.stamp.ui;

import java.util.Comparator;
import java.util.stream.Collectors;

import net.dalvavo.emf.common.ecore.EcoreUtils;
import net.dalvavo.stpa.stamp.Component;
import net.dalvavo.stpa.stamp.ControlStructure;
import net.dalvavo.stpa.stamp.Link;
import net.dalvavo.stpa.stamp.STAMPPackage;
import net.dalvavo.stpa.stamp.provider.SignalComparator;
import net.dalvavo.table.CellDescriptor;
import net.dalvavo.table.Element;
import net.dalvavo.table.CellPropertyProvider;
import net.dalvavo.table.Tuple;

import org.eclipse.emf.common.notify.AdapterFactory;
import org.eclipse.emf.ecore.EReference;
import org.eclipse.emf.edit.provider.IItemPropertyDescriptor;
import org.eclipse.emf.edit.provider.ItemPropertyDescriptor;

public class ComponentPropertyProvider implements CellPropertyProvider {

    /**
     * Gives null for every cell; only getPropertyDescriptor produces a result from this provider.
     */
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

        // Only the row's first element is read, and a row whose first value is not a Component
        // gets no descriptor.
        Element componentElement = row.getElements().get(0);
        Object cell = componentElement.getValue();
        if (!(cell instanceof Component)) {
            return null;
        }
        Component component = (Component) cell;
        AdapterFactory adapterFactory = AdapterFactories.getAdapterFactory(component);
        // The descriptor has an empty display name and description and no parent references, and it
        // is bound to this component.
        return new ControlledLinksDescriptor(adapterFactory, "", "", null, component);
    }

    @Override
    public Comparator<?> getComparator(CellDescriptor cd) {
        return null;
    }

    /**
     * Keeps one component for its whole lifetime; the value it reports comes from that component,
     * not from the object passed to getPropertyValue.
     */
    class ControlledLinksDescriptor
            extends ItemPropertyDescriptor {
        private final Component component;

        public ControlledLinksDescriptor(AdapterFactory adapterFactory, String displayName, String description,
                                         EReference[] parentReferences, Component component) {
            super(adapterFactory, displayName, description, parentReferences);
            this.component = component;
        }

        @Override
        public Object getPropertyValue(Object object) {

            // The result is recomputed on every call. It is the items of the links in the
            // enclosing control structure that touch this component, sorted. A component outside
            // any control structure fails here.
            return EcoreUtils.getContainerOfType(ControlStructure.class,
                    component)
                    .getLinks()
                    .stream()
                    .filter(link -> isRelevantLink(link))
                    .flatMap(link -> link.getSignals().stream())
                    .sorted(new SignalComparator())
                    .collect(Collectors.toList());

        }

        /**
         * A link counts when one end is this component and the other end is a LINK_END instance.
         * Example: with link ends A and B, links A->C with two signals, C->B with one and A->B
         * with three give three signals for component C, since A->B does not touch C.
         */
        private boolean isRelevantLink(Link link) {
            return isIncomingLink(link) || isOutgoingLink(link);
        }

        /**
         * isInstance tests the source against the LINK_END EClass, so instances of its subclasses
         * pass too; the target is compared with equals.
         */
        private boolean isIncomingLink(Link link) {
            return STAMPPackage.Literals.LINK_END
                    .isInstance(link.getSource()) && link.getTarget()
                    .equals(component);
        }

        /**
         * Mirrors isIncomingLink with the ends swapped; a link that qualifies both ways is still
         * counted once, because isRelevantLink joins the two checks with OR.
         */
        private boolean isOutgoingLink(Link link) {
            return link.getSource()
                    .equals(component) && STAMPPackage.Literals.LINK_END
                    .isInstance(link.getTarget());
        }

    }
}
