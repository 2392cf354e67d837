/*
 * Stand-in for the host's model session (golf model): the open project's editing domain, its root
 * object and the transactions that bracket changes made outside the command stack.
 */
package net.dalvavo.golf.model;

import java.util.ArrayList;
import java.util.EventObject;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.SwingUtilities;

import org.eclipse.emf.common.command.CommandStackListener;

import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EReference;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.util.EContentAdapter;
import org.eclipse.emf.transaction.TransactionalEditingDomain;

/**
 * The session of an open project. A transaction records every change made in the domain's resource
 * set from beginTransaction on: commitTransaction keeps the changes, abortTransaction undoes them
 * (and does nothing when no transaction is open, e.g. after a commit).
 */
public class ModelSession implements ProjectAccessor {

    private final TransactionalEditingDomain domain;
    private final EObject root;
    private ChangeLog transaction;
    private final List<ProjectChangeListener> listeners = new CopyOnWriteArrayList<>();
    private final CommandStackListener commandStackListener = this::fireProjectChanged;
    private boolean changePending;

    /**
     * @param domain the editing domain of the project's resource set
     * @param root   the project's root object
     */
    public ModelSession(TransactionalEditingDomain domain, EObject root) {
        this.domain = domain;
        this.root = root;
    }

    /** Listeners are told after each command run, undone or redone on the domain's stack. */
    @Override
    public void addProjectChangeListener(ProjectChangeListener listener) {
        if (listeners.isEmpty()) {
            domain.getCommandStack().addCommandStackListener(commandStackListener);
        }
        listeners.add(listener);
    }

    @Override
    public void removeProjectChangeListener(ProjectChangeListener listener) {
        if (listeners.remove(listener) && listeners.isEmpty()) {
            domain.getCommandStack().removeCommandStackListener(commandStackListener);
        }
    }

    /**
     * Listeners are told on the Swing event thread once the running user action (which may run
     * several commands) is over; changes close together are told once.
     */
    private void fireProjectChanged(EventObject stackEvent) {
        if (changePending) {
            return;
        }
        changePending = true;
        SwingUtilities.invokeLater(() -> {
            changePending = false;
            ProjectChangeEvent event = new ProjectChangeEvent(this);
            for (ProjectChangeListener listener : listeners) {
                listener.onProjectChanged(event);
            }
        });
    }

    @Override
    public TransactionalEditingDomain getDomain() {
        return domain;
    }

    /** The project's root object. */
    public EObject getRoot() {
        return root;
    }

    public boolean isInTransaction() {
        return transaction != null;
    }

    /** Starts recording changes; transactions do not nest. */
    public void beginTransaction() {
        if (transaction != null) {
            throw new ModelException("A transaction is already open");
        }
        transaction = new ChangeLog();
        domain.getResourceSet().eAdapters().add(transaction);
    }

    /** Ends the open transaction and keeps its changes; listeners are told. */
    public void commitTransaction() {
        if (transaction == null) {
            throw new ModelException("No transaction is open");
        }
        end();
        fireProjectChanged(null);
    }

    /** Ends the open transaction and undoes its changes, latest first; no-op with none open. */
    public void abortTransaction() {
        if (transaction == null) {
            return;
        }
        List<Notification> changes = end().changes;
        for (int i = changes.size() - 1; i >= 0; i--) {
            revert(changes.get(i));
        }
    }

    private ChangeLog end() {
        ChangeLog log = transaction;
        transaction = null;
        domain.getResourceSet().eAdapters().remove(log);
        return log;
    }

    @SuppressWarnings("unchecked")
    private static void revert(Notification change) {
        Object notifier = change.getNotifier();
        EObject object = null;
        EStructuralFeature feature = null;
        EList<Object> list;
        if (notifier instanceof Resource
                && change.getFeatureID(Resource.class) == Resource.RESOURCE__CONTENTS) {
            list = (EList<Object>) (EList<?>) ((Resource) notifier).getContents();
        } else if (notifier instanceof EObject && change.getFeature() instanceof EStructuralFeature) {
            object = (EObject) notifier;
            feature = (EStructuralFeature) change.getFeature();
            list = feature.isMany() ? (EList<Object>) object.eGet(feature) : null;
        } else {
            return;
        }
        int position = change.getPosition();
        switch (change.getEventType()) {
        case Notification.SET:
        case Notification.UNSET:
            if (list != null) {
                if (position >= 0) {
                    list.set(position, change.getOldValue());
                }
            } else if (change.wasSet()) {
                object.eSet(feature, change.getOldValue());
            } else {
                object.eUnset(feature);
            }
            break;
        case Notification.ADD:
            list.remove(position);
            break;
        case Notification.ADD_MANY:
            for (int i = ((List<?>) change.getNewValue()).size(); i > 0; i--) {
                list.remove(position);
            }
            break;
        case Notification.REMOVE:
            list.add(position, change.getOldValue());
            break;
        case Notification.REMOVE_MANY:
            List<?> removed = (List<?>) change.getOldValue();
            int[] positions = (int[]) change.getNewValue();
            for (int i = 0; i < removed.size(); i++) {
                list.add(positions == null ? i : positions[i], removed.get(i));
            }
            break;
        case Notification.MOVE:
            list.move(((Integer) change.getOldValue()).intValue(), position);
            break;
        default:
            break;
        }
    }

    /**
     * Records the changes of a transaction. Of the two notifications that a change of a
     * bidirectional reference sends, only one is kept, since undoing it undoes both ends.
     */
    private static final class ChangeLog extends EContentAdapter {

        private final List<Notification> changes = new ArrayList<>();

        @Override
        public void notifyChanged(Notification notification) {
            super.notifyChanged(notification);
            if (notification.isTouch() || notification.getEventType() > Notification.MOVE) {
                return;
            }
            if (notification.getFeature() instanceof EReference) {
                EReference reference = (EReference) notification.getFeature();
                EReference opposite = reference.getEOpposite();
                if (opposite != null && !reference.isContainment()
                        && (reference.isContainer() || key(reference).compareTo(key(opposite)) > 0)) {
                    return;
                }
            }
            changes.add(notification);
        }

        private static String key(EReference reference) {
            return reference.getEContainingClass().getName() + "." + reference.getName();
        }
    }
}
