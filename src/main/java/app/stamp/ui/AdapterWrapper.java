/*
 * An EMF adapter used only as a lookup key: callers find it by asking for type DiagramIdentity,
 * then call createView, which delegates to the notation switch.
 */
package app.stamp.ui;

import org.eclipse.emf.common.notify.Adapter;
import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.common.notify.Notifier;
import org.eclipse.emf.ecore.EObject;

/**
 * The EMF adapter that makes the views (EdgeViews) of notation objects through a switch; it is
 * the adapter of type {@link DiagramIdentity}.
 */
public class AdapterWrapper implements Adapter {

    private final NotationSwitch<EdgeView> viewSwitch;

    public AdapterWrapper(NotationSwitch<EdgeView> viewSwitch) {
        this.viewSwitch = viewSwitch;
    }

    /** A new view of the notation object, or null when the switch has none for it. */
    public EdgeView createView(EObject object) {
        return viewSwitch.doSwitch(object);
    }

    /**
     * Notifications are ignored, and because no target is kept, one instance can sit on many
     * notifiers.
     */
    @Override
    public void notifyChanged(Notification notification) {
    }

    @Override
    public Notifier getTarget() {
        return null;
    }

    @Override
    public void setTarget(Notifier newTarget) {
    }

    @Override
    public boolean isAdapterForType(Object type) {
        // The classes are compared by identity, so only the DiagramIdentity class itself matches.
        return type == DiagramIdentity.class;
    }
}
