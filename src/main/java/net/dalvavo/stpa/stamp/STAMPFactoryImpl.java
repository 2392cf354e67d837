/*
 * Supplies the concrete class behind each STAMP interface, and one shared adapter for UCA analysis
 * results. Each class is an empty MinimalEObjectImpl.Container.Dynamic, which keeps the object's
 * EClass and feature values itself, while the interfaces' default methods give typed access to
 * those values. Only UCAAnalysisResultImpl adds behavior: its constructor attaches ItemsFollower,
 * which on each add or remove in items, notes or unsafeControlActions first drops stale copies
 * from the changed list and then mirrors the change onto the other lists. Every mirrored edit
 * raises its own notification, and contains checks end that chain after one round.
 */
package net.dalvavo.stpa.stamp;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import net.dalvavo.emf.common.ecore.ModelFactoryBase;

import org.eclipse.emf.common.notify.Adapter;
import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.common.notify.Notifier;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EReference;
import org.eclipse.emf.ecore.impl.MinimalEObjectImpl;

/**
 * Its typed create methods all come from STAMPFactory's defaults. The nested classes are public
 * and static, so they can be instantiated without a factory instance, and none but the UCA result
 * adds code of its own.
 */
public class STAMPFactoryImpl extends ModelFactoryBase implements STAMPFactory {

    public static class STPAAnalysisImpl extends MinimalEObjectImpl.Container.Dynamic implements STPAAnalysis { }

    public static class AccidentImpl extends MinimalEObjectImpl.Container.Dynamic implements Accident { }

    public static class HazardImpl extends MinimalEObjectImpl.Container.Dynamic implements Hazard { }

    public static class SafetyConstraintImpl extends MinimalEObjectImpl.Container.Dynamic implements SafetyConstraint { }

    public static class PreconditionImpl extends MinimalEObjectImpl.Container.Dynamic implements Precondition { }

    public static class ControlStructureImpl extends MinimalEObjectImpl.Container.Dynamic implements ControlStructure { }

    public static class ComponentImpl extends MinimalEObjectImpl.Container.Dynamic implements Component { }

    public static class LinkEndImpl extends MinimalEObjectImpl.Container.Dynamic implements LinkEnd { }

    public static class LinkImpl extends MinimalEObjectImpl.Container.Dynamic implements Link { }

    public static class ControlLinkImpl extends MinimalEObjectImpl.Container.Dynamic implements ControlLink { }

    public static class FeedbackLinkImpl extends MinimalEObjectImpl.Container.Dynamic implements FeedbackLink { }

    public static class ControlActionImpl extends MinimalEObjectImpl.Container.Dynamic implements ControlAction { }

    public static class FeedbackImpl extends MinimalEObjectImpl.Container.Dynamic implements Feedback { }

    public static class ProcessModelImpl extends MinimalEObjectImpl.Container.Dynamic implements ProcessModel { }

    public static class ProcessVariableImpl extends MinimalEObjectImpl.Container.Dynamic implements ProcessVariable { }

    public static class ProcessValueImpl extends MinimalEObjectImpl.Container.Dynamic implements ProcessValue { }

    public static class NoteImpl extends MinimalEObjectImpl.Container.Dynamic implements Note { }

    public static class NoteAnchorImpl extends MinimalEObjectImpl.Container.Dynamic implements NoteAnchor { }

    public static class UCAAnalysisImpl extends MinimalEObjectImpl.Container.Dynamic implements UCAAnalysis { }

    /** A UCA analysis result whose items list follows its notes and unsafe control actions. */
    public static class UCAAnalysisResultImpl extends MinimalEObjectImpl.Container.Dynamic implements UCAAnalysisResult {
        /**
         * Every result built through this constructor gets the one shared adapter before any
         * feature is set, so the lists are linked from the first change on.
         */
        public UCAAnalysisResultImpl() {
            eAdapters().add(ItemsFollower.INSTANCE);
        }
    }

    public static class UCAGuideWordSetImpl extends MinimalEObjectImpl.Container.Dynamic implements UCAGuideWordSet { }

    public static class UCAGuideWordImpl extends MinimalEObjectImpl.Container.Dynamic implements UCAGuideWord { }

    public static class UnsafeControlActionImpl extends MinimalEObjectImpl.Container.Dynamic implements UnsafeControlAction { }

    public static class HCFAnalysisImpl extends MinimalEObjectImpl.Container.Dynamic implements HCFAnalysis { }

    public static class HCFAnalysisResultImpl extends MinimalEObjectImpl.Container.Dynamic implements HCFAnalysisResult { }

    public static class HCFHintWordSetImpl extends MinimalEObjectImpl.Container.Dynamic implements HCFHintWordSet { }

    public static class HCFHintWordImpl extends MinimalEObjectImpl.Container.Dynamic implements HCFHintWord { }

    public static class HazardCausalFactorImpl extends MinimalEObjectImpl.Container.Dynamic implements HazardCausalFactor { }

    public static class HazardScenarioImpl extends MinimalEObjectImpl.Container.Dynamic implements HazardScenario { }

    public static class CountermeasureImpl extends MinimalEObjectImpl.Container.Dynamic implements Countermeasure { }

    public static class ControlLoopImpl extends MinimalEObjectImpl.Container.Dynamic implements ControlLoop { }

    /**
     * Keeps a UCA analysis result's "items" (the rows of its dialog, in display order) in step with
     * its "notes" (contained) and "unsafeControlActions" (referenced): an object added to either
     * list is appended to the items unless already there, one removed from either leaves the
     * items, and an unsafe control action taken out of the items leaves the result, while one put
     * into the items joins it. An object added to a list where it already was (as loading,
     * copying or undoing may do) keeps only its new place.
     */
    private static final class ItemsFollower implements Adapter {

        /**
         * One stateless instance serves all results; the notifier of each notification says which
         * result changed.
         */
        static final ItemsFollower INSTANCE = new ItemsFollower();

        @Override
        public void notifyChanged(Notification n) {
            // Attribute changes are ignored, and so are touch notifications, which change nothing.
            if (!(n.getFeature() instanceof EReference) || n.isTouch()) {
                return;
            }
            EObject result = (EObject) n.getNotifier();
            String feature = ((EReference) n.getFeature()).getName();
            // The feature names are matched as strings, so they must stay equal to the names of
            // UCAAnalysisResult's features in the package.
            if (!feature.equals("items") && !feature.equals("notes") && !feature.equals("unsafeControlActions")) {
                return;
            }
            // Other event types, such as MOVE or SET, fall to the default branch and leave the
            // other lists alone; a move changes order but not membership.
            switch (n.getEventType()) {
                case Notification.ADD:
                    // A single add is wrapped as a one-element list so that both kinds of add
                    // share one path; the position is the index of the first new value.
                    added(result, feature, Collections.singletonList(n.getNewValue()), n.getPosition());
                    break;
                case Notification.ADD_MANY:
                    added(result, feature, (Collection<?>) n.getNewValue(), n.getPosition());
                    break;
                case Notification.REMOVE:
                    removed(result, feature, Collections.singletonList(n.getOldValue()));
                    break;
                case Notification.REMOVE_MANY:
                    removed(result, feature, (Collection<?>) n.getOldValue());
                    break;
                default:
                    break;
            }
        }

        /**
         * Works in two passes. First it collects every index in the changed list that holds one of
         * the new values outside the span they were just added at (position up to position plus
         * count), and removes those indexes from the back so the earlier indexes stay valid. For
         * example, items [A, B, C] with A added at 3 becomes [A, B, C, A]; index 0 is collected,
         * and the list ends as [B, C, A]. Then it mirrors: an unsafe control action added to items
         * joins unsafeControlActions, and anything added to notes or unsafeControlActions is
         * appended to items.
         */
        private static void added(EObject result, String feature, Collection<?> values, int position) {
            EList<Object> list = list(result, feature);
            List<Integer> others = new ArrayList<>();
            for (int i = 0; i < list.size(); i++) {
                if (values.contains(list.get(i)) && (i < position || i >= position + values.size())) {
                    others.add(i);
                }
            }
            for (int i = others.size() - 1; i >= 0; i--) {
                // Each removal raises its own REMOVE notification, which removed() skips because
                // the value is still in the list.
                list.remove((int) others.get(i));
            }
            EList<Object> items = list(result, "items");
            EList<Object> unsafeControlActions = list(result, "unsafeControlActions");
            for (Object value : values) {
                if (feature.equals("items")) {
                    // This add notifies again, as an add to unsafeControlActions, and that pass
                    // finds the value already in items, so it stops there.
                    if (value instanceof UnsafeControlAction && !unsafeControlActions.contains(value)) {
                        unsafeControlActions.add(value);
                    }
                } else if (!items.contains(value)) {
                    // The value is appended at the end, not at a matching place; the nested items
                    // notification then finds any unsafe control action already in
                    // unsafeControlActions and adds nothing more.
                    items.add(value);
                }
            }
        }

        /**
         * Only a value that is truly gone from its list is mirrored. Removal from items also takes
         * an unsafe control action out of unsafeControlActions, while a note removed from items
         * stays in notes. Removal from notes or unsafeControlActions takes the value out of items.
         * The nested REMOVE that each of these raises finds nothing left to remove on the far
         * side, so the chain ends there.
         */
        private static void removed(EObject result, String feature, Collection<?> values) {
            EList<Object> list = list(result, feature);
            EList<Object> items = list(result, "items");
            EList<Object> unsafeControlActions = list(result, "unsafeControlActions");
            for (Object value : values) {
                // A duplicate taken out by added() leaves the object in its list.
                if (list.contains(value)) {
                    continue;
                }
                if (feature.equals("items")) {
                    unsafeControlActions.remove(value);
                } else {
                    items.remove(value);
                }
            }
        }

        @SuppressWarnings("unchecked")
        private static EList<Object> list(EObject result, String feature) {
            // Reads a list by name and widens it to EList<Object>, so one helper can edit all
            // three lists whatever their element types.
            return (EList<Object>) result.eGet(result.eClass().getEStructuralFeature(feature));
        }

        @Override
        public Notifier getTarget() {
            // Reports no target, because the one instance is attached to many results.
            return null;
        }

        @Override
        public void setTarget(Notifier newTarget) {
            // Shared by every result, so it keeps no target.
        }

        @Override
        public boolean isAdapterForType(Object type) {
            return false;
        }
    }
}
