/*
 * Dispatches policy requests by type: getPolicy checks the requested class against supportedTypes,
 * then calls the create method for that class with the target view item. Every create method
 * returns null here and supportedTypes starts empty. A subclass must therefore both register a
 * type and override its create method before getPolicy returns anything but null. The two provider
 * fields give subclasses ready-made providers for the default node and connection parts.
 */
package app.stamp.ui;

import java.util.Collection;
import java.util.LinkedHashSet;

import net.dalvavo.golf.control.ControlPolicy;
import net.dalvavo.golf.control.Router;
import net.dalvavo.jomt.jview.EditPolicy;
import net.dalvavo.jomt.jview.LabelEditPolicy;
import net.dalvavo.jomt.jview.LayoutEditPolicy;
import net.dalvavo.jomt.jview.ResizeEditPolicy;

/**
 * Base of the edit-policy factories that a diagram editor asks what each view of its diagram
 * allows. {@link #getPolicy(Object, Class)} answers for the types registered in
 * {@link #supportedTypes} by calling the matching create method, each of which gives null (no
 * policy) unless a subclass says otherwise.
 */
public class BaseEditPolicyFactory {

    /** The policy types this factory is asked for. */
    protected final Collection<Class<?>> supportedTypes = new LinkedHashSet<>();

    /** The node factory provider shared by the views that use the default node parts. */
    protected final NodeEditPartFactory.Provider nodeFactoryHolder = () -> new NodeEditPart();

    /** The connection factory provider shared by the views that use the default connection parts. */
    protected final ConnectionEditPartFactory.Provider connectionFactoryHolder =
            () -> new ConnectionEditPartFactory() {
            };

    /**
     * The policy of the given type for the view, or null when the type is not supported, the
     * target is not a view item, or the factory has no such policy for it.
     */
    public Object getPolicy(Object target, Class<?> type) {
        // Membership is checked first, so an unregistered type returns null even when its create
        // method is overridden; targets other than ListItem also give null.
        if (!supportedTypes.contains(type) || !(target instanceof ListItem)) {
            return null;
        }
        ListItem item = (ListItem) target;
        // Types are compared with ==, so only the exact classes listed match; a subclass or
        // subinterface of a policy type falls through to null.
        if (type == EditPolicy.class) {
            return createEditPolicy(item);
        } else if (type == LabelEditPolicy.class) {
            return createLabelEditPolicy(item);
        } else if (type == LayoutEditPolicy.class) {
            return createLayoutEditPolicy(item);
        } else if (type == ResizeEditPolicy.class) {
            return createResizeEditPolicy(item);
        } else if (type == NodeEditPartFactory.Provider.class) {
            return createNodeFactory(item);
        } else if (type == ConnectionEditPartFactory.Provider.class) {
            return createConnectionFactory(item);
        } else if (type == ControlPolicy.class) {
            return createControlPolicy(item);
        } else if (type == Router.class) {
            return createRouter(item);
        }
        return null;
    }

    /**
     * A hook for subclasses, reached only when EditPolicy.class is in supportedTypes.
     */
    protected EditPolicy createEditPolicy(ListItem target) {
        return null;
    }

    protected LabelEditPolicy createLabelEditPolicy(ListItem target) {
        return null;
    }

    protected LayoutEditPolicy createLayoutEditPolicy(ListItem target) {
        return null;
    }

    protected ResizeEditPolicy createResizeEditPolicy(ListItem target) {
        return null;
    }

    /**
     * A subclass can return nodeFactoryHolder here to give the view the default node parts; each
     * call of that provider makes a new NodeEditPart.
     */
    protected NodeEditPartFactory.Provider createNodeFactory(ListItem object) {
        return null;
    }

    protected ConnectionEditPartFactory.Provider createConnectionFactory(ListItem object) {
        return null;
    }

    protected ControlPolicy createControlPolicy(ListItem target) {
        return null;
    }

    protected Router createRouter(ListItem target) {
        return null;
    }
}
