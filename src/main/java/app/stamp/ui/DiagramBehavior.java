/*
 * A tabbed pane of property tabs: addTab keeps each tab both in the tabs list and as a pane tab,
 * in the same order. setTarget remembers the selected element, maps it through resolveTarget,
 * which subclasses may override, passes the result to every tab, then calls selectTabFor with the
 * unmapped element. dispose calls remove on each tab.
 */
package app.stamp.ui;

import java.util.ArrayList;
import java.util.EventObject;
import java.util.List;

import javax.swing.JTabbedPane;

import org.eclipse.emf.ecore.EObject;

/**
 * The property tabs shown for a selected element (what an element or a diagram adapts to):
 * setTarget shows the element in every tab, after resolveTarget has mapped it to the element the
 * tabs edit, and selectTabFor chooses the tab.
 */
public class DiagramBehavior extends JTabbedPane {

    private static final long serialVersionUID = 1L;

    /** The tabs, in order. */
    protected final List<PropertyTab> tabs = new ArrayList<>();

    /**
     * Holds the unmapped selection, so getTarget can differ from what the tabs show when
     * resolveTarget is overridden; being transient, it is not serialized with the pane.
     */
    private transient EObject target;

    /** Adds a tab after the others, titled with its tab name. */
    public void addTab(PropertyTab tab) {
        tabs.add(tab);
        addTab(tab.getTabName(), tab);
    }

    /**
     * Shows the element selected.
     *
     * @param element the element selected
     * @param event   the selection event, or null
     */
    public void setTarget(EObject element, EventObject event) {
        target = element;
        EObject resolved = resolveTarget(element, event);
        for (PropertyTab tab : tabs) {
            tab.selectionChanged(resolved);
        }
        selectTabFor(element);
    }

    /** The element selected, or null. */
    public EObject getTarget() {
        return target;
    }

    /** The element the tabs edit for the element selected: the element itself. */
    protected EObject resolveTarget(EObject target, EventObject event) {
        return target;
    }

    /** Chooses the tab shown for the element selected: the first, when none is chosen yet. */
    public void selectTabFor(EObject target) {
        // A tab already chosen is kept across later selections.
        if (getSelectedIndex() < 0 && !tabs.isEmpty()) {
            setSelectedIndex(0);
        }
    }

    /** Disposes every tab. */
    public void dispose() {
        for (PropertyTab tab : tabs) {
            tab.remove();
        }
    }
}
